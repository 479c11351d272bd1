package com.ibm.oti.awt.swt;

import org.eclipse.swt.widgets.Composite;

/**
 * An SWT label on a Composite, as returned by Util.getLabel.
 */
public class Label extends org.eclipse.swt.widgets.Label implements ILabel
{
	public Label(Composite parent, int style) {
		super(parent, style);
	}

	// SWT refuses subclasses of its widgets unless this check is overridden.
	protected void checkSubclass() {
	}
}
