package pv.jfcx;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;

import pv.util.PVBorder;
import pv.util.PVLED;
import pv.util.PVOdometer;
import pv.util.PVShadow;

/**
 * JavaBean JPVEdit
 *  JPVEdit is a JavaBean allowing to enter alphanumeric data
 *  from the keyboard. It can paint text in normal, formatted (box per character
 *  or separated cells), LED and bold LED styles, with 3D, halo, shadow and border effects.
 * <p>
 *  Registered action listeners receive Enter, Escape and double click events
 *  (see setActionMask).<br>
 *  textValueChanged() is fired when text is edited by keyboard.
 * <p>
 * Keys:<br>
 *  UP and DOWN arrow keys call filterChar() with the key code or'ed with 0x1000.
 * <p>
 * Shortcuts:<br>
 *   Ctrl+Z for Undo;<br>
 *   Ctrl+C/X/V for Copy/Cut/Paste.
 */
public class JPVEdit extends JComponent implements SwingConstants, Accessible, ActionListener, Serializable
{
	// Fonts
	/** set JPVEdit 'Normal' font */
	public final static int NORMAL = 0;
	/** set JPVEdit 'Formatted' font */
	public final static int FORMATTED = 1;
	/** set JPVEdit 'Formatted1' font */
	public final static int FORMATTED1 = 2;
	/** set JPVEdit 'LED' font */
	public final static int LED = 3;
	/** set JPVEdit 'Bold LED' font */
	public final static int LED_BOLD = 4;

	// Case
	/** set JPVEdit 'Upper Case' font */
	public final static int UPPER = 1;
	/** set JPVEdit 'Lower Case' font */
	public final static int LOWER = 2;

	// Actions
	/** set JPVEdit 'Enter Key' action */
	public final static int ENTER = 1;
	/** set JPVEdit 'Double Click' action */
	public final static int DOUBLE_CLICK = 2;
	/** set JPVEdit 'Escape' action */
	public final static int ESCAPE = 4;

	/** current text */
	protected String m_text = null;

	/** include/exclude mask; an exclude mask starts with '\1', null if none */
	protected String m_mask = null;

	/** text before last Edit, usually for Undo, or null */
	protected transient String m_undo = null;

	/** undo caret, selection start and selection end, 10 bits each */
	protected transient int m_iUndo = 0;

	/** packed state and property bits */
	protected int m_flag1 = 0x02000000;

	/** packed display and key state bits */
	protected int m_flag2 = 0x5044;

	/** Masks for Fired Actions:
		1 -- enter
		2 -- double click
		4 -- escape
	*/
	protected int m_acts = 0xFF;

	// Style
	private int m_iFont = 0;
	int m_iBodr = -1;

	private Color m_clrBo = null;
	private Color m_clr3D = Color.green;
	private Color m_clrSh = null;
	private Color m_clrSB = null;
	private Color m_clrSF = null;
	private Color m_clrB = null;
	private Color m_clrC = null;
	private Color m_clrDF = null;
	private Color m_clrDB = null;

	// Get current parameters
	protected transient Rectangle m_r = null; // client rectangle

	protected transient int m_iCaret = 0;

	protected transient int m_iEndSel = 0;
	protected transient int m_iStartSel = 0;

	private transient int m_iCaretW = 0;
	private transient int m_iCaretH = 0;
	private transient int m_iCaretT = 0;

	private transient short m_iScroll = 0;

	private transient int m_iFontLine = 10; // text baseline
	transient int m_iSide = 0; // width of character

	// listeners
	private transient TextListener m_txtLs = null;
	private transient ActionListener m_actLs = null;

	// caret blink timer
	protected static transient Timer m_run = null;

	/* preferred size override */
	protected java.awt.Dimension m_prefer = null;

	/**
	 * class Constructor
	 */
	public JPVEdit(String s, boolean bE)
	{
		setOpaque(true);
		setText(s);
		if (!bE) {
			// Bits 20 to 22 of m_flag2 switch off LAF colors, borders and font. They are set
			// before init0 so updateUI keeps the values set here.
			m_flag2 |= (7 << 20);
			setForeground(java.awt.Color.black);
			setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
			m_iBodr = 23;
		}
		init0();
	}

	public JPVEdit(String s)
	{
		this(s, true);
	}

	public JPVEdit()
	{
		this(null);
	}

	/**
	 * Focus Traversal: return false if disabled or current UndoState == -1
	 */
	public boolean isFocusTraversable()
	{
		if (getParent() != null) {
			if (!getParent().isEnabled())
				return false;
		}
		// m_iUndo of -1 makes the edit unfocusable and blocks mouse and key input, which check
		// this first.
		return isEnabled() && m_iUndo != -1;
	}

	/**
	 * Painting: marks the component as painted
	 */
	public void paint(Graphics g)
	{
		if (g == null)
			return;
		super.paint(g);
		m_flag1 |= 2;
	}

	public void repaint()
	{
		// Repaint requests are dropped until the first paint sets bit 1; updateUI and removeNotify
		// clear it again.
		if ((m_flag1 & 2) != 0)
			super.repaint(0L, 0, 0, getWidth(), getHeight());
	}

	public void updateUI()
	{
		super.updateUI();
		m_iSide = 0;
		m_r = null;
		// Reapplies the current LAF choices, so non-LAF font, colors or border chosen in the
		// constructor survive a look-and-feel change.
		setLAF_Font(getLAF_Font());
		setLAF_Colors(getLAF_Colors());
		setLAF_Borders(getLAF_Borders());
		// Clears bits 0 and 1 and the focus bit 31.
		m_flag1 &= 0x7FFFFFFC;
	}

	private void readObject(ObjectInputStream is) throws ClassNotFoundException, IOException
	{
		try {
			is.defaultReadObject();
		} catch (Exception e) {
		}
		// Transient state (listeners, timer, caret, metrics) is not serialized; init0 restores the
		// event mask and UI state.
		init0();
	}

	protected void init0()
	{
		setDoubleBuffered(true);
		// Mouse, key and focus events are processed by the component itself, so they are enabled
		// without registered listeners.
		super.enableEvents(java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK | java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.KEY_EVENT_MASK | java.awt.AWTEvent.FOCUS_EVENT_MASK);
		setEnabled(isEnabled());
		updateUI();
	}

	/**
	 * Clean up. This method can be use to release all resources allocated by this object
	 */
	public void removeNotify()
	{
		stopCaret();
		m_flag1 &= 0x7FFFFFFC;
		m_r = null;
		super.removeNotify();
	}

	/**
	 * Get/Set LAF colors, borders and font
	 */

	public boolean getLAF_Colors()
	{
		return (m_flag2 & (1 << 20)) == 0;
	}

	public void setLAF_Colors(boolean bLAF)
	{
		if (bLAF) {
			m_flag2 &= ~(1 << 20);
			m_clrB = UIManager.getColor("TextField.background");
			java.awt.Color clr = UIManager.getColor("TextField.foreground");
			setForeground(clr == null ? java.awt.Color.black : clr);
			m_clrSB = UIManager.getColor("TextField.selectionBackground");
			m_clrSF = UIManager.getColor("TextField.selectionForeground");
			m_clrC = UIManager.getColor("TextField.caretForeground");
			m_clrDF = UIManager.getColor("TextField.inactiveForeground");
			m_clrDB = null;
		} else {
			if (!getLAF_Colors())
				return;
			m_clrDB = m_clrDF = m_clrC = m_clrB = m_clrSF = m_clrSB = m_clrBo = null;
			m_flag2 |= (1 << 20);
		}
		repaint();
	}

	public boolean getLAF_Borders()
	{
		return (m_flag2 & (1 << 21)) == 0;
	}

	public void setLAF_Borders(boolean bLAF)
	{
		if (bLAF) {
			m_flag2 &= ~(1 << 21);
			m_iBodr = -1;
			setBorder(UIManager.getBorder("TextField.border"));
		} else {
			if (!getLAF_Borders())
				return;
			m_flag2 |= (1 << 21);
			// An existing non-LAF style is kept; only the Swing border (-1) is replaced by style
			// 23.
			if (m_iBodr != -1)
				return;
			m_iBodr = 23;
		}
		repaint();
	}

	public boolean getLAF_Font()
	{
		return (m_flag2 & (1 << 22)) == 0;
	}

