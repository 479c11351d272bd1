package java.awt;

import com.ibm.oti.awt.Util;

import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Shell;

/**
 * Window is a top level window with no title or border.
 * <p>
 * Typically, these are more trouble than they are worth.
 * Use <code>Frame</code> or <code>Dialog</code> instead.
 * 
 * @see Frame
 * @see Dialog
 * @see WindowListener
 * @see WindowEvent
 */
public class Window extends Container {

    static final long serialVersionUID = 4497834738069338734L;
    
    /**
     * Constructs a hidden window with a border layout.
     */
    Window () {
        super (new BorderLayout ());
        // A new window starts hidden; it appears only through show or setVisible.
        _visible = false;
    }

    /**
     * Manages the focus for this window and it's subcomponents
     */
    FocusManager focusMgr = new FocusManager (this);

    /** 
     * The state of the window
     */
    int state;

    /**
     * The children of the window (as a list if required)
     */
    transient Vector windows;

    /**
     * Contains a consecutive list of window listeners, or null if none.
     */
    transient WindowListener windowListener;

    // The state bitset
    static final int OPEN = 1, ACTIVE = 2, ICONIC = 4;

    // Cached Class object of java.awt.Window, used to locate the icon resource
    static Class windowClass;

    /**
     * Constructs a new instance of this class.
     *
     * @param parent the owning frame
     */
    public Window(Frame parent) {
        // The cast selects the Window(Window) constructor, so a null frame is rejected the same
        // way as a null owner.
        this ((Window)(parent));
    }

    /**
     * Constructs a new instance of this class.
     *
     * @param parent the owning window
     */
    public Window(Window parent) {
        this ();
        // An owned window needs an owner. Registering with it lets the owner release this window's
        // native resources in _removeNotify.
        if (parent == null) throw new IllegalArgumentException ();
        this.parent = parent;
        parent.addWindow (this);
    }

    /**
     * Create an SWT widget.
     */
    void _addNotify () {
        // Calling this again after the shell exists does nothing, so each window has at most one
        // native shell.
        if (widget != null) return;

        Container hwParent = getNativeParent ();
        if (hwParent == null) {
            widget = new Shell (BBToolkit.getSwtDisplay(), widgetStyle ());
        } else {
            // The owner's shell must exist before a child shell can be created under it. SWT
            // shells can only be parented to Decorations, hence the AWTError for any other owner
            // widget.
            if (hwParent.widget == null) hwParent._addNotify ();
            if (!(hwParent.widget instanceof Decorations)) throw new AWTError ("Attempt to create Window with non-Shell parent");
            widget = new Shell (hwParent.widget.getShell (), widgetStyle ());            
        }
		// initialize defaults
		if (background == null) background = getDefaultBackground ();
		// Default colors are filled in before super._addNotify runs, so it sees non-null
		// background and foreground values.
		if (foreground == null) foreground = getDefaultForeground ();

        super._addNotify();
    }
    
    /**
     * Component methods -- prepare for remove notify by remove notifying 
     * the children lightweight windows
     */
    void _removeNotify() {
        // Owned windows are released before this window's own widget.
        if (windows != null)
            for (int i = 0; i < windows.size(); i++) {
                Window w = (Window)windows.elementAt(i);
                w._removeNotify();
            }
        super._removeNotify();
    }
    
    void adjustZOrder () {
    }

    void addSWTListeners () {
        super.addSWTListeners ();
        // These events reach generateAWTEvent, which turns them into window and component events.
        widget.addListener (SWT.Activate, Component.swtListener);
        widget.addListener (SWT.Iconify, Component.swtListener);
        widget.addListener (SWT.Deiconify, Component.swtListener);
        widget.addListener (SWT.Close, Component.swtListener);
        widget.addListener (SWT.Deactivate, Component.swtListener);
        widget.addListener (SWT.Move, Component.swtListener);
        widget.addListener (SWT.Resize, Component.swtListener);
    }
    
    /**
     * Add the argument to the drawing list.
     * 
     * @param w the lightweight Window to draw
     */
    synchronized void addWindow(Window w) {
        if (windows == null) windows = new Vector ();
        windows.addElement(w);
    }
    
    /**
     * Adds the specified window listener to receive window events from this
     * window.
     *
     * @param listener the window listener
     */
    public synchronized void addWindowListener(WindowListener listener) {
        addEventListener (listener);
        windowListener = AWTEventMulticaster.add (windowListener, listener);
    }
    
    public void applyResourceBundle (ResourceBundle rb) {
    }

