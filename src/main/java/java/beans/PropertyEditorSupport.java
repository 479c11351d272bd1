package java.beans;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * <code>PropertyEditorSupport</code> is an implementation of the
 * PropertyEditor interface suitable for use as a base class.
 *
 * @see PropertyEditor
 *
 */
public class PropertyEditorSupport implements PropertyEditor {

    /**
     * With no bean given, component stays null and change events name the editor itself as their
     * source.
     */
    protected PropertyEditorSupport() {
    }

    /**
     * The variable used for getting and setting the value for the class.
     */
    protected Object value;

    /**
     * Contains all of the listeners for this class
     */
    protected Vector listeners = new Vector();

    /**
     * The source component, if any, associated with this object.
     */
    protected Object component;

    /**
     * This constuctor creates an instance of this class and
     * sets the component.
     */
    protected PropertyEditorSupport(Object bean) {
        this();
        component = bean;
    }
    
    /**
     * Adds a listener to this editor
     * 
     * @see PropertyChangeSupport
     * @param newListener The PropertyChangeListener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener newListener) {

        // Duplicates are kept, so a listener added twice is notified twice and must be removed
        // twice.
        listeners.add(newListener);
    }

    /**
     * Notifies all of the listeners for this class
     */
    public void firePropertyChange() {

        PropertyChangeEvent evt;
        PropertyChangeListener listener;

        if (component != null) {
           // The event names no property and carries no old or new value; it only reports that the
           // value changed.
           evt = new PropertyChangeEvent(component, null, null, null);
        } else {
            evt = new PropertyChangeEvent(this, null, null, null);
        }


        // Because size() is re-read on each pass, a listener added on the same thread during
        // notification is reached in the same pass.
        synchronized(listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listener = (PropertyChangeListener)listeners.elementAt(i);
                listener.propertyChange(evt);
            }
        }
    }

    /**
     * The Default implemention is to return the <code>toString()</code>
     * of the editor's value.
     * If the value is <i>null</i>, <i>null</i> is returned.
     * 
     * @return String The value of the property 
     */
    public String getAsText() {
        return value == null ? null : value.toString();
    }

    /**
     * The Default implementation returns <i>null</i>.  
     * 
     * @return Component The custom editor
     */
    public Component getCustomEditor() {
        return null;
    }

    /**
     * Returns a string which is to be used to initialize a
     * variable of type getValue().  If it is uneditable, null is returned.
     * 
     * @return String The initialization String for the class.
     */
    public String getJavaInitializationString() {
        return null;
    }
    
    /**
     * The Default implementation returns <i>null</i>.  
     * The editor should return an array of Strings which it uses as
     * the possible text prompts for customized enumerations.
     * The strings must match up with the vaues being used.
     * The string demininating the class must be seperated from the
     * value string by a period.
     * 
     * @return String[] The Strings whish are the text tags
     */
    public String[] getTags() {
        return null;
    }

    /**
     * Returns the value for the property
     * 
     * @return Object The value of the property
     */
    public Object getValue() {
        return value;
    }
    
    /**
     * The Default implementation returns <i>false</i>
     * 
     * @return boolean Indicates whether a call to paintValue() is supported
     */
    public boolean isPaintable() {
        return false;
    }

    /**
     * The Default implementation has no painting action
     * 
     * @param g The graphics context to use for painting the value
     * @param r A rectangle painting should be restricted to
     */
    public void paintValue(Graphics g, Rectangle r) {
    }

    /**
     * Removes a listener from this editor
     * 
     * @see PropertyChangeSupport
     * @param newListener The PropertyChangeListener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener newListener) {

        listeners.remove(newListener);
    }

    /**
     * The Default implementation always throws an IllegalArgumentException.
     * 
     * @param text The property value as text
     */
    public void setAsText(String text) throws IllegalArgumentException {
        // The text form is unsupported by default; the rejected text becomes the exception
        // message.
        throw new IllegalArgumentException(text);
    }

    /**
     * The value for the property.  If the value does not match 
     * the type the editor is expecting a IllegalArgumentException should
     * be thrown.
     * 
     * @param newValue The value of the property
     */
    public void setValue(Object newValue) {

         // No type or equality check is made, so every call notifies listeners, even when the
         // value is unchanged.
         this.value = newValue;
         firePropertyChange();
    }

    /**
     * The Default implementation returns <i>false</i>
     * 
     * @return boolean Indicates that the editor is capable of displaying itself
     */
    public boolean supportsCustomEditor() {
        return false;
    }

}
