/*
 * Stand-in for the Frame of the library's own SWT-based AWT, which is absent: a
 * top-level window with trim whose shell gets the default icon when it is made.
 */
package java.awt;

import org.eclipse.swt.SWT;

public class Frame extends Window {

    public Frame () {
    }

    void _addNotify () {
        if (widget != null) return;
        super._addNotify ();
        _initWindowIcon ();
    }

    int windowStyle () {
        return SWT.SHELL_TRIM;
    }
}
