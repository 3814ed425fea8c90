/*
 * A Swing month calendar that shows one, three, six or twelve months, lets the user pick one day,
 * several days or a range by mouse and arrow keys, and reports changes to a chain of
 * ActionListeners with codes whose top byte names the event. Every date is handled as a packed
 * int, year << 9 | month << 5 | day, so numeric order is date order. Selections live in m_vSel,
 * custom-styled days in m_vDay, and options and transient state in the bit fields m_flag0, m_flag1
 * and m_flag2. getPreferredSize and calcAllSizes compute the geometry, paint prepares the cell
 * image and calls imageOnScreen, which double buffers the whole calendar and is called again after
 * each change. The month and year buttons open a month list or a year edit, and closeList applies
 * the choice within the lower and upper limits.
 */
package pv.jfcx;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import pv.util.PVBorder;
import pv.util.PVImage;
import pv.util.PVShadow;

public class JPVCalendar extends JComponent implements SwingConstants, Accessible, Serializable
{

//
// Colors -----------------------------------------------------------------
//
  private Color m_clrBo = null;
  /**
   * Own back color, read before the component background by getBackColor; the other color fields
   * fall back to derived colors in their getters when null.
   */
  private Color m_clrBk = null;
  private Color m_clrCal = null;
  private Color m_clrSel = null;
  private Color m_clr3D = null;
  private Color m_clrSh = null;
  private Color m_clrSu = null;

//
// Fonts ------------------------------------------------------------------
//
  private Font m_fontDOW = null;
  /**
   * A null font here makes its getter use the component font.
   */
  private Font m_fontList = null;
  private Font m_fontMY = null;

//
// Other members ----------------------------------------------------------
//
  private String m_sDOW = null;
  /**
   * Twelve month names, from the locale or the English fallback, used by the buttons, the month
   * list and the multi-month captions.
   */
  private String[] m_sMonth = null;
  /**
   * Cell border width, kept to 0..7 by setCellBorderWidth.
   */
  private int m_iCellBoW = 2;
  /**
   * Months shown; setNumberOfMonths keeps it to 1, 3, 6 or 12.
   */
  private int m_iNumOfMo = 1;
  private int m_iBorderS = 13;
  
  /**
   * Shown year (1..9999) and 0-based month; selecting a day moves them to that day's month.
   */
  private int m_iCurY = 1998;
  private int m_iCurM = 6;

  /**
   * Lower and upper limits as packed dates; 0 means no limit.
   */
  private int m_min = 0;
  private int m_max = 0;

// event
  public static final int ADD					= 0x01000000;
  /**
   * Event codes use only the top byte, so the low 23 bits can carry a packed date, as in ADD | p;
   * fireAction passes a code only when its top byte meets the action mask in the low byte of
   * m_flag0.
   */
  public static final int REMOVE				= 0x02000000;
  public static final int MONTH_YEAR			= 0x04000000;
  public static final int DOUBLE_CLICK			= 0x08000000;
  public static final int ENTER					= 0x10000000;
  public static final int ESCAPE				= 0x20000000;
  public static final int FOCUS_GAINED			= 0x40000000;
  public static final int FOCUS_LOST			= 0x80000000;

// values stored in Dates(get/set)
  public static final int SELECTION				= 0x01000000;

// action mask, shadow, 3D text offsets, options, focus/mouse/list state
  protected int m_flag0 = 0x000550ff;
// last selected date, repaint state, selection options, sharpness of 3D
  protected int m_flag1 = 0x08000000;
// days of the drawn month, look and feel and size state, previously selected day
  protected int m_flag2 = 0;

//
// Main superclass readonly properties
//

  protected Dimension m_size = null;

//
// WorkRAM
//

  private transient int m_iCellW = 40;
  /**
   * Cell size and the top-left of the month being drawn; calcAllSizes sets the size and
   * imageOnScreen moves the origin per month.
   */
  private transient int m_iCellH = 30;
  private transient int m_iCellsX = 0;
  private transient int m_iCellsY = 0;

  /**
   * Caption height and the width and height of one month's cell block.
   */
  private transient int m_iCapH = 40;
  private transient int m_iW = 0;
  private transient int m_iH = 0;

  /**
   * Year entry field, created once by makeEdit and shown only while the year is being chosen.
   */
  transient TextField m_edit = null;
  /**
   * Listener chain built by AWTEventMulticaster; null when no listener is registered.
   */
  private transient ActionListener m_aLs = null;
  /**
   * Cell area in component coordinates, laid out by getPreferredSize and calcAllSizes.
   */
  private transient Rectangle m_r = null;
  /**
   * Selected days as packed Integers: single days in ascending order, or a range of two entries
   * marked by bits 30 and 31.
   */
  private transient Vector m_vSel = null;
  /**
   * CalDay entries from addCustomDate; null until the first one is added.
   */
  private transient Vector m_vDay = null;

//
// Double buffered image of the whole calendar
//

  private transient Image m_Img = null;

//
// Double buffered image of a single day cell
//

  private transient Image m_img = null;
  private transient Color m_clr1 = null; // cell border color (upper left when indented)
  private transient Color m_clr2 = null; // cell border color (lower right when indented)

//
// selected cell color
//
  private transient Color m_clr3 = null;

//
// packed positions: year edit, selected date text, day text ascent;
// month/year buttons: height, widths, text baseline
  private transient int m_iEdit = 0;
  /**
   * m_iEdit packs the year edit x in bits 0..9, its y in 10..15, the selected-date text x in
   * 16..26 and the day font ascent minus one in 27..31; m_iButt packs the button height in bits
   * 0..5, month button width in 6..15, year button width in 16..25 and the text baseline in
   * 26..31.
   */
  private transient int m_iButt = 0;

  /**
   * Restores the serialized fields, then rebuilds all transient state: init0 makes a new year
   * edit, an empty selection (today when the current-date option is on) and the names, and
   * getPreferredSize recomputes the layout. Any exception from defaultReadObject is ignored.
   */
  private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException
  {
    try
    {
      s.defaultReadObject();
    } catch(Exception e)
    {
    }
    init0();
    getPreferredSize();
  }

  /**
   * Returns false when this component or its parent is disabled; the focus, mouse and key handlers
   * return at once on false, so a disabled calendar takes no input.
   */
  public boolean isFocusTraversable()
  {
    if(!isEnabled()) return(false);
    if(getParent() != null)
    {
      if(!getParent().isEnabled()) return(false);
    }
    return(true);
  }

  public boolean isRequestFocusEnabled()
  {
    return(this.isFocusTraversable());
  }

  /**
   * With b true, colors and fonts follow the look and feel through updateUI; with b false, bits 17
   * and 18 of m_flag2 are set so updateUI leaves the light gray back color, black foreground and
   * bold 12-point font set here. The size 240 by 180 is later grown to what the cells need.
   */
  public JPVCalendar(boolean b)
  {
    setSize(m_size = new Dimension(240, 180));
    m_clrSu = new Color(-5242880);
    m_fontList = new Font("SansSerif", Font.PLAIN, 12);
    m_fontDOW = new Font("SansSerif", Font.ITALIC, 10);
    if(!b)
    {
      m_flag2 |= (1 << 18) | (1 << 17); // color & font disabled
      m_clrBk = Color.lightGray;
      setForeground(Color.black);
      setFont(new Font("SansSerif", Font.BOLD, 12));
    }
    init0();
  }

  public JPVCalendar()
  {
    this(true);
  }

  private void init0()
  {
    // m_flag0 holds the action mask in bits 0..7, shadow style 8..10, current-date-off 11, shadow
    // width 12..15, 3D offsets 16..19, aureole 20, Monday first 21, locale names 22, raised cells
    // 23, skip-next-key 24, paint-ready 25, mouse-over 26, drag-blocked 27, focus 28..29, year
    // choice 30 and month list open 31. This clears bits 24..31.
    m_flag0 &= 0x00ffffff;
    // Keeps bits 13..15 and 17..22, the look-and-feel and size state; clears the month layout, the
    // cancel bit and the previous day.
    m_flag2 &= 0x007ee000;
    // Enabling these events makes the process*Event overrides receive them with no listener
    // registered.
    enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
	 | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    // A null layout lets hitTest place the year edit with setBounds.
    setLayout(null);
    setRequestFocusEnabled(true);
    initDOW();
    initMon();
    makeEdit();
    m_vSel = new Vector();
    // The current-date option is on while bit 11 of m_flag0 is clear, the default.
    if(getCurrentDate())
    {
      setSelDate(new Date());
    }
    updateUI();
  }

  /**
   * Reapplies look-and-feel colors and font only where the LAF flag is still on.
   */
  public void updateUI()
  {
    super.updateUI();
    setLAF_Colors(getLAF_Colors());
    setLAF_Font(getLAF_Font());
    invalidate();
  }

  /**
   * m_flag2 holds days of the drawn month in bits 0..4, its first cell 5..7, days of the previous
   * month 8..12, the cancel bit 16, LAF colors off 17, LAF font off 18, painted 20, size valid 21,
   * fixed size 22 and the previously selected day 27..31.
   */
  public boolean getLAF_Colors()
  { return((m_flag2 & 0x20000) == 0); }
  /**
   * Turning it on drops the custom selected-cell, calendar and border colors so their getters
   * derive them again, and takes back and fore colors from the UIManager button keys; false only
   * sets the flag.
   */
  public void setLAF_Colors(boolean b)
  {
    if(b)
    {
      m_flag2 &= ~0x20000;
      m_clrSel = null;
      m_clrCal = null;
      m_clrBo = null;
      setBackColor(UIManager.getColor("Button.background"));
      setForeground(UIManager.getColor("Button.foreground"));
    }
    else
      m_flag2 |= 0x20000;
  }

  public boolean getLAF_Font()
  { return((m_flag2 & 0x40000) == 0); }
  /**
   * Turning it on drops the custom month/year font and uses the UIManager button font, or bold
   * 12-point SansSerif when that key has none.
   */
  public void setLAF_Font(boolean b)
  {
    if(b)
    {
      m_flag2 &= ~0x40000;
      m_fontMY = null;
      Font f = UIManager.getFont("Button.font");
      setFont(f == null ? new Font("SansSerif", Font.BOLD, 12) : f);
    }
    else
      m_flag2 |= 0x40000;
  }

  /**
   * With locale names on, formats the 2nd of each month of 1997 with pattern MMMM; an exception
   * leaves m_sMonth null. When locale names are off the present names are kept, and the English
   * list is filled in only when none exist.
   */
  private void initMon()
  {
    if(getLocaleStrings())
    {
      try
      {
	SimpleDateFormat DF = new SimpleDateFormat("MMMM");
	DF.setTimeZone(TimeZone.getDefault());
	m_sMonth = new String[12];
	for(int j = 0; j < 12; j++)
	{
	  m_sMonth[j] = DF.format(new GregorianCalendar(1997, j, 2).getTime());
	}
      } catch(Exception e)
      {
	m_sMonth = null;
      }
    }
    if(m_sMonth != null) return;

    m_sMonth = new String[12];
    m_sMonth[0] = "January";
    m_sMonth[1] = "February";
    m_sMonth[2] = "March";
    m_sMonth[3] = "April";
    m_sMonth[4] = "May";
    m_sMonth[5] = "June";
    m_sMonth[6] = "July";
    m_sMonth[7] = "August";
    m_sMonth[8] = "September";
    m_sMonth[9] = "October";
    m_sMonth[10] = "November";
    m_sMonth[11] = "December";
  }

  /**
   * Builds seven abbreviated names separated by single spaces, starting from 1 February 1998, a
   * Sunday, so the order matches the English fallback that drawDOW and imageOnScreen split at
   * spaces.
   */
  private void initDOW()
  {
    if(getLocaleStrings())
    {
      try
      {
	SimpleDateFormat DF = new SimpleDateFormat("EEE");
	DF.setTimeZone(TimeZone.getDefault());
        m_sDOW = DF.format(new GregorianCalendar(1998, 1, 1).getTime());
	for(int j = 1; j < 7; j++)
	{
	  m_sDOW += " " + DF.format(new GregorianCalendar(1998, 1, 1 + j).getTime());
	}
      } catch(Exception e)
      {
	m_sDOW = null;
      }
    }
    if(m_sDOW == null) m_sDOW = new String("Sun Mon Tue Wed Thu Fri Sat");
  }

//
// make Edit for the year
//
  private void makeEdit()
  {
    if(m_edit != null) return;
    // Drops typed characters other than digits and control characters. On Enter it sets bit 30 of
    // m_flag0 so closeList treats the call as a year choice, and passes the year with y = -1000,
    // which closeList reads as a direct value; a year outside 1..9999 becomes -1 and unparsable
    // text (-1, -1), both of which close without a change.
    m_edit = new TextField()
    {
      {
	enableEvents(AWTEvent.KEY_EVENT_MASK);
      }

      protected void processKeyEvent(KeyEvent e)
      {
	if(e.getID() == KeyEvent.KEY_TYPED)
	{
	  char c = e.getKeyChar();
	  if(!Character.isDigit(c) && !Character.isISOControl(c)) e.consume();
	}
	super.processKeyEvent(e);
	if((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_ENTER))
	{
	  m_flag0 |= 0x40000000;
	  try
	  {
	    int iY = Integer.parseInt(getText().trim());
	    closeList(((iY < 1) || (iY > 9999)) ? -1 : iY, -1000);
	  } catch(NumberFormatException e1)
	  {
	    closeList(-1, -1);
	  }
	}
      }
    };
    // Hidden until hitTest shows it over the year button; closeList hides it again.
    m_edit.setVisible(false);
    m_edit.setForeground(Color.black);
    m_edit.setBackground(Color.white);
    add(m_edit);
  }

