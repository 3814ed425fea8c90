/*
 * Adds a drop-down calendar to the date field: a button drawn at one end of the border opens a
 * JPVCalendar inside a Window owned by the enclosing Frame, and closing it can copy the chosen
 * date back. paintBorder reserves and draws the button and records its position in m_iButL and
 * m_iButW, which the mouse handlers then use for hit tests and cursor changes. The calendar is
 * created lazily by isCal, and its anonymous subclass routes calendar actions back here, where
 * they set state bits and may call closeCalendar. Most state lives in the int m_flags: open, focus
 * and hover bits plus packed settings such as month count, triangle style and button width.
 */
package pv.jfcx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 *<b>JPVDatePlus</b> extends <span class="style8">JPVDate</span> with a
 *drop down calendar which appears in a separate window when the button is pressed.
 *@see pv.jfcx.JPVCalendar
 *@see pv.jfcx.JPVDate
 */
public
class JPVDatePlus extends JPVDate
{
   /** action id sent to fireAction when the calendar opens */
   static public final int OPENED = 8;
   /** action id sent to fireAction when the calendar closes */
   static public final int CLOSED = 16;

   /**
    * Created lazily by isCal, so code that reads it first calls isCal.
    */
   protected JPVCalendar m_cal = null;
   /**
    * Non-null only between openCalendar and closeCalendar; both methods test it to tell whether
    * the calendar is showing.
    */
   protected transient Window m_win = null;

   /**
    * Null means getButtonColor falls back to light gray.
    */
   private Color m_clrBut = null;
   /**
    * Button border code for PVBorder; a set sign bit marks the automatic mode chosen by doBodr,
    * which getButtonBorder reports as -1.
    */
   private int m_iButBo = -2091317866;
   
   /**
    * Bit fields: 0x1 open, 0x2 and 0x4 set by calendar actions, 0x8 set by action 101, 0x10 recent
    * open, 0x20 pointer over button, 0x40 button cursor shown, 0x80 opened by mouse press, 0x800
    * not editable, 0xF000 months, 0xE00000 triangle, 0x3F000000 button width plus one, then
    * wait-for-date and button-in-front. The start value gives getCalendarMonths 1 and getTriangle
    * 2.
    */
   private int m_flags = 0x401000;
   
   /**
    * Constructs a JPVDatePlus
    */
   public JPVDatePlus(Date dt, boolean bTF)
   {super(dt, bTF);}
   
   /**
    * One argument
    */
   public JPVDatePlus(Date dt)
   { this(dt, true); }
   /**
    * Empty constructor
    */
   public JPVDatePlus()
   {this(null, true);}

   protected void init0()
   { 
      super.init0();
      // Clears the transient open, focus and cursor bits (0x1 to 0x40) and keeps the packed
      // settings.
      m_flags &= ~0x7F; //flush
      isCal();
   }

   /**
    * Set fonts from LookAndFeel
    */
   public void setLAF_Font(boolean b)
   { 
      // The calendar must exist before its font can be set.
      isCal();
      m_cal.setLAF_Font(b);
      super.setLAF_Font(b);
   }

   /**
    * Set colors from LookAndFeel
    */
   public void setLAF_Colors(boolean b)
   { 
      // Only a change away from LAF colors resets the button to light gray; an explicit color set
      // earlier survives repeated false calls.
      if (b)
         m_clrBut = UIManager.getColor("Button.background");
      else if (getLAF_Colors())
         m_clrBut = Color.lightGray;
      isCal();
      m_cal.setLAF_Colors(b);
      super.setLAF_Colors(b);
   }
   
   public void setLAF_Borders(boolean b)
   {
      // Same pattern as setLAF_Colors: true takes the border from the current look and feel, false
      // resets to a fixed border only when LAF borders were on.
      if (b)
         doBodr();
      else if (getLAF_Borders())
         m_iButBo = 2031633;
      super.setLAF_Borders(b);
   }

   /**
    * Picks an automatic button border by the name stem just before "LookAndFeel" in the look and
    * feel's string, for example "javax.swing.plaf.motif.MotifLookAndFeel" gives "Motif"; the
    * values chosen all have the sign bit set.
    */
   private void doBodr()
   {
      LookAndFeel laf = UIManager.getLookAndFeel();
      String sVal = null;
      if (laf != null) sVal = laf.toString();
      if (sVal == null) return;
      int i = sVal.lastIndexOf("LookAndFeel");
      int j = i;
      // Walks back to the preceding dot; the break leaves j on the first character of the stem.
      while (--j > 0)
         if (sVal.charAt(j) == '.')
         { j++; break; }
      sVal = sVal.substring(j, i);
      if (sVal.compareTo("Motif") == 0)
         m_iButBo = -2091545967;
      else if (sVal.compareTo("Windows") == 0)
         m_iButBo = -2124476591;
      else
         m_iButBo = -2091317866;
   }

