/*
 * A separator that carries its own record number and a parent record number, so the menu trees can
 * find it by recno and move it when its parent changes.
 */
package com.britevel.dbapi.menus;

import javax.swing.JSeparator;

public class CustomSeparator extends JSeparator implements CustomInterface {
	protected int recno;
	protected int parentRecno;

	public CustomSeparator(int recno, int parentRecno) {
		this.recno = recno;
		this.parentRecno = parentRecno;
	}

	public int getRecno() {
		return recno;
	}

	public boolean isPopup() {
		return false;
	}

	public int getParentRecno() {
		return parentRecno;
	}

	public void setParentRecno(int parentRecno) {
		this.parentRecno = parentRecno;
	}
}