  /**
   * Clearing bits 24..31 of m_flag0 closes lists and drops focus and paint-ready, and clearing bit
   * 20 of m_flag2 marks the calendar unpainted, so imageOnScreen draws nothing until paint runs
   * again.
   */
  public void setVisible(boolean b)
  {
    m_flag0 &= 0x00ffffff;
    m_flag2 &= ~0x100000;
    super.setVisible(b);
  }

// called by a listener to reject the action being fired
  public void eventCancel()
  {
    // fireAction clears this bit just before each delivered event, and setSel, addToSel and
    // closeList read it right after firing ADD | date, REMOVE | date or MONTH_YEAR | year/month,
    // leaving the selection or month unchanged when it is set.
    m_flag2 |= 0x10000;
  }

  public int checkFocus()
  {
    // Bit 0 of the result is set while processFocusEvent has marked the calendar focused.
    return((m_flag0 >> 28) & 0x3);
  }

  /**
   * The mask sits in the low byte of m_flag0 and is returned in the top byte, the position of the
   * event codes; the default 0xff lets every event through.
   */
  public int getActionMask()
  { return(m_flag0 << 24); }
  
  public void setActionMask(int i)
  {
    // Only the top byte of i is kept: setActionMask(ADD | ENTER), 0x11000000, stores 0x11, after
    // which ENTER is delivered and DOUBLE_CLICK, whose 0x08 bit is absent, is dropped.
    m_flag0 = (m_flag0 & ~0xff) | (i >>> 24);
  }

  public void setFont(Font f)
  {
    // Clearing the size-valid bit makes the next invalidate lay the calendar out again for the new
    // font.
    m_flag2 &= ~0x200000;
    super.setFont(f);
  }

  public boolean getLocaleStrings()
  { return((m_flag0 & 0x400000) != 0); }
  
  /**
   * Turning it on reloads month and day names from the default locale and forces a new layout,
   * since name widths size the month button and captions.
   */
  public void setLocaleStrings(boolean b)
  {
    m_flag0 &= ~0x400000;
    if(!b) return;
    m_flag0 |= 0x400000;
    initMon();
    initDOW();
    m_flag2 &= ~0x200000;
    invalidate();
  }

  public boolean getMondayFirst()
  { return((m_flag0 & 0x200000) != 0); }
  
  /**
   * setFirstLastDays and drawDay add the Monday offset, and imageOnScreen rotates the day-name
   * string.
   */
  public void setMondayFirst(boolean b)
  {
    if(b) m_flag0 |= 0x200000;
    else m_flag0 &= ~0x200000;
    imageOnScreen(null);
  }

  /**
   * m_flag1 holds the last selected date in bits 0..22, partial repaint 23, multiple selection off
   * 24, range selection off 25, 3D sharpness 26..27, solid triangle 28, date text off 29, right
   * mouse 30 and this option off 31. When true, processFocusEvent ignores focus loss while the
   * mouse is over the calendar.
   */
  public boolean getIgnoreFocusWhileMouse()
  { return((m_flag1 & 0x80000000) == 0); }
  
  public void setIgnoreFocusWhileMouse(boolean b)
  {
    if(b) m_flag1 &= ~0x80000000;
    else m_flag1 |= 0x80000000;
  }

  /**
   * When off, presses and drags with the right button are ignored by the mouse handlers.
   */
  public void setEnableRightMouse(boolean b)
  {
    if(b) m_flag1 |= 0x40000000;
    else m_flag1 &= ~0x40000000;
  }

  public boolean getEnableRightMouse()
  { return((m_flag1 & 0x40000000) != 0); }
  
  /**
   * When false, addToSel passes to setSel, so a control-click replaces the selection.
   */
  public boolean getMultiSelection()
  { return((m_flag1 & 0x1000000) == 0); }
  
  public void setMultiSelection(boolean b)
  {
    if(b) m_flag1 &= ~0x1000000;
    else m_flag1 |= 0x1000000;
  }

  /**
   * When false, setSel ignores bMult, so shift-click and drag select one day.
   */
  public boolean getRangeSelection()
  { return((m_flag1 & 0x2000000) == 0); }

  public void setRangeSelection(boolean b)
  {
    if(b)
      m_flag1 &= ~0x2000000;
    else
    {
      // An existing range is converted first: addSelDate of its lower end makes addToSel expand it
      // into single days, or, with multiple selection off, setSel keeps only that day.
      if(isSelDatesRange())
      { addSelDate(getSelDate()); }
      m_flag1 |= 0x2000000;
    }
  }

  public void setSelDatesRange(Date date0, Date date1)
  {
    // date0 becomes the only entry and date1 is added as the other end through setSel with bMult
    // true, which marks date0 as anchor and orders the ends; with range selection off date1
    // replaces date0.
    if((date0 == null) || (date1 == null)) return;
    m_vSel.setSize(0);
    m_vSel.addElement(new Integer(pack(date0)));
    setSel(pack(date1), true);
  }
  public Vector getSelDates()
  {
    // The live vector, not a copy: changing it alters the selection without events or repaint.
    return(m_vSel);
  }
  public void setSelDates(Vector v)
  {
    // Integer entries are copied with any flag bits and other objects are skipped; when the first
    // entry's month differs from the shown one the view moves there and MONTH_YEAR fires, then
    // SELECTION fires.
    m_vSel.setSize(0);
    if(v != null)
    {
      for(int j = 0; j < v.size(); j++)
      {
	Object o = v.elementAt(j);
	if(o instanceof Integer)
	{
	  int i = ((Integer)o).intValue();
	  m_vSel.addElement(new Integer(i));
	  // (i >> 5) & 0x3ffff is month | year << 4, compared with the shown month in the same form.
	  if((j == 0) && ((((i >> 5) & 0x3ffff)) != ((m_iCurM) | (m_iCurY << 4))))
	  {
	    m_iCurM =  (i >> 5) & 0x0f;
	    m_iCurY =  (i >> 9) & 0x3fff;
	    fireAction(MONTH_YEAR);
	  }
	}
      }
    }
    fireAction(SELECTION);
    imageOnScreen(null);
  }
  public int getSelDatesSize()
  {
    return(m_vSel.size());
  }
  public boolean isSelDatesRange()
  {
    // A range is exactly two entries with bit 30 or 31 set; two plain days are not a range.
    if(getSelDatesSize() != 2) return(false);
    return((((Integer)m_vSel.elementAt(0)).intValue() & 0xc0000000) != 0);
  }
  public Date getSelDateAt(int j)
  {
    if((j < 0) || (j >= getSelDatesSize())) return(null);
    return(unpack((Integer)m_vSel.elementAt(j)));
  }
  public void removeSelDateAt(int j)
  {
    if((j < 0) || (j >= getSelDatesSize())) return;
    m_vSel.removeElementAt(j);
    // With one entry left its range bits are stripped, making it a plain day; clearing m_flag1's
    // low 24 bits then forces a full redraw.
    if(getSelDatesSize() == 1)
    {
      m_vSel.setElementAt(new Integer(((Integer)m_vSel.elementAt(0)).intValue() & 0x007fffff), 0);
    }
    fireAction(REMOVE);
    m_flag1 &= ~0xffffff;
    imageOnScreen(null);
  }
  public void addSelDate(Date date)
  {
    // No toggling here: a day already selected is left as it is.
    if(date != null) addToSel(pack(date), false);
  }

  public Date getSelDate()
  {
    return(getSelDateAt(0));
  }

  public void setSelDate(Date date)
  {
    // A null date clears the selection through setSel(-1); a date outside the limits is ignored.
    int i = -1;
    if((date != null) && limits(i = pack(date))) return;
    setSel(i, false);
  }
  
  //
  // CustomDate
  //
  public void addCustomDate(int d0, int d1, Image im, Color backcolor, Color forecolor, boolean bInvert, boolean bSel, boolean bAurelo, boolean bUnderline, int nDOW)
  {
    // d0 and d1 bound the styled days as packed dates, d1 of 0 meaning d0 alone; d0 of 0 is
    // ignored. A weekday 0..6 (Sunday first) goes into bits 24..26 of both ends as nDOW + 1, and
    // flags into d0: bit 28 any year, bit 29 any month, bit 30 custom look over selection, bit 31
    // image at own size.
    if(d0 == 0) return;
    if(m_vDay == null) m_vDay = new Vector();
    if((nDOW >= 0) && (nDOW < 7))
    {
      nDOW++;
      nDOW <<= 24;
      d0 |= nDOW;
      d1 |= nDOW;
    }
    // bAurelo sets the any-year bit and bUnderline the any-month bit as calD reads them; bSel sets
    // F_CALDAY_SEL.
    if(bAurelo) d0 |= (1 << 28);
    if(bUnderline) d0 |= (1 << 29);
    if(bSel) d0 |= (1 << 30);
    if(!bInvert) d0 |= (1 << 31);
    m_vDay.addElement(new CalDay(d0, d1, im, backcolor, forecolor));
  }
  public void addCustomDate(Date date0, Date date1, Image im, Color backcolor, Color forecolor, boolean bInvert, boolean bSel, boolean bAurelo, boolean bUnderline, int nDOW)
  {
    addCustomDate(pack(date0), pack(date1), im, backcolor, forecolor, bInvert, bSel, bAurelo, bUnderline, nDOW);
  }
  /**
   * One exact date: d1 of 0 makes calD match d0 alone, and bInvert true leaves bit 31 clear so the
   * image is stretched over the cell.
   */
  public void addCustomDate(Date date, Image im, Color backcolor, Color forecolor)
  {
    addCustomDate(pack(date), 0, im, backcolor, forecolor, true, false, false, false, -1);
  }
  /**
   * A yearly date with year 0 and the any-year bit; month is 0-based, so day 25, month 11 styles
   * 25 December of every year.
   */
  public void addCustomDate(int day, int month, Image im, Color backcolor, Color forecolor)
  {
    addCustomDate(	((month & 0xf) << 5) | (day & 0x1f),
			0, im, backcolor, forecolor, true, false, true, false, -1);
  }
  public void addCustomDate(int nDOW, Image im, Color backcolor, Color forecolor)
  {
    // Days 1..31 with both any bits set, so calD compares only the weekday and day: every such
    // weekday of every month.
    addCustomDate(1, 31, im,  backcolor, forecolor, true, false, true, true, nDOW);
  }
  public Vector getCustomDates()
  {
    // The live vector, null until the first custom date is added.
    return(m_vDay);
  }
  public void removeCustomDateAt(int j)
  {
    // Needs a prior addCustomDate, since m_vDay is null before one, and a valid index.
    m_vDay.removeElementAt(j);
  }

  // date packed as year << 9 | month << 5 | day
  public static final int pack(Date date)
  {
    // Fields are read in the default time zone; year takes bits 9..22, 0-based month 5..8 and day
    // 0..4. 15 March 1998 packs to 1998 * 512 + 2 * 32 + 15 = 1023055. Null packs to 0, which
    // means no date or no limit elsewhere.
    if(date == null) return(0x0);
    GregorianCalendar DF = new GregorianCalendar();
    DF.setTime(date);
    return((DF.get(Calendar.YEAR) << 9)
			    | (DF.get(Calendar.MONTH) << 5)
			    | (DF.get(Calendar.DAY_OF_MONTH))
    );
  }
  public static final Date unpack(int i)
  {
    // Flag bits above bit 22 are masked away; the result is midnight of that day in the default
    // zone.
    return((i == 0) ? null : new GregorianCalendar((i >> 9) & 0x3fff, (i >> 5) & 0xf, i & 0x1f).getTime());
  }