   protected void paintBorder(Graphics g)
   {
      try {
         if (g == null)
            return;
         Rectangle r = new Rectangle(getSize());
         // An automatic width grows with height and is forced odd by the "| 1", for example height
         // 24 gives (8+8)|1 = 17 and height 21 gives 15.
         m_iButW = getButtonWidth() < 0 ? (8+r.height/3) | 1 : getButtonWidth();
         // The text border is drawn in the remaining width; the button sits left when in front,
         // otherwise at x = r.width.
         r.width -= m_iButW;
         m_iButL = 0;
         if (getButtonInFront())
            r.x += m_iButW;
         else
            m_iButL = r.width;
         int h = r.height;
         if (getShadow() > 0)
            new pv.util.PVShadow(g, r, getShadowColor(), getShadow(), getShadowWidth());
         Color clr = getBorderColor();
         int iBodr = m_iBodr;
         // A border code of -1 delegates to the Swing border; if that throws, a gray PVBorder is
         // drawn instead.
         if (m_iBodr == -1)
         {
            clr = null;
            iBodr = 1638422;
            try { getBorder().paintBorder(this, g, r.x, r.y, r.width, r.height); } catch(Exception e) { clr = Color.gray; }
         }
         if (clr != null)
            new pv.util.PVBorder(g, r, iBodr, clr);
         r.y = 0; r.height = h;
         r.x = m_iButL; r.width = m_iButW;
         if (getShadow() > 0)
            new pv.util.PVShadow(g, r, getShadowColor(), getShadow(), getShadowWidth());
         // Low 30 bits of the button border code.
         int i = m_iButBo & 0x3fffffff;
         clr = null;
         // While the calendar is open the border code is altered: automatic codes shift right 6,
         // explicit codes swap their two 15-bit halves, and a LAF "Button.pressed" color may
         // replace the button color.
         if ((m_flags & 1) != 0)
         {
            if ((m_iButBo & 0x80000000) != 0)
               i >>= 6;
            else
               i = (i<<15 & 0x3FFF8000) | (i>>15);
            if (getLAF_Colors())
               clr = UIManager.getColor("Button.pressed");
         }
         if ((m_iButBo & 0x80000000) != 0)
            i &= 0x1F803F;
         if (clr == null)
            clr = getButtonColor();
         new pv.util.PVBorder(g, r, i, clr);
         g.setColor(clr);
         g.fillRect(r.x, r.y, r.width, r.height);
         i = -1;
         if (m_img3 != null)
         {
            // Centers the image in the button; when an image is set no triangle is drawn.
            r.x += (r.width - m_img3.getWidth(null)) / 2;
            r.y += (r.height - m_img3.getHeight(null)) / 2;
            g.drawImage(m_img3, r.x, r.y, null);
         }
         else switch(getTriangle())
         {
         // Style 0 draws nothing; styles 1, 6 and 7 fall to the default.
         case 0:
            break;
         case 2: i = 37; break;
         case 3: i = 69; break;
         case 4: i = 101; break;
         case 5: i = 0; break;
         default: i = 5;
         }
         if (i >= 0)
         {
            // Shrinks the drawing area to a square: a wide button is cut to its height, a tall one
            // is centered vertically.
            if (r.width > r.height)
               r.width = r.height;
            else
               r.y += (r.height-r.width) / 2;
            if (i > 0)
               r.y += r.width >> 2;
            // Bit 0x1 of m_flags (calendar open) is passed as 0x10 in the style argument.
            pv.util.PVImage.triangle(g, getButtonColor(), null, r.x, r.y, r.width, i|((m_flags<<4)&0x10));
         }
      } catch(Exception e) {}
   }
   
