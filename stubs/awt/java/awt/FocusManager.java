/*
 * Stand-in for the FocusManager of the library's own SWT-based AWT, which is absent:
 * it remembers which component of a window has the focus.
 */
package java.awt;

class FocusManager implements java.io.Serializable {

    Component focus;

    FocusManager (Window window) {
    }

    Component getFocus () {
        return focus;
    }

    void setFocus (Component component) {
        focus = component;
    }
}