  private boolean isSel(int j)
  {
    // Scans from the end; an entry with range bits is the end of a two-entry range, so j is
    // selected when it lies between entry 0 and that entry with flags masked, otherwise only an
    // exact match counts.
    int i = m_vSel == null ? 0 : m_vSel.size();
    while(i-- > 0)
    {
      int iSel = ((Integer)m_vSel.elementAt(i)).intValue();
      if((iSel & 0xc0000000) != 0)
      {
	return(j <= (iSel & 0x007fffff)
	  && j >= (((Integer)m_vSel.elementAt(0)).intValue() & 0x007fffff)
	);
      }
      if(j == iSel) return(true);
    }
    return(false);
  }

  /**
   * One custom style: m_d0 and m_d1 are the flagged bounds from addCustomDate; a null color or
   * image leaves the default look for that part.
   */
  public class CalDay
  {
    public CalDay(int i, int i1, Image im, Color back, Color fore)
    {
      m_d0 = i;
      m_d1 = i1;
      m_im = im;
      m_back = back;
      m_fore = fore;
    }

    public int m_d0 = 0;
    public int m_d1 = 0;
    public Color m_back = null;
    public Color m_fore = null;
    public Image m_im = null;
  }

  private CalDay calD(int j)
  {
    // j carries its weekday + 1 in bits 24..26. Entries are scanned from the last added, so later
    // ones win. Entries without a weekday drop j's weekday; any-month and any-year mask those
    // fields out; the rest is compared as an int range with the weekday highest. A Sunday entry
    // from addCustomDate(0, ...) masks to 1<<24 | 1 .. 1<<24 | 31, and a Sunday cell on the 14th
    // to 1<<24 | 14, inside it.
    int i = m_vDay == null ? 0 : m_vDay.size();
    while(i-- > 0)
    {
	CalDay calday = (CalDay)m_vDay.elementAt(i);
	int iDate = j;
	int iFrom = calday.m_d0;
	int iTo = calday.m_d1;
	if((iFrom & CALDATE_DOW_MASK) == 0) iDate &= 0x007fffff;
	if((iFrom & F_CALDAY_MONTH) != 0) // any month
	{
	  iFrom &= ~0x008001e0;
	  iDate &= 0x077ffe1f;
	  iTo &= 0x077ffe1f;
	}
	if((iFrom & F_CALDAY_YEAR) != 0) // any year
	{
	  iFrom &= ~0x00fffe00;
	  iDate &= 0x070001ff;
	  iTo &= 0x070001ff;
	}
	iFrom &= 0x07ffffff;
	if(iTo == 0) iTo = iFrom;
	if((iDate >= iFrom) && (iDate <= iTo)) return(calday);
    }
    return(null);
  }

  /**
   * Flag bits in CalDay.m_d0; CALDATE_DOW_MASK covers the weekday + 1 in bits 24..26.
   */
  private static final int F_CALDAY_SEL = 0x40000000;
  private static final int F_CALDAY_MONTH = 0x20000000;
  private static final int F_CALDAY_YEAR = 0x10000000;
  private static final int CALDATE_DOW_MASK = 7 << 24;

  private boolean setSel(int p, boolean bMult)
  {
    // Makes p the selection, extends a range to p when bMult, or clears all for p = -1; returns
    // false when nothing changed. It also sets how much imageOnScreen redraws: the last selected
    // date in m_flag1 bits 0..22, partial repaint in bit 23, and the previous day in m_flag2 bits
    // 27..31.
    if(!getRangeSelection()) bMult = false;
    int i = m_vSel.size();
    if(p == -1)
    {
      if(i == 0) return(false);
      // REMOVE with the first selected date lets a listener veto before the vector is cleared; a
      // plain REMOVE follows the change.
      fireAction(REMOVE | (((Integer)m_vSel.elementAt(0)).intValue() & 0x007fffff));
      if((m_flag2 & 0x10000) != 0) return(false);
      m_vSel.setSize(0);
      fireAction(REMOVE);
    }
    else
    {
      // Picking the last selected day again does nothing when extending a range or when it is
      // already the only selection.
      if(((m_flag1 & 0x007fffff) == p) && (bMult || (i == 1))) return(false);
      if(limits(p)) return(false);
      fireAction(ADD | p);
      if((m_flag2 & 0x10000) != 0) return(false);
      Integer in = new Integer(p);
      boolean b = false;
      m_flag2 &= 0x07ffffff;
      int ym = m_flag1 & 0x007fffe0;
      // Partial repaint needs p in the month of the last selected day: with zero or one entry, a
      // range end moving by one day, or a range wholly in this month; otherwise bits 0..23 are
      // cleared below for a full redraw.
      if(ym == (p & 0x007fffe0))
      {
	b = true;
	int diff = (m_flag1 & 0x007fffff) - (p & 0x007fffff);
	switch(i)
	{
	case 1:
	case 0:
	  m_flag1 |= 0x800000;
	  // m_flag1 << 27 moves the old day number, bits 0..4, into m_flag2 bits 27..31.
	  if(!bMult) m_flag2 |= (m_flag1 << 27); // previously selected day
	  break;
	case 2:
	  if(bMult && (diff <= 1) && (diff >= -1))
	  {
	    m_flag2 |= (m_flag1 << 27);
	    m_flag1 |= 0x800000;
	  }
	  else if((((Integer)m_vSel.elementAt(1)).intValue() & 0x007fffe0) == ym
	     && (((Integer)m_vSel.elementAt(0)).intValue() & 0x007fffe0) == ym
	  )
	  {
	    m_flag1 |= 0x800000;
	  }
	  else b = false;
	  break;
	default:
	  b = false;
	  break;
	}
      }
      if(!b) m_flag1 &= ~0xffffff;
      m_flag1 = (m_flag1 & ~0x007fffff) | p;
      m_iCurY = p >>> 9;
      m_iCurM = (p >> 5) & 0x0f;
      switch(i)
      {
	case 0:
	  m_vSel.addElement(in);
	  break;
	default:
	{
	  int firstSel = ((Integer)m_vSel.elementAt(0)).intValue();
	  // Several single days without range bits cannot be extended as a range, so they are replaced
	  // as in single selection.
	  if(bMult && (i > 1) && ((firstSel & 0xc0000000) == 0)) bMult = false;
	  if(bMult)
	  {
	    // The existing day gets bit 31 as anchor and p bit 30 as moving end; whichever entry holds
	    // bit 31 stays anchor, and ends are stored in date order. With 10 June selected,
	    // shift-clicking 5 June gives [5 June|30, 10 June|31]; shift-clicking 20 June then gives
	    // [10 June|31, 20 June|30].
	    if(i == 1) firstSel |= (1 << 31);
	    int p1 = p | (1 << 30);
	    if((firstSel & (1 << 31)) == 0) firstSel = ((Integer)m_vSel.elementAt(1)).intValue();
	    if((firstSel & 0x007fffff) > (p1 & 0x007fffff))
	    {
	      int i2 = firstSel;
	      firstSel = p1;
	      p1 = i2;
	    }
	    m_vSel.setElementAt(new Integer(firstSel), 0);
	    m_vSel.insertElementAt(new Integer(p1), 1);
	    m_vSel.setSize(2);
	  }
	  else
	  {
	    if(i > 1)
	    {
	      m_vSel.setSize(1);
	      // p = -1 only makes the comparison below always replace entry 0.
	      p = -1;
	    }
	    if(firstSel != p) m_vSel.setElementAt(in, 0);
	  }
	  break;
	}
      }
      fireAction(ADD);
    }
    imageOnScreen(null);
    return(true);
  }

  // not add if out of limits
  private boolean addToSel(int p, boolean bRemove)
  {
    // Adds p among single days kept ascending, or with bRemove true removes it when present, which
    // is how control-click toggles. Without multiple selection it passes to setSel.
    if(!getMultiSelection()) return(setSel(p, false));
    if(limits(p)) return(false);
    m_flag2 = (m_flag2 & 0x07ffffff) | (p << 27); // last selected day
    int i = m_vSel.size();
    if(i == 2)
    {
      int iLast = ((Integer)m_vSel.elementAt(1)).intValue();
      if((iLast & 0xc0000000) != 0)
      {
	// a range is turned into single days
	iLast &= 0x007fffff;
	// Expansion is capped around p at 384 packed units, the width of 12 months of 32 day slots: an
	// end that far after p becomes 31 December of p's year, a start that far before becomes 1
	// January. At each month end, from maxDay, the walk jumps to day 1 of the next month, so 30
	// January to 2 February gives 30, 31, 1, 2.
	if((iLast > p) && ((iLast - p) >= 12*32)) iLast = (p & 0x007ffe00) | (11*32 + 31);
	int firstSel = (((Integer)m_vSel.elementAt(0)).intValue() & 0x007fffff);
	if(firstSel < p && ((p - firstSel) >= 12*32))
	{
	  firstSel = (p & 0x007ffe00) | 1;
	}
	m_vSel.setSize(0);
	int iMonthEnd = (firstSel & 0x007fffe0) | maxDay((firstSel >> 5) & 0xf);
	while(firstSel <= iLast)
	{
	  m_vSel.addElement(new Integer(firstSel++));
	  if(firstSel > iMonthEnd)
	  {
	    int iMo = ((iMonthEnd >> 5) & 0xf) + 1;
	    if(iMo > 11)
	    {
	      iMo = 0;
	      firstSel += 1 << 9;
	    }
	    firstSel = (firstSel & 0x007ffe00) | (iMo << 5) | 1;
	    iMonthEnd = (firstSel & 0x007fffe0) | maxDay(iMo);
	  }
	}
	i = m_vSel.size();
      }
    }

    // Searching from the end, an equal entry is removed (or the call fails without bRemove) and i
    // becomes -1; otherwise i ends after the last smaller entry, or at 0, the insertion point.
    while(i > 0)
    {
      int iSel = ((Integer)m_vSel.elementAt(--i)).intValue();
      if(p == iSel)
      {
	if(!bRemove) return(false);
	fireAction(REMOVE | p);
	if((m_flag2 & 0x10000) != 0) return(false);
	m_vSel.removeElementAt(i);
	i = -1;
	break;
      }
      else if(p > iSel)
      {
	i++;
	break;
      }
    }
    if(i >= 0)
    {
      fireAction(ADD | p);
      if((m_flag2 & 0x10000) != 0) return(false);
      m_vSel.insertElementAt(new Integer(p), i);
    }
    m_iCurY = (p >> 9) & 0x3fff;
    m_iCurM = (p >> 5) & 0xf;
    fireAction(i >= 0 ? ADD : REMOVE);
    // Only p's year and month go into the last selected date, the old day staying in bits 0..4;
    // with p's day in m_flag2 bits 27..31, drawNumbers redraws both cells.
    m_flag1 = (m_flag1 & ~0xffffe0)
		| (p & 0x007fffe0) | 0x800000;
    imageOnScreen(null);
    return(true);
  }

  public int getMonth()
  {
    return(m_iCurM);
  }

  public void setMonth(int j)
  {
    // Values outside 0..11 are ignored; clearing bits 0..23 of m_flag1 forces a full redraw.
    if((j < 0) || (j > 11)) return;
    m_iCurM = j;
    m_flag1 &= ~0xffffff;
    imageOnScreen(null);
  }

  public int getYear()
  {
    return(m_iCurY);
  }

  public void setYear(int j)
  {
   // 1..9999 fits the 14 year bits of a packed date.
   if((j < 1) || (j > 9999)) return;
   m_iCurY = j;
   m_flag1 &= ~0xffffff;
   imageOnScreen(null);
  }

  public void setBackground(Color clr)
  {
    super.setBackground(clr);
    // Like the other color setters, clears partial repaint so imageOnScreen redraws everything.
    m_flag1 &= ~0x800000;
    imageOnScreen(null);
  }

  public void setBackColor(Color clr)
  {
    m_clrBk = clr;
    m_flag1 &= ~0x800000;
    imageOnScreen(null);
  }
  
  public Color getBackColor()
  {
    Color clr = m_clrBk;
    if(clr == null) clr = super.getBackground();
    return(clr != null ? clr : Color.lightGray);
  }

  public void setText3DColor(Color clr)
  {
    m_clr3D = clr;
    m_flag1 &= ~0x800000;
    imageOnScreen(null);    
  }

  public Color getText3DColor()
  {
    return(m_clr3D != null ? m_clr3D : Color.white);
  }

  public void setBorderColor(Color clr)
  {
    // Only invalidate runs; paint draws the border through PVBorder with this color.
    m_clrBo = clr;
    invalidate();
  }

  public Color getBorderColor()
  {
    Color clr = m_clrBo;
    return(clr != null ? clr : getBackColor());
  }
  
  public void setShadowColor(Color clr)
  {
    m_clrSh = clr;
    invalidate();
  }

  public Color getShadowColor()
  {
    Color clr = m_clrSh;
    return(clr != null ? clr : Color.gray);
  }
  