    public void applyResourceBundle (String rbName) {
    }

    String classNonlocalizedName () {
        return "win";
    }
       
    /**
     * Revalidates the layout when the window is resized and gives the focus
     * to a child when the window is activated without a focus owner,
     * then dispatches the event as usual.
     */
    void dispatchEventImpl(AWTEvent event) {
        switch (event.getID ()) {
        case ComponentEvent.COMPONENT_RESIZED:
            // The ID alone does not prove the event class, so the cast-dependent work is guarded
            // by a type test.
            if (event instanceof ComponentEvent) {
                invalidate ();
                validate ();
            }
            break;
        case WindowEvent.WINDOW_ACTIVATED:
            if (event instanceof WindowEvent) {
                // Activating a window that has no focus owner hands the focus to one of its
                // children.
                if (getFocus () == null) transferFocus (true);
            }
            break;
        }
        super.dispatchEventImpl(event);
    }

    /**
     * Hides this window, releases its native resources, detaches it from
     * its owner and posts a WINDOW_CLOSED event.
     */
    public void dispose () {
        synchronized (getTreeLock ()) {
            // A window that was never realized, or is already disposed, is left alone. A second
            // dispose therefore posts no second WINDOW_CLOSED.
            if (widget == null) return;
            hide ();
            removeNotify ();
            // Owned windows drop out of their owner's list, so getOwnedWindows no longer reports
            // them.
            if (parent != null) ((Window)parent).removeWindow (this);
            // Clearing OPEN means a later show treats the window as opening again and posts
            // another WINDOW_OPENED.
            state &= ~OPEN;
            postEvent (new WindowEvent (this, WindowEvent.WINDOW_CLOSED));
        }
    }

    /**
     * Calls <code>dispose</code> when this instance is being reclaimed.
     */
    protected void finalize () throws Throwable {
        // Finalizers run on the finalizer thread. The dispose is queued onto the event thread
        // instead of being done here.
        EventQueue.invokeLater(new Runnable() {
            public void run () {
                dispose ();
            }
        });
    }

