/*
 * Stand-in for the Container of the library's own SWT-based AWT, which is absent:
 * only what java.awt.Window uses. Children are listed but get no widgets.
 */
package java.awt;

public class Container extends Component {

    int ncomponents;
    Component component[] = new Component[4];
    LayoutManager layout;

    Container (LayoutManager layout) {
        this.layout = layout;
    }

    public Component add (Component child) {
        if (ncomponents == component.length) {
            Component[] grown = new Component[ncomponents * 2];
            System.arraycopy (component, 0, grown, 0, ncomponents);
            component = grown;
        }
        component[ncomponents++] = child;
        child.parent = this;
        return child;
    }

    public void setLayout (LayoutManager layout) {
        this.layout = layout;
    }

    public Dimension preferredSize () {
        return layout.preferredLayoutSize (this);
    }

    public ComponentOrientation getComponentOrientation () {
        return ComponentOrientation.UNKNOWN;
    }

    public Insets getInsets () {
        return new Insets (0, 0, 0, 0);
    }
}
