/*
 * Pairs a Swing ImageIcon with a source string; toString returns the source, so the icon shows as
 * that text wherever objects are turned into strings.
 */
package com.britevel.dbapi;

import javax.swing.ImageIcon;

//------------------------------------------------------------------------------
public class DBImageIcon {
	protected ImageIcon image = null;
	//The default string that will be displayed if not set
	protected String source = "<unk>"; //<unknown>

	//--------------------------------------------------------------------------
	public DBImageIcon(String source, ImageIcon image) {
		// Both fields are replaced, so the default source applies only if a subclass leaves it
		// unset.
		this.source = source;
		this.image = image;
	}

	//--------------------------------------------------------------------------
	public String toString(){
		return getSource();
	}

	//--------------------------------------------------------------------------
	public ImageIcon getImage(){
		return image;
	}

	//--------------------------------------------------------------------------
	public String getSource(){
		return source;
	}
}
