/*
 * Describes the JPVCalendar component to bean builder tools through the SimpleBeanInfo hooks:
 * forty bound properties, 16 and 32 pixel color icons, and a bean descriptor naming its customizer
 * class. Each method builds its result fresh, with no shared state between calls.
 */
package pv.jfcx;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JPVCalendarBeanInfo extends SimpleBeanInfo {
  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor []pds = null;
    try {
      // The array size and the loop bound must both match the number of names; index 39 falls to
      // the default case and becomes Bounds, so a new property needs both 40s raised and a new
      // case.
      pds = new PropertyDescriptor[40];
      for (int pass = 0; pass < 40; ++pass) {
        String name;
        switch (pass) {
          case ( 0): name = "Background"; break;
          case ( 1): name = "Foreground"; break;
          case ( 2): name = "BackColor"; break;
          case ( 3): name = "CalendarColor"; break;
          case ( 4): name = "Text3DColor"; break;
          case ( 5): name = "ShadowColor"; break;
          case ( 6): name = "BorderColor"; break;
          case ( 7): name = "SelCellColor"; break;
          case ( 8): name = "SundayColor"; break;
          case ( 9): name = "Font"; break;
          case (10): name = "MonthYearFont"; break;
          case (11): name = "ListFont"; break;
          case (12): name = "DOWFont"; break;
          case (13): name = "MondayFirst"; break;
          case (14): name = "IndentCellBorder"; break;
          case (15): name = "CurrentDate"; break;
          case (16): name = "Aureole"; break;
          case (17): name = "DOW"; break;
          case (18): name = "BorderStyle"; break;
          case (19): name = "CellBorderWidth"; break;
          case (20): name = "Shadow"; break;
          case (21): name = "ShadowWidth"; break;
          case (22): name = "DisplaySelDate"; break;
          case (23): name = "NumberOfMonths"; break;
          case (24): name = "Name"; break;
          case (25): name = "LocaleStrings"; break;
          case (26): name = "Vertical3D"; break;
          case (27): name = "Horizontal3D"; break;
          case (28): name = "ActionMask"; break;
          case (29): name = "RangeSelection"; break;
          case (30): name = "MultiSelection"; break;
          case (31): name = "Sharpness3D"; break;
          case (32): name = "SolidTriangle"; break;
          case (33): name = "Enabled"; break;
          case (34): name = "Month"; break;
          case (35): name = "Year"; break;
          case (36): name = "IgnoreFocusWhileMouse"; break;
          case (37): name = "LAF_Colors"; break;
          case (38): name = "LAF_Font"; break;
          default:   name = "Bounds";
        }
        // PropertyDescriptor looks up the getter and setter for the name on JPVCalendar and throws
        // IntrospectionException if they are missing.
        pds[pass] = new PropertyDescriptor(name, JPVCalendar.class);
        // Marks each property as bound, so tools expect a PropertyChangeEvent when it changes.
        pds[pass].setBound(true);
      } // for(pass)
    } catch (IntrospectionException e) {
      // One bad name fails the whole list as an Error instead of returning a partly filled array.
      throw new Error(e.toString());
    }
    return pds;
  }

  public Image getIcon(int type) {
    String s;
    switch (type) {
      case (ICON_COLOR_16x16):
        s = "Cal16.gif";
        break;
      case (ICON_COLOR_32x32):
        s = "Cal32.gif";
        break;
      // Monochrome and other icon kinds get null, meaning no icon of that kind.
      default: return null;
    }
    // loadImage resolves the name as a resource relative to this class.
    return loadImage(s);
  }

  public BeanDescriptor getBeanDescriptor() {
    // Pairs the bean with JPVCalendarCustomizer, which tools may open to edit the whole component.
    return new BeanDescriptor(JPVCalendar.class,
                              JPVCalendarCustomizer.class);
  }
}
