package com.ibm.oti.awt.swt;

/**
 * The type of the labels that Util.getLabel creates: Label, or on Windows
 * a CLabel that is loaded by name.
 */
public interface ILabel
{
}