  public void setSelCellColor(Color clr)
  {
    m_clrSel = clr;
    imageOnScreen(null);
  }

  public Color getSelCellColor()
  {
    // Without a custom color, m_clr3 (the calendar color shifted by 1 in doCol) is used, computed
    // here if paint has not run yet.
    Color clr = m_clrSel;
    if(clr == null)
    {
      if(m_clr3 == null) doCol();
      clr = m_clr3;
    }
    return(clr);
  }

  public void setCalendarColor(Color clr)
  {
    m_clrCal = clr;
    m_flag1 &= ~0x800000;
    imageOnScreen(null);
  }

  public Color getCalendarColor()
  {
    Color clr = m_clrCal;
    return(clr== null ? getBackColor() : clr);
  }

  public void setSundayColor(Color clr)
  {
    m_clrSu = clr;
    imageOnScreen(null);
  }

  public Color getSundayColor()
  {
    Color clr = m_clrSu;
    return(clr == null ? getForeground() : clr);
  }

  public void setForeground(Color clr)
  {
    super.setForeground(clr);
    m_flag1 &= ~0x800000;
    imageOnScreen(null);
  }

  public void setCurrentDate(boolean b)
  {
    // Bit 11 set means off; turning it on selects today at once.
    m_flag0 &= ~0x800;
    if(!b)
    {
      m_flag0 |= 0x800;
    }
    else setSelDate(new Date());
  }

  public boolean getCurrentDate()
  {
    return((m_flag0 & 0x800) == 0);
  }
  
  public boolean getAureole()
  {
    // With the aureole, drawStr draws the text at four diagonal one-pixel offsets beneath it
    // instead of the 3D copy.
    return((m_flag0 & 0x100000) != 0);
  }

  public void setAureole(boolean b)
  {
    m_flag0 &= ~0x100000;
    if(b) m_flag0 |= 0x100000;
    m_flag1 &= ~0x800000;
    imageOnScreen(null);
  }

  public String getDOW()
  {
    return(m_sDOW);
  }

  public void setDOW(String s)
  {
    // s should hold seven names separated by single spaces; null is ignored.
    if(s == null) return;
    m_sDOW = s;
    m_flag1 &= ~0x800000;
    imageOnScreen(null);
  }

  public String getMonthString(int nMonth)
  {
    if((nMonth >= 0) && (nMonth <= 11))
      return(m_sMonth[nMonth]);
    return("");
  }

  public void setMonthString(int nMonth, String s)
  {
    // The widest name sets the month button width, so the layout is redone.
    if(((nMonth >= 0) && (nMonth <= 11)) && (s != null))
    {
      m_sMonth[nMonth] = s;
      m_flag2 &= ~0x200000;
      invalidate();
    }
  }

  public Font getDOWFont()
  {
    return(m_fontDOW == null ? getFont() : m_fontDOW);
  }
 
  public void setDOWFont(Font font)
  {
      m_fontDOW = font;
      m_flag2 &= ~0x200000;
      invalidate();
  }

  public Font getMonthYearFont()
  {
    return(m_fontMY == null ? getFont() : m_fontMY);
  }

  public void setMonthYearFont(Font font)
  {
      m_fontMY = font;
      m_flag2 &= ~0x200000;
      invalidate();
  }

  public Font getListFont()
  {
    return(m_fontList == null ? getFont() : m_fontList);
  }

  public void setListFont(Font font)
  {
      // drawList reads this each time a list opens and sizes the list from it, so no relayout is
      // done.
      m_fontList = font;
  }

  public int getBorderStyle()
  {
    return(m_iBorderS);
  }

  public void setBorderStyle(int i)
  {
    // Passed to PVBorder in getPreferredSize and paint; 0 skips the border in paint.
    m_iBorderS = i;
    m_flag2 &= ~0x200000;
    invalidate();
  }
  
  public int getCellBorderWidth()
  { 
    return(m_iCellBoW);
  }
  public void setCellBorderWidth(int i)
  {
    // 0 draws no cell borders, 1 only top and left lines, and above 2 paint makes the cell image
    // border - 2 pixels smaller.
    m_iCellBoW = i & 7;
    m_flag2 &= ~0x200000;
    invalidate();
  }

  public int getShadow()
  {
    return((m_flag0 >> 8) & 7);
  }
  
  public void setShadow(int i)
  {
    // Styles outside 0..4 become 0, no shadow.
    if((i < 0) || (i > 4)) i = 0;
    m_flag0 = (m_flag0 & ~0x700) | (i << 8);
    m_flag2 &= ~0x200000;
    invalidate();
  }

  public int getShadowWidth()
  {
    return((m_flag0 >> 12) & 0xf); // 0..15
  }

  public void setShadowWidth(int i)
  {
    m_flag0 = (m_flag0 & ~0xf000) | ((i & 0xf) << 12);
    m_flag2 &= ~0x200000;
    invalidate();
  }

  public int getHorizontal3D()
  {
    // Bits 16..17 hold 0 (none), 1 (negative) or 3 (positive), read back as 0, -1 and 1; the
    // default m_flag0 gives -1 both ways.
    return((m_flag0 & 0x10000) == 0 ? 0 : ((m_flag0 >> 16) & 3) - 2);
  }
  
  public void setHorizontal3D(int i)
  {
    // Only the sign of i counts: positive stores 3, negative 1.
    if(i > 0) i = 3;
    if(i < 0) i = 1;
    m_flag0 = (m_flag0 & ~0x30000) | (i << 16);
    m_flag1 &= ~0x800000;
    imageOnScreen(null);
  }

  public int getVertical3D()
  {
    return((m_flag0 & 0x40000) == 0 ? 0 : ((m_flag0 >> 18) & 3) - 2);
  }

  public void setVertical3D(int i)
  {
    if(i > 0) i = 3;
    if(i < 0) i = 1;
    m_flag0 = (m_flag0 & ~0xc0000) | (i << 18);
    m_flag1 &= ~0x800000;
    imageOnScreen(null);
  }

  public void setText3D(int i, int j)
  {
    setHorizontal3D(i);
    setVertical3D(j);
  }

  public int getSharpness3D()
  {
    return((m_flag1 >> 26) & 0x3);
  }
  
  public void setSharpness3D(int i)
  {
    // doCol shifts the bevel colors by 1 + sharpness one way and -(4 + sharpness) the other.
    m_flag1 = (m_flag1 & ~(0x0c000000 | 0x800000)) | ((i & 0x3) << 26);
    imageOnScreen(null);
  }

  public boolean getSolidTriangle()
  {
    return((m_flag1 & 0x10000000) != 0);
  }

  public void setSolidTriangle(boolean b)
  {
    m_flag1 &= ~(0x10000000 | 0x800000);
    if(b) m_flag1 |= 0x10000000;
    imageOnScreen(null);
  }

//
// Height and width of the cells
//
  public Dimension getCellDimension()
  {
    // Values from the last calcAllSizes, valid once getPreferredSize has run.
    return(new Dimension(m_iCellW, m_iCellH));
  }

  public boolean getIndentCellBorder()
  {
    return((m_flag0 & 0x800000) == 0);
  }
  
  public void setIndentCellBorder(boolean b)
  {
    // Bit 23 set means raised: doCol swaps the two bevel colors and drawButtons flips the button
    // bevels.
    if(b) m_flag0 &= ~0x800000;
    else m_flag0 |= 0x800000;
    m_flag1 &= ~0x800000;
    imageOnScreen(null);
  }

  public boolean getDisplaySelDate()
  {
    return((m_flag1 & 0x20000000) == 0);
  }
  
  public void setDisplaySelDate(boolean b)
  {
    // getPreferredSize decides whether the date text fits beside the buttons, so a relayout is
    // needed.
    if(b) m_flag1 &= ~0x20000000;
    else m_flag1 |= 0x20000000;
    m_flag2 &= ~0x200000;
    invalidate();
  }

  public int getNumberOfMonths()
  {
    return(m_iNumOfMo);
  }

  public void setNumberOfMonths(int j)
  {
    // 2 gives 1, 5 gives 3, 11 gives 6, 12 and up give 12; layout assumes rows of three months.
    m_iNumOfMo = (j < 3) ? 1 : (j < 6) ? 3 : (j < 12) ? 6 : 12;
    m_flag2 &= ~0x200000;
    invalidate();
  }

  public void setLowerLimit(Date date)
  {
    m_min = pack(date);
    // The first selected date goes back through setSelDate, which ignores it outside the limits
    // and otherwise makes it the single selection.
    if(m_min != 0) setSelDate(getSelDate());
  }
  public Date getLowerLimit()
  {
    return(unpack(m_min));
  }
  public void setUpperLimit(Date date)
  {
    m_max = pack(date);
    if(m_max != 0) setSelDate(getSelDate());
  }
  public Date getUpperLimit()
  {
    return(unpack(m_max));
  }

  public Dimension getMinimumSize()
  {
    return(getPreferredSize());
  }

  public void setPreferredSize(Dimension size)
  {
    // Both sides in 100..2000 fix the size, so getPreferredSize keeps it and grows only m_r; any
    // other value, null included, returns to automatic sizing.
    m_flag2 &= ~0x600000;
    if (size != null)
    {
      if ( (size.width > 99) && (size.width < 2001) && (size.height > 99) && (size.height < 2001) )
      {
        m_flag2 |= 0x400000; // fixed size
        m_size = size;
      }
    }
  }
  
  public Dimension getPreferredSize()
  {
    // Computes the minimum the cells need, grows m_size to it unless fixed, lays out m_r through
    // calcAllSizes, trims the space left over, places the date text and sets the size-valid bit.
    if(m_size == null) m_size = getSize();

    // Height: each of six rows is font size + cell border + 3, plus caption and 3, times the rows
    // of months (1 + n / 4 gives 1, 1, 2, 4), plus the button height. A 12-point font and border 2
    // give rows of 17 and a button of (12 + 7) | 1 = 19.
    int iCellTH = 3 + m_iCellBoW + getFont().getSize();
    // calcAllSizes reads the button height from the low bits of m_iButt stored here.
    int iTxtH = (m_iButt = ((getMonthYearFont().getSize() + 7) | 1));
    iCellTH = (3 + m_iCapH + (iCellTH * 6)) * (1 + m_iNumOfMo / 4) + iTxtH;
    // Width: each cell fits the text 20 plus cell border and 4, seven cells per month, three
    // months across in multi view, plus 4.
    int iCellPx = 4 + m_iCellBoW + getFontMetrics(getFont()).stringWidth("20");
    int iCellTW = iCellPx * 7 * (m_iNumOfMo == 1 ? 1 : 3) + 4;

    if((m_flag2 & 0x400000) == 0)
    {
      if(m_size.width < iCellTW) m_size.width = iCellTW;
      if(m_size.height < iCellTH) m_size.height = iCellTH;
    }

    m_r = new Rectangle(m_size);
    try
    {
      // PVShadow and PVBorder get a null Graphics and m_r here; any exception they throw is
      // ignored.
      if (getShadow() != 0) new PVShadow(null, m_r, null, getShadow(), getShadowWidth());
      new PVBorder(null, m_r, m_iBorderS, null);
    } catch(Exception e)
    {
    }

    // Where m_r is below the minimum it is grown back, and m_size with it unless fixed.
    if(m_r.width < iCellTW)
    {
      int j = iCellTW - m_r.width;
      m_r.width += j;
      if((m_flag2 & 0x400000) == 0) m_size.width += j;
    }
    if(m_r.height < iCellTH)
    {
      int j = iCellTH - m_r.height;
      m_r.height += j;
      if((m_flag2 & 0x400000) == 0) m_size.height += j;
    }
    calcAllSizes();
// cut the space left over by the cells
    iCellPx = m_r.width - ((m_iW + 2) * (m_iNumOfMo > 1 ? 3 : 1));
    iCellTH = m_r.height - ((m_iCapH + m_iH) * ((m_iNumOfMo + 2) / 3));
    m_r.width -= iCellPx;
    m_r.height -= iCellTH;
    if((m_flag2 & 0x400000) == 0)
    {
      m_size.width -= iCellPx;
      // m_size keeps 2 pixels more height than the trimmed m_r.
      m_size.height -= iCellTH - 2;
    }

    // room for the selected date beside the month and year buttons
    if (getDisplaySelDate())
    {
      // The sample string only measures room for a date text in the DOW font; the x goes into
      // m_iEdit bits 16..26 only when it clears both buttons plus 5, otherwise those bits stay 0
      // and drawButtons shows no date.
      int j = getFontMetrics(getDOWFont()).stringWidth("Wad 30, 2089");
      iCellPx = m_r.width - j - 2;
      iCellTW = ((m_iButt >> 6) & 0x3ff) + ((m_iButt >> 16) & 0x3ff) + 5;
      if(iCellPx >= iCellTW)
      {
        j = iCellPx - iCellTW;
        if(j > 5) iCellPx -= 2;
        m_iEdit |= iCellPx << 16;
      }
    }
    m_flag2 |= 0x200000;
    return(new Dimension(m_size.width, m_size.height));
  }