   /**
    * Synchronized so concurrent callers create a single calendar; later calls return at once.
    */
   private synchronized void isCal()
   {
      if (m_cal != null)
         return;
      m_cal = new JPVCalendar(getLAF_Colors()) {
         public void fireAction(int i)
         {
            // Unless bit 0x100000 of the calendar's m_flag2 is set, calendar actions are ignored.
            if ((m_flag2 & 0x100000) == 0) return;
            // Only the top five bits of the action code select the case, so OPENED and CLOSED here
            // are compared against the shifted value.
            switch(i >>>= 27)
            {
            case 0: return;
            case JPVDatePlus.OPENED:
               // Marks the calendar as newly opened (0x4 and 0x10) and clears 0x2.
               JPVDatePlus.this.m_flags = (JPVDatePlus.this.m_flags & ~2) | 0x14;
               break;
            case JPVDatePlus.CLOSED:
               // A CLOSED action closes without forcing only when no mouse-press open is pending
               // and the pointer is off the button; otherwise focus returns to the calendar.
               if ((JPVDatePlus.this.m_flags & 0xA0) == 0)
                  JPVDatePlus.this.closeCalendar(false); 
               else
                  JPVDatePlus.this.m_cal.getFocusTraversalPolicy().getDefaultComponent(JPVDatePlus.this.m_cal).requestFocus();
               break;
            default:
               JPVDatePlus.this.m_flags = (JPVDatePlus.this.m_flags & ~0x10) | 2;
               // Any other action marks 0x2 so closeCalendar gives focus back to the field;
               // shifted code 4 closes without forcing, all others force and so may copy the date.
               JPVDatePlus.this.closeCalendar(i != 4);
            }
         }
      };
      m_cal.setVisible(false);
      // The popup selects a single date, matching the one date held by the field.
      m_cal.setRangeSelection(false);
      m_cal.setMultiSelection(false);      
      m_cal.setNumberOfMonths(getCalendarMonths());
      m_cal.setFocusCycleRoot(true);
   }

   /**
    * Removes the button's width from r, using the same formula as paintBorder, before the
    * superclass lays out the text in r.
    */
   void doRect(Rectangle r)
   {
      int i = getButtonWidth() < 0 ? (8+r.height/3) | 1 : getButtonWidth();
      r.width -= i;
      if (getButtonInFront())
         r.x += i;
      super.doRect(r);
   }

   public void setEnabled(boolean b) 
   {
      super.setEnabled(b);
      m_curT = getCursor();
   }
   
   private static transient Cursor m_curT = null, m_curB = null;
   private transient int m_iButL = 0;
   private transient int m_iButW = 0;
   private transient Image m_img3 = null;

   /**
    * m_iButL and m_iButW come from the last paint, so before the first paint only x = 0 counts as
    * on the button.
    */
   private void doCursor(int x)
   {
      if (m_curT == null) m_curT = getCursor();
      if (m_curB == null) m_curB = new Cursor(Cursor.DEFAULT_CURSOR);
      if (x >= m_iButL && x <= m_iButL + m_iButW)
         m_flags |= 0x20;
      else
         m_flags &= ~0x20;
      // Bit 0x40 records the cursor last set; if it already matches the hover bit 0x20 nothing
      // changes.
      if ( ((m_flags >>1) & 0x20) == (m_flags & 0x20) ) return;
      if ((m_flags & 0x20) == 0)
      {
         setCursor(m_curT);
         m_flags &= ~0x40;
      }
      else
      {
         setCursor(m_curB);
         m_flags |= 0x40;
      }
   }

   /**
    * @exclude
    */
   protected void processMouseMotionEvent(MouseEvent e)
   {
      if (!isEnabled()) return;
      doCursor(e.getX());
      super.processMouseMotionEvent(e);
   }

   /**
    * @exclude
    */
   protected void processMouseEvent(MouseEvent e)
   {
      // Returns early when m_r is null, so no mouse handling happens then.
      if (!isEnabled() || m_r == null) return;
      super.processMouseEvent(e);
      switch(e.getID())
      {
      case MouseEvent.MOUSE_PRESSED:
         if (!getEditableByCalendar()) return;
         if ((m_flags & 1) == 0)
         {
            // Opens only for a left press inside the button, and only when bit 0x10 is clear or
            // the top two bits of m_flag1 are 10.
            if ( ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && e.getX() >= m_iButL && e.getX() <= m_iButL + m_iButW &&
                (((m_flags & 0x10) == 0) || ((m_flag1 & 0xC0000000) == 0x80000000)))
            {
               // Bit 0x80 defers moving focus into the calendar until the release.
               m_flags = (m_flags & ~0x10) | 0x80;
               openCalendar();
            }
         }
         else closeCalendar(false);
         break;
      case MouseEvent.MOUSE_RELEASED:
         // Moves focus into the calendar on release unless bit 0x8 is set.
         if ((m_flags & 0x88) == 0x80)
         {
            m_cal.getFocusTraversalPolicy().getDefaultComponent(m_cal).requestFocus();
            m_flags &= ~0x80;
         }
         break;
      case MouseEvent.MOUSE_ENTERED:
         doCursor(e.getX());
         break;
      case MouseEvent.MOUSE_EXITED:
         m_flags &= ~0x20;
         break;
      }
   }
   