    /**
     * Generate AWT events for SWT events received from this widget
     */
    void generateAWTEvent (org.eclipse.swt.widgets.Event event) {
        Shell shell = (Shell) event.widget;
        switch (event.type) {
        case SWT.Activate:
            state |= ACTIVE;
            postEvent(new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED));
            break;
        case SWT.Close:
            // Vetoing the native close keeps the shell alive. Closing is left to WINDOW_CLOSING
            // listeners, which must call dispose themselves.
            event.doit = false;
            postEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            break;
        case SWT.Deactivate:
            state &= ~ACTIVE;
            postEvent(new WindowEvent(this, WindowEvent.WINDOW_DEACTIVATED));
            break;
        case SWT.Deiconify:
            state &= ~ICONIC;
            postEvent(new WindowEvent(this, WindowEvent.WINDOW_DEICONIFIED));
            break;
        case SWT.Iconify:
            state |= ICONIC;
            postEvent(new WindowEvent(this, WindowEvent.WINDOW_ICONIFIED));
            break;
        case SWT.Move:
            // Moves and resizes reported while minimized are ignored, so the cached bounds keep
            // the restored position and size.
            if (!shell.getMinimized ()) {
                org.eclipse.swt.graphics.Point location = shell.getLocation ();
                _x = location.x;
                _y = location.y;
                postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_MOVED));
            }
            break;
        case SWT.Resize:
            if (!shell.getMinimized ()) {
                org.eclipse.swt.graphics.Point size = shell.getSize ();
                _width = size.x;
                _height = size.y;
                postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
            }
            break;
        default:
            super.generateAWTEvent (event);
        }
    }

    /**
     * Answer the default background color.
     * 
     * @return Color 
     *      the default background color.
     */
    Color getDefaultBackground () {
        return SystemColor.window;
    }

    /**
     * Answer the default foreground color.
     * 
     * @return Color 
     *      the default foreground color.
     */
    Color getDefaultForeground () {
        return SystemColor.windowText;
    }

    /** 
     * Answer the focus component.
     *
     * @see Container#getFocus
     */
    Component getFocus () {
        return getFocusManager ().getFocus ();
    }
    
    /**
     * Answers the focus manager of this window.
     */
    FocusManager getFocusManager() {
        return focusMgr;
    }
    
    /**
     * Get the focus owner for this window.
     * If this window is active, return whichever component last held focus.
     * Otherwise, return null.
     * @return the component that will get the focus.
     * 
     * @see Container#getFocus
     */
    public Component getFocusOwner() {
        // ACTIVE is set on SWT.Activate and cleared on SWT.Deactivate, so an inactive window
        // reports no focus owner.
        if ((state & ACTIVE) > 0) return getFocus ();
        return null;
    }

    /**
     * Answers the locale used to layout this window.
     * 
     * @return the locale for this window
     * 
     * @see #setLocale
     */
    public Locale getLocale() {
        if (locale != null) return locale;
        return Locale.getDefault ();
    }

    /**
     * Answers the windows owned by this window.
     */
    public Window[] getOwnedWindows () {
        synchronized (this) {
            // An empty array is returned when nothing is owned. Otherwise the caller gets a fresh
            // array, and changing it does not alter the owned list.
            if (windows == null) return new Window[0];
            Window[] result = new Window[windows.size ()];
            windows.copyInto (result);
            return result;
        }
    }

    /**
     * Answers the owner of this window.
     * 
     * @return the owner of this window.
     */
    public Window getOwner() {
        return (Window) parent;
    }
    
    /**
     * getToolkit:
     * 
     * @return Toolkit
     *              the default toolkit
     */
    public Toolkit getToolkit() {
        return Toolkit.getDefaultToolkit ();
    }

    /**
     * Answers the warning string shown for untrusted top level windows,
     * or null if none is required.
     */
    public final String getWarningString() {

        final SecurityManager security = System.getSecurityManager ();
        if (security == null) return null;
        // The warning text applies only when a security manager exists and refuses this as a
        // top-level window.
        if (!isTopLevelWindowAllowed (security)) {
            final String string = "WarningString"; //$NON-NLS-1$
            final String invalidString = "Untrust Java Applet Window"; //$NON-NLS-1$
            final PrivilegedAction action = new PrivilegedAction () {
                public Object run () {
                    String value = System.getProperty (string);
                    // A missing or empty WarningString property falls back to the built-in text.
                    if (value == null || "".equals (value)) {        //$NON-NLS-1$
                        value = invalidString;
                    }
                    return value;
                }
            };
            // The property is read with this class's own privileges, so a caller that may not read
            // system properties still gets the string.
            return (String) AccessController.doPrivileged (action);
        }
        return null;
    }

    /**
     * The check that SecurityManager.checkTopLevelWindow made before the JDK removed it.
     */
    private boolean isTopLevelWindowAllowed (SecurityManager security) {
        try {
            security.checkPermission (new AWTPermission ("showWindowWithoutWarningBanner")); //$NON-NLS-1$
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * getWindow: Get the window for this Window
     * 
     * @return Window 
     *              The Window that this Winow is  
     */
    Window getWindow() {
        return this;
    }

    /**
     * Window events are enabled when the window event mask is set or
     * a window listener is registered.
     * 
     * @return boolean 
     *      whether or not the event is enabled
     */
    boolean isEventEnabled(AWTEvent event) {
        if (event instanceof WindowEvent) {
            // Window events are delivered if the WINDOW_EVENT_MASK is enabled or at least one
            // window listener is registered.
            if ((eventMask & AWTEvent.WINDOW_EVENT_MASK) != 0 || windowListener != null) {
                return true;
            }
            return false;
        }
        return super.isEventEnabled(event);
    }
    
    /**
     * Is the window lightweight?
     */
    boolean _isLightweight() {
        return false;
    }

    /**
     * Answers whether this window is showing, which for a window is
     * the same as being visible.
     * 
     * @return <code>true</code> if the receiver is visible, and
     *   <code>false</code> otherwise
     */
    public boolean isShowing() {
        return isVisible();
    }
    
    /**
     * Packs the window.  This method causes the window to be packed into the
     * smallest space that will accommodate its contents.
     * 
     * @see LayoutManager
     */
    public void pack() {
        synchronized (getTreeLock ()) {
            // The native widget is created first if needed, so pack also works on a window that
            // has never been shown.
            if (widget == null) addNotify ();
            invalidate();
            setSize (preferredSize ());
            validate();
        }
    }   

    /**
     * Answer a <code>boolean</code> indicating the outcome of the
     * event being posted.
     */
    public boolean postEvent(Event evt) {
        // The event is handled synchronously on the calling thread, and the result is whatever
        // handleEvent returns.
        return handleEvent (evt);
    }
    
    /**
     * Processes events on this window. If the event is a 
     * WindowEvent it invokes the processWindowEvent method, else 
     * it invokes its superclass's processEvent.
     */
    protected void processEvent(AWTEvent evt) {
        if (evt instanceof WindowEvent) {
            processWindowEvent((WindowEvent)evt);
        } else {
            super.processEvent(evt);
        }
    }

    /**
     * Process window events occurring on this Window 
     */
    protected void processWindowEvent (WindowEvent event) {

        // With no listeners there is nothing to dispatch. IDs not listed below are dropped
        // silently.
        if (windowListener == null) return;
        switch (event.getID ()) {
        case WindowEvent.WINDOW_OPENED:
            windowListener.windowOpened(event);
            break;
        case WindowEvent.WINDOW_CLOSING:
            windowListener.windowClosing(event);
            break;
        case WindowEvent.WINDOW_CLOSED:
            windowListener.windowClosed(event);
            break;
        case WindowEvent.WINDOW_ICONIFIED:
            windowListener.windowIconified (event);
            break;
        case WindowEvent.WINDOW_DEICONIFIED:
            windowListener.windowDeiconified (event);
            break;
        case WindowEvent.WINDOW_ACTIVATED:
            windowListener.windowActivated(event);
            break;
        case WindowEvent.WINDOW_DEACTIVATED:
            windowListener.windowDeactivated(event);
            break;
        }
    }

    /**
     * Remove the argument from the drawing list 
     * 
     * @param w the lightweight Window to remove.
     */
    synchronized void removeWindow(Window w) {
        // The list is reset to null once it becomes empty; getOwnedWindows, _removeNotify and a
        // second dispose of a reshown owned window treat null as "no owned windows".
        if (windows != null && windows.removeElement (w) && windows.size () == 0) windows = null;
    }

    /**
     * Removes the specified window listener so that this window no longer
     * receives events from it.
     *
     * @param listener the window listener
     */
    public synchronized void removeWindowListener(WindowListener listener) {
        windowListener = AWTEventMulticaster.remove(windowListener, listener);
    }
    
    /**
     * Sets the widget bounds to the specified (absolute) location.
     */
    void setBoundsInSWTWidget (int x, int y, int width, int height) {
        if (widget == null) return;
        // Windows using Pocket PC behavior keep the bounds the platform gives them and ignore
        // requested bounds.
        if (_usePocketPCStyle ()) return;
        // On Windows CE a window at the top edge only gets its size set
        if (Util.isWinCE () && translateToSWT (new Point (x, y)).y  == 0) {
            widget.setSize (width, height);
        } else {
            super.setBoundsInSWTWidget(x, y, width, height);
        }
    }

    /**
     * Set internal focus management to widget.
     *
     * @see Container#setFocus
     */
    void setFocus (Component component) {
        getFocusManager ().setFocus (component);
    }

    /**
     * On Windows CE, a window that becomes visible is opened through its
     * shell; otherwise the superclass handles the visibility change.
     */
    void setVisibleImpl (boolean state, boolean lw) {
        // Only the change from hidden to shown goes through Shell.open; hiding, and showing an
        // already visible window, use the inherited path.
        if (Util.isWinCE () && state && !isVisible ()) {
            ((Shell) widget).open ();
        } else {
            super.setVisibleImpl (state, lw);
        }
    }
    
    /**
     * Shows this window.
     */
    public void show () {
        super.show ();
    }

    /**
     * Display or undisplay the window on the screen.
     * When the argument is <code>true</code>, then the window, its subwindows and
     * subcomponents are made visible.  Otherwise, they are made invisible.
     *
     * @param visible the show state of the window
     */
    void _show(boolean visible) {
        // When the platform disallows secondary windows, showing and hiding both do nothing beyond
        // printing a message.
        if (!Util.canShowSecondaryWindows ()) {
            System.out.println ("Secondary Windows disabled");
            return;
        }
        synchronized (getTreeLock ()) {
            if (visible && widget == null) addNotify ();
            // Showing a window that is already visible only raises it.
            if (isVisible () && visible) {
                toFront ();
            } else {
                super._show(visible);
            }
            // The first show after opening or a dispose lays out the window, focuses its first
            // focusable child, sets OPEN and posts WINDOW_OPENED.
            if ((state & OPEN) == 0 && visible) {
                validate ();
                transferFocusToImmediateChild(true);
                state |= OPEN;
                postEvent (new WindowEvent (this, WindowEvent.WINDOW_OPENED));
            }
        }
    }

    /** 
     * This is simply a helper method for this and the super classes.  If <code>next</code> is
     * <code>true</code> then the first component will be given the focus.  Otherwise
     * the last component will receive the focus
     */
    void transferFocusToImmediateChild (boolean next) {
        int start, end, inc;
        // With ncomponents = 3, next visits 0, 1, 2 and !next visits 2, 1, 0. If no child accepts,
        // the first child is asked outright, or the window itself when it has no children.
        if (next) {start = 0; end = ncomponents; inc = +1;}
        else {start = ncomponents - 1; end = -1; inc = -1;}
        for (int i = start; i != end; i+= inc) {
            if (component[i].primRequestFocus (next)) return;
        }
        if (ncomponents > 0) {
            component[0].requestFocus ();
        } else {
            requestFocus ();
        }
    }

    /**
     * Sends this window to the back, so that other windows display
     * in front of it.  If this window is showing, then the effect
     * is visible immediately.
     */
    public void toBack() {
        // Native z-order changes run on the display thread; syncExec blocks the caller until the
        // move is done.
        if (!isDisplayThread ()) {
            syncExec (new Runnable () {
                public void run () {
                    _toBack ();
                }});
        } else {
            _toBack ();
        }
    } 
    void _toBack () {
        // moveBelow(null) puts the shell at the bottom of the stacking order, and moveAbove(null)
        // puts it at the top.
        if (widget != null) ((Shell) widget).moveBelow (null);
    }

    /**
     * Sends this window to the front, so that it display in front of
     * all other windows.  If this window is showing, then the effect
     * is immediately visible.
     */
    public void toFront() {
        if (!isDisplayThread ()) {
            syncExec (new Runnable () {
                public void run () {
                    _toFront ();
                }});
        } else {
            _toFront ();
        }
    } 
    void _toFront () {
        if (widget != null) ((Shell) widget).moveAbove (null);
    }

    boolean transferFocus (boolean next) {
        return   requestFocus (next);
    }
    
    /**
     * Translates from SWT to Java coordinates.
     * @param coordinate the SWT coordinates
     * @return the Java coordinates
     */
    org.eclipse.swt.graphics.Point translateFromSWT (org.eclipse.swt.graphics.Point coordinate) {
        // Window bounds are absolute screen coordinates, so no translation is needed in either
        // direction.
        return coordinate;
    }
    
    /**
     * Translates from Java to SWT coordinates.
     * @param coordinate the Java coordinates
     * @return the SWT coordinates
     */
    Point translateToSWT (Point coordinate) {
        return coordinate;
    }
    
    boolean _usePocketPCStyle () {
        if (Util.isWinCE () && Util.usePocketPCWindowBehavior ()) return true;
        return false;
    }

    /**
     * Combines the inherited widget style with the window style.
     */
    int widgetStyle () {
        // windowStyle adds NO_TRIM, so a plain Window has no title bar or border. Subclasses that
        // need trim override windowStyle.
        return super.widgetStyle () | windowStyle ();
    }

    int windowStyle() {
        return SWT.NO_TRIM;
    }
    
    // Serialization support.  Writes the listeners and
    // constructor arguments
    
    /**
     * Write the object out on a stream
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
        // Listeners are written as key/value pairs, and the null object marks the end of the list.
        // readObject depends on that terminator.
        AWTEventMulticaster.save(s, "windowL", windowListener); //$NON-NLS-1$
        s.writeObject(null);
    }

    /**
     * Read the object in from the stream
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        String keyString = null;
        Object value = null;
        // Read the keys and their values.
        while (true) {
            // Values under unknown keys are still read, which keeps the stream in step, and are
            // then discarded.
            keyString = (String) s.readObject ();
            if (keyString == null) break;
            value = s.readObject ();
            if (keyString.equals ("windowL")) { //$NON-NLS-1$
                // This goes through addWindowListener so the restored listener is both chained and
                // registered for event delivery.
                addWindowListener ((WindowListener) value);
            }
        }
    }
    
    /**
     * Set the default java icon for Bluebird.
     * At this moment, it's used to set the default icon for a frame or dialog
     */
    protected void _initWindowIcon() {
    	Shell shell = (Shell)widget;

        // The class lookup is cached in a static field; only the first call resolves it.
        Class c = windowClass;
        if (c == null) {
            try {c = Class.forName ("java.awt.Window");} //$NON-NLS-1$
            catch (ClassNotFoundException e) {throw new NoClassDefFoundError (e.getMessage ());}
            windowClass = c;
        }
        URL imageURL = c.getResource ("wsdd.gif"); //$NON-NLS-1$
        // If the icon resource is absent, the shell keeps its default image.
        if (imageURL != null) {
            shell.setImage (((BBImage) Toolkit.getDefaultToolkit ().getImage (imageURL)).getSWTImage());
        }
    }

}