  public void invalidate()
  {
    super.invalidate();
    // Nothing is recomputed while the size is valid and equals the bounds; setters clear bit 21 to
    // force the resize below.
    if((m_size != null) && ((m_flag2 & 0x200000) != 0)
      && (m_size.width == this.getWidth())
      && (m_size.height == this.getHeight())
    )
    {
      return;
    }
    if((m_flag2 & 0x400000) == 0) m_size = getSize();
    setSize(getPreferredSize());
  }

//
// draws the selected date and the month and year buttons
//
  private void drawButtons(Graphics g)
  {
    // i2 is the button height - 1 and j the baseline, from m_iButt; k is the date text x from
    // m_iEdit, 0 when none fits.
    int i2 = m_iButt & 0x3f;
    i2--;
    int j = (m_iButt >> 26) & 0x3f;
    int i = m_iEdit >> 16;
    int k = i & 0x7ff;
    if(k != 0)
    {
      String s = "";
      if(m_vSel.size() > 0)
      {
        // Shows the first entry, the lower end of a range, as three letters of its month, day and
        // year, drawn twice one pixel apart in the 3D color and then the foreground.
        i = ((Integer)m_vSel.elementAt(0)).intValue();
        s += m_sMonth[((i >> 5) & 0xf)];
        if(s.length() > 2) s = s.substring(0, 3);
	s += " " + String.valueOf(i & 0x1f) + ", ";
	s += String.valueOf((i >> 9) & 0x3fff);
      }
      g.setFont(getDOWFont());
      g.setColor(getBackColor());
      g.fillRect(k - 1, 0, m_r.width - k, i2);
      g.setColor(getText3DColor());
      g.drawString(s, k + 1, j);
      g.setColor(getForeground());
      g.drawString(s, k, j - 1);
    }
    // In partial repaint the buttons are left as drawn.
    if((m_flag1 & 0x800000) != 0) return;
    k = m_iButt >> 6;
    k &= 0x3ff;
    g.setColor(getCalendarColor());
    g.fillRect(2, 2, k - 2, i2 - 2);
    // Bit 31 (month list open) shifted to bit 23 is compared with the indent bit, so an open month
    // list reverses the month button's bevel.
    Color clr1 = (((m_flag0 >> 8) & 0x800000)
	== (m_flag0 & 0x800000)) ? m_clr2 : m_clr1;
    Color clr2 = (clr1 == m_clr1) ? m_clr2 : m_clr1;
    g.setColor(clr1);
    g.drawLine(2, 2, k, 2);
    g.drawLine(2, 2, 2, i2);
    int iSolid = 1;
    int iTri = i2 - 7;
    iTri |= 1;
    if(getSolidTriangle())
    {
      iSolid = 5;
      iTri += iTri >> 2;
    }
    PVImage.triangle(g, clr2, clr1, 5, 5 + (iSolid >> 2) * (iTri >> 3), iTri, iSolid);
    g.setColor(clr2);
    g.drawLine(2, i2, k, i2);
    g.drawLine(k, 2, k, i2);
    FontMetrics fm = getFontMetrics(getMonthYearFont());
    // The first month of the shown block: May (4) with three months shows 4 / 3 * 3 = 3, April.
    String s = m_sMonth[m_iCurM / m_iNumOfMo * m_iNumOfMo];
    g.setFont(getMonthYearFont());
    drawStr(g, s, getForeground(), 2 + iTri + (k - (iTri + fm.stringWidth(s))) / 2, j, (m_flag0 & 0x80000000) != 0);
  // year button
    if((m_flag0 & 0x40000000) == 0)
    {
      // Same bevel rule as the month button but without the list's reversal; the label is the
      // shown year.
      i = (m_iButt >> 16) & 0x3ff;
      g.setColor(getCalendarColor());
      k += 4;
      g.fillRect(k, 2, i, i2 - 2);
      clr1 = getIndentCellBorder() ? m_clr2 : m_clr1;
      clr2 = (clr1 == m_clr1) ? m_clr2 : m_clr1;
      g.setColor(clr1);
      g.drawLine(k, 2, k + i, 2);
      g.drawLine(k, 2, k, i2);
      PVImage.triangle(g, clr2, clr1, k + 3, 5 + (iSolid >> 2) * (iTri >> 3), iTri, iSolid);
      g.setColor(clr2);
      g.drawLine(k, i2, k + i, i2);
      g.drawLine(k + i, 2, k + i, i2);
      s = String.valueOf(m_iCurY);
      drawStr(g, s, getForeground(), --k + iTri + (i - (iTri + fm.stringWidth(s))) / 2, j + 1, false);
    }
  }

//
// number of days of a month in the current year
//
  private int maxDay(int iMonth)
  {
    // February relies on the lenient GregorianCalendar: 29 February of a non-leap m_iCurY rolls
    // over to 1 March, reads back as 1, and gives 28. Month -1, before January, counts as December
    // with 31. Others follow (month % 7) & 1: April 3, June 5, September 8 % 7 = 1 and November 10
    // % 7 = 3 are odd and get 30; July 6 and August 7 % 7 = 0 get 31.
    if(iMonth == 1)
    {
      try
      {
        GregorianCalendar DF = new GregorianCalendar(m_iCurY, 1, 29);
        DF.setTime(DF.getTime());
	return(DF.get(Calendar.DAY_OF_MONTH) == 29 ? 29 : 28);
      } catch(Exception e)
      {
	return(28);
      }
    }
    if(iMonth < 0) return(31);
    return((iMonth % 7 & 1) == 0 ? 31 : 30);
  }

//
// stores days of the previous month, first cell and days of the month in m_flag2
//
  private void setFirstLastDays(int iMonth)
  {
    // The first cell is the weekday of the 1st, 0 for Sunday, or shifted by six mod 7 with Monday
    // first. In single view a month starting in column 0 is pushed to 7 so a full row of the
    // previous month shows: June 1998 began on a Monday, giving 1 Sunday-first and 7 Monday-first.
    // Bits 0..12 of m_flag2 get the result.
    GregorianCalendar DF = new GregorianCalendar(m_iCurY, iMonth, 1);
    DF.setTime(DF.getTime());
    int iFirstPos = DF.get(Calendar.DAY_OF_WEEK) - 1;

    iFirstPos = (!getMondayFirst()) ? iFirstPos : iFirstPos + 6;
    iFirstPos %= 7;
    if((iFirstPos == 0) && (m_iNumOfMo == 1)) iFirstPos = 7;
    m_flag2 = (m_flag2 & ~0x000001fff)
	| (maxDay(iMonth - 1) << 8)
	| (iFirstPos << 5)
	| maxDay(iMonth);
  }

  public void shiftDate(int iDays, boolean bMulti)
  {
    // Moves the selection by up to 28 days for the arrow keys, not while a list is open or with
    // nothing selected. A range moves its end without the anchor bit 31; a list of single days
    // uses its first entry going forward and its last going back, then collapses to one day.
    if((iDays < -28) || (iDays > 28)) return;
    if((m_flag0 & 0xc0000000) != 0) return;
    int j = m_vSel.size() - 1;
    if(j < 0) return;
    int i = ((Integer)m_vSel.elementAt(j)).intValue();
    if(j > 0)
    {
      if((i & 0xc0000000) != 0)
      {
	if((i & (1 << 31)) != 0)
	{
	  i = ((Integer)m_vSel.elementAt(0)).intValue();
	}
      }
      else
      {
	if(iDays > 0) i = ((Integer)m_vSel.elementAt(0)).intValue();
	bMulti = false;
      }
    }

    int iYear = m_iCurY = (i >>> 9) & 0x3fff;
    int iMonth = m_iCurM = (i >> 5) & 0x0f;
    int iTemp = iMonth;
    int iDay = (i & 0x1f);
    int n1 = (i & 0x007fffe0);

    setFirstLastDays(m_iCurM);

    // 3 January - 7 gives -4, plus 31 days of December (maxDay(-1)) = 27 December of the year
    // before.
    int iPos = iDay + iDays;
    if(iPos < 1)
    {
      iPos += ((m_flag2 >> 8) & 0x1f);
      if((--iTemp < iMonth) && (iTemp < 0))
      {
	iTemp = 11;
	iYear--;
      }
    }
    else if(iPos > (m_flag2 & 0x1f))
    {
      iPos -= (m_flag2 & 0x1f);
      if(++iTemp > 11)
      {
	iTemp = 0;
        iYear++;
      }
    }
    int iMonth1 = iYear << 9 | iTemp << 5;
    if(setSel(iMonth1 | iPos, bMulti))
    {
      if(n1 != iMonth1)
      {
	fireAction(MONTH_YEAR);
      }
    }
  }

  public int hitTest(int x, int y, boolean isMouseHover)
  {
    // Returns the packed date under the point, or 0. An open list is closed first and the click
    // used up. Above the cells a press on the month button sets bit 31 to open the month list, and
    // one on the year button shows the year edit with the year selected.
    if(closeList(x, y)) return(0);
    x -= m_r.x;
    y -= m_r.y;
    if(y < 0)
    {
      // month and year buttons
      if(isMouseHover || (y > -3)) return(0);
      x -= 2;
      if(x < 2) return(0);
      if((y + (m_iButt & 0x3f)) < 3) return(0);
      int i2 = x - ((m_iButt >> 6) & 0x3ff);
      if(i2 > -1) // year button
      {
        if(i2 < 4) return(0);
        if(i2 > ((m_iButt >> 16) & 0x3ff)) return(0);
        if(!m_edit.isVisible())
        {
	  // Opening the edit counts as focus gained when the calendar was not marked focused.
	  if((m_flag0 & 0x30000000) == 0)
	  {
	    fireAction(FOCUS_GAINED);
	  }
	  m_edit.setText(String.valueOf(m_iCurY));
	  m_edit.setFont(getMonthYearFont());
	  m_edit.selectAll();
	  m_edit.setBounds(m_iEdit & 0x3ff, (m_iEdit >> 10) & 0x03f, ((m_iButt >> 16) & 0x3ff) + 1, (m_iButt & 0x3f) - 2);
	  m_edit.setVisible(true);
	  m_edit.requestFocus();
        }
      } else m_flag0 |= 0x80000000; // list of months
      // Forces a full redraw, and m_iLSel = -1 makes drawList compute the list layout when it
      // appears.
      m_flag1 &= ~0xffffff;
      m_iLSel = -1;
      imageOnScreen(null);
      return(0);
    }

    int iCapH = m_iCapH;
    int iPx = 1;
    int iMonth = 0;
//
// get month base
//
    if(m_iNumOfMo > 1)
    {
      // Steps across columns of m_iW + 2 and down rows of m_iH + m_iCapH, then adds the first
      // month of the shown block.
      while(x > (iPx + m_iW + 2))
      {
        iPx += m_iW  + 2;
        iMonth++;
        if(iMonth >= 3) return(0);
      }
      while(y > (iCapH + m_iH + m_iCapH))
      {
        iCapH += (m_iH + m_iCapH);
        iMonth += 3;
        if(iMonth >= m_iNumOfMo) return(0);
      }
      iMonth += (m_iCurM / m_iNumOfMo) * m_iNumOfMo;
    }
    else
    {
      iMonth = m_iCurM;
    }

    if(x < iPx) return(0);
    // Column 1..7 and row 0, 7, ... 35 give the day col + row - first cell: June 1998 Sunday-first
    // (first cell 1), column 3 on row 0 gives 3 + 0 - 1 = 2, 2 June.
    iPx = (x - iPx) / m_iCellW;
    iPx++;
    if(iPx > 7) return(0);

    int iPos = y;
    if(iPos < iCapH) return(0); // on DOW
    iCapH = (iPos - iCapH) / m_iCellH;
    iCapH *= 7;
    if(iCapH > 35) return(0);

    setFirstLastDays(iMonth);
    iPx = iPx + (iCapH - ((m_flag2 >> 5) & 7));

    int iYear = m_iCurY;
    if(iPx < 1)
    {
      // Outside the month, single view maps to the neighbouring month and multi view returns 0.
      if(m_iNumOfMo > 1) return(0);
      if(--iMonth < 0)
      {
        iMonth = 11;
        iYear--;
      }
      iPx += ((m_flag2 >> 8) & 0x1f);
      iYear |= 8 << 16; // day of another month
    }
    else if(iPx > (m_flag2 & 0x1f))
    {
      if(m_iNumOfMo > 1) return(0);
      iPx -= (m_flag2 & 0x1f);
      if(++iMonth > 11)
      {
        iMonth = 0;
        iYear++;
      }
      iYear |= 8 << 16; // day of another month
    }
    // Year 8 << 16 shifted by 9 puts the other-month marker at bit 28, which the mouse handlers
    // test to fire MONTH_YEAR.
    return((iYear << 9) | (iMonth << 5) | iPx);
  }
  private boolean limits(int o)
  {
    // o must carry no flag bits so the int comparison matches date order.
    return(((m_min != 0) && (o < m_min)) || ((m_max !=0) && (o > m_max)));
  }
  public void fireAction(int Code)
  {
    // Delivers only when a listener exists and Code's top byte shares a bit with the mask;
    // SELECTION equals ADD, so they share one mask bit. The cancel bit is cleared just before
    // delivery so callers can read a veto right after.
    if(m_aLs != null)
    {
      if((m_flag0 << 24 & Code) != 0)
      {
	m_flag2 &= ~0x10000; // may be set by eventCancel()
	m_aLs.actionPerformed (new ActionEvent (this, ActionEvent.ACTION_PERFORMED, null, Code));
      }
    }
  }

