/*
 * Stand-in for the Component of the library's own SWT-based AWT, which is absent:
 * only the fields and members that java.awt.Window uses. It dispatches events at
 * once on the calling thread and lays out nothing.
 */
package java.awt;

import com.ibm.oti.awt.Util;

import java.util.EventListener;
import java.util.Locale;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

public abstract class Component implements java.io.Serializable {

    static final Object LOCK = new Object ();

    /**
     * Hands each SWT event to the component that its widget belongs to.
     */
    static final Listener swtListener = new Listener () {
        public void handleEvent (org.eclipse.swt.widgets.Event event) {
            ((Component) event.widget.getData ()).generateAWTEvent (event);
        }
    };

    transient Control widget;
    Container parent;
    boolean _visible = true;
    int _x, _y, _width, _height;
    Color background, foreground;
    Locale locale;
    long eventMask;

    protected Component () {
    }

    public final Object getTreeLock () {
        return LOCK;
    }

    public void addNotify () {
        _addNotify ();
    }

    /**
     * Binds the widget that a subclass made to this component.
     */
    void _addNotify () {
        widget.setData (this);
        setBoundsInSWTWidget (_x, _y, _width, _height);
        addSWTListeners ();
    }

    public void removeNotify () {
        _removeNotify ();
    }

    void _removeNotify () {
        if (widget != null) widget.dispose ();
        widget = null;
    }

    void addSWTListeners () {
    }

    /**
     * Called for each listener added; the stand-in has no native listeners to switch on.
     */
    void addEventListener (EventListener listener) {
    }

    void generateAWTEvent (org.eclipse.swt.widgets.Event event) {
    }

    protected final void enableEvents (long eventsToEnable) {
        eventMask |= eventsToEnable;
    }

    public final void dispatchEvent (AWTEvent event) {
        dispatchEventImpl (event);
    }

    void dispatchEventImpl (AWTEvent event) {
        if (isEventEnabled (event)) processEvent (event);
    }

    /**
     * Always false in this stub, so dispatchEvent and postEvent never reach processEvent; in the
     * JDK's AWT, an event is processed once its type is enabled through enableEvents or a listener
     * of that kind is added.
     */
    boolean isEventEnabled (AWTEvent event) {
        return false;
    }

    protected void processEvent (AWTEvent event) {
    }

    void postEvent (AWTEvent event) {
        dispatchEvent (event);
    }

    public boolean handleEvent (Event evt) {
        return false;
    }

    public void setVisible (boolean visible) {
        if (visible) show (); else hide ();
    }

    public void show () {
        _show (true);
    }

    public void hide () {
        _show (false);
    }

    void _show (boolean visible) {
        _visible = visible;
        if (widget != null) setVisibleImpl (visible, false);
    }

    void setVisibleImpl (boolean state, boolean lw) {
        widget.setVisible (state);
    }

    public boolean isVisible () {
        return _visible;
    }

    public void setSize (Dimension size) {
        setSize (size.width, size.height);
    }

    public void setSize (int width, int height) {
        _width = width;
        _height = height;
        setBoundsInSWTWidget (_x, _y, width, height);
    }

    void setBoundsInSWTWidget (int x, int y, int width, int height) {
        widget.setBounds (x, y, width, height);
    }

    int widgetStyle () {
        return org.eclipse.swt.SWT.NONE;
    }

    Container getNativeParent () {
        return parent;
    }

    Window getWindow () {
        return parent == null ? null : parent.getWindow ();
    }

    /**
     * A visible component takes the focus.
     */
    boolean primRequestFocus (boolean next) {
        if (!_visible) return false;
        requestFocus ();
        return true;
    }

    boolean requestFocus (boolean next) {
        return primRequestFocus (next);
    }

    public void requestFocus () {
        Window window = getWindow ();
        if (window != null) window.setFocus (this);
    }

    /**
     * Empty here, as is validate; in the JDK's AWT, invalidate marks the component and its
     * ancestors as needing layout and validate lays them out.
     */
    public void invalidate () {
    }

    public void validate () {
    }

    boolean isDisplayThread () {
        return Util.isValidSWTThread ();
    }

    void syncExec (Runnable runnable) {
        BBToolkit.getSwtDisplay ().syncExec (runnable);
    }
}
