package com.ibm.oti.appletviewer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the tags of an HTML page one by one; the text between tags is skipped.
 * Attribute values may be quoted with ' or ", or bare.
 */
public class Parser {

protected Reader in;
// The character read ahead, or -1 at the end of the page
protected int ch;

public Parser(InputStream in) throws IOException {
	this.in = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
	ch = ' ';
}

protected void next() throws IOException {
	ch = in.read();
}

protected void skipSpace() throws IOException {
	while (ch != -1 && Character.isWhitespace((char) ch))
		next();
}

/**
 * Reads a name or bare value up to white space, '=', '>' or the end.
 */
protected String readWord() throws IOException {
	StringBuffer word = new StringBuffer();
	while (ch != -1 && ch != '>' && ch != '=' && !Character.isWhitespace((char) ch)) {
		word.append((char) ch);
		next();
	}
	return word.toString();
}

/**
 * Answers the next tag of the page, or null at its end.
 */
public HTMLTag getNextTag() throws IOException {
	while (ch != '<') {
		if (ch == -1)
			return null;
		next();
	}
	next();
	boolean begin = ch != '/';
	if (!begin)
		next();
	HTMLTag tag = new HTMLTag(readWord(), begin);
	while (true) {
		skipSpace();
		if (ch == -1)
			return tag;
		if (ch == '>') {
			next();
			return tag;
		}
		String name = readWord();
		if (name.length() == 0) {
			// a stray '='
			next();
			continue;
		}
		String value = "";
		skipSpace();
		if (ch == '=') {
			next();
			skipSpace();
			if (ch == '"' || ch == '\'') {
				int quote = ch;
				StringBuffer quoted = new StringBuffer();
				next();
				while (ch != -1 && ch != quote) {
					quoted.append((char) ch);
					next();
				}
				next();
				value = quoted.toString();
			} else {
				value = readWord();
			}
		}
		tag.setAttribValue(name, value);
	}
}
}
