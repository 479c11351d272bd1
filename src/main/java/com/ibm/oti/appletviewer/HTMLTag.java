package com.ibm.oti.appletviewer;

import java.util.Hashtable;

/**
 * One tag of an HTML page: its name in upper case without the slash, whether it
 * is a begin tag, and its attributes. Attribute names are matched without
 * regard to case.
 */
public class HTMLTag {

protected String tagBase;
protected boolean beginTag;
protected Hashtable attributes = new Hashtable();

public HTMLTag(String tagBase, boolean beginTag) {
	this.tagBase = tagBase.toUpperCase();
	this.beginTag = beginTag;
}

public String getTagBase() {
	return tagBase;
}

public boolean isBeginTag() {
	return beginTag;
}

/**
 * Answers the attribute's value, or null when the tag does not have it.
 */
public String getAttribValue(String name) {
	return (String) attributes.get(name.toUpperCase());
}

void setAttribValue(String name, String value) {
	attributes.put(name.toUpperCase(), value);
}
}