   protected void processKeyEvent(KeyEvent e)
   {
      if (!isEnabled()) return;
      super.processKeyEvent(e);
      // Down arrow opens only with some modifier held, for example Alt+Down; a plain Down goes
      // only to the superclass.
      if (e.getKeyCode() == KeyEvent.VK_DOWN && e.getID() == KeyEvent.KEY_PRESSED && e.getModifiers() != 0 && getEditableByCalendar())
         openCalendar();
   }

   /**
    * Returns the caret rate and clears an internal state flag.
    */
   public int getCaretRate()
   {
      // Clears bit 0x10, which otherwise limits reopening by mouse press.
      m_flags &= ~0x10;
      return super.getCaretRate();
   }
   
   /**
    * @exclude
    */
   public void removeNotify()
   { closeCalendar(true); m_flags &= ~0x7F; super.removeNotify(); }

   /**
    * Called before the calendar opens when no calendar location is set.
    * Feel free to override and display the calendar elsewhere !
    */
   public void adjustXY(Rectangle r) // screen coords of the Component
   {}

   /**
    * Packs x into bits 0-9 and y into bits 10-19, so each keeps only 0 to 1023; for example (300,
    * 200) is stored as 205100 and x = 1100 reads back as 76. -1 means no location.
    */
   private int m_XY = -1;
   public Point getCalendarLocation()
   { return m_XY == -1 ? null : new Point(m_XY & 0x3FF, (m_XY>>10) & 0x3FF); }
   public void setCalendarLocation(Point p)
   { m_XY =  p == null ? -1 : (p.x & 0x3FF) | ((p.y & 0x3FF) << 10); }

   /**
    * Gets the width of the Calendar
    */
   public int getCalendarWidth()
   {isCal(); return m_cal.getSize().width;}
   /**
    * Sets the width of the Calendar.
    */
   public void setCalendarWidth(int pi)
   {isCal(); m_cal.setSize(pi, m_cal.getSize().height);}
   /**
    * Gets the height of the Calendar
    */
   public int getCalendarHeight()
   {isCal(); return m_cal.getSize().height;}
   /**
    * Sets the height of the Calendar.
    */
   public void setCalendarHeight(int pi)
   {isCal(); m_cal.setSize(m_cal.getSize().width, pi);}
   public int getCalendarMonths()
   { return (m_flags>>12) & 0xF; }
   public void setCalendarMonths(int pi)
   { int i; m_flags = (m_flags & ~0xF000) | ((i = pi & 0xF)<<12); isCal(); m_cal.setNumberOfMonths(i); }

   /**
    * Gets the Calendar Object
    */
   public JPVCalendar getCalendarObject()
   {isCal(); return m_cal;}

   public boolean getWaitForCalendarDate()
   { return (m_flags & 0x40000000) != 0; }
   public void setWaitForCalendarDate(boolean b)
   { if (b) m_flags |= 0x40000000; else m_flags &= 0xBFFFFFFF; }
   
   public boolean getButtonInFront()
   { return (m_flags & 0x80000000) != 0; }
   public void setButtonInFront(boolean b)
   { if (b) m_flags |= 0x80000000; else m_flags &= 0x7FFFFFFF; repaint(); }
   
   public boolean getEditableByCalendar()
   { return (m_flags & 0x800) == 0; }
   public void setEditableByCalendar(boolean b)
   { if (b) m_flags &= ~0x800; else m_flags |= 0x800; }

   /**
    * Gets the width of button or -1 when it is derived from the height at paint time
    */
   public int getButtonWidth()
   { return (m_flags & 0x3F000000) == 0 ? -1 : ((m_flags>>24)&0x3F)-1; }
   /**
    * Sets the width of button or -1 for automatic width.
    * Values above 60 are clamped to 60
    */
   public void setButtonWidth(int pi)
   { m_flags &= 0xC0FFFFFF; if (pi >= 0) { if(pi>60) pi = 60; m_flags |= (pi+1)<<24; } repaint();}

   /**
    * Gets the color of the button.
    */
   public Color getButtonColor()
   { return m_clrBut == null ? Color.lightGray : m_clrBut; }
   /**
    * Sets color of button.
    */
   public void setButtonColor(Color clr)
   { m_clrBut = clr; repaint();}