  public void addActionListener (ActionListener newListener)
  {
    m_aLs = AWTEventMulticaster.add(m_aLs, newListener);
  }
  public void removeActionListener (ActionListener listener)
  {
    m_aLs = AWTEventMulticaster.remove(m_aLs, listener);
  }
  public void requestFocus()
  {
    super.requestFocus();
    // Not yet marked focused: a synthetic FOCUS_GAINED runs through processFocusEvent so the event
    // fires and bit 28 is set now.
    if((m_flag0 & 0x30000000) == 0)
    {
      processFocusEvent(new FocusEvent(this, FocusEvent.FOCUS_GAINED));
    }
  }

  protected void processFocusEvent(FocusEvent e)
  {
    // Gaining focus fires FOCUS_GAINED only on the transition. Losing it is ignored under the
    // mouse when that option is on; otherwise a calendar marked focused (bit 28 without 29) closes
    // any list, clears bits 27..31 and fires FOCUS_LOST.
    if(!isFocusTraversable()) return;
    super.processFocusEvent(e);
    switch(e.getID())
    {
    case FocusEvent.FOCUS_GAINED:
      if((m_flag0 & 0x30000000) == 0)
      {
	fireAction(FOCUS_GAINED);
      }
      m_flag0 |= 0x10000000;
      break;
    default:
      if(getIgnoreFocusWhileMouse() && ((m_flag0 & 0x4000000) != 0))
      {
        return;
      }
      if((m_flag0 & 0x30000000) == 0x10000000)
      {
	closeList(-1, -1);
	m_flag0 &= 0x07ffffff;
	fireAction(FOCUS_LOST);
      }
      break;
    }
  }

  protected void processMouseEvent(MouseEvent e)
  {
    // A double click only fires DOUBLE_CLICK. A press on an open list blocks dragging until
    // release. Then control-click toggles the day through addToSel, shift-click extends a range
    // and a plain click selects one day; picking a neighbouring month's day fires MONTH_YEAR and
    // in single view also blocks dragging.
    if(!isFocusTraversable()) return;
    super.processMouseEvent(e);
    switch(e.getID())
    {
    case MouseEvent.MOUSE_ENTERED:
      m_flag0 |= 0x4000000;
      break;
    case MouseEvent.MOUSE_EXITED:
      m_flag0 &= ~0x4000000;
      break;
    case MouseEvent.MOUSE_PRESSED:
      {
        int n;
	m_flag0 |= 0x4000000; // mouse is over
        if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
        {
	  if(!getEnableRightMouse()) return;
        }
        if(e.getClickCount() > 1)
        {
	  fireAction(DOUBLE_CLICK);
	  return;
        }
	if((m_flag0 & 0xc0000000) != 0)
	{
	  m_flag0 |= 0x8000000;
	}
	if((m_flag0 & 0x20000000) != 0)
	{
	  m_flag0 |= 0x10000000;
	}
        n = hitTest(e.getX(), e.getY(), false);
        if((m_flag0 & 0x30000000) == 0)
        {
	  requestFocus();
        }
//
// selection
//
        if(n < 1) return;
	if(e.isControlDown())
	{
          // n & 0x003fffff drops the other-month bit for the selection while n keeps it for the
          // test below.
          n = addToSel(n & 0x003fffff, true) ? n : 0;
	}
	else
	{
          n = setSel(n & 0x003fffff, e.isShiftDown()) ? n : 0;
	}
	if((n & 0x10000000) != 0)
	{
          if(m_iNumOfMo == 1)
          {
	    m_flag0 |= 0x8000000;
          }
          fireAction(MONTH_YEAR);
	}
      }
      break;
    case MouseEvent.MOUSE_RELEASED:
      m_flag0 &= ~0x8000000;
      break;
    }
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    // Tracks mouse-over, clearing it outside the bounds. With no list open a drag extends a range
    // to the day under the pointer, and single view ignores neighbouring months; with a list open,
    // movement moves the list highlight.
    if(!isFocusTraversable()) return;
    super.processMouseMotionEvent(e);
    m_flag0 |= 0x4000000;
    int x = e.getX();
    int y = e.getY();
    if((x < 0) || (x > getSize().width)
	|| (y < 0) || (y > getSize().height)
    )
    { // sometimes exit event missed
      m_flag0 &= ~0x4000000;
    }
    if(e.isControlDown() || e.isShiftDown()) return;
    if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
    {
      if(!getEnableRightMouse()) return;
    }
    if((m_flag0 & 0x8000000) != 0) return;

    if((m_flag0 & 0xc0000000) == 0)
    {
      if(e.getID() != MouseEvent.MOUSE_DRAGGED) return;
      int n = hitTest(x, y, true);
      if(n < 1) return;
      if((m_iNumOfMo == 1)
	&& ((n & 0x007fffe0) != (m_iCurY << 9 | m_iCurM << 5))) return;
      if(setSel(n & 0x007fffff, true))
      {
        if((n & 0x10000000) != 0)
        {
	  fireAction(MONTH_YEAR);
        }
      }
    }
    else if(e.getID() == MouseEvent.MOUSE_MOVED) mouseMove(true, x, y);
  }

// keys:
  protected void processKeyEvent(KeyEvent e)
  {
    // Only KEY_PRESSED acts. Escape, Enter and Space close an open list first and fire ESCAPE or
    // ENTER only when none was open; arrows move by a day or a week, Shift extending a range.
    if(!isFocusTraversable()) return; 
    super.processKeyEvent(e);
    // Any event arriving while bit 24 is set is dropped once and the bit cleared.
    if((e.getID() != KeyEvent.KEY_PRESSED) || ((m_flag0 & 0x1000000) != 0))
    {
      m_flag0 &= ~0x1000000;
      return;
    }
    if(e.isAltDown() || e.isControlDown()) return;
    boolean bShift = e.isShiftDown();
    switch(e.getKeyCode())
    {
    case KeyEvent.VK_TAB:
      // Tab clears mouse-over so the coming focus loss is not ignored.
      m_flag0 &= ~0x4000000;
      return;
    case KeyEvent.VK_ESCAPE:
      if(!closeList(-1, -1)) fireAction(ESCAPE);
      break;
    case KeyEvent.VK_ENTER:
    case KeyEvent.VK_SPACE:
      if(!closeList(-1, -1)) fireAction(ENTER);
      break;
    case KeyEvent.VK_UP:
      shiftDate(-7, bShift);
      break;
    case KeyEvent.VK_LEFT:
      shiftDate(-1, bShift);
      break;
    case KeyEvent.VK_RIGHT:
      shiftDate(1, bShift);
      break;
    case KeyEvent.VK_DOWN:
      shiftDate(7, bShift);
      break;
    default:
      return;
    }
// ignore the next key event
    if((m_iNumOfMo > 1) && (bShift || (m_vDay != null)))
    {
      m_flag0 |= 0x1000000;
    }
  }

  public AccessibleContext getAccessibleContext()
  {
    // Created on first request and reused.
    if(accessibleContext == null) accessibleContext = new AccessibleJPVCalendar(this);
    return(accessibleContext);
  }

  protected static class AccessibleJPVCalendar extends JComponent.AccessibleJComponent
  {
    private final JPVCalendar owner;

    protected AccessibleJPVCalendar(JPVCalendar component)
    {
      // AccessibleJComponent is an inner class of JComponent, so its constructor is called with
      // this calendar as the enclosing instance.
      component.super();
      owner = component;
    }
    public String getAccessibleName()
    {
    	// A name set through setAccessibleName wins over the default.
    	if(accessibleName != null) return(accessibleName);
      return("JPVCalendar");
    }
  }
//
// List of months or years
//
  static transient int m_iLCellW = 65;
  /**
   * These list fields are static, so all calendars share one list layout and highlight; drawList
   * recomputes them when called with a negative selection.
   */
  static transient int m_iLCellH = 20;
  static transient int m_iLFirst = 0; // first year of the list
  static transient int m_iLSel = -1; // current selection
  static transient int m_iLCols = 1;
  static transient int m_iLRows = 6;
  static transient int m_iLCount = 6; // all elements

