/*
 * Describes a JPVEdit component to JavaBeans introspection: its properties, icons and customizer.
 * getPropertyDescriptors builds m_i descriptors, each named by getStr(index) against the class
 * returned by getCls(false), and marks all of them bound. getIcon and getBeanDescriptor rely on
 * iconName and getCls, so a subclass can override these protected hooks and m_i to describe
 * another component.
 */
package pv.jfcx;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JPVEditBeanInfo extends SimpleBeanInfo {

   /**
    * Number of descriptors built. Indexes 0..m_i-1 go to getStr, so 43 covers cases 0–41 plus the
    * default, where index 42 gives "IncludeCharacters".
    */
   protected int m_i = 43;

   public JPVEditBeanInfo() {
      super();
      m_i = 43;
   }
   @Override
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try {
         PropertyDescriptor[] pds = new PropertyDescriptor[ m_i];
         for (int i = 0; i < m_i; i++) {
            // This constructor finds the accessors by naming convention (isX or getX, and setX); a
            // missing accessor throws IntrospectionException.
            pds[i] = new PropertyDescriptor( getStr(i), getCls(false));
            pds[i].setBound( true);//all props send prop change
         }
         return pds;
      } catch (IntrospectionException ex) {
         // Rethrown as an Error because the overridden method cannot declare the checked
         // exception.
         throw new Error(ex.toString());
      }
   }
   protected Class getCls(boolean isCustomizer)
   {
        return isCustomizer?JPVEditCustomizer.class:JPVEdit.class;
   }
   protected String getStr( int i) {// returns property identifier
      switch( i) {
         case 0: return "Bounds";
         case 1: return "Name";
         case 2: return "Font";
         case 3: return "Foreground";
         case 4: return "BackColor";
         case 5: return "ShadowColor";
         case 6: return "Text3DColor";
         case 7: return "Horizontal3D";
         case 8: return "Vertical3D";
         case 9: return "Alignment";
         case 10: return "Text";
         case 11: return "AutoResize";
         case 12: return "FontStyle";
         case 13: return "Aureole";
         case 14: return "Odometer";
         case 15: return "BorderStyle";
         case 16: return "Shadow";
         case 17: return "ShadowWidth";
         case 18: return "LAF_Colors";
         case 19: return "LAF_Font";
         case 20: return "Editable";
         case 21: return "Enabled";
         case 22: return "InsertEditMode";
         case 23: return "AllowChangeMode";
         case 24: return "AutoScroll";
         case 25: return "CaretShape";
         case 26: return "CaretHidden";
         case 27: return "CaretInverted";
         case 28: return "CaretRate";
         case 29: return "LAF_Borders";
         case 30: return "SelectionBackground";
         case 31: return "SelectionForeground";
         case 32: return "SelectionOnFocus";
         case 33: return "SelectionInverted";
         case 34: return "SelectionKillByMouse";
         case 35: return "SelectionPaint";
         case 36: return "EnableUndo";
         case 37: return "ActionMask";
         case 38: return "DisabledForeground";
         case 39: return "DisabledBackground";
         case 40: return "Case";
         case 41: return "ExcludeCharacters";
         // Any index outside 0–41 lands here, including negatives or indexes past 42 if m_i grows.
         default: return "IncludeCharacters";
      }
   }
   @Override
   public Image getIcon( int iconKind) {
      String base = iconName();
      String nam = null;
      String ext = null;
      // For example, with iconName "Edit" a 32x32 colour request loads "Edit32.gif"; monochrome
      // kinds return null.
      if( iconKind == BeanInfo.ICON_COLOR_32x32) {
         ext = "32.gif";
         nam = base + ext;
      } else if( iconKind == BeanInfo.ICON_COLOR_16x16) {
         ext = "16.gif";
         nam = base + ext;
      } else
         return null;
      // loadImage resolves the name as a resource relative to this class.
      return loadImage( nam);
   }
   protected String iconName() { return "Edit";}//overridable
   @Override
   public BeanDescriptor getBeanDescriptor()
   {
        // Pairs JPVEdit with JPVEditCustomizer as its customizer.
        return new BeanDescriptor(getCls(false),getCls(true));
   }
}