   public int getTriangle()
   { return (m_flags>>21) & 7; }
   /**
    * Only the low three bits are kept, giving styles 0 to 7.
    */
   public void setTriangle(int i)
   { m_flags = (m_flags &~0xE00000) | ((i & 7) << 21); repaint(); }

   /**
    * Gets the button border. -1 for auto
    */
   public  int getButtonBorder() // -1 for auto
   { return ((m_iButBo & 0x80000000) == 0) ? m_iButBo : -1; } 
   public  void setButtonBorder(int pi) // -1 for auto
   { m_iButBo = pi; if ((pi & 0x80000000) != 0) doBodr(); repaint(); }

   public void setImage(Image img)
   {m_img3 = img;repaint();}
   public Image getImage()
   {return m_img3;}

   /**
    * Closes the Calendar
    */
   public boolean closeCalendar(boolean bBit3)
   {
      if (m_win == null) return false;
      // An unforced close while waiting for a date keeps the calendar open and focuses it.
      if (!bBit3 && getWaitForCalendarDate())
      {
         m_cal.getFocusTraversalPolicy().getDefaultComponent(m_cal).requestFocus();
         return false;
      }
      m_flags &= ~0x5;
      // Focus returns to the field only when a calendar action set 0x2 and bit 0x8 is clear.
      if ((m_flags&0xA) == 2)
         requestFocus();
      m_cal.setVisible(false);
      repaint();
      m_win.removeAll();
      m_win.dispose();
      m_win = null;
      // Only a forced close with bit 8 clear copies the date. An unchanged date fires no CHANGE,
      // but CLOSED still fires.
      if ((m_flags & 8) == 0 && bBit3)
      {
         Date d;
         if ((d=getDate()) == null || !d.equals(m_cal.getSelDate()))
         {
            setDate(m_cal.getSelDate());
            fireChange();
         }
      }
      fireAction(CLOSED);
      return true;
   }

   /**
    * Opens the Calendar just below the Component, or at the location set by
    * setCalendarLocation(). Returns false if no Frame contains the Component.
    */
   public boolean openCalendar()
   {
      isCal();
      // Returns false if the calendar is already open.
      if (m_win != null || m_cal == null) return false;
      Rectangle r = getBounds();
      Component p = this;
      // Adds each parent's offset up to and including the Frame, turning the field's bounds into
      // screen coordinates; without a Frame ancestor nothing opens.
      while (!(p instanceof Frame))
      {
         if ((p = p.getParent()) == null) return false;
         r.x += p.getBounds().x;
         r.y += p.getBounds().y;
      }
      if (m_XY == -1)
      {
         adjustXY(r);
         r.y += r.height;
      }
      else
      {
         r.x = m_XY & 0x3FF;
         r.y = (m_XY >> 10) & 0x3FF;
      }
      m_win = new Window((Frame) p);
      if (m_win == null) return false;
      m_win.setBackground(getBackground());
      m_win.setVisible(true);
      m_win.setLayout(null);
      m_win.add(m_cal);
      m_flags |= 1;
      repaint();
      r.width = m_cal.getSize().width;
      r.height = m_cal.getSize().height;
      Dimension dim = getToolkit().getScreenSize();
      // Flips the calendar above the field when it would come within 40 pixels of the screen
      // bottom; for example screen height 768, field height 20 at y 700 and calendar height 200
      // give 720+240 > 768, so y becomes 720-221 = 499.
      if (r.y + r.height + 40 > dim.height) r.y -= (getSize().height + r.height + 1);
      // Later clamps keep a margin of 5 pixels at the sides and top and 40 at the bottom.
      if (r.x + r.width > dim.width - 5) r.x = dim.width - r.width - 5;
      if (r.y + r.height + 40 > dim.height) r.y = dim.height - r.height - 40;
      if (r.y < 5) r.y = 5;
      if (r.x < 5) r.x = 5;
      // The window is parked off-screen while the calendar is filled and focused, then moved to r.
      m_win.setBounds(-1000, -1000, r.width, r.height);
      m_cal.setSelDate(getDate()); // forces update
      m_cal.setVisible(true);
      if ((m_flags & 8) == 0)
         m_cal.getFocusTraversalPolicy().getDefaultComponent(m_cal).requestFocus();
      m_win.setBounds(r);
      fireAction(OPENED);
      return true;
   }

   public void fireAction(int i)
   {
      switch(i)
      {
      // Codes 101 and 102 only set or clear bit 0x8 and are not passed to the superclass.
      case 101:
         m_flags |= 8;
         break;
      case 102:
         m_flags &= ~8;
         break;
      default:
         super.fireAction(i);
         break;
      }
   }

}