  private void drawList(Graphics g, Graphics g1, int iSel)
  {
    // Draws the open list onto m_Img and copies it to the screen. It needs the cell image and bit
    // 25, which it clears while drawing so nested calls return. g1 defaults to m_Img's Graphics
    // and g to the component's; g1 is always disposed here.
    if(m_img == null) return;
    if((m_flag0 & 0x2000000) == 0) return;

    try
    {
      if(g1 == null)
      {
	if(m_Img == null) return;
	g1 = m_Img.getGraphics();
	if(g1 == null) return;
      }
      if(g == null)
      {
        g = this.getGraphics();
        if(g == null) return;
      }
      m_flag0 &= ~0x2000000;
      m_iLSel = iSel;
      FontMetrics fm = getFontMetrics(getListFont());
      m_iLCellH = fm.getDescent() + fm.getAscent();
      int n = getNumberOfMonths();
      boolean bYears = (m_flag0 & 0x40000000) != 0;

      // A negative iSel means the list just opened: layout and highlight are computed here.
      if(m_iLSel < 0)
      {
	if(bYears) // years around the current one, limited to the calendar
	{
	  // Cells 42 wide fill the area; count = columns * rows, starting count / 2 before the current
	  // year but not before year 1 or the lower limit's year, cut at the upper limit's year. Rows
	  // become ceil(count / columns), one more when 2..4, and columns are redone for them.
	  m_iLCellW = 6 * 7;
	  m_iLCols = (m_r.width - 1 - 6) / m_iLCellW;
	  m_iLRows = (m_r.height - 1 - 6) / m_iLCellH;
	  m_iLCount = m_iLCols * m_iLRows;
	  m_iLFirst = m_iCurY - (m_iLCount / 2);
	  if(m_iLFirst < 1) m_iLFirst = 1;
	  if(m_min != 0)
	  {
	    int i = m_min >>> 9;
	    if(i > m_iLFirst) m_iLFirst = i;
	  }
	  if(m_max != 0)
	  {
	    int i = m_max >>> 9;
	    if(i < m_iLFirst + m_iLCount) m_iLCount = (i - m_iLFirst) + 1;
	  }
	  m_iLRows = (m_iLCount - 1) / m_iLCols + 1;
	  if((m_iLRows > 1) && (m_iLRows < 5)) m_iLRows++;
	  m_iLCols = (m_iLCount - 1) / m_iLRows + 1;
	  m_iLSel = m_iCurY - m_iLFirst;
	}
	else // months
	{
	  // Two columns of six, as wide as the widest name (at least 65) plus 5. In multi view one
	  // column of 12 / n blocks lists month j * n and highlights m_iCurM / n: three months give
	  // January, April, July, October, with April lit for June.
	  m_iLFirst = 0;
	  m_iLCount = 12;
	  m_iLRows = 6;
	  m_iLCols = 2;
	  m_iLCellW = 65;
	  for(int j = 0; j < 12; j++)
	  {
	    int i = fm.stringWidth(getMonthString(j));
	    if(m_iLCellW < i) m_iLCellW = i;
	  }
	  m_iLCellW += 5;
	  m_iLSel = m_iCurM / n;
	  if(n > 1)
	  {
	    m_iLCols = 1;
	    m_iLRows = m_iLCount = 12 / n;
	  }
	}
      }
      // Items run column-major, item j at column j / rows and row j % rows, the mapping mouseMove
      // inverts.
      int iDx = 1 + m_iLCols * m_iLCellW + 2;
      int iDy = 1 + m_iLRows * m_iLCellH + 2;
      int y = 1 + (m_iButt & 0x3f);
      g1.setFont(getListFont());
      g1.setColor(Color.white);
      g1.fillRect(1, y, iDx, iDy);
      g1.setColor(Color.black);
      g1.drawRect(1, y, iDx, iDy);
      g1.setColor(new Color(0xff000080));

      y += 2;
      g1.fillRect(3 + m_iLCellW * (m_iLSel / m_iLRows),
	y + (m_iLSel % m_iLRows) * m_iLCellH,
	m_iLCellW,
	m_iLCellH
      );
      g1.setColor(Color.black);
      iDx = y - fm.getDescent();
      for(int j = 0; j < m_iLCount; j++)
      {
        String s = bYears ? String.valueOf(m_iLFirst + j) : getMonthString(j * n);
        // Text turns white at the highlighted item and back to black at the next.
        if((j) == m_iLSel + 1) g1.setColor(Color.black);
        if((j) == m_iLSel) g1.setColor(Color.white);
        g1.drawString(s,
	5 + m_iLCellW * (j / m_iLRows),
	iDx + ((1 + (j % m_iLRows)) * m_iLCellH)
        );
      }
      g1.dispose();
      // m_Img begins at the top of the button strip, so it is copied at m_r.y less the button
      // height.
      g.drawImage(m_Img, m_r.x, m_r.y - (m_iButt & 0x3f), this);
    } catch(Exception e)
    {
    }
    m_flag0 |= 0x2000000;
  }

// called from two sources
  private int mouseMove(boolean bX, int x, int y)
  {
    // Uses drawList's column-major layout with the list's inner corner at m_r.x + 1, m_r.y + 1;
    // outside returns -1. With bX, a new item redraws the highlight and returns 0; otherwise the
    // highlighted value m_iLFirst + m_iLSel is returned, a year or a month block index.
    x -= m_r.x + 1;
    y -= m_r.y + 1;
    if((x < 0) || (y < 0)) return(-1);
    if(((y / m_iLCellH) >= m_iLRows)) return(-1);
    if(((x / m_iLCellW) * m_iLRows) + (y / m_iLCellH) >= m_iLCount) return(-1);
    y = x / m_iLCellW * m_iLRows + (y / m_iLCellH);
    if((m_iLSel != y) && bX)
    {
      drawList(null, null, y);
      return(0);
    }
    return(m_iLSel + m_iLFirst);
  }

// closes the list of months or years, applying the item under the mouse
  final boolean closeList(int x, int y)
  {
    // False when no list is open. The value is the highlighted item or, with y = -1000, x itself,
    // and is applied only while focused: a month index i becomes month i * n, a year replaces the
    // year. Each is kept inside the limits and offered as MONTH_YEAR | year << 9 | month << 5 for
    // veto; an accepted change sets x = 123456, firing a plain MONTH_YEAR once the lists are
    // closed.
    if((m_flag0 & 0xc0000000) == 0) return(false);
    m_flag1 &= ~0xffffff;
    int i = mouseMove(false, x, y);
    if(y == -1000) i = x; // value given directly
    if(((m_flag0 & 0x30000000) != 0) && (i >= 0))
    {
      if(((m_flag0 & 0x40000000) == 0) && (i < 12))
      {
	int iMo = i * m_iNumOfMo;
// check limits
	if((m_iCurM < iMo) && (m_max != 0))
	{
	  if(limits((m_iCurY << 9) | (iMo << 5) | 1)) iMo = (m_max >> 5) & 0xf;
	}
	if((m_iCurM > iMo) && (m_min != 0))
	{
	  if(limits((m_iCurY << 9) | (iMo << 5) | 28))
	  {
	    iMo = (m_min >> 5) & 0xf;
	  }
	}
	if(m_iCurM != iMo)
	{
	  fireAction(MONTH_YEAR | (m_iCurY << 9) | (iMo << 5));
	  if((m_flag2 & 0x10000) == 0)
	  {
	    x = 123456; // marks a change
	    m_iCurM = iMo;
	  }
	}
      }
      else
      {
	int iMo = m_iCurM;
	// Years use the limit's year and pull the month in: upper limit 15 March 2010, June shown and
	// 2012 chosen gives March 2010.
	if((m_iCurY < i) && (m_max != 0))
	{
	  if(limits((i << 9) | (iMo << 5) | 1))
	  {
	    i = m_max >>> 9;
	    if(iMo > ((m_max >> 5) & 0xf))
	    {
	      iMo = (m_max >> 5) & 0xf;
	    }
	  }
	}
	if((m_iCurY > i) && (m_min != 0))
	{
	  if(limits((i << 9) | (iMo << 5) | 28))
	  {
	    i = m_min >>> 9;
	    if(iMo < ((m_min >> 5) & 0xf))
	    {
	      iMo = (m_min >> 5) & 0xf;
	    }
	  }
	}
	if(m_iCurY != i)
	{
	  fireAction(MONTH_YEAR | (i << 9) | (iMo << 5));
	  if((m_flag2 & 0x10000) == 0)
	  {
	    x = 123456; // marks a change
	    m_iCurY = i;
	    m_iCurM = iMo;
	  }
	}
      }
    }
    m_flag0 &= 0x3fffffff;
    if(x == 123456) fireAction(MONTH_YEAR);
    // Bit 29 survives the clear above; when set, focus is requested again if marked focused, else
    // FOCUS_LOST fires.
    if((m_flag0 & 0x20000000) != 0)
    {
      if((m_flag0 & 0x10000000) != 0)
      {
        requestFocus();
      } else fireAction(FOCUS_LOST);
    }
    if(m_edit.isVisible())
    {
      m_edit.setVisible(false);
      m_edit.setLocation(-1000, -1000);
    }
    imageOnScreen(null);
    return(true);
  }

//
// draws a day into the cell image and the cell image into g
//
  private void drawDay(Graphics g, Graphics g1, int iPos, int iOCX, boolean bSpace)
  {
    // Renders one day into m_img through g1 and copies it to cell iPos of g. bSpace marks a
    // neighbouring month's day: never selected, and in multi view without number or custom style.
    boolean bSel = bSpace ? false : isSel(iOCX);
    // Column to weekday, 0 Sunday: Monday first, column 6 gives 7 % 7 = 0.
    int iDOW = (iPos + (getMondayFirst() ? 1 : 0)) % 7;
    CalDay calday = bSpace && (m_iNumOfMo != 1) ? null : calD(iOCX | ((iDOW + 1) << 24));
    // A custom back color beats the calendar color, and beats the selection color only with
    // F_CALDAY_SEL; that flag without a back color hides the selection.
    Color clr = bSel ? getSelCellColor() : getCalendarColor();
    if(calday != null)
    {
      if(calday.m_back != null)
      {
	if(!bSel || ((calday.m_d0 & F_CALDAY_SEL) != 0))
	{
	  clr = calday.m_back;
	}
      }
      else if(((calday.m_d0 & F_CALDAY_SEL) != 0) && bSel)
      {
	clr = getCalendarColor();
      }
    }
    g1.setColor(clr);
    g1.fillRect(0, 0, m_iCellW, m_iCellH);
    int x = m_iCellBoW > 0 ? 1 : 0;
    if((calday != null) && (calday.m_im != null))
    {
      // Bit 31, set when bInvert is false, keeps the image's own size in the lower right;
      // otherwise it is scaled to the cell.
      if((calday.m_d0 & (1 << 31)) != 0) // right down, own size
      {
	g1.drawImage(calday.m_im,
	  x + m_iCellW - m_iCellBoW - calday.m_im.getWidth(null),
	  x + m_iCellH - m_iCellBoW - calday.m_im.getHeight(null), this);
      }
      else
      {
	g1.drawImage(calday.m_im, x, x, m_iCellW - m_iCellBoW, m_iCellH - m_iCellBoW, this);
      }
    }
    if((!bSpace) || (m_iNumOfMo == 1)) // days of other months only in single month view
    {
      // Days outside the limits are drawn plainly in m_clr3, like neighbouring-month days.
      if(!bSpace) bSpace = limits(iOCX);
      Color clr1 = (iDOW == 0) ? getSundayColor() : getForeground();
      if((calday != null) && (calday.m_fore != null)) clr1 = calday.m_fore;
      // The baseline is the ascent - 1 from m_iEdit bits 27..31, moved one pixel with x when cell
      // borders are drawn.
      int y = (m_iEdit >>> 27) + x++;
      String s = String.valueOf(iOCX & 0x1f);
      if(bSpace)
      {
        g1.setColor(m_clr3);
        g1.drawString(s, x, y);
      }
      else drawStr(g1, s, clr1, x, y, bSel);
    }
    if(m_iCellBoW > 0)
    {
      //
      // border
      //
      int x1 = m_iCellW - m_iCellBoW + 1;
      int y1 = m_iCellH - m_iCellBoW + 1;
      // Unselected cells get m_clr2 top-left and m_clr1 bottom-right, selected ones the reverse;
      // width 1 draws only top and left in m_clr1.
      g1.setColor((m_iCellBoW == 1) || (bSel) ? m_clr1 : m_clr2);
      g1.drawLine(0, 0, 0, y1);
      g1.drawLine(0, 0, x1, 0);
      if(m_iCellBoW > 1)
      {
        g1.setColor(bSel ? m_clr2 : m_clr1);
        g1.drawLine(0, y1, x1, y1);
        g1.drawLine(x1, 0, x1, y1);
      }
    }
    // Each cell is drawn border width - 1 pixels further right and down.
    x = m_iCellBoW - 1;
    if(x < 0) x = 0;
    g.drawImage(m_img,
	m_iCellsX + (iPos % 7) * m_iCellW + x,
	m_iCellsY + (iPos / 7) * m_iCellH + x,
	this
    );
  }

// draws text with an aureole or a 3D offset
  private void drawStr(Graphics g, String s, Color clr, int x, int y, boolean box)
  {
    // The halo or 3D copy is drawn first and the text last; box swaps the colors so clr forms the
    // halo, as for the open month button and selected days.
    g.setColor(box ? clr : getText3DColor());
    int x1 = x;
    int y1 = y;
    if(getAureole())
    {
      for(int j = -1; j < 2; j+=2)
      {
	for(int i = -1; i < 2; i+=2)
	{
	  g.drawString(s, x + j, y + i);
	}
      }
    }
    else if((m_flag0 & 0xf0000) != 0)
    {
      // A negative horizontal value (1) moves the text right of the copy, a positive one (bit 17)
      // moves the copy right; vertical bits work downward. setText3D(1, 1) draws the copy at (x +
      // 1, y + 1).
      if((m_flag0 & 0x30000) == 0x10000) x++;
      else if((m_flag0 & 0x20000) != 0) x1++;
      if((m_flag0 & 0xc0000) == 0x40000) y++;
      else if((m_flag0 & 0x80000) != 0) y1++;
      g.drawString(s, x1, y1);
    }
    g.setColor(box ? getText3DColor() : clr);
    g.drawString(s, x, y);
  }

// Draw cells with day numbers
  private void drawNumbers(Graphics g, boolean bSpace)
  {
    // Fills 42 cells from the month data setFirstLastDays left in m_flag2; with bSpace (full
    // repaint) leading and trailing cells show neighbouring months, otherwise only this month's
    // cells are drawn.
    int iPos = 0;
    int iOCPrevious = (m_flag2 >> 8) & 0x1f; // days of the previous month
    // First visible day of the previous month is its length - first cell + 1: June 1998
    // Sunday-first gives 31 - 1 + 1 = 31, 31 May in cell 0.
    iOCPrevious = (iOCPrevious - ((m_flag2 >> 5) & 7)) + 1;

    if(m_iCurM > 0)
      iOCPrevious |= ((m_iCurY << 9) | ((m_iCurM - 1) << 5));
    else
      iOCPrevious |= ((m_iCurY - 1) << 9) | (11 << 5);

    Graphics g1 = m_img.getGraphics();
    g1.setFont(getFont());
    int iFirst = (m_flag2 >> 5) & 7;

    if(bSpace)
    {
      while(iPos < iFirst)
      {
        drawDay(g, g1, iPos++, iOCPrevious++, true);
      }
    } else iPos = iFirst;

    int iOC = (m_iCurY << 9) | (m_iCurM << 5) | 1;
    int iLast = (iOC & 0x7fffe0) | (m_flag2 & 0x1f);

    // With a previous day recorded, partial repaint redraws only the last selected day and the
    // previous one.
    if(!bSpace && ((m_flag2 & 0xf8000000) != 0))
    {
      // only the selected and the previously selected day
      while(iOC <= iLast)
      {
        if(((iOC & 0x1f) == (m_flag1 & 0x1f)) || ((iOC & 0x1f) == m_flag2 >>> 27))
          drawDay(g, g1, iPos, iOC, false);
        iPos++;
        iOC++;
      }
    } else
    {
      while(iOC <= iLast)
      {
        drawDay(g, g1, iPos++, iOC++, false);
      }
    }

    if(bSpace)
    {
      iOCPrevious = 1;
      if(m_iCurM == 11)
      {
        iOCPrevious |= ((m_iCurY + 1) << 9); // next Year
      }
      else iOCPrevious |= ((m_iCurY << 9) | ((m_iCurM + 1) << 5)); // next month

      // Trailing cells count up from the 1st of the next month, December rolling to January of the
      // next year.
      while(iPos < 42)
      {
        drawDay(g, g1, iPos++, iOCPrevious++, true);
      }
    }
    g1.dispose();
  }

// draws the caption and the names of the days of the week
  private void drawDOW(Graphics g, String sDOW, String sm, int nX, int nY)
  {
    // Fills the caption, writes sm (multi view only) halfway down and centres each day name over
    // its cell; names must be separated by single spaces, since at a second space iTmp stops
    // advancing.
    g.setColor(getBackColor());
    g.fillRect(nX, nY, m_iW, m_iCapH);
    g.setColor(getForeground());
	FontMetrics fm = getFontMetrics(getDOWFont());
    nY -= fm.getDescent();
    if(sm != null)
    {
      g.drawString(sm, nX + 3, nY + m_iCapH/2);
    }
    nY += m_iCapH;
    nX += (m_iCellW) / 2;
    int iTmp = 0;
	int jLen = sDOW.length();

    for(int i = 0; i < 7; i++)
    {
      int iOld = iTmp;
      while((iTmp < jLen) && (sDOW.charAt(iTmp) != ' ')) iTmp++;
      if(iOld != iTmp)
      {
        String s1 = sDOW.substring(iOld, iTmp++);
        g.drawString(s1, (nX - (fm.stringWidth(s1) / 2)), nY);
        nX += (m_iCellW);
      }
    }
  }

// draws the cells of the current month
  private void drawCal(Graphics g, boolean bSpace)
  {
    // imageOnScreen changes m_iCurM per month, so the month data is recomputed here first. Only a
    // full repaint pre-fills the block (needed when borders above 2 make cell images smaller than
    // cells) and frames it.
    setFirstLastDays(m_iCurM);
    if(bSpace && (m_iCellBoW > 2))
    {
      g.setColor(getCalendarColor());
      g.fillRect(m_iCellsX, m_iCellsY, m_iW, m_iH);
    }
    drawNumbers(g, bSpace);
    if(bSpace && (m_iCellBoW > 0))
    {
      g.setColor(m_clr1);
      g.drawLine(m_iCellsX, m_iCellsY, m_iCellsX + m_iW - 1, m_iCellsY);
      g.drawLine(m_iCellsX, m_iCellsY, m_iCellsX, m_iCellsY + m_iH - 1);
      if(m_iCellBoW > 1) g.setColor(m_clr2);
      g.drawLine(m_iCellsX + m_iW - 1, m_iCellsY, m_iCellsX + m_iW - 1, m_iCellsY + m_iH - 1);
      g.drawLine(m_iCellsX, m_iCellsY + m_iH - 1, m_iCellsX + m_iW - 1, m_iCellsY + m_iH - 1);
    }
  }