	public void setLAF_Font(boolean bLAF)
	{
		if (bLAF) {
			m_iSide = 0;
			m_flag2 &= ~(1 << 22);
			java.awt.Font font = UIManager.getFont("TextField.font");
			setFont(font == null ? new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12) : font);
		} else
			m_flag2 |= (1 << 22);
	}

	public void setLAF(boolean bLAF)
	{
		setLAF_Colors(bLAF);
		setLAF_Borders(bLAF);
		setLAF_Font(bLAF);
	}

	//Focus

	/**
	 * Gets component status of focus
	 *
	 * @return <b>0</b> -- not focused,
	 * <b>1</b> -- focused, caret blink not started yet,
	 * <b>2</b> -- focused
	 */
	public int checkFocus()
	{
		// Bit 31 is focus; bit 30 is set from focus gain until the first blink tick.
		return (m_flag1 & (1 << 31)) == 0 ? 0 : (m_flag1 & (1 << 30)) == 0 ? 2 : 1;
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		setCursor(new Cursor(b ? Cursor.TEXT_CURSOR : Cursor.DEFAULT_CURSOR));
		if (!b)
			stopCaret();
		repaint();
	}

	/**
	 * Text accepts only specified chars. <b>Example:</b> "ABCDEF0123456789.,+-"
	 *
	 * @param s     (default = null) filtering string, as Include Characters string. Blank means clear.
	 *
	 * @see #getIncludeCharacters().
	 */
	public void setIncludeCharacters(String s)
	{
		if (s == null)
			m_mask = null;
		else if (s.length() == 0)
			m_mask = null;
		else
			m_mask = s;
	}

	/**
	 * Gets string for string constant filter.
	 *
	 * @see #setIncludeCharacters
	 * @see #getExcludeCharacters
	 */
	public String getIncludeCharacters()
	{
		if (m_mask == null)
			return "";
		if (m_mask.charAt(0) == '\1')
			return "";
		return new String(m_mask);
	}

	/**
	 * Text does not accept specified chars.
	 *
	 * @param s     (default = null) filtering string, as Exclude Characters string. Blank means clear.
	 *
	 * @see #getExcludeCharacters().
	 */
	public void setExcludeCharacters(String s)
	{
		if (s == null)
			m_mask = null;
		else if (s.length() == 0)
			m_mask = null;
		else
			m_mask = '\1' + s;
	}

	/**
	 * Gets string for string constant filter.
	 *
	 * @see #setExcludeCharacters
	 * @see #setIncludeCharacters
	 */
	public String getExcludeCharacters()
	{
		if (m_mask == null)
			return "";
		if (m_mask.charAt(0) != '\1')
			return "";
		return m_mask.substring(1, m_mask.length());
	}

	boolean isOK(char chr)
	{
		if (m_mask == null)
			return true;
		// Matching ignores case: include mask "ABC" accepts 'b'.
		char c = Character.toUpperCase(chr);
		// A leading '\1' marks an exclude mask, where a match rejects the character.
		boolean bF = m_mask.charAt(0) != '\1';
		int i = m_mask.length();
		while (i-- > 0) {
			if (Character.toUpperCase(m_mask.charAt(i)) == c)
				return bF;
		}
		return !bF;
	}

	//Accessors
	// Text

	/**
	  Gets current string in Edit buffer.
	*/
	protected String text()
	{
		return m_text;
	}

	/**
	  Generic getter/setter of current string shown in Edit.
	*/
	public String getText()
	{
		return new String(m_text);
	}

	/**
	  Generic setter/getter of current string shown in Edit.
	   Does not fire Action or TextListener event.
	*/
	public void setText(String s)
	{
		m_text = s == null ? "" : s;
		// When focused, caret and selection are reset per getSelectionOnFocus() before the case is
		// applied.
		if ((m_flag1 & (1 << 31)) != 0) onSetFocus();
		m_text = doCase(m_text);
		repaint();
	}

	/**
	 * Defines the case of characters
	 *
	 * @param I        (default =0) - 0 for mixed case, 1 for upper case, 2 for lower case;
	 *
	 * @see #getCase().
	 */
	public void setCase(int i)
	{
		if (i < 0 || i > 2)
			i = 0;
		m_flag1 &= ~((3 << 8) & m_flag1);
		m_flag1 |= i << 8;
		m_text = doCase(m_text);
		repaint();
	}

	/**
	 * Defines the case of characters
	 *
	 * @see #setCase
	 */
	public int getCase()
	{
		return (m_flag1 >> 8) & 3;
	}

	public int getAlignment()
	{
		return m_flag1 >> 12 & 3;
	}

	public void setAlignment(int i0)
	{
		if (i0 < 0 || i0 > 2)
			i0 = 0;
		m_flag1 &= ~((3 << 12) & m_flag1);
		m_flag1 |= i0 << 12;
		repaint();
	}

	/**
	 * Hides the caret
	 *
	 * @param b       (default = false). A true value hides the caret
	 *
	 * @see #getCaretHidden().
	 */
	public boolean getCaretHidden()
	{
		return (m_flag1 & (1 << 15)) != 0;
	}

	public void setCaretHidden(boolean b)
	{
		if (b)
			m_flag1 |= 1 << 15;
		else
			m_flag1 &= ~(1 << 15);
	}

	/**
	 * Define the caret shape to be shown
	 *
	 * @param I    (default = 0), possible values are: <b>0</b> -- depends on insert/overwrite mode;
	 * <b>1</b> -- line; <b>2</b> -- underline
	 *
	 * @see #getCaretShape().
	 */
	public int getCaretShape()
	{
		return m_flag1 >> 20 & 3;
	}

	public void setCaretShape(int i)
	{
		// Out-of-range shapes become 2, underline.
		if (i < 0 || i > 2)
			i = 2;
		m_flag1 &= ~((3 << 20) & m_flag1);
		m_flag1 |= i << 20;
	}

	/**
	 * Define the caret Rate (in milliseconds).
	 * <b>Note:</b> Actual caret rate is quantised to 0.1 sec.
	 *
	 * @param I     (default = 510)
	 *
	 * @see #getCaretRate().
	 */
	public int getCaretRate()
	{
		return 310 + ((m_flag1 >> 24) & 3) * 100;
	}

	public void setCaretRate(int i)
	{
		m_flag1 &= 0xFCFFFFFF;
		// Two bits store 310, 410, 510 or 610 ms: 500 gives (500 - 260) / 100 = 2, read back as
		// 510. The initial m_flag1 0x02000000 holds 2 here, the default 510.
		m_flag1 |= ((((i - 260) / 100) & 3) << 24);
	}

	/**
	 * Paints the caret in XOR mode if true.
	 *
	 * @param b     (default = false)
	 *
	 * @see #getCaretInverted().
	 */
	public boolean getCaretInverted()
	{
		return (m_flag1 & (1 << 11)) != 0;
	}

	public void setCaretInverted(boolean b)
	{
		if (b)
			m_flag1 |= 1 << 11;
		else
			m_flag1 &= ~(1 << 11);
	}

	public boolean getInsertEditMode()
	{
		return (m_flag1 & (1 << 14)) == 0;
	}

	public void setInsertEditMode(boolean b)
	{
		if (b)
			m_flag1 &= ~(1 << 14);
		else
			m_flag1 |= 1 << 14;
		// Before the first paint nothing is cached; afterwards m_iSide 0 makes the next paint size
		// the caret for the new mode.
		if ((m_flag1 & 2) == 0)
			return;
		m_iSide = 0;
	}

	/**
	 * Enables pressing Insert key to change text mode (Insert to Overwrite)
	 *
	 * @param b     (default = true).
	 *
	 * @see #getAllowChangeMode().
	 */
	public boolean getAllowChangeMode()
	{
		return (m_flag1 & (1 << 5)) == 0;
	}

	public void setAllowChangeMode(boolean b)
	{
		if (b)
			m_flag1 &= ~(1 << 5);
		else
			m_flag1 |= 1 << 5;
	}

	/**
	 * Resizes the control to fit the font size on invalidate()
	 *
	 * @param b     (default = false).
	 *
	 * @see #getAutoResize().
	 */
	public boolean getAutoResize()
	{
		return (m_flag1 & (1 << 4)) != 0;
	}

	public void setAutoResize(boolean b)
	{
		m_flag1 &= ~(1 << 4);
		if (b) {
			m_flag1 |= 1 << 4;
			invalidate();
		}
	}

	/**
	 * If characters cannot appear within the boundaries of its client rectangle,
	 * the text scrolls to keep the caret visible
	 *
	 * @param b     (default = true).
	 *
	 * @see #getAutoScroll().
	 */
	public boolean getAutoScroll()
	{
		return (m_flag1 & (1 << 6)) == 0;
	}

	public void setAutoScroll(boolean b)
	{
		if (b)
			m_flag1 &= ~(1 << 6);
		else
			m_flag1 |= 1 << 6;
	}

	/**
	 * Paints the selection in XOR mode if true
	 *
	 * @param b     (default = false)
	 *
	 * @see #getSelectionInverted().
	 */
	public boolean getSelectionInverted()
	{
		return (m_flag1 & 1 << 10) != 0;
	}

	public void setSelectionInverted(boolean b)
	{
		if (b)
			m_flag1 |= 1 << 10;
		else
			m_flag1 &= ~(1 << 10);
	}

	/**
	 * Allows the selection to be replaced by a single mouse click if set true
	 *
	 * @param b     (default = true).
	 *
	 * @see #getSelectionKillByMouse().
	 */
	public boolean getSelectionKillByMouse()
	{
		return (m_flag1 & (1 << 2)) == 0;
	}

	public void setSelectionKillByMouse(boolean b)
	{
		if (b)
			m_flag1 &= ~(1 << 2);
		else
			m_flag1 |= 1 << 2;
	}

	/**
	 * Define when to highlight the selected range:
	 * 0 -- while focused, 1 -- always, 2 -- never
	 *
	 * @param I    (default = 0)
	 *
	 * @see #getSelectionPaint().
	 */
	public int getSelectionPaint()
	{
		return (m_flag1 >> 18) & 3;
	}

	public void setSelectionPaint(int i1)
	{
		// Out-of-range values become 2, never highlight.
		if (i1 < 0 || i1 > 2)
			i1 = 2;
		m_flag1 &= ~((3 << 18) & m_flag1);
		m_flag1 |= i1 << 18;
	}

	/**
	 * Defines caret and selection when the component gets focus.
	 *
	 * @param I  (default = 0). 0 -- unchanged, 1 -- select all, 2 -- caret at end, 3 -- caret at start
	 *
	 * @see #getSelectionOnFocus().
	 */
	public int getSelectionOnFocus()
	{
		return (m_flag1 >> 16) & 3;
	}

	public void setSelectionOnFocus(int i)
	{
		m_flag1 &= ~((3 << 16) & m_flag1);
		// Only the low two bits are kept, so 5 acts as 1.
		m_flag1 |= (i & 3) << 16;
	}

	//Behaviour

	/**
	 * Allows keyboard editing.
	 *
	 * @param b     (default = true).
	 *
	 * @see #getEditable().
	 */
	public boolean getEditable()
	{
		return (m_flag1 & (1 << 7)) == 0;
	}

	public void setEditable(boolean b)
	{
		setCursor(new Cursor(b ? Cursor.TEXT_CURSOR : Cursor.DEFAULT_CURSOR));
		m_flag1 &= ~(1 << 7);
		if (!b) {
			m_flag1 |= 1 << 7;
			stopCaret();
		}
		repaint();
	}

	/**
	 * Specifies whether Undo using keyboard (Ctrl+Z) is enabled.
	 *
	 * @param b------ Enable Undo.
	 *
	 * @see #getEnableUndo().
	 */
	public boolean getEnableUndo()
	{
		return (m_flag1 & (1 << 23)) == 0;
	}

	public void setEnableUndo(boolean b)
	{
		if (b)
			m_flag1 &= ~(1 << 23);
		else
			m_flag1 |= 1 << 23;
	}

	/**
	 * The font style.
	 *
	 * @param I     (default = 0), possible values are:
	 * <b>0 -- for normal font;
	 * <br>1 -- for formatted edit with a box per character;
	 * <br>2 -- for formatted edit with vertical separators;
	 * <br>3 -- for LED;
	 * <br>4 -- for bold LED
	 *
	 * @see #getFontStyle.
	 */
	public int getFontStyle()
	{
		return m_iFont;
	}

	public void setFontStyle(int i)
	{
		if (i < 0 || i > 4)
			i = 0;
		m_iFont = i;
		invalidate();
	}

	/** Paints a halo around the text
	 * @param b boolean
	 */
	public boolean getAureole()
	{
		return (m_flag1 & (1 << 3)) != 0;
	}

	public void setAureole(boolean b)
	{
		if (b)
			m_flag1 |= 1 << 3;
		else
			m_flag1 &= ~(1 << 3);
		invalidate();
	}

	/** Odometer style of background
	 * @param i int 0 (none) to 9
	 */
	public int getOdometer()
	{
		return m_flag2 >> 16 & 15;
	}

	public void setOdometer(int i)
	{
		if (i < 0 || i > 9)
			i = 0;
		m_flag2 &= ~((15 << 16) & m_flag2);
		m_flag2 |= i << 16;
		repaint();
	}

	/** A non-null border switches off the non-LAF border style.
	 */
	public void setBorder(Border b)
	{
		// A non-null Swing border turns off the non-LAF border style; null keeps it.
		if (b != null)
			m_iBodr = -1;
		super.setBorder(b);
	}

	/** Non-LAF: Border Style, -1 if the Swing border is used */
	public int getBorderStyle()
	{
		return m_iBodr;
	}

	public void setBorderStyle(int i)
	{
		m_iBodr = i;
		invalidate();
	}

	/** Type of Shadow, 0 (none) to 4.
	 */
	public int getShadow()
	{
		return (m_flag2 >> 8) & 7;
	}

	public void setShadow(int i)
	{
		if (i < 0 || i > 4)
			i = 0;
		m_flag2 &= ~((7 << 8) & m_flag2);
		m_flag2 |= i << 8;
		invalidate();
	}

	/** Shadow width, pixels (0 to 15).
	 */
	public int getShadowWidth()
	{
		return (m_flag2 >> 12) & 15;
	}

	public void setShadowWidth(int i)
	{
		if (i < 0)
			i = 0;
		if (i > 15)
			i = 15;
		m_flag2 &= ~((15 << 12) & m_flag2);
		m_flag2 |= i << 12;
		invalidate();
	}

	/**
	 * @return int	Horizontal offset of 3D-painted letters
	 */
	public int getHorizontal3D()
	{
		return ((m_flag2 >> 4 & 7) - 4);
	}

	public void setHorizontal3D(int i)
	{
		m_flag2 &= ~((7 << 4) & m_flag2);
		// Stored with a bias of 4 in three bits, so -4 to 3 round-trip. The initial m_flag2 0x5044
		// holds 4 in both 3D fields (offset 0) and a shadow width of 5.
		m_flag2 |= (i + 4 & 7) << 4;
		invalidate();
	}

	/**
	 * @return int	Vertical offset of 3D-painted letters
	 */
	public int getVertical3D()
	{
		return ((m_flag2 & 7) - 4);
	}

	public void setVertical3D(int i)
	{
		m_flag2 &= ~(7 & m_flag2);
		m_flag2 |= i + 4 & 7;
		invalidate();
	}

	//Brushes

	/**
	 * The background color.
	 *
	 * @param c     (default = white). Color for main background.
	 *
	 * @see #getBackColor().
	 */
	public Color getBackColor()
	{
		return m_clrB == null ? java.awt.Color.white : m_clrB;
	}

	public void setBackColor(Color c0)
	{
		m_clrB = c0;
		repaint();
	}

	/**
	 * The color for selected background
	 *
	 * @param csb -- Color for selected background.
	 *
	 * @see #getSelectionBackground().
	 */
	public Color getSelectionBackground()
	{
		return m_clrSB == null ? new java.awt.Color(0xFF000080) : m_clrSB;
	}

	public void setSelectionBackground(Color csb)
	{
		m_clrSB = csb;
	}

	/**
	 * The color for the Selected foreground
	 *
	 * @param csf     (default = white). Color for Selected foreground.
	 *
	 * @see #getSelectionForeground().
	 */
	public Color getSelectionForeground()
	{
		return m_clrSF == null ? java.awt.Color.white : m_clrSF;
	}

	public void setSelectionForeground(Color csf)
	{
		m_clrSF = csf;
	}

	/**
	 * The color for the disabled background
	 *
	 * @param cdb     (default = back color). Color for disabled background property.
	 *
	 * @see #getDisabledBackground().
	 */
	public Color getDisabledBackground()
	{
		return m_clrDB == null ? getBackColor() : m_clrDB;
	}

	public void setDisabledBackground(Color cdb)
	{
		// Passing the current back color object stores null, so the disabled background follows
		// the back color.
		m_clrDB = cdb == getBackColor() ? null : cdb;
	}

	/**
	 * The color for the disabled Foreground
	 *
	 * @param cdf     (default = darker back color). Color for Disabled Foreground property.
	 *
	 * @see #getDisabledForeground().
	 */
	public Color getDisabledForeground()
	{
		return m_clrDF == null ? getBackColor().darker() : m_clrDF;
	}

	public void setDisabledForeground(Color cdf)
	{
		m_clrDF = cdf;
	}

	/**
	 * The color for painting non-LAF borders
	 *
	 * @param c-- The color for painting borders.
	 *
	 * @see #getBorderColor
	 */
	public Color getBorderColor()
	{
		return m_clrBo == null ? getBackColor().darker() : m_clrBo;
	}

	public void setBorderColor(Color cborder)
	{
		m_clrBo = cborder;
		repaint();
	}

	/**
	 * The color for the 3D text effect
	 *
	 * @param cb -- Color for 3D text effect property. (default: green)
	 *
	 * @see #getText3DColor().
	 */
	public Color getText3DColor()
	{
		return m_clr3D == null ? getBackColor() : m_clr3D;
	}

	public void setText3DColor(Color cb)
	{
		m_clr3D = cb;
		repaint();
	}

	public Color getCaretColor()
	{
		return m_clrC == null ? getForeground() : m_clrC;
	}

	public void setCaretColor(Color cc)
	{
		m_clrC = cc;
	}

	/**
	 * The color for the shadow to be painted
	 *
	 * @param cs     (default = gray)
	 *
	 * @see #getShadowColor().
	 */
	public Color getShadowColor()
	{
		return m_clrSh == null ? java.awt.Color.gray : m_clrSh;
	}

	public void setShadowColor(Color cs)
	{
		m_clrSh = cs;
		repaint();
	}

	/**
	 * Sets the actions mask to regulate Action firing (ENTER, DOUBLE_CLICK, ESCAPE).
	 * The value 0x4000000 sets a flag bit instead of the mask.
	 */
	public int getActionMask()
	{
		return m_acts & 0xFF;
	}

	public void setActionMask(int i0)
	{
		// 0x4000000 is not a mask: it sets bit 26 of m_flag2 and leaves the action mask unchanged.
		if (i0 == 0x4000000) {
			m_flag2 |= i0;
			return;
		}
		m_acts &= ~0xFF;
		m_acts |= i0 & 0xFF;
	}

	/**
	 * Current position of the Edit caret
	 *
	 * @return the text position of current caret
	 */
	public int getCaretPosition()//Runtime
	{
		return m_iCaret;
	}

	public void setCaretPosition(int n)
	{
		if (n < 0)
			n = 0;
		if (n > m_text.length())
			n = m_text.length();
		m_iStartSel = m_iEndSel = m_iCaret = n;
		repaint();
	}

	/**
	 * Current right border of selected text
	 *
	 * @return the end position of the selection
	 */
	public int getSelectionEnd()//Runtime
	{
		return m_iEndSel;
	}

	/**
	 * Sets the selected text of Edit and caret Position
	 *
	 * @param l     selection start
	 * @param r     selection end, also the new caret position
	 *
	 * @see #getCaretPosition getSelectionEnd getSelectionStart
	 */
	public void select(int l, int r)
	{
		if (l < 0)
			l = 0;
		if (r < 0)
			r = 0;
		if (r > m_text.length())
			r = m_text.length();
		if (l > r)
			l = r;
		m_iStartSel = l;
		m_iEndSel = r;
		m_iCaret = r;
		repaint();
	}

	/**
	 * Current left border of selected text
	 *
	 * @return the start position of the selection
	 */
	public int getSelectionStart()//Runtime
	{
		return m_iStartSel;
	}

	/**
	 * The rectangle inside the frame
	 *
	 * @return the painting rectangle
	 */
	public Rectangle getClientRect()//Runtime
	{
		return m_r;
	}

	/**
	 * Gets selected string of the Edit textfield.
	 *
	 * @return  selected text
	 */
	public String getSelectedText()//Runtime
	{
		return getText().substring(m_iStartSel, m_iEndSel);
	}

	/**
	 * Size: minimum
	 *
	 * @return preferred size
	 */
	public java.awt.Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Size: preferred
	 *
	 * @return preferred size
	 */

    public void setPreferredSize(java.awt.Dimension dim)
    {
		m_prefer = dim;
		// A size under 10 pixels in either direction counts as none.
		if (dim != null && (dim.width < 10 || dim.height < 10))
			m_prefer = null;
    }

	public Dimension getPreferredSize()
	{
		// An explicit preferred size always wins, with or without auto resize.
		if (m_prefer != null)
			return m_prefer;
		// A component with no size yet reports 100 x 20.
		Dimension size = getSize();
		if (size.width == 0)
			size.width = 100;
		if (size.height == 0)
			size.height = 20;
		if (!getAutoResize())
			return size;
		Rectangle r = new Rectangle(size);
		//Client rectangle
		doRect(r);
		calcSizes(r.height);
		// Outside LED styles the client height is kept between m_iSide - 1 and twice that; with
		// m_iSide 11 it stays from 10 to 20.
		int i = m_iSide - 1;
		if (m_iFont < 3) {
			if (r.height < i)
				size.height += i - r.height;
			if (r.height > 2 * i)
				size.height -= r.height - 2 * i;
		}
		if (m_iFont > 0) {
			// width as a whole number of character cells
			int ii = (r.width + 3) / m_iSide;
			// Example: client width 95 and cell 10 give ii = 9, so the width changes by 90 - 95 +
			// 1 = -4.
			if (ii < 1)
				ii = 1;
			size.width += ii * m_iSide - r.width + 1;
		}
		if (m_iFont == FORMATTED1)
			size.width -= 2;
		return size;
	}

	//JComponent

	/**
	 * Callbacks
	 *
	 */
	public void invalidate()
	{
		m_r = null;
		super.invalidate();
		// resize if preferred size differs from current size
		Dimension size = getPreferredSize();
		if (size.width != getWidth() || size.height != getHeight())
			setSize(size);
	}

	/**
	 * Shrinks the rectangle to the client area inside shadow and border.
	 */
	void doRect(Rectangle r)
	{
		// The client size changes the character metrics, so they are measured again.
		m_iSide = 0;
		// 3D shadow
		if (getShadow() > 0)
			new PVShadow(null, r, null, getShadow(), getShadowWidth());
		int iBodr = m_iBodr;
		// Border
		if (iBodr == -1) {
			try {
				// The left inset of the Swing border is used on all four sides.
				int i = getBorder().getBorderInsets(this).left;
				r.x += i;
				r.y += i;
				r.width -= i << 1;
				r.height -= i << 1;
				return;
			} catch (Exception e) {
				// Without a usable Swing border, for example when none is set, a fixed non-LAF
				// border style is used instead.
				iBodr = 1638422;
			}
		}
		new PVBorder(null, r, iBodr, null);
	}

	/**
	 * Paints shadow and border.
	 */
	protected void paintBorder(Graphics g)
	{
		try {
			if (g == null)
				return;
			Rectangle r = new Rectangle(getSize());
			// Shadow
			if (getShadow() > 0)
				new PVShadow(g, r, getShadowColor(), getShadow(), getShadowWidth());
			// Border
			Color c = getBorderColor();
			int iBodr = m_iBodr;
			if (iBodr == -1) {
				try {
					getBorder().paintBorder(this, g, r.x, r.y, r.width, r.height);
					return;
				} catch (Exception e) {
					c = java.awt.Color.gray;
					iBodr = 1638422;
				}
			}
			new PVBorder(g, r, iBodr, c);
		} catch (Exception ee) {
		}
	}

	/**
	 * Paints EDIT.
	 */
	protected void paintComponent(Graphics g)
	{
		try {
			if (g == null)
				return;
			// setText can shorten the text without moving the caret, so positions are clamped here
			// before use.
			if (m_iCaret > m_text.length()) {
				m_iStartSel = m_iEndSel = m_iCaret = m_text.length();
			}
			boolean bPaint = m_iStartSel != m_iEndSel;
			if (bPaint) {
				switch (getSelectionPaint()) {
					case 0:
						bPaint = (m_flag1 & (1 << 31)) != 0;
						break;
					case 1:
						break;
					default:
						bPaint = false;
						break;
				}
			}
			// Get positions
			if (m_r == null)
				doRect(m_r = new Rectangle(getSize()));
			calcSizes(m_r.height);

			// Fills the whole component, border area included, before the client area is painted.
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());

			//background
			int iO = getOdometer();
			// A non-opaque edit gets no client background and no selection highlight.
			if (isOpaque()) {
				if (iO > 0)
					new PVOdometer(g, m_r.x, m_r.y, m_r.width, m_r.height, getBackColor(), iO);
				else {
					g.setColor(isEnabled() ? getBackColor() : getDisabledBackground());
					g.fillRect(m_r.x, m_r.y, m_r.width, m_r.height);
				}
			} else
				bPaint = false;

			// Paint string
			int iStartText = calcStartText();
			boolean bHi = bPaint && !getSelectionInverted();
			if (bHi) {
				g.setColor(getSelectionBackground());
				drawHi(g, iStartText);
			}
			g.setFont(getFont());

			switch (m_iFont) {
				case NORMAL:
					drawTxt(g, text(), iStartText+m_r.x, bHi);
					break;
				case FORMATTED:
				case FORMATTED1:
					drawBox(g, text(), iStartText, bHi);
					break;
				default:
					drawLED(g, text(), iStartText, bHi);
					break;
			}
			// inverted selection
			if (bPaint && getSelectionInverted()) {
				g.setXORMode(getBackColor());
				g.setColor(getSelectionBackground());
				drawHi(g, iStartText);
				g.setPaintMode();
			}
			//Paint caret
			if (((m_flag1 & 0x90000000) == 0x90000000 && getEditable())) {
				if (!getCaretHidden()) {
					g.setColor(getCaretColor());
					if (getCaretInverted())
						g.setXORMode(getBackColor());
					drawCaret(g, setCaret()+m_r.x+1, m_iCaretT, m_iCaretW, m_iCaretH);
					g.setPaintMode();
				}
			}
		} catch (Exception e) {
		}
	}//paintComponent

	protected void drawCaret(Graphics g, int x, int y0, int w, int h)
	{
		int[] x0 = new int[5];
		int[] y0s = new int[5];
		// An italic font moves the caret one pixel left and slants it: the top shifts right by (h
		// + 3) / 5, 3 pixels for a caret 12 high.
		if ((m_flag1 & (1 << 22)) != 0)
			x--;
		x--;
		x0[0] = x0[1] = x0[4] = x;
		x0[2] = x0[3] = x + w;
		y0s[1] = y0s[2] = y0;
		y0s[0] = y0s[3] = y0s[4] = y0 + h;
		if ((m_flag1 & (1 << 22)) != 0) {
			int i = (h + 3) / 5;
			x0[1] += i;
			x0[2] += i;
		}
		g.fillPolygon(x0, y0s, 5);
	}

	/** Override Focus.
	 * Sets caret and selection as defined by getSelectionOnFocus().
	 */
	protected void onSetFocus()//Override Focus
	{
		// Bit 29 (mouse button down) set and bit 2 clear (selection may be killed by mouse): focus
		// from a click keeps the caret where the click put it.
		if ((m_flag1 & 0x20000004) == 0x20000000)
			return;
		// Setting 0 leaves the selection as it is, with the caret moved to its end.
		m_iCaret = m_iEndSel;
		// Set selected state
		switch (getSelectionOnFocus()) {
			case 0:
				return;
			case 3:
				m_iCaret = 0;
				break;
			// Settings 1 and 2 put the caret at the end; 1 then selects from 0 below.
			default:
				m_iCaret = m_text.length();
				break;
		}
		m_iStartSel = m_iEndSel = m_iCaret;
		// select all
		if (getSelectionOnFocus() == 1)
			m_iStartSel = 0;
	}//onSetFocus

	/** Override Lost Focus
	 */
	protected void onLostFocus()//Override Lost Focus
	{
	}//onLostFocus

	/** Caret blink timer events
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ((m_flag1 & (1 << 31)) == 0)
			return;
		// The first tick after focus, with bit 30 still set, always shows the caret. After that
		// each tick toggles bit 28, the visible phase.
		if ((m_flag1 & (0x50000000)) == 0x10000000)
			m_flag1 &= ~0x10000000;
		else
			m_flag1 |= 0x10000000;
		m_flag1 &= 0xBFFFFFFF;
		// No repaint while bit 0 says a key is being processed; the key path repaints itself.
		if ((m_flag1 & 1) == 0)
			repaint();
	}

	//Process events

	/**
	 * Stops the caret blink timer.
	 */
	public void stopCaret()
	{
		// Nothing happens unless this instance has focus.
		if ((m_flag1 & (1 << 31)) == 0)
			return;
		// Clears focus (31), blink-not-started (30) and caret-visible (28) together; bit 29 for a
		// held mouse button is kept.
		m_flag1 &= 0x2FFFFFFF;
		if (m_run != null) {
			m_run.stop();
			m_run = null;
		}
	}

	protected void processFocusEvent(FocusEvent e)
	{
		if (!isFocusTraversable())
			return;
		super.processFocusEvent(e); // listeners
		if (e.getID() == FocusEvent.FOCUS_GAINED) {
			// A repeated FOCUS_GAINED while already focused is ignored, so the timer is not
			// started twice.
			if ((m_flag1 & (1 << 31)) != 0)
				return;
			m_flag1 |= 1 << 31;
			if (getEditable()) {
				try {
					m_flag1 |= 0x40000000;
					// The timer is static and shared by all instances. Each focus gain creates a
					// new one with period getCaretRate() and a 100 ms first tick.
					m_run = new Timer(getCaretRate(), this);
					m_run.setInitialDelay(100);
					m_run.setCoalesce(true);
					m_run.start();
				} catch (Exception ee) {
				}
			}
			onSetFocus();
		} else if (e.getID() == FocusEvent.FOCUS_LOST) {
			m_iScroll = 0;
			stopCaret();
			onLostFocus();
		}
		repaint();
	}

	protected void processMouseEvent(MouseEvent e)
	{
		// m_r is set by the first paintComponent; before that there is no layout to map a click
		// onto.
		if (m_r == null)
			return;
		super.processMouseEvent(e); // listeners
		if (!isFocusTraversable())
			return;
		if ((e.getModifiers() & e.BUTTON3_MASK) != 0)
			return;
		if (e.getID() == e.MOUSE_RELEASED) {
			// Clearing bit 29 on release ends any drag selection.
			m_flag1 &= ~0x20000000;
		}
		if (e.getID() == e.MOUSE_PRESSED) {
			m_flag1 |= 0x20000000;
			switch (e.getClickCount()) {
				case 0:
				case 1:
					// Not focused, editable and kill-by-mouse off: focus is requested before the
					// caret is placed, so the selection chosen by getSelectionOnFocus() applies
					// rather than the click position.
					if ((0x80000084 & m_flag1) == 0x00000004)
						requestFocus();
					// Bit 30 stays set from focus gain until the first blink tick, at least 100
					// ms; a click in that time does not move the caret.
					if ((m_flag1 & 0x40000000) == 0) {
						m_iStartSel = m_iEndSel = m_iCaret = getIndexAtPoint(e.getX());
						m_flag1 |= 0x10000000;
						// Not focused, editable and kill-by-mouse on: the caret is placed first
						// and focus follows. onSetFocus then returns early because bit 29 is set,
						// so the click position wins.
						if ((0x80000084 & m_flag1) == 0x00000000)
							requestFocus();
						else if (getSelectionPaint() < 2)
							repaint();
					}
					break;
				case 2:
					fireAction(DOUBLE_CLICK);
					selectWord();
			}
		}
	}//processMouseEvent

	protected void processMouseMotionEvent(MouseEvent e)
	{
		if (!isFocusTraversable())
			return;
		super.processMouseMotionEvent(e); // listeners
		if ((e.getModifiers() & e.BUTTON3_MASK) != 0)
			return;
		if ((m_flag1 & 2) != 0)
			if (e.getID() == e.MOUSE_DRAGGED) {
				if ((m_flag1 & 0x20000000) == 0)
					return;
				if ((m_flag1 & 0x40000000) != 0)
					return;
				int j = getIndexAtPoint(e.getX());
				// The caret is the moving end of the selection; the end it moves away from stays
				// fixed as the anchor.
				if (j < m_iCaret) {
					if (j >= m_iStartSel)
						m_iEndSel = j;
					else
						m_iStartSel = j;
				} else if (j > m_iCaret) {
					if (j <= m_iEndSel)
						m_iStartSel = j;
					else
						m_iEndSel = j;
				}
				if (m_iCaret != j) {
					m_iCaret = j;
					if (getSelectionPaint() < 2)
						repaint();
				}
			}
	}

	/**
	 * Maps x to a text position from 0 to the text length: the count of characters whose prefix
	 * ends left of x. Needs m_r. Example: cell 10, no scroll, x 25 inside the client gives 2.
	 */
	public int getIndexAtPoint(int i0)
	{
		int j = calcStartText();
		int i = text().length()+1;
		i0 -= m_r.x;
		if (m_iFont < 1) {
			FontMetrics fm = getFontMetrics(getFont());
			i0 = i0-j;
			while (--i > 0 && i0 <= fm.stringWidth(text().substring(0, i)))
				;
		} else {
			while (--i > 0 && i0 <= (i+j)*m_iSide)
				;
		}
		return i;
	}

	/**
	 * Handles key events; stores undo state and fires text change events.
	 */
	protected void processKeyEvent(KeyEvent e)
	{
		if (!isFocusTraversable())
			return;
		super.processKeyEvent(e);
		switch (e.getID()) {
			case KeyEvent.KEY_TYPED:
				if ((m_flag2 & 0x20000000) == 0)
					return;
				break;
			case KeyEvent.KEY_PRESSED:
				m_flag2 &= 0xCFFFFFFF;
				break;
			case KeyEvent.KEY_RELEASED:
				// Each release sets bit 28 of m_flag2; a release that finds bit 28 already set,
				// with no press in between, also sets bit 29. Only then is KEY_TYPED handled
				// below, so a keystroke is normally processed once, from KEY_PRESSED.
				m_flag2 |= (m_flag2 & 0x10000000) << 1 | 0x10000000;
				return;
		}
		// Alt without Ctrl is ignored unless bit 29 of m_flag2 was set by two releases in a row.
		if ((e.isAltDown() && !e.isControlDown()) && (m_flag2 & 0x20000000) == 0)
			return;
		String s = m_text;
		// Packs caret and both selection ends in 10 bits each, so they round-trip only below 1024;
		// caret 5 with selection 2..5 gives 5 | 2048 | 5242880 = 5244933.
		int iU = m_iCaret | (m_iStartSel << 10) | (m_iEndSel << 20);
		// Bit 0 marks a key in progress, which keeps blink ticks from repainting. Bits 27 and 28
		// force the caret visible while typing. Bits 0 and 27 are cleared after doKey; bit 28
		// stays.
		m_flag1 |= (3 << 27) | 1;
		doKey(e);
		m_flag1 &= 0xF7FFFFFE;
		// The undo text is the text from before the last change. A key that leaves the text
		// unchanged stores the current text as a baseline, but only if nothing is stored yet.
		if (s.compareTo(m_text) != 0) {
			if (getEnableUndo()) {
				m_undo = s;
				m_iUndo = iU;
			}
			fireChange();
		} else if (m_undo == null && getEnableUndo()) {
			m_undo = s;
			m_iUndo = iU;
		}
	}

	/**
	 * Processes a key: clipboard shortcuts, undo, actions, editing and movement keys.
	 */
	void doKey(KeyEvent e)
	{
		int k = e.getKeyCode();
		if (e.isControlDown() && !e.isAltDown()) {
			switch ((char) k) {
				case 'C':
				case 'X':
					if (m_iStartSel == m_iEndSel)
						return;
					try {
						StringSelection t = new StringSelection(getSelectedText());
						getToolkit().getSystemClipboard().setContents(t, t);
						if (k == 'C')
							return;
						// After copying, Ctrl+X continues as Delete below; on a non-editable edit
						// it only copies.
						k = KeyEvent.VK_DELETE;
					} catch (Exception eC) {
						return;
					}
					break;
				case 'V':
					if (!getEditable())
						return;
					try {
						Transferable t = getToolkit().getSystemClipboard().getContents(this);
						String s = (String) t.getTransferData(DataFlavor.stringFlavor);
						// Only what typing could insert is pasted: no control characters, and the
						// include or exclude mask holds for each character.
						StringBuffer sb = new StringBuffer();
						for (int j = 0; j < s.length(); j++)
							if (s.charAt(j) >= 32 && isOK(s.charAt(j)))
								sb.append(s.charAt(j));
						s = sb.toString();
						if (s.length() == 0)
							return;
						cutOffSel(s);
						afterKey();
						// setText applies the case and, when focused, runs onSetFocus, which may
						// move the caret. The caret after the pasted text is saved and restored
						// around it.
						int i = m_iCaret;
						setText(m_text);
						setCaretPosition(i);
					} catch (Exception eV) {
					}
					return;
				case 'Z':
					if (!getEditable())
						return;
					undo();
					return;
				default:
					return;
			}
		}
		if (k == KeyEvent.VK_ENTER)
			fireAction(ENTER);
		if (k == KeyEvent.VK_ESCAPE)
			fireAction(ESCAPE);
		if (!getEditable())
			return;
		// non-printable keys
		if (k != 0 && (e.isActionKey() || k < 32 || k == KeyEvent.VK_DELETE)) {
			if (e.isShiftDown()) {
				m_flag1 &= ~1;
				// With Shift, movement keys extend the selection instead.
				doShiftKey(k);
			} else if (k >= 32 && k != KeyEvent.VK_DELETE || !filterChar((char) k))
				doKeyCode(k);
			else
				afterKey();
			return;
		}
		char c = e.getKeyChar();
		// A key without a character is accepted only from the numeric keypad, mapped to its digit
		// or operator.
		if (c == 0 || c == KeyEvent.CHAR_UNDEFINED) {
			if (k < KeyEvent.VK_NUMPAD0 || k > KeyEvent.VK_DIVIDE)
				return;
			if (k <= KeyEvent.VK_NUMPAD9)
				c = (char) ('0'+(k-KeyEvent.VK_NUMPAD0));
			else
				switch (k) {
					case KeyEvent.VK_MULTIPLY:
						c = '*';
						break;
					case KeyEvent.VK_ADD:
						c = '+';
						break;
					case KeyEvent.VK_SUBTRACT:
						c = '-';
						break;
					case KeyEvent.VK_DECIMAL:
						c = '.';
						break;
					case KeyEvent.VK_DIVIDE:
						c = '/';
						break;
					default:
						return;
				}
		}
		if (!isOK(c))
			return;
		if (filterChar(c)) {
			afterKey();
			return;
		}
		boolean b = getInsertEditMode();
		// Replacing a selection always inserts, so in overwrite mode the character after the
		// selection survives.
		if (cutOffSel(null))
			b = true;
		StringBuffer sb = new StringBuffer(m_text);
		if (m_iCaret < sb.length()) {
			if (b)
				sb.insert(m_iCaret, c);
			else
				sb.setCharAt(m_iCaret, c);
		} else
			sb.append(c);
		m_text = sb.toString();
		m_iCaret++;
		m_iStartSel = m_iEndSel = m_iCaret;
		// The case is applied to the whole text after each typed character.
		m_text = doCase(m_text);
		afterKey();
	}

	String doCase(String s)
	{
		switch (getCase()) {
			case 1:
				return s.toUpperCase();
			case 2:
				return s.toLowerCase();
		}
		return s;
	}

	/**
	 * Add a new action listener
	 */
	public void addActionListener(ActionListener actLs)
	{
		m_actLs = AWTEventMulticaster.add(m_actLs, actLs);
	}

	/**
	 * Remove an action listener
	 */
	public void removeActionListener(ActionListener actLs)
	{
		m_actLs = AWTEventMulticaster.remove(m_actLs, actLs);
	}

	/**
	 * Fire action event
	 */
	public void fireAction(int i)
	{
		// Only action bits set in m_acts fire; the initial 0xFF passes all.
		if ((i&m_acts)==0) return;
		if (m_actLs != null)
			m_actLs.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, i));
	}

	/**
	 * Add a new text listener
	 */
	public void addTextListener(TextListener txtLs)
	{
		m_txtLs = AWTEventMulticaster.add(m_txtLs, txtLs);
	}

	/**
	 * Remove a text listener
	 */
	public void removeTextListener(TextListener txtLs)
	{
		m_txtLs = AWTEventMulticaster.remove(m_txtLs, txtLs);
	}

	/**
	 * Fire text event
	 */
	public void fireChange()
	{
		if (m_txtLs != null)
			m_txtLs.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
	}

	/**
	 * Undoes the last change made to the Edit Field if setEnableUndo is enabled.
	 * Only one change is stored; a second undo restores it again.
	 *
	 * @see #setEnableUndo.
	 */
	public void undo()
	{
		// Strings are compared by reference here: undo is skipped only when m_undo is the same
		// object as m_text.
		if (m_undo == m_text || m_undo == null || !getEnableUndo())
			return;
		int rU = m_iCaret | (m_iStartSel << 10) | (m_iEndSel << 20);
		String s = m_text;
		m_text = m_undo;
		m_iCaret = m_iUndo & 1023;
		m_iStartSel = (m_iUndo >> 10) & 1023;
		m_iEndSel = (m_iUndo >> 20) & 1023;
		// The current state takes the place of the stored one, so a second undo redoes the change.
		m_iUndo = rU;
		m_undo = s;
		repaint();
	}

	/**
	 * Change the selection to exactly match the word that surrounds the caret.
	 * This method should be used only in response to user input.
	 *
	 * @see #select.
	 */
	public void selectWord()
	{
		if (m_text == null)
			return;
		if (m_iCaret > m_text.length())
			return;
		m_iStartSel = m_iCaret;
		// Scans left from the character before the caret, then right from the caret. "ab cd" with
		// caret 4 selects 3..5, "cd".
		while (--m_iStartSel >= 0 && Character.isLetterOrDigit(m_text.charAt(m_iStartSel)))
			;
		while (m_iCaret < m_text.length() && Character.isLetterOrDigit(m_text.charAt(m_iCaret)))
			m_iCaret++;
		m_iEndSel = m_iCaret;
		m_iStartSel++;
		if (getSelectionPaint() < 2)
			repaint();
	}

	//Begin Key recognition

	/**
	 * Start of text: pixels for normal font, character cells otherwise
	 */
	private int calcStartText()
	{
		int i;
		if (!getAutoScroll())
			m_iScroll = 0;
		if (m_iFont == 0) {
			int j = getFontMetrics(getFont()).stringWidth(text());
			i = m_iScroll;
			switch (getAlignment()) {
				case 1:
					i += m_r.width-j >> 1;
					break;
				case 2:
					// Right alignment leaves room for the caret after the last character.
					i += m_r.width-j-(isCaretVertical() ? m_iCaretW : (m_iCaretW>>1)-1);
					break;
				default:
					// Left alignment starts 1 pixel in.
					i++;
					break;
			}
		} else {
			// For cell styles the result counts cells: width 100, cell 10 and 4 characters give
			// (102 / 10) - 4 = 6 cells right-aligned and 3 centred.
			i = m_text.length();
			if (getAlignment() > 0) {
				i = (m_r.width+2)/m_iSide-i;
				if (getAlignment() == 1)
					i >>= 1;
				i += m_iScroll;
			} else
				i = m_iScroll;
		}
		return i;
	}

	protected boolean filterChar(char c)
	{
		return false;
	}

	/**
	 * Removes the selection and inserts str (if not null) in its place.
	 *
	 * @return  false if there was no selection and no string.
	 */
	protected boolean cutOffSel(String str)
	{
		if (m_iStartSel == m_iEndSel && str == null)
			return false;
		// Requires m_iStartSel <= m_iEndSel; the caret ends after the inserted string.
		m_iCaret = m_iStartSel;
		String s = new String(m_text.substring(m_iEndSel));
		m_text = m_text.substring(0, m_iStartSel);
		if (str != null) {
			m_text += str;
			m_iCaret += str.length();
		}
		m_text += s;
		return true;
	}

	/** Extends or shrinks the selection with shifted movement keys
	 * @param k keycode of pressed key
	 */
	private void doShiftKey(int k)
	{
		switch (k) {
			case KeyEvent.VK_HOME:
				m_iEndSel = m_iStartSel;
				m_iCaret = 0;
				m_iStartSel = 0;
				break;
			case KeyEvent.VK_END:
				m_iStartSel = m_iEndSel;
				m_iEndSel = m_iCaret = m_text.length();
				break;
			case KeyEvent.VK_LEFT:
			// Shift+Backspace extends the selection like Shift+Left.
			case KeyEvent.VK_BACK_SPACE:
				if (m_iCaret > 0) {
					m_iCaret--;
					if (m_iCaret >= m_iStartSel)
						m_iEndSel = m_iCaret;
					else
						m_iStartSel = m_iCaret;
				}
				break;
			case KeyEvent.VK_RIGHT:
				if (m_iCaret < m_text.length()) {
					m_iCaret++;
					if (m_iCaret <= m_iEndSel)
						m_iStartSel = m_iCaret;
					else
						m_iEndSel = m_iCaret;
				}
				break;
			default:
				return;
		}
		repaint();
	}

	/** Handles editing and movement keys without shift.
	 */
	private void doKeyCode(int k)
	{
		switch (k) {
			case KeyEvent.VK_BACK_SPACE:
				if (m_iCaret == 0)
					return;
				// Backspace steps back, then deletes like Delete. With a selection, cutOffSel
				// removes it instead and puts the caret at its start.
				m_iCaret--;
				// no break;
			case KeyEvent.VK_DELETE:
				if (!cutOffSel(null)) {
					if (m_iCaret >= m_text.length())
						return;
					m_text = m_text.substring(0, m_iCaret)+m_text.substring(m_iCaret+1);
				}
				m_iEndSel = m_iStartSel = m_iCaret;
				break;
			case KeyEvent.VK_INSERT:
				// The mode toggles only if getAllowChangeMode(); the repaint happens either way.
				if(getAllowChangeMode())setInsertEditMode(!getInsertEditMode());
				m_flag1 &= ~1;
				repaint();
				return;
			case KeyEvent.VK_RIGHT:
				if (m_iCaret < m_text.length())
					m_iCaret++;
				m_iEndSel = m_iStartSel = m_iCaret;
				m_flag1 &= ~1;
				repaint();
				return;
			case KeyEvent.VK_LEFT:
				if (m_iCaret > 0)
					m_iCaret--;
				m_iEndSel = m_iStartSel = m_iCaret;
				m_flag1 &= ~1;
				repaint();
				return;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				// 0x1000 is or'ed in so Up and Down cannot be mistaken for typed characters.
				if (filterChar((char) (0x1000 | k))) {
					afterKey();
					return;
				}
				m_flag1 &= ~1;
				repaint();
				return;
			case KeyEvent.VK_HOME:
				m_iEndSel = m_iStartSel = m_iCaret = 0;
				m_flag1 &= ~1;
				repaint();
				return;
			case KeyEvent.VK_END:
				m_iStartSel = m_iEndSel = m_iCaret = m_text.length();
				m_flag1 &= ~1;
				repaint();
				return;
			default:
				return;
		}
		afterKey();
	}

	/**
	 * Called after the text or caret was changed by a key.
	 */
	protected void afterKey()
	{
		m_flag1 &= ~1;
		repaint();
	}

	/**
	 * Calculates width of characters and caret sizes
	 * @param y  height of the client rectangle
	 */
	private void calcSizes(int y)
	{
		// Results stay cached while m_iSide is positive. Font, border and edit-mode changes set
		// m_iSide to 0 to force a new measurement.
		if (m_iSide > 0)
			return;
		// Clears the italic bit; it is set again below only for an italic NORMAL font.
		m_flag1 &= 0xFFBFFFFF;
		boolean bV = isCaretVertical();
		int y0 = 0;
		if (!getAureole()) {
			y0 = getVertical3D();
			if (y0 < 0)
				y0 = -y0;
			// Half the vertical 3D offset, rounded up: an offset of -3 gives 2.
			y0 = y0+1 >>> 1;
		}
		if (m_iFont > 2) { // LED segments
			int s = (m_iFont == 3) ? 16 : 9;
			int k = 1;
			// Example for y = 40 in LED style (s = 16): k ends at 4, l = 2, n = 1, and the cell
			// width is 6 + 8 + 3 + 1 + 1 = 19.
			while (y > 7*(k+1)+4*((y-k)/s)) {
				k++;
			}
			int l = (y-k)/s;
			if (l >= k) {
				l = k;
				if (s > 12)
					l--;
			}
			if (l == 0)
				l++;
			int n = (l>>>2)+3 >>> 1;
			// Vertical indent
			int p = y-(k*5+l*4) >>> 1;
			int d = p+l*3+k*4-1;
			m_iSide = (l*3)+(k<<1)+(n*3)+(l>>>1)+1;
			// Without a client rectangle only the cell width is computed.
			if (m_r == null)
				return;
			// Width of caret
			m_iCaretW =  1+(bV ? l>>>1 : (m_iSide*3)>>>2);
			// Vertical position
			m_iCaretT = m_r.y+y0+(bV ? p-n : d+2);
			// Height of caret
			m_iCaretH = 2+(bV ? d-p+l : l/2);
			return;
		}
		if (m_iFont == 0) {
			// italic fonts get a slanted caret and selection
			Font f = getFont();
			if (f.isItalic())
				m_flag1 |= 0x00400000;
		}
		FontMetrics fm = getFontMetrics(getFont());
		int asc = fm.getAscent();
		int desc =
		fm.getDescent();
		// Average width of wide characters
		m_iSide = (fm.stringWidth("WWW@@@")+5)/6;
		// FORMATTED1 adds one pixel per cell for the separator line.
		if (m_iFont == 2)
			m_iSide++;
		if (m_r != null) {
			m_iFontLine = (m_r.y-y0+(y-(asc+desc))/2)+asc;
			// Width of caret
			m_iCaretW =  1+(fm.stringWidth("13@-+ =AWiw")/(bV ? 80 : 12));
			//Vertical position
			m_iCaretT = y0+m_iFontLine+desc/2-(bV ? asc : 0);
			//Height of caret
			m_iCaretH = 1+(bV ? asc : desc/2);
			// keep caret inside the client rectangle
			if (m_iCaretT+m_iCaretH > m_r.y+m_r.height)
				m_iCaretT = m_r.y+m_r.height-m_iCaretH;
		}
		// The horizontal 3D offset widens every cell by its size; LED cells returned earlier and
		// are not widened.
		if (!getAureole()) {
			int nW = getHorizontal3D();
			m_iSide += nW > 0 ? nW : -nW;
		}
	}

	/** LED painting with halo or 3D shift
	 * @param x       int start of text in character cells
	 * @param b      boolean by paint selection
	 */
	private void drawLED(Graphics g, String s, int x, boolean b)
	{
		int x0 = m_r.x;
		int x0s = x0;
		int y0 = m_r.y;
		int y0s = y0;
		g.setColor(getText3DColor());
		if (getAureole()) {
			// The LED halo uses four copies one pixel up, down, left and right.
			for (int i0 = -1; i0 < 1+1; ++i0)
				for (int i1 = -1; i1 < 1+1; ++i1)
					if (i0+i1 == 1 || i0+i1 == -1)
						new PVLED(g, s, new Rectangle(x0s+i0, y0s+i1, m_r.width, m_r.height),
								 -x, m_iFont == 3, 0, 0, null, null);
		} else {
			int nWidth = getHorizontal3D();
			int nHeight = getVertical3D();
			if ((nWidth != 0 || nHeight != 0)) {
				if (nWidth < 0)
					x0s -= nWidth;
				else
					x0 += nWidth;
				if (nHeight < 0)
					y0s -= nHeight;
				else
					y0 += nHeight;
				new PVLED(g, s, new Rectangle(x0, y0, m_r.width, m_r.height), -x,
						 m_iFont == 3, 0, 0, null, null);
			}
		}
		// Painted
		new PVLED(g, s, new Rectangle(x0s, y0s, m_r.width, m_r.height), -x,
				 m_iFont == 3, m_iStartSel, m_iEndSel, isEnabled() ? getForeground() : getDisabledForeground(), b ? getSelectionForeground() : null);
	}

	/**
	 * Normal painting
	 */
	private void drawTxt(Graphics g, String s, int x, boolean b)
	{
		int x0 = x;
		int x0s = x0;
		int y0 = m_iFontLine;
		int y0s = y0;
		g.setColor(getText3DColor());
		if (getAureole()) {
			// The halo is four copies offset by one pixel diagonally.
			for (int i0 = -1; i0 < 2; i0 += 2) {
				for (int i1 = -1; i1 < 2; i1 += 2) {
					g.drawString(s, x0s+i0, y0s+i1);
				}
			}
		} else {
			int nWidth = getHorizontal3D();
			int nHeight = getVertical3D();
			if ((nWidth != 0 || nHeight != 0)) {
				// A negative offset moves the main text instead of the copy. The 3D copy thus
				// lands on the side given by the sign, and nothing is drawn left of or above the
				// start point.
				if (nWidth < 0)
					x0s -= nWidth;
				else
					x0 += nWidth;
				if (nHeight < 0)
					y0s -= nHeight;
				else
					y0 += nHeight;
				g.drawString(s, x0, y0);
			}
		}
		g.setColor(isEnabled() ? getForeground() : getDisabledForeground());
		g.drawString(s, x0s, y0s);
		// Draw selection
		if (b) {
			g.setColor(getSelectionForeground());
			g.drawString(s.substring(0, m_iEndSel), x0s, y0s);
			g.setColor(getForeground());
			g.drawString(s.substring(0, m_iStartSel), x0s, y0s);
		}
	}

	/** Draws text one character per cell, with separators for FORMATTED1
	 * @param s       String line
	 * @param o      int start of text in character cells
	 * @param p        boolean by paint selection
	 */
	private void drawBox(Graphics g, String s, int o, boolean p)
	{
		int x0 = m_r.x-1;
		int x1 = x0+m_r.width;
		FontMetrics fm = getFontMetrics(getFont());
		String sC;
		// Index of the character in the first cell; negative indices are empty cells.
		int i0 = -o;
		int x2 = 0; // positive horizontal 3D offset
		int x = 0; // negative horizontal 3D offset
		int y2 = 0; // positive vertical 3D offset
		int y = 0; // negative vertical 3D offset
		int side = m_iSide;
		boolean b = false; // Duplicate painting
		int nWidth = getHorizontal3D();
		int nHeight = getVertical3D();
		if (nWidth != 0 || nHeight != 0) {
			if (nWidth < 0)
				x = -nWidth;
			else
				x2 = nWidth;
			if (nHeight < 0)
				y = -nHeight;
			else
				y2 = nHeight;
			b = true;
			// The 3D offset is taken out of the cell width used for centring glyphs.
			side -= x2+x;
		}
		if (getAureole()) {
			b = true;
			// 100 is a marker for halo painting, not an offset.
			x2 = 100; // marks halo painting
		}
		int y1 = m_r.y+m_r.height+2;
		Color c = isEnabled() ? getForeground() : getDisabledForeground();
		while (x0 < x1) {
			if (i0 >= 0 && i0 < s.length()) {
				sC = s.substring(i0, i0+1);
				// Centres the glyph in its cell: cell 10 and glyph 6 give (10 - 6 + 3) >> 1 = 3.
				int dx = side-fm.stringWidth(sC)+3 >> 1;
				if (b) {
					g.setColor(getText3DColor());
					if (x2 == 100) {
						for (int j = -1; j < 2; j += 2)
							for (y2 = -1; y2 < 2; y2 += 2)
								g.drawString(sC, x0+dx+x+j, m_iFontLine+y+y2);
						x2 = 100;
					} else
						g.drawString(sC, x0+dx+x2, m_iFontLine+y2);
				}
				g.setColor((p && i0 >= m_iStartSel && i0 < m_iEndSel) ?
						getSelectionForeground() :
						c);
				g.drawString(sC, x0+dx+x, m_iFontLine+y);
			}
			i0++;
			x0 += m_iSide;
			if (m_iFont == 2) {
				g.setColor(c);
				// Each separator runs from the top to 2 pixels below the client area.
				g.drawLine(x0, 0, x0, y1);
			}
		}
	}

	/** Fills the area of the selected text.
	 *	@param o - start of text
	 */
	private void drawHi(Graphics g, int o)
	{
		// When not focused, the selection is still highlighted unless getSelectionPaint() is 0.
		if ((m_flag1 & (1 << 31)) == 0)
			if (getSelectionPaint() == 0)
				return;
		if (m_iEndSel == m_iStartSel)
			return;
		int[] x = new int[5];
		int[] y = new int[5];
		if (m_iFont == 0) {
			FontMetrics fm = getFontMetrics(getFont());
			x[1] = x[4] = x[0] = o+m_r.x+fm.stringWidth(text().substring(0, m_iStartSel));
			x[2] = x[3] = x[0]+fm.stringWidth(text().substring(m_iStartSel, m_iEndSel));
			y[0] = y[3] = y[4] = m_iFontLine+fm.getDescent();
			y[1] = y[2] = y[0]-fm.getHeight();
			if ((m_flag1 & (1 << 22)) != 0) {
				// slant for italic fonts
				int i = x[4]-1;
				x[4] = x[0] = i;
				int d = fm.getHeight()/5;
				x[1] = i+d;
				x[2] = --x[3]+d;
			}
		} else {
			// Cell styles highlight whole cells over the full client height.
			x[1] = x[4] = x[0] = m_r.x-1+((o+m_iStartSel)*m_iSide);
			x[2] = x[3] = x[0]+((m_iEndSel-m_iStartSel)*m_iSide)+1;
			y[2] = y[1] = m_r.y;
			y[4] = y[1]+m_r.height;
			y[3] = y[0] = y[4];
		}
		g.fillPolygon(x, y, 5);
	}

	/**
	 * Calculates x-position of the caret.
	 * <b>Note:</b> if autoscrolling is enabled, updates m_iScroll
	 */
	private int setCaret()
	{
		if (m_iFont == NORMAL) {
			FontMetrics fm = getFontMetrics(getFont());
			int i = fm.stringWidth(text().substring(0, m_iCaret))+calcStartText();
			if (getHorizontal3D() != 0)
				i++;
			if (!getAutoScroll())
				return i;
			// The margin is half the width of "Wa"; scrolling starts when the caret comes closer
			// than that to either edge of the client area.
			int c = fm.stringWidth("Wa") >>> 1;
			if (i < c || i > m_r.width-c) {
				int d = c << 1;
				c = i+2-m_r.width; //  Caret 2-pixel far from close border
				if (c > 0) {
					int ci = c+d;
					// Right-aligned text is not scrolled left past its home position: the shift is
					// capped at m_iScroll.
					if (getAlignment() == 2)
						if (ci > m_iScroll)
							ci = m_iScroll;
					m_iScroll -= ci;
					i -= ci;
				} else if (c < -d) {
					c = 2-i;
					if (c > 0) {
						int ci = c+d;
						// Left-aligned text is never scrolled right of its home position, so
						// m_iScroll stays at or below 0.
						if (getAlignment() == 0)
							if (m_iScroll+ci > 0)
								ci = -m_iScroll;
						m_iScroll += ci;
						i += ci;
					} else if (getAlignment() == 1 && m_iScroll != 0 && c < -d) {
						if (m_iScroll > d)
							d = -d;
						else if (m_iScroll > -d)
							d = -m_iScroll;
						m_iScroll += d;
						i += d;
					}
				}
			}
			return i;
		} // Fixed and LED fonts
		int i = m_iCaret+calcStartText();
		if (!getAutoScroll())
			return i*m_iSide+1;
		int d = 2;
		// Example: width 100 and cell 10 give 10 cells. Caret cell 12, left alignment, no scroll:
		// c = 2, raised to 4, so m_iScroll becomes -4 and the caret sits in cell 8, two cells
		// inside the edge.
		int c = i-m_r.width/m_iSide;
		if (c >= 0) { //  Caret extends bound
			c += d;
			if (getAlignment() == 2)
				if (c > m_iScroll)
					c = m_iScroll;
			m_iScroll -= c;
			i -= c;
		} else if (c < -d) {
			c = -i;
			if (c >= 0) {
				c += d;
				if (getAlignment() == 0)
					if (m_iScroll+c > 0)
						c = -m_iScroll;
				m_iScroll += c;
				i += c;
			} else if (getAlignment() == 1 && m_iScroll != 0 && c < -d) {
				if (m_iScroll > d)
					d = -d;
				else if (m_iScroll > -d)
					d = -m_iScroll;
				m_iScroll += d;
				i += d;
			}
		}
		i *= m_iSide;
		if (isCaretVertical()) {
			c = m_iCaretW;
		} else {
			c = m_iCaretW/3;
			// An underline caret is centred in its cell.
			i += (m_iSide-m_iCaretW >> 1);
		}
		// A caret that would stick out past the right edge is pulled back inside.
		d = m_r.width - (i+c);
		if (d < 0)
			i += d;
		return i;
	} //setCaret

	public boolean isCaretVertical()
	{
		return getCaretShape() == 0 ? getInsertEditMode() : getCaretShape() == 1;
	}

	public AccessibleContext getAccessibleContext()
	{
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJPVEdit(this);
		}
		return accessibleContext;
	}

	//Accessibility nested class
	public static class AccessibleJPVEdit extends JComponent.AccessibleJComponent implements AccessibleText
	{

		private final JPVEdit edit;

		public AccessibleJPVEdit(JPVEdit edit1)
		{
			edit1.super();
			edit = edit1;
		}

		public String getAccessibleName()
		{
			if (accessibleName != null) {
				return accessibleName;
			}
			// Without an explicit name the current text is used.
			return edit.m_text == null ? super.getAccessibleName() : edit.m_text;
		}

		public AccessibleStateSet getAccessibleStateSet()
		{
			AccessibleStateSet states = super.getAccessibleStateSet();
			if (edit.getEditable()) {
				states.add(AccessibleState.EDITABLE);
			}
			return states;
		}

		public AccessibleRole getAccessibleRole()
		{
			return AccessibleRole.TEXT;
		}

		public AccessibleText getAccessibleText()
		{
			return this;
		}

		public int getIndexAtPoint(Point p)
		{
			return edit.getIndexAtPoint(p.x);
		}

		public Rectangle getCharacterBounds(int i)
		{return null;}

		public int getCharCount()
		{return edit.text().length();}

		public int getCaretPosition()
		{return edit.getCaretPosition();}

		public AttributeSet getCharacterAttribute(int i)
		{ return null;}

		public int getSelectionStart()
		{return edit.getSelectionStart();}

		public int getSelectionEnd()
		{
			return edit.getSelectionEnd();
		}

		public String getSelectedText()
		{return edit.getSelectedText();}

		public String getAtIndex(int part, int index)
		{
			return ind(part, index);
		}

		public String getAfterIndex(int part, int index)
		{
			// getAfterIndex and getBeforeIndex look one position after or before index.
			return ind(part, index+1);
		}

		public String getBeforeIndex(int part, int index)
		{
			return ind(part, index-1);
		}

		String ind(int part, int index)
		{
			// Positions outside the text give null; only CHARACTER is served, WORD and SENTENCE
			// give null.
			if (index < 0 || index >= edit.text().length())
				return null;
			switch (part) {
				case AccessibleText.CHARACTER:
					try {
						return edit.text().substring(index, index+1);
					} catch (Exception e) {
					}
				case AccessibleText.WORD:
				case AccessibleText.SENTENCE:
			}
			return null;
		}
	}
}
