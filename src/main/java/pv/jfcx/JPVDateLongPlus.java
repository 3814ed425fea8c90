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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import pv.util.PVBorder;
import pv.util.PVImage;
import pv.util.PVShadow;

/**
<b>Component: JPVDateLongPlus</b><br>
<p align=Left>Date field with a button that brings up a JPVCalendar.<br>
<table border=2 cellspacing=1 cellpadding=1
 summary="Layout" rules="cols" frame="box">
<caption>Properties</caption>
<thead align=left><th>Property
</th><th>Description
</th></thead>
<tbody align=left>
<tr><td nowrap><code>ButtonBorder</code>
</td><td>Integer coded border of button, -1 to go by LAF.
</td></tr>
<tr><td nowrap><code>ButtonColor</code>
</td><td>Color of button.
</td></tr>
<tr><td nowrap><code>ButtonInFront</code>
</td><td>Is button in front of the field rather than behind it?
</td></tr>
<tr><td nowrap><code>ButtonWidth</code>
</td><td>Width of button 0-60 or -1 for width based on height.
</td></tr>
<tr><td nowrap><code>CalendarHeight</code>
</td><td>Calendar height in pixels.
</td></tr>
<tr><td nowrap><code>CalendarMonths</code>
</td><td>Months to render on calendar, 1 if not set.
</td></tr>
<tr><td nowrap><code>CalendarWidth</code>
</td><td>Calendar width in pixels.
</td></tr>
<tr><td nowrap><code>EditableByCalendar</code>
</td><td>Can the calendar be opened to edit the date?
</td></tr>
<tr><td nowrap><code>Triangle</code>
</td><td>Type of triangle marking the button.
</td></tr>
<tr><td nowrap><code>WaitForCalendarDate</code>
</td><td>Keep calendar open until a date is committed?
</td></tr>
</tbody>
</table>
*/
public class JPVDateLongPlus extends JPVDateLong
{

/** Action code fired when calendar opens */
public static final int OPENED = 0x00000008;
/** Action code fired when calendar closes */
public static final int CLOSED = 0x00000010;

// ****************************************************************************
/** Date calendar */
protected JPVCalendar m_cal = null;
/** Window on which to render date calendar */
protected transient Window m_win = null;

/** Bit coded display characteristics of button */
private int m_iButBo = -2091317866;
/** Color of button */
private Color m_clrBut = null;
/** Bit-coded characteristics of component */
private int m_flags = 0x401000;
/** Rendering location of calendar tool */
private int m_XY=-1;

/** Button side calcs kept from repaint for processMouseMotionEvent() */
private transient int m_iButL=0, m_iButW=0;
/** Image to insert in button if non-triangle button */
private transient Image m_img3=null;
/** Default cursor plus button cursor */
private static transient Cursor m_curT = null, m_curB = null;


// ****************************************************************************
// ****************************** CONSTRUCTOR *********************************
/**
Constructor for JPVDateLongPlus, a component that inserts dates into
a text field, with a button to bring up a JPVCalendar to optionally
do same. Boolean second argument is used to initialize isUTC property.
@param d Date to insert in component, can be null
@param isUTC Initial isUTC setting
*/
public JPVDateLongPlus( Date d, boolean isUTC )
	{ super( d, isUTC ); }
/**
Constructor for JPVDateLongPlus, component that inserts dates into
a text field, with a button to bring up a JPVCalendar to optionally
do same. isUTC is defaulted to true.
@param d Date to insert in component, can be null
*/
public JPVDateLongPlus( Date d ) { this(d,true); }
/**
Constructor for JPVDateLongPlus, an editable date component with a
button to open a calendar. Date is null and isUTC is defaulted to true.
*/
public JPVDateLongPlus()
	{ this(null,true); }
/**
Ties together constructors.
*/
protected void init0()
	{ super.init0();
	// Clears only the run-time state bits 0x01-0x40. The settings in higher bits survive, so the
	// initial 0x401000 still yields one month (bits 12-15) and triangle type 2 (bits 21-23).
	m_flags &= ~0x7f;
	isCal();
	}

/**
Called when font changes with property change in JPVExt base class and
as flag to modifying subs that fonts have changed.
@param isLAF Set new fonts based on the LAF?
*/
public void setLAF_Font( boolean isLAF )
	{ isCal(); m_cal.setLAF_Font( isLAF ); super.setLAF_Font( isLAF ); }
/**
Called when colors change with property change in JPVExt base class and
as flag to modifying subs that colors have changed.
@param isLAF Set new colors based on the LAF?
*/
public void setLAF_Colors( boolean isLAF )
	{ if (isLAF) m_clrBut = UIManager.getColor( "Button.background" );
	else if (getLAF_Colors()) m_clrBut = Color.lightGray;
	// isCal() makes sure m_cal exists before it is used here.
	isCal(); m_cal.setLAF_Colors( isLAF ); super.setLAF_Colors( isLAF );
	}
/**
Called when border changes with property change in JPVExt base class and
as flag to modifying subs that borders have changed.
@param isLAF Set new borders based on the LAF?
*/
public void setLAF_Borders( boolean isLAF )
	{ if (isLAF) doBodr();
	else if (getLAF_Borders()) m_iButBo = 2031633;
	super.setLAF_Borders( isLAF );
	}
/**
Sets default button raised border based on LAF.
*/
private void doBodr()
	{
	LookAndFeel p = UIManager.getLookAndFeel();
	String s = null; if (p != null) s = p.toString();
	if (s == null) return;
	int k = s.lastIndexOf( "LookAndFeel" );
	int i = k;
	while (--i > 0) if (s.charAt(i) == '.') { i++; break; }
	// Reduces the LAF class name to its short form, so a name ending "metal.MetalLookAndFeel"
	// gives "Metal".
	s = s.substring( i, k );
	if (s.compareTo( "Motif" ) == 0) m_iButBo = -2091545967;
	else if (s.compareTo( "Windows" ) == 0) m_iButBo = -2124476591;
	else m_iButBo = -2091317866;
	}

// **************************************************************************
// ************************* PAINTBORDER MEMBER FUNCTION *********************
/**
Paint perimeter.
@param g Graphics in which to render this perimeter.
*/
protected void paintBorder( Graphics g )
	{ try { if (g == null) return;
	Rectangle r = new Rectangle( getSize() );
	int i, iHite = r.height;

	// *************** PAINT PART INSIDE FIELD *********************
	// Rectangle r will represent the perimeter of the field without the button
	m_iButW = (getButtonWidth() < 0) ? (8 + r.height/3)|1 : getButtonWidth();
	r.width -= m_iButW;

	// Whether button is in front or behind, m_iButW and m_iButL
	// are used in all mouse functions.
	m_iButL = 0; 
	// With the button in front it sits at x 0 and the field shifts right, otherwise it starts
	// where the field ends.
	if (getButtonInFront()) r.x += m_iButW; else m_iButL = r.width;

	// PAINT LINE AND FILL AROUND CHILD
	if (getShadow() > 0)
		{ new PVShadow( g, r, getShadowColor(), getShadow(), getShadowWidth() ); }
	Color pvClrPeri = getBorderColor();
	// A border code of -1 paints the Swing border; if that throws, a gray PVBorder with a fixed
	// code is painted instead.
	i = m_iBodr;
	if (i == -1)
		{ pvClrPeri = null; i = 1638422;
		try { getBorder().paintBorder( this, g, r.x, r.y, r.width, r.height ); }
		catch (Exception e) { pvClrPeri = Color.gray; }
		}
	if (pvClrPeri != null)
		new PVBorder( g, r, i, pvClrPeri );

	// *************** PAINT BUTTON EXTENT *********************
	r.y = 0; r.height = iHite;
	r.x = m_iButL; r.width = m_iButW;
	if (getShadow() > 0)
		{ new PVShadow( g, r, getShadowColor(), getShadow(), getShadowWidth() ); }
	// Coded border for button
	int s = m_iButBo & 0x3fffffff;
	Color p = null;
	if ((m_flags & 1) != 0)
		{ // If button is currently pressed
		if ((m_iButBo & 0x80000000) != 0) s = s >> 6;
		else s = s<<15 & 0x3fff8000 | s>>15;
		if (getLAF_Colors()) p = UIManager.getColor( "Button.pressed" );
		}

	// Drop bits of LAF coded border
	if ((m_iButBo & 0x80000000) != 0) s &= 0x1f803f;

	// Color of button proper is color member set or from LAF
	if (p == null) p = getButtonColor();

	// Paint button border and actual button
	new PVBorder( g, r, s, p );
	g.setColor( p );
	g.fillRect( r.x, r.y, r.width, r.height );

	// *************** PAINT BUTTON MARK *********************
	s = -1;

	// If image to render
	if (m_img3 != null)
		{
		r.x += (r.width - m_img3.getWidth(null))/2;
		r.y += (r.height - m_img3.getHeight(null))/2;
		g.drawImage( m_img3, r.x, r.y, null );
		}
	else switch (getTriangle())
		{ case 0: break;
		// Types 1, 6 and 7 fall to the default mark code. Type 5 yields code 0, which skips the
		// downward shift below.
		case 2: s = 37; break;
		case 3: s = 69; break;
		case 4: s = 101; break;
		case 5: s = 0; break;
		default: s = 5; }
	if (s >= 0)
		{ if (r.width > r.height) r.width = r.height;
		else r.y += (r.height - r.width)/2;
		// Nonzero mark codes are drawn a quarter of the side lower.
		if (s > 0)
			r.y += r.width >> 2;
		// Bit 0 (calendar open) becomes bit 0x10 of the triangle code, so the mark follows the
		// pressed state.
		i = ((m_flags << 4) & 0x10);

		// Triangle marking button
		PVImage.triangle( g, getButtonColor(),
			null, r.x, r.y, r.width, s | i );
		}
	} catch (Exception e) {} }

/**
Creates the calendar if it does not exist yet.
*/
private synchronized void isCal()
	{ if (m_cal != null) return; 
	
	// Subclass calendar to intercept its actions, so they close
	// the calendar window or keep focus in it as fitting.
	m_cal = new JPVCalendar()
		{ public void fireAction( int i )
			{ if ((m_flag2 & 0x100000) == 0) return;
			// The action kind is in the top five bits of the code. Zero is ignored, 8 marks bit
			// 0x10 and keeps the calendar open, 16 closes it only when neither bit 0x20 nor 0x80
			// is set, and every other kind closes it, committing unless the kind is 4.
			switch (i >>> 27) { case 0: return;
			case 8: JPVDateLongPlus.this.m_flags = (JPVDateLongPlus.this.m_flags & ~2)|0x14; break;
			case 16:
				if ((JPVDateLongPlus.this.m_flags & 0xa0) == 0) JPVDateLongPlus.this.closeCalendar( false );
				else JPVDateLongPlus.this.m_cal.getFocusTraversalPolicy().getDefaultComponent(JPVDateLongPlus.this.m_cal).requestFocus();
				break;
			default: JPVDateLongPlus.this.m_flags = (JPVDateLongPlus.this.m_flags & ~0x10)|2;
				JPVDateLongPlus.this.closeCalendar( i>>>27 != 4 );
				break; } // Close calendar, committing unless cancelled
			} };
	m_cal.setVisible( false );
	// The calendar selects one date at a time, and as a focus cycle root it keeps Tab inside
	// itself.
	m_cal.setRangeSelection( false );
	m_cal.setMultiSelection( false );
	m_cal.setNumberOfMonths( getCalendarMonths() );
	m_cal.setFocusCycleRoot( true );
	}

/** Shrinks rectangle by the button width before insets are applied.
@param r Rectangle to adjust.
*/
void doRect( Rectangle r )
	{ int i = (getButtonWidth() < 0) ? (8 + r.height/3)|1 : getButtonWidth();
	r.width -= i; if (getButtonInFront()) r.x += i;
	super.doRect( r ); }
/** Enable or disable and keep the current cursor as text cursor.
@param b True or false.
*/
public void setEnabled( boolean b )
	{ super.setEnabled( b ); m_curT = getCursor(); }
/**
Render default or button cursor based on x location.
@param x As returned by mouse event.
*/
private void doCursor( int x )
	{ if (m_curT == null) m_curT = getCursor();
	if (m_curB == null) m_curB = new Cursor( Cursor.DEFAULT_CURSOR );
	if (x >= m_iButL && x <= m_iButL + m_iButW)
		m_flags |= 0x20; else m_flags &= ~0x20;
	// Bit 0x40 records that the button cursor is set and bit 0x20 that the pointer is over the
	// button; when the shifted 0x40 equals 0x20 the cursor already fits and nothing changes.
	if (((m_flags>>1)&0x20) == (m_flags&0x20)) return;
	if ((m_flags&0x20) == 0) { setCursor( m_curT ); m_flags &= ~0x40; }
	else { setCursor( m_curB ); m_flags |= 0x40; }
	}

/** Called with all mouse motion events.
@param e The MouseEvent that has occurred.
*/
protected void processMouseMotionEvent( MouseEvent e )
	{ if (!isEnabled()) return; 
	int x = e.getX(); doCursor( x );
	super.processMouseMotionEvent( e ); }
/** Called with all non-motion mouse events.
@param e MouseEvent that has occurred.
*/
protected void processMouseEvent( MouseEvent e )
	{ if (isEnabled() && m_r != null)
		{ super.processMouseEvent( e );
		int x=0, m1=e.getModifiers();
		switch (e.getID())
			{ case MouseEvent.MOUSE_PRESSED:
				if (!getEditableByCalendar()) return;
				// A left press on the button opens the calendar only when bit 0x10 is clear or the
				// m_flag1 test passes. Bit 0x80 records the press so the release moves focus into
				// the calendar.
				if ((m_flags&1) == 0)
					{ if ((m1 & MouseEvent.BUTTON1_MASK) != 0
						&& ((x = e.getX()) >= m_iButL
						&& x <= m_iButL + m_iButW)
						&& ((m_flags&0x10) == 0
						|| (m_flag1&0xc0000000) == 0x80000000))
						{ m_flags = (m_flags & ~0x10) | 0x80;
						openCalendar(); }
					break; }
				// A press anywhere while the calendar is open closes it without committing.
				closeCalendar( false );
				break;
			case MouseEvent.MOUSE_RELEASED:
				// Acts only when bit 0x80 is set and bit 8 is clear.
				if ((m_flags&0x88) != 0x80) break;
				m_cal.getFocusTraversalPolicy().getDefaultComponent(m_cal).requestFocus();
				m_flags &= ~0x80;
				break;
			case MouseEvent.MOUSE_ENTERED:
				doCursor( e.getX() ); break;
			case MouseEvent.MOUSE_EXITED: m_flags &= ~0x20; break; } } }
/**
Key override which will open calendar on modified down-arrow.
@param e Key event.
*/
protected void processKeyEvent( KeyEvent e )
	{ if (!isEnabled()) return;
	// The field handles the key first; any modifier with the down arrow then opens the calendar.
	super.processKeyEvent(e);
	if (e.getKeyCode() == KeyEvent.VK_DOWN
		&& e.getID() == KeyEvent.KEY_PRESSED
		&& e.getModifiers() != 0
		&& getEditableByCalendar()) openCalendar(); }
/**
Clears the button press state flag and returns the caret rate.
@return Caret-rate.
*/
public int getCaretRate()
	{ m_flags &= ~0x10; return super.getCaretRate(); }
/**
Closes calendar. 
*/
public void removeNotify()
	{ closeCalendar( true );
	// The calendar is closed with commit first, then all state bits are dropped.
	m_flags &= ~0x7f;
	super.removeNotify(); }

// **************************************************************************
// ******************************* SUBCLASSABLE *****************************
/** Called with location where calendar will by default render.
Default implementation does nothing. Override as desired to shift
calendar elsewhere.
@param r Rectangle giving where calendar by default would render.
*/
public void adjustXY( Rectangle r )
	{ }
/** Gets location where calendar window is to render; null
if not set. See adjustXY() to place windows near others.
@return Location where calendar will render on next open; null if not set.
*/
public Point getCalendarLocation()
	{ if (m_XY == -1) return null;
	// Location is packed ten bits each, x in bits 0-9 and y in bits 10-19, so (300,200) packs to
	// 300 + (200<<10) = 205100. Coordinates outside 0-1023 wrap, and a packed value is never -1.
	return new Point( m_XY&0x3ff, (m_XY>>10)&0x3ff ); }
/**
Set (reset) location to render calendar. Null will force return of 
property getCalendarLocation() to return null.
@param p Coordinates.
*/
public void setCalendarLocation( Point p )
	{ m_XY = (p == null) ? -1 : (p.x&0x3ff)|((p.y&0x3ff)<<10); }
/** Calendar width.
@return Calendar width.
*/
public int getCalendarWidth()
	{ isCal(); return m_cal.getSize().width; }
/** Sets calendar width, which will take effect on next open.
@param i Width in pixels.
*/
public void setCalendarWidth( int i )
	{ isCal();
	// The calendar's size is kept even without a window and is read on the next open.
	m_cal.setSize( i, m_cal.getSize().height ); }
/** Calendar height.
@return Calendar height.
*/
public int getCalendarHeight()
	{ isCal();
	return m_cal.getSize().height; }
/** Sets calendar height, which will take effect on next open.
@param i Height in pixels.
*/
public void setCalendarHeight( int i )
	{ isCal();
	m_cal.setSize( m_cal.getSize().width, i ); }
/**
Get number of months that may place calendar in multi-month mode.
@return Number of months on calendar.
*/
public int getCalendarMonths()
	{ return (m_flags>>12)&0xf; }
/**
Set number of months that may place calendar in multi-month mode.
Only the low four bits are used.
@param m Number of months to put on calendar.
*/
public void setCalendarMonths( int m )
	{ m_flags = (m_flags & ~(0xf<<12))
		| (((m &= 0xf)<<12));
	isCal(); m_cal.setNumberOfMonths( m ); }
/** Returns this date select calendar. The calendar may not yet have an
existing window that could hold it.
@return The date select calendar.
*/
public JPVCalendar getCalendarObject()
	{ isCal(); return m_cal; }
/**
True if the calendar stays open until a date is committed in it.
Default false.
@return True if calendar only closes on commit.
*/
public boolean getWaitForCalendarDate()
	{ return (m_flags&0x40000000) != 0; }
/**
Should the calendar stay open until a date is committed in it?
@param b True if does.
*/
public void setWaitForCalendarDate( boolean b )
	{ if (b) m_flags |= 0x40000000; else m_flags &= ~0x40000000; }
/**
Whether calendar button comes before the field.
@return True (false) if button is in front (behind) field.
*/
public boolean getButtonInFront()
	{ return (m_flags & 0x80000000) != 0; }
/** Put button in front (or behind) field.
@param b True or false.
*/
public void setButtonInFront( boolean b )
	{
	// Bit 31 makes m_flags negative while the button is in front.
	if (b) m_flags |= 0x80000000; else m_flags &= ~0x80000000;
	repaint(); }
/**
@return True if date can be edited by opening the calendar.
*/
public boolean getEditableByCalendar()
	{ return (m_flags & 0x800) == 0; }
/**
Allow users to edit date via selecting date on calendar?
@param b True if yes.
*/
public void setEditableByCalendar( boolean b )
	{ if (b) m_flags &= ~0x800; else m_flags |= 0x800; }
/**
Returns calendar button width.
@return Width in pixels, or -1 if based on height.
*/
public int getButtonWidth()
	{ return ((m_flags & 0x3f000000) == 0)
		? -1 : ((m_flags>>24)&0x3f)-1; }
/**
Define calendar button width. Default is -1, width based on height.
@param i Size in pixels, 0 to 60 or -1 for width based on height.
*/
public void setButtonWidth( int i )
	{ m_flags &= ~0x3f000000;
	// The width is stored plus one in bits 24-29 so that zero means unset: 0 stores 1 and reads
	// back as 0, and anything over 60 stores 61. The +1 binds before the shift.
	if (i >= 0) m_flags |= (i>60 ? 60 : i)+1<<24;
	repaint(); }
/** Return color of button.
@return Color of button.
*/
public Color getButtonColor()
	{ return (m_clrBut == null) ? Color.lightGray : m_clrBut; }
/**
Sets color of button. Default light gray.
@param p Color of button.
*/
public void setButtonColor( Color p )
	{ m_clrBut = p; repaint(); }
/** Return type of triangle marking button.
@return Value of triangle.
*/
public int getTriangle()
	{ return (m_flags>>21)&7; }
/**
Set the type of triangle marking button. Default is 2.
@param i Type of triangular icon, 0 for none.
*/
public void setTriangle( int i )
	{ m_flags = (m_flags&~(7<<21))
		| ((7 & i)<<21);
	repaint(); }
/** Return button border code.
@return Integer coded button border code, -1 if going by LAF.
*/
public int getButtonBorder()
	{ return ((m_iButBo & 0x80000000) == 0) ? m_iButBo : -1; }
/** Button border coded highlights and width. Set to -1 to go by LAF.
@param i Integer button border coded highlights.
*/
public void setButtonBorder( int i )
	{ m_iButBo = i;
	// Any negative code is replaced by the LAF default. The repaint runs whatever the code.
	if ((i&0x80000000) != 0) doBodr(); repaint(); }
/** Image to render on button, if any.
@param img Image to use, any size, can be null.
*/
public void setImage( Image img )
	{ m_img3 = img; repaint(); }
/** Image rendered on button, if any.
@return Image otherwise used for button.
*/
public Image getImage()
	{ return m_img3; }
/**
Close calendar. If WaitForCalendarDate is set, will not close unless
isCommit is true!
@param isCommit Commit changes in calendar.
@return True if calendar closed.
*/
public boolean closeCalendar( boolean isCommit )
	{ if (m_win == null) return( false );
	// In wait mode a non-committing close refocuses the calendar instead and reports false.
	if (!isCommit && getWaitForCalendarDate())
		{ m_cal.getFocusTraversalPolicy().getDefaultComponent(m_cal).requestFocus();
		return( false ); }
	m_flags &= ~5;
	// Focus returns to the field only when bit 2 is set by a closing calendar action and bit 8 is
	// clear.
	if ((m_flags&0xa) == 2) requestFocus();
	m_cal.setVisible( false );
	repaint();
	// The window is disposed and dropped, so each open builds a fresh one around the same
	// calendar.
	m_win.removeAll();
	m_win.dispose();
	m_win = null;
	// Bit 8, set by action code 101, keeps the calendar's date from being copied back. An
	// unchanged date fires no change event, but CLOSED still fires.
	if ((m_flags&8) == 0 && isCommit)
		{ Date date = getDate();
		if (date == null || !date.equals( m_cal.getSelDate() ))
			{ setDate( m_cal.getSelDate() ); fireChange(); } }
	fireAction( CLOSED ); return( true ); }
/** Open calendar. Call this from subclasses as desired.
@return True if calendar opened.
*/
public boolean openCalendar()
	{ isCal();
	if (m_win != null || m_cal == null) return( false );
	Rectangle r = getBounds();
	Component cCal = this;
	// Adds each ancestor's offset up to and including the Frame. Without a Frame ancestor the
	// calendar cannot open.
	while (!(cCal instanceof Frame)) 
		{ if (null == (cCal = cCal.getParent())) return( false );
		r.x += cCal.getBounds().x;
		r.y += cCal.getBounds().y; }
	// adjustXY() receives the field's rectangle before it is moved down to sit under the field.
	if (m_XY == -1) { adjustXY( r ); r.y += r.height; }
	else { r.x = m_XY&0x3ff; r.y = (m_XY>>10)&0x3ff; }
	m_win = new Window( (Frame) cCal );
	if (m_win == null) return( false );
	m_win.setBackground( getBackground() );
	m_win.setVisible( true );
	m_win.setLayout( null );

	m_win.add( m_cal );

	m_flags |= 1; // Indicate calendar visible
	repaint(); // Render button as depressed
	r.width = m_cal.getSize().width;
	r.height = m_cal.getSize().height;
	Dimension d = getToolkit().getScreenSize();
	// Screen fit with a 40 pixel bottom margin. A field at y 700, height 20, on a 768 high screen
	// puts a 200 high calendar at 720; that overflows, so it flips to 720-20-200-1 = 499.
	if (r.y + r.height + 40 > d.height)
		r.y -= getSize().height + r.height + 1;
	if (r.x + r.width > d.width - 5) r.x = d.width - r.width - 5;
	if (r.y + r.height + 40 > d.height)
		r.y = d.height - r.height - 40;
	if (r.y < 5) r.y = 5;
	if (r.x < 5) r.x = 5;
	// The window stays off screen until the date and focus are set, and only then moves to its
	// final bounds.
	m_win.setBounds( -1000, -1000, r.width, r.height );
	m_cal.setSelDate( getDate() );
	m_cal.setVisible( true );
	// Bit 8, set by action code 101, also keeps focus out of the calendar.
	if ((m_flags&8) == 0)
		m_cal.getFocusTraversalPolicy().getDefaultComponent(m_cal).requestFocus();
	m_win.setBounds( r );
	fireAction( OPENED ); return( true ); }
/** Fires action with the indicated code. Codes 101 and 102 set and
clear a flag that keeps focus and date from the calendar.
@param i The action to fire.
*/
public void fireAction( int i )
	{ switch (i)
		{ case 101: m_flags |= 8; break;
		case 102: m_flags &= ~8; break;
		default: super.fireAction( i ); } }
	}