    private void calcAllSizes()
    {
		// Derives all drawing sizes from m_r, fonts and month names and moves m_r below the button
		// strip; it reads the button height getPreferredSize left in m_iButt and repacks m_iButt
		// and m_iEdit.
		FontMetrics fm = getFontMetrics(getMonthYearFont());
    // button height
		int iH = m_iButt & 0x3f;
		m_iButt = ((fm.getAscent() + 3) << 26);
	// widest month name
		int i1 = 20;
		for (int j = 0; j < 12; j++)
		{
			int iw = fm.stringWidth(m_sMonth[j]);
			if (iw > i1) i1 = iw;
		}
		// Month button: widest name plus xy plus height + 1 for the triangle, at most 4 cells (12
		// narrow cells in multi view); year button: 00997 plus height + 2, at most 3 or 9 cells.
		i1 = i1 + (fm.stringWidth("xy") + iH + 1);
		int iUD = fm.stringWidth("00997") + iH + 2;

		fm = getFontMetrics(getDOWFont());
		m_iCapH  = fm.getDescent() + fm.getAscent();
		// Multi view doubles the caption to hold the month name above the day names.
		if(m_iNumOfMo > 1)
		  m_iCapH <<= 1;
		// m_r 240 wide with border 2 gives (240 - 2 - 2) / 7 = 33 per cell, or 11 in multi view.
		m_iCellW = ((m_r.width - m_iCellBoW - 2) / 7);
		if(m_iNumOfMo > 1) m_iCellW /= 3;

		int i = m_iCellW * (m_iNumOfMo > 1 ? 12 : 4);
		if(i1 > i)
		  i1 = i;
		m_r.y += 2;
		m_r.height--;
		i = m_iCellW * (m_iNumOfMo > 1 ? 9 : 3);
		if(iUD > i)
		  iUD = i;
		m_iButt |= iH + 2;
		m_iButt |= (i1 << 6);
		m_iButt |= (iUD << 16);
		m_iEdit = (m_r.x + 4 + i1) |
			(m_r.y << 10) |
			((getFontMetrics(getFont()).getAscent() - 1) << 27);
		m_iCellsX = 1;
		m_iCellsY = m_iCapH;

		m_r.y += iH;
		m_r.height -= iH;

		// Rows of months are (n + 2) / 3; each month's height less caption, border and 1 is split
		// into six rows.
		m_iCellH = (m_iNumOfMo + 2)/ 3;
		m_iCellH = ((m_r.height  / m_iCellH) - m_iCapH - m_iCellBoW - 1) / 6 ;
		m_iW = m_iCellW * 7 + m_iCellBoW;
		m_iH = m_iCellH * 6 + m_iCellBoW;
	}

  private void doCol()
  {
    // Bevel colors m_clr1 and m_clr2 and the selection and neighbouring-day color m_clr3 come from
    // the calendar color via PVImage.shift; default sharpness 2 gives shifts of 3 and -6, assigned
    // by the indent setting.
    int i2 = 1 + getSharpness3D();
    i2 = -(i2 + 3);
    m_clr3 = getCalendarColor();
    m_clr1 = PVImage.shift(m_clr3, getIndentCellBorder() ? 1 + getSharpness3D() : i2);
    m_clr2 = PVImage.shift(m_clr3, getIndentCellBorder() ? i2 : 1 + getSharpness3D());
    m_clr3 = PVImage.shift(m_clr3, 1);
  }

    public void paint(Graphics g)
    {
      // Lays out again when stale, draws shadow, border and background straight into g, refreshes
      // colors and the cell image size, then forces a full imageOnScreen, for which bit 25 is set
      // first; exceptions are ignored.
      if(g == null) return;
      if(!canPaint()) return;
      try
      {
        m_flag0 &= ~0x2000000;
        // Bit 20 of m_flag2 records that paint ran; setVisible clears it.
        m_flag2 |= 0x100000;
        if((m_r == null) || (m_size == null) || ((m_flag2 & 0x200000) == 0)) getPreferredSize();

        Rectangle r = new Rectangle(m_size);
        if(getShadow() > 0 && (getShadowWidth() > 0)) new PVShadow(g, r, getShadowColor(), getShadow(), getShadowWidth());
        if(m_iBorderS != 0) new PVBorder(g, r, m_iBorderS, getBorderColor());
        g.setColor(getBackColor());
        g.fillRect(r.x, r.y, r.width, r.height);
        doCol();
        // With borders above 2 the cell image is border - 2 pixels smaller each way.
        int dH = m_iCellBoW > 2 ? m_iCellBoW - 2 : 0;
        int dW = m_iCellW - dH;
        dH = m_iCellH - dH;
        if((m_img != null) && ((m_img.getWidth(null) != dW) || (m_img.getHeight(null) != dH)))
        {
          m_img = null;
        }
        if(m_img == null) m_img = createImage(dW, dH);
        m_flag1 &= ~0xffffff;
        m_flag0 |= 0x2000000;
        imageOnScreen(g);
    	} catch(Exception ge)
      {
      }
      m_flag0 |= 0x2000000;
    }

    private boolean canPaint()
    {
      if(!isVisible()) return(false);
      if(getParent() != null)
      {
        if(!getParent().isVisible()) return(false);
      }
      // A month outside 0..11 would index past the name array, so nothing is drawn.
      if((m_iCurM < 0) || (m_iCurM > 11)) return(false);
      return(true);
    }

    // double buffered
    private synchronized void imageOnScreen(Graphics g)
    {
	// Rebuilds m_Img and copies it to g or, when g is null, to the component's own Graphics,
	// disposed afterwards. Nothing is drawn before paint makes the cell image and sets bit 25,
	// while hidden, or with a cell block under 50 pixels; bit 25 is cleared while drawing.
	if(m_img == null) return;
	if((m_flag0 & 0x2000000) == 0) return;
	if(!canPaint()) return;

	if((m_iW < 50) || (m_iH < 50)) return;
	int iw = m_r.width;
	// The image also covers the button strip above m_r.
	int ih = m_r.height + 1 + (m_iButt & 0x3f);
	if((m_Img != null) && ((m_Img.getWidth(null) != iw) || (m_Img.getHeight(null) != ih)))
	{
	  m_Img = null;
	}
	if(m_Img == null)
	{
	  try
	  {
	    m_Img = createImage(iw, ih);
	  } catch(Exception e)
	  {
	    return;
	  }
	}
	if(m_Img == null) return;
	boolean bOwn = (g == null);
	if(g == null)
	{
	  g = this.getGraphics();
	  if(g == null) return;
	}

      m_flag0 &= ~0x2000000;

	Graphics g1 = m_Img.getGraphics();
	String s = null;
	boolean bSpace = ((m_flag1 & 0x800000) == 0); // full repaint
	if(bSpace)
	{
	  g1.setColor(getBackColor());
	  g1.fillRect(0, 0, iw, ih);
	  s = new String(m_sDOW);
	  int i = 0;
	  int iLen = s.length();
	  if(getMondayFirst())
	  {
	    while(i < iLen)
	    {
	      if(s.charAt(i) == ' ') break;
	      i++;
	    }
	    // The first name moves to the end only if shorter than a third of the string: Sun Mon ...
	    // Sat (27 characters, first space at 3) becomes Mon Tue Wed Thu Fri Sat Sun.
	    if(i < iLen / 3)
	    {
	      s = s.substring(i + 1) + ' ' + s.substring(0, i);
	    }
	  }
	}
  //
  // >> Months
  //
	int iCurM = m_iCurM;
	// m_iCurM is rounded down to the block's first month while drawing, 3 (April) for May with
	// three months, advanced per month, and restored after.
	m_iCurM /= m_iNumOfMo;
	m_iCurM *= m_iNumOfMo;

	drawButtons(g1);

	g1.setFont(getDOWFont());
	m_iCellsY = m_iCapH + (m_iButt & 0x3f);
	m_iCellsX = 1;

	if(m_iNumOfMo > 1)
	{
	  for(int j = 0; j < (m_iNumOfMo / 3); j++)
	  {
	    for(int i = 0; i < 3; i++)
	    {
	      if(bSpace)
	      {
		drawDOW(g1, s, m_sMonth[m_iCurM], m_iCellsX, m_iCellsY - m_iCapH);
		drawCal(g1, bSpace);
	      }
	      else
	      {
		// Partial repaint redraws only the month of the last selected day, compared as month |
		// year << 4.
		if(((m_iCurM) | (m_iCurY << 4)) == ((m_flag1 >> 5) & 0x3ffff))
		{
		  drawCal(g1, bSpace);
		}
	      }
	      m_iCellsX += m_iW  + 2;
	      m_iCurM++;
	    }

	    m_iCellsX = 1;
	    m_iCellsY += m_iH + m_iCapH;
	  }
	  m_iCurM = iCurM;
	}
	else
	{
	  if(bSpace) drawDOW(g1, s, null, m_iCellsX, m_iCellsY - m_iCapH);
	  drawCal(g1, bSpace);
	}
	// With a list open drawList draws over the image, copies it and disposes g1; otherwise the
	// copy happens here.
	if((m_flag0 & 0xc0000000) != 0)
	{
	  m_flag0 |= 0x2000000;
	  drawList(g, g1, m_iLSel);
	}
	else
	{
	  g.drawImage(m_Img, m_r.x, m_r.y - (m_iButt & 0x3f), this);
	  g1.dispose();
	  m_flag0 |= 0x2000000;
	}
	if(bOwn) g.dispose();
    }
}
