/*
 * Fills a color combo box with the upper half of the shared palette, indices 8 to 15.
 */
package com.britevel.dbapi.graph;

import javax.swing.DefaultComboBoxModel;

public class ColorComboBoxModel extends DefaultComboBoxModel {
    public ColorComboBoxModel() {
	super();

	for(int i=AbstractGraphDataModel.colors.length/2; i<AbstractGraphDataModel.colors.length; i++)
	    addElement(AbstractGraphDataModel.colors[i]);
    }
}
