package com.britevel.dbapi.map;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model for attribute values.
 *  
 */
public class MOPAttrComboBoxModel extends DefaultComboBoxModel
{
}
