/*
 * Emulates a VT100 or TTY terminal inside a Swing panel that talks to a telnet host. A background
 * reader thread passes received text to printstring. printstring feeds each character to an IAC
 * state machine that answers option negotiation, then to the parser for the current mode, which
 * moves the cursor and edits the screen. Runs of printable characters that neither claims are
 * written into a character buffer and a parallel attribute buffer. paint draws the visible slice
 * of those buffers, rows tos through tos+scrheight, and an XOR caret is drawn over it. Typed keys
 * go out through send, and connect runs doconnect on a new thread, which opens the TelnetIO link
 * and starts the reader.
 */
package com.britevel.telnet;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Cursor, window, scroll region and attribute state is changed by the reader thread inside
 * printstring and read by paint on the event thread; both methods are synchronized on this panel,
 * so paint never sees a half-written run.
 */
public class CRTelnet extends JPanel implements StatusPeer, Runnable {
	// Constants
	public static final int IDM_AYT = 5;

	// telnet commands
	public static final char SE = 240;
	public static final char NOP = 241;
	public static final char DM = 242;
	public static final char BRK = 243;
	public static final char IP = 244;
	public static final char AO = 245;
	public static final char AYT = 246;
	public static final char EC = 247;
	public static final char EL = 248;
	public static final char GA = 249;
	public static final char SB = 250;

	/**
	 * Option-negotiation verbs; telnetcommand switches on these to choose its reply.
	 */
	public static final char WILL = 251;
	public static final char WONT = 252;
	public static final char DO = 253;
	public static final char DONT = 254;
	public static final char IAC = 255;
	/**
	 * Option numbers; telnetcommand compares against the literal values 0, 1 and 3, which match
	 * these three.
	 */
	public static final int TRANSMIT_BIN = 0;
	public static final int ECHO = 1;
	public static final int SUPPRESS_GA = 3;

	public static final int TERMTYPE = 24;

	// C0 control set
	public static final int NUL = 0;
	/**
	 * These control characters start a one-character sequence in vt100sequence and complete one at
	 * once in iscomplete.
	 */
	public static final int BEL = 7;
	public static final int BS = 8;
	public static final int HT = 9;
	public static final int LF = 10;
	public static final int VT = 11;
	public static final int FF = 12;
	public static final int CR = 13;
	public static final int ESC = 27;
	public static final int DEL = 127;

	// colours
	public static final int BRIGHT = 1;
	/**
	 * Bit flags OR-ed into printatt and stored per cell in attbuffer; textOut tests them in this
	 * order, so e.g. 1|8 = 9 draws the bold font with inverse colours.
	 */
	public static final int UNDERSCORE = 2;
	public static final int BLINK = 4;
	public static final int INVERSE = 8;

	// colours to use
	public static final java.awt.Color NORMAL_BGCOLOR = Color.black;
	public static final java.awt.Color NORMAL_FGCOLOR = Color.lightGray;
	public static final java.awt.Color BRIGHT_BGCOLOR = NORMAL_BGCOLOR;
	public static final java.awt.Color BRIGHT_FGCOLOR = Color.white;
	public static final java.awt.Color UNDERSCORE_BGCOLOR = NORMAL_BGCOLOR;
	public static final java.awt.Color UNDERSCORE_FGCOLOR = NORMAL_FGCOLOR;
	public static final java.awt.Color BLINK_BGCOLOR = Color.blue;
	public static final java.awt.Color BLINK_FGCOLOR = Color.black;
	public static final java.awt.Color INVERSE_BGCOLOR = NORMAL_FGCOLOR;
	public static final java.awt.Color INVERSE_FGCOLOR = NORMAL_BGCOLOR;

	// font to use
	public static final Font normalFont = new Font("Courier", Font.PLAIN, 12);
	/**
	 * Only normalFont's metrics size the cells, in the constructor; the bold and italic faces are
	 * drawn into the same grid.
	 */
	public static final Font brightFont = new Font("Courier", Font.BOLD, 12);
	public static final Font underscoreFont = new Font("Courier", Font.ITALIC, 12);

	/**
	 * Select the parser used by printstring; RAW, and any other value, claims no characters, so
	 * only telnet commands are filtered out.
	 */
	public static final int RAW = 0;
	public static final int VT100 = 1;
	public static final int TTY = 2;

	public static final int MAXRECVBUFFERSIZE = 200;
	public static final int MAXSENDBUFFERSIZE = 200;

	// screen width
	public static final int SCRWID = 80;
	public static final int SCRHEIGHT = 24;

	public static final int MAXLINELEN = 300;

	/**
	 * Rows held in each buffer; cell (col, row) lives at row * scrwid + col, and the visible
	 * window is a slice of these rows starting at tos.
	 */
	int BUFFERLINES = 100;

	/**
	 * When not -1, the next key press or incoming text restores tos from it and sets it back to
	 * -1.
	 */
	int savetos = -1;
	int tos; // top of the screen
	int terminalmode = VT100;
	char printatt = 0;
	int scrwid = SCRWID;
	/**
	 * Index of the last visible row relative to tos, not a row count: 24 rows gives 23, and rows
	 * tos..tos+scrheight are shown.
	 */
	int scrheight = SCRHEIGHT - 1;
	/**
	 * Set when a control sequence leaves cx past the last column; the next printable character
	 * then wraps to column 0 of the next row before being written.
	 */
	boolean cunning_last_column = false;
	char[] mainbuffer = null;
	/**
	 * One attribute per cell, at the same index as the character in mainbuffer.
	 */
	char[] attbuffer = null;
	/**
	 * cx is the column and cy an absolute buffer row, not a screen row; the screen row is cy -
	 * tos.
	 */
	int cx = 0, cy = 0;
	/**
	 * Holds 't' at tab-stop columns and ' ' elsewhere; strchr scans it for the next 't'.
	 */
	char[] tabstop = new char[SCRWID + 1];
	/**
	 * Buffer rows bounding the area that setscreen scrolls; by default 0 and BUFFERLINES - 1, so
	 * the whole buffer scrolls.
	 */
	int scrolltop;
	int scrollbottom;
	/**
	 * Set once an ESC [ r region is accepted; while true, resizing leaves scrheight and tos alone.
	 */
	boolean setscroll = false;
	/**
	 * Copies of the bounds last set by ESC [ r.
	 */
	int sstop, ssbot;
	/**
	 * Set by ESC = and cleared by ESC >; decides whether arrow keys send ESC O x or ESC [ x.
	 */
	boolean appkeymode = false;

	/**
	 * Cell size in pixels, taken from normalFont; every cell is drawn at column * charwidth, row *
	 * charheight.
	 */
	int charwidth, charheight, charascent;

	char deletechar = DEL; // character sent for the backspace key

	protected TelnetIO tio;
	protected String address = "127.0.0.1";
	protected int port = 23;
	/**
	 * When non-null, doconnect opens the link to proxy:proxyport and asks it to relay to
	 * address:port.
	 */
	protected String proxy = null;
	protected int proxyport = 0;
	protected String emulation = "vt100";
	/**
	 * Positive makes send echo outgoing text to the screen; notifyStatus changes it only while it
	 * is negative.
	 */
	private int localecho = 0;

	/**
	 * Gates both key handling and send; set only after doconnect reaches the host.
	 */
	private boolean connected = false;

	/**
	 * Reader thread; run loops while this field is non-null, so setting it to null ends the loop
	 * after the current pass.
	 */
	private Thread t;

	/**
	 * Buffers come first, then normalFont's metrics fix the cell size. The window starts at the
	 * bottom of the buffer: with 100 lines and scrheight 23, tos = 99 - 23 = 76.
	 */
	public CRTelnet() {
		initmainbuffer();
		setBackground(NORMAL_BGCOLOR);
		setForeground(NORMAL_FGCOLOR);
		FontMetrics fm = getFontMetrics(normalFont);
		charwidth = fm.charWidth('X');
		charascent = fm.getMaxAscent();
		charheight = charascent + fm.getMaxDescent();
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);

		// cy starts at row 0, above the window; the first setscreen call sees cy < tos and moves
		// it to tos.
		cx = cy = 0;
		scrolltop = 0;
		scrollbottom = BUFFERLINES - 1;
		tos = scrollbottom - scrheight;
		// Columns 0, 8, 16, ... 72 become tab stops.
		for (int i = 0; i < SCRWID; i++) {
			tabstop[i] = (i % 8 != 0 ? ' ' : 't');
		}
		// The array has one slot past SCRWID; that slot is set to '\0' so it never counts as a
		// stop.
		tabstop[80] = '\0';

		addComponentListener(new ComponentListener() {
			// invoked after the component's size changes
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}

			// invoked after the component's position changes
			public void componentMoved(ComponentEvent e) {
			}

			// invoked after the component has been made visible
			public void componentShown(ComponentEvent e) {
			}

			// invoked after the component has been made invisible
			public void componentHidden(ComponentEvent e) {
			}
		});

		addFocusListener(new java.awt.event.FocusListener() {
			public void focusGained(FocusEvent event) {
				this_focusGained(event);
			}

			public void focusLost(FocusEvent event) {
				this_focusLost(event);
			}
		});
	}	// initialise application

	// focus on something
	public boolean isFocusTraversable() {
		// Lets the panel take keyboard focus, which is how key events reach
		// processComponentKeyEvent.
		return true;
	}

	public void this_focusGained(FocusEvent e) {
		// The caret goes to the cursor cell in panel pixels, using the screen row cy - tos.
		setCaretPos(cx * charwidth, (cy - tos) * charheight);
		showCaret();
	}

	public void this_focusLost(FocusEvent e) {
		// Removes the XOR block so no caret is left on screen while another component has focus.
		hideCaret();
	}

	/**
	 * Scratch buffer reused for each key press; cleared at the start of each KEY_PRESSED event.
	 */
	StringBuffer sbuf = new StringBuffer(40);

	/**
	 * Only KEY_PRESSED events while connected produce output, and every event is consumed either
	 * way. Arrow keys become ESC O or ESC [ sequences; any other key with a character goes out as
	 * that character.
	 */
	protected void processComponentKeyEvent(KeyEvent e) {
		char key;

		if (connected) {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				sbuf.setLength(0);
				switch (e.getKeyCode()) {
				// The paging and Home/End keys send nothing.
				case KeyEvent.VK_PAGE_UP:
					break;
				case KeyEvent.VK_PAGE_DOWN:
					break;
				case KeyEvent.VK_HOME:
					break;
				case KeyEvent.VK_END:
					break;

				case KeyEvent.VK_LEFT:
					if (appkeymode) {
						send("\033OD");
					} else {
						send("\033[D");
					}
					break;

				case KeyEvent.VK_UP:
					if (appkeymode) {
						send("\033OA");
					} else {
						send("\033[A");
					}
					break;

				case KeyEvent.VK_RIGHT:
					if (appkeymode) {
						send("\033OC");
					} else {
						send("\033[C");
					}
					break;

				case KeyEvent.VK_DOWN:
					if (appkeymode) {
						send("\033OB");
					} else {
						send("\033[B");
					}
					break;

				default:
					key = e.getKeyChar();
					if (key != KeyEvent.CHAR_UNDEFINED) {
						// Typing snaps the view back to any saved window top before the character
						// goes out.
						if (savetos != -1) {
							tos = savetos;
							savetos = -1;
							repaint();
						}

						// Swaps the erase codes: with the default deletechar DEL, Backspace sends
						// DEL and Delete sends BS. If deletechar is BS, both keys send their own
						// code.
						if ((key == DEL) && (deletechar != BS)) {
							key = BS;
						} else if (key == BS) {
							key = deletechar;
						}

						// Enter goes out as "\r\n" whether the key reports CR or LF.
						if ((key == '\n') || (key == '\r')) {
							sbuf.append('\r');
							key = '\n';
						}

						sbuf.append(key);
						send (sbuf.toString());
					}
					break;
				}
			}
		}
		// Consuming the event keeps the default key handling from also acting on it.
		e.consume(); // don't handle anything else
	}	// ComponentKeyEvent

	protected void processMouseEvent(java.awt.event.MouseEvent e) {
		if (e.getID() == java.awt.event.MouseEvent.MOUSE_CLICKED) {
			// A click gives the panel focus, so typing works after clicking into the terminal.
			this.requestFocus();
		}
		super.processMouseEvent(e);
	}	// MouseEvent

	boolean paint_carethidden = false;
	// Synchronized with printstring, which the reader thread and typed keys call.
	public synchronized void paint(Graphics g) {
		// Clears the panel with the background colour before the cells are drawn over it.
		super.paint(g);

		for (int i = tos; i <= (tos + scrheight); i++) {
			int j = i * scrwid;
			// Splits each row into runs of equal attribute: k marks the run start, j advances
			// while attributes match, and textOut draws k..j-1. A row whose first 5 cells have
			// attribute 1 and the rest 0 gives two calls, of 5 and 75 characters.
			do {
				int k = j;
				for (j++; ( (j < (i * scrwid) + scrwid) && (attbuffer[j] == attbuffer[k])); j++) {
					;
				}
				textOut(g, attbuffer[k], mainbuffer, k, j - k, (k - (i * scrwid)) * charwidth, (i - tos) * charheight);
			} while (j < (i * scrwid) + scrwid);
		}
	}	// paint

	// output a text string
	public void textOut(Graphics g, char attr, char[] str, int b, int l, int x, int y) {
		// start off with the default vales
		Font font = normalFont;
		// Bits are applied as bright, underscore, blink, inverse; each later bit replaces the
		// colours set by an earlier one, and underscore also replaces the font. Example: attr 9
		// (BRIGHT|INVERSE) draws the bold font in black on light grey.
		Color bg = NORMAL_BGCOLOR;
		Color fg = NORMAL_FGCOLOR;
		Color savedFGcolour;

		// set alternate colours
		if ((attr & BRIGHT) != 0) {
			font = brightFont;
			bg = BRIGHT_BGCOLOR;
			fg = BRIGHT_FGCOLOR;
		}
		if ((attr & UNDERSCORE) != 0) {
			font = underscoreFont;
			bg = UNDERSCORE_BGCOLOR;
			fg = UNDERSCORE_FGCOLOR;
		}
		if ((attr & BLINK) != 0) {
			bg = BLINK_BGCOLOR;
			fg = BLINK_FGCOLOR;
		}
		if ((attr & INVERSE) != 0) {
			bg = INVERSE_BGCOLOR;
			fg = INVERSE_FGCOLOR;
		}

		// set the colours and paint the background
		savedFGcolour = g.getColor();
		g.setColor(bg);
		g.fillRect(x, y, l * charwidth + 1, charheight);

		// paint the forground
		Font savedfont = g.getFont();
		g.setFont(font);
		g.setColor(fg);
		// y is the top of the cell, so text is drawn at the baseline y + charascent.
		g.drawChars(str, b, l, x, y + charascent);
		g.setColor(savedFGcolour);
		g.setFont(savedfont);
		// Redrawing the cells wipes an XOR caret inside them, so the caret is redrawn when it sits
		// on this row within the run's horizontal span.
		if ((caretY == y) && ((caretX >= x) && (caretX <= (x + charwidth * l)))) {
			paintCaret(g);
		}
	}	// textOut

	public void this_componentResized(ComponentEvent e) {
		// Visible rows follow the panel height, capped at SCRHEIGHT: a 200-pixel panel with
		// 15-pixel cells gives 200 / 15 - 1 = 12, so 13 rows show, and tos moves so the window
		// still ends at scrollbottom.
		int newscrheight = (this.getBounds().height / charheight) - 1;

		if (!setscroll) {
			if (newscrheight < SCRHEIGHT) {
				scrheight = newscrheight;
			} else {
				scrheight = SCRHEIGHT - 1;
			}
			tos = scrollbottom - scrheight;
		}
	}

	/**
	 * caretOn tracks whether the XOR block is currently drawn; caretX and caretY are its top-left
	 * in panel pixels.
	 */
	boolean caretOn = false;
	int caretX, caretY;

	public void hideCaret() {
		// XOR drawing is its own inverse, so painting the caret again removes it; this happens
		// only when it is showing.
		if (caretOn) {
			updateCaret();
		}
		caretOn = false;
	}

	public void showCaret() {
		// Returns early if the caret is already shown, because a second XOR draw would erase it.
		if (caretOn) {
			return;
		}
		caretOn = true;
		updateCaret();
	}

	public void setCaretPos(int xscr, int yscr) {
		// While the caret is visible, it is erased at the old spot and redrawn at the new one, so
		// no stale block remains.
		if (caretOn) {
			updateCaret();
		}
		caretX = xscr;
		caretY = yscr;
		if (caretOn) {
			updateCaret();
		}
	}

	public void updateCaret() {
		// Draws straight onto the panel outside paint; getGraphics gives null while the panel is
		// not displayable, and then nothing is drawn.
		Graphics g = getGraphics();
		if (g == null) {
			return;
		}
		paintCaret(g);
		g.dispose();
	}

	private void paintCaret(Graphics g) {
		if (!caretOn) {
			return;
		}
		// XOR against white with a black fill inverts the cell, so the same call both shows and
		// hides the caret.
		g.setXORMode(Color.white);
		Color c = g.getColor();
		g.setColor(Color.black);
		g.fillRect(caretX, caretY, charwidth, charheight);
		g.setColor(c);
		g.setPaintMode();
	}	// paintCaret

	public void setAddress(String a) {
		this.address = a;
	}

	public String getAddress() {
		return (this.address);
	}

	public void setPort(int p) {
		this.port = p;
	}

	public int getPort() {
		return (this.port);
	}

	public void setProxyAddr(String a) {
		this.proxy = a;
	}

	public String getProxyAddr() {
		return (this.proxy);
	}

	public void setProxyPort(int p) {
		this.proxyport = p;
	}

	public int getProxyPort() {
		return (this.proxyport);
	}

	public void setLocalEcho(int le) {
		// Positive turns echo on and zero turns it off; a negative value leaves the choice to
		// notifyStatus.
		this.localecho = le;
	}

	public int getLocalEcho() {
		return (this.localecho);
	}

	public void textReplace(int n, String s, char c) {
		// Copies s into mainbuffer starting at cell n and gives those cells the current printatt.
		System.arraycopy(s.toCharArray(), 0, mainbuffer, n, s.length());
		memset(attbuffer, n, (char) printatt, s.length());
	}

	public void charReplace(int n, char ch, char ca) {
		mainbuffer[n] = ch;
		attbuffer[n] = ca;
	}

	public void textErase(int n, int l) {
		// Blanks l cells from n and resets their attributes to 0.
		memset(mainbuffer, n, (char) ' ', l);
		memset(attbuffer, n, (char) 0, l);
	}

	public void textDeleteLineFromCurrent(int n) {
		// Deletes n cells at the cursor by shifting the rest of the row left, then fills the last
		// n cells. Example: scrwid 80, cx 10, n 3: cells 13..79 move to 10..76, and 77..79 are
		// filled.
		memmove(mainbuffer, cx + (cy * scrwid), cx + n + (cy * scrwid), scrwid - (cx + n));
		memmove(attbuffer, cx + (cy * scrwid), cx + n + (cy * scrwid), scrwid - (cx + n));
		memset(mainbuffer, scrwid - n + (cy * scrwid), (char)' ', n);
		memset(attbuffer, scrwid - n + (cy * scrwid), (char)' ', n);
	}

	void erasefromtos() // VT100 stuff
	{
		// Blanks from the window's top-left up to, not including, the cursor cell: (cy - tos) *
		// scrwid + cx cells from row tos.
		memset(mainbuffer, tos * scrwid, (char)' ', ((cy - tos) * scrwid) + cx);
		memset(attbuffer, tos * scrwid, (char)0, ((cy - tos) * scrwid) + cx);
		repaint();
	}

	void erasetoeos()	// VT100 stuff
	{
		// Blanks from the cursor to the end of the window: the window's cell total minus the cells
		// before the cursor. With 24 rows and the cursor at screen row 2, column 5: 1920 - (5 +
		// 160) = 1755 cells.
		memset(mainbuffer, (cx + (cy * scrwid)), (char)' ', scrwid * (scrheight + 1) - (cx + ((cy - tos) * scrwid)));
		memset(attbuffer, cx + (cy * scrwid), (char)0, scrwid * (scrheight + 1) - (cx + ((cy - tos) * scrwid)));
		repaint();
	}

	void clearscreen()	// VT100 stuff
	{
		// Blanks every cell in the window; rows outside it are kept.
		memset(mainbuffer, tos * scrwid, (char)' ', scrwid * (scrheight + 1));
		memset(attbuffer, tos * scrwid, (char)0, scrwid * (scrheight + 1));
		repaint();
	}

	void insertlines(int n)	// VT100 stuff
	{
		// cy is raised by one for the arithmetic and restored before returning, so lines are
		// inserted below the cursor row.
		cy++;

		// Clamps n so the shifted block stays inside the window; a negative result returns with
		// nothing changed.
		if (n + cy >= (tos + scrheight)) {
			n = tos + scrheight - cy;
		}
		if (n < 0) {
			cy--;
			return;
		}
		// Rows from cy move down by n, and the n rows they left are blanked.
		memmove(mainbuffer, (cy + n) * scrwid, cy * scrwid, (tos + scrheight - cy - n) * scrwid);
		memmove(attbuffer, (cy + n) * scrwid, cy * scrwid, (tos + scrheight - cy - n) * scrwid);
		memset(mainbuffer, cy * scrwid, (char)' ', n * scrwid);
		memset(attbuffer, cy * scrwid, (char)0, n * scrwid);
		cy--;
		repaint();
	}

	void deletelines(int n)	// VT100 stuff
	{
		// n is capped at half the rows from cy to the end of the buffer.
		if (n > (BUFFERLINES - cy) / 2) {
			n = (BUFFERLINES - cy) / 2;
		}
		// Rows below the deleted ones move up to the cursor row, and n blank rows fill the bottom
		// of the window, ending at row tos + scrheight.
		memmove(mainbuffer, (cy) * scrwid, (cy + n) * scrwid, (tos + scrheight + 1 - cy - n) * scrwid);
		memmove(attbuffer, (cy) * scrwid, (cy + n) * scrwid, (tos + scrheight + 1 - cy - n) * scrwid);
		memset(mainbuffer, (tos + scrheight + 1 - n) * scrwid, (char)' ', n * scrwid);
		memset(attbuffer, (tos + scrheight + 1 - n) * scrwid, (char)0, n * scrwid);
		repaint();
	}

	// initialise the buffer
	boolean initmainbuffer() {
		// Both buffers hold SCRWID * BUFFERLINES cells; characters start as spaces and attributes
		// as 0.
		if ( (mainbuffer = new char[SCRWID * BUFFERLINES]) == null) {
			return (false);
		}
		memset(mainbuffer, 0, (char)' ', SCRWID * BUFFERLINES);
		if ( (attbuffer = new char[SCRWID * BUFFERLINES]) == null) {
			return (false);
		}
		memset(attbuffer, 0, (char)0, SCRWID * BUFFERLINES);
		return (true);
	}	// initmainbuffer

	// routine to print a string to the screen and handle
	//       any remaining telnet and vt100 stuff at the same
	//       time (this is the CORE OF THIS PROGRAM!)
	synchronized void printstring(String s, int l) {
		int i, k;

		// May be null before the panel is shown; the buffers are still updated, and only the
		// repaint requests here depend on it.
		Graphics g = getGraphics();

		// Any saved window top is restored before new text lands.
		if (savetos != -1) {
			tos = savetos;
			savetos = -1;
		}

		// A length of -1 means the whole string.
		if (l == -1) {
			l = s.length();
		}

		for (i = 0; (i < l); i++) {
			// Both parsers see every character, telnet first; a character claimed by either one is
			// not printed.
			boolean b1 = telnetcommand(s.charAt(i));
			boolean b2;

			switch (terminalmode) {
			case TTY:
				b2 = ttysequence(s.charAt(i));
				break;
			case VT100:
				b2 = vt100sequence(s.charAt(i));
				break;
			case RAW:
			default:
				b2 = false;
				break;
			}

			// k counts the printable run from i that fits before the last column. With cx 70 and
			// scrwid 80, at most 9 are taken, leaving column 79 to the single-character path.
			for (k = 0; ( (cx + k < scrwid - 1) && (k + i < l) && isPrint(s.charAt(i + k))); k++) {
				;
			}

			// k is worked out before this test, but it is used only for printable characters that
			// neither parser claimed.
			if (!isPrint(s.charAt(i)) || b1 || b2) {
				continue;
			}
			// Wraps to column 0 of the next row when a parser set the flag or cx is past the last
			// column; setscreen then scrolls if that row is beyond scrollbottom.
			if (cunning_last_column || (cx > scrwid - 1)) {
				cx = 0;
				cy++;
				cunning_last_column = false;
				repaint();
			}
			setscreen();

			// The run is written in one copy, and i skips it; i += k - 1 because the loop's i++
			// supplies the last step.
			if (k != 0) {
				String s2 = s.substring(i, i + k);
				textReplace(cx + (cy * scrwid), s2, printatt);
				int j = cx + (cy * scrwid) + k;
				if (g != null) {
					repaint();
				}
				i += k - 1;
				cx += k;
			} else {
				// Only the last column reaches here with k 0; cx then becomes scrwid, so the next
				// printable character wraps.
				charReplace(cx + (cy * scrwid), s.charAt(i), printatt);
				if (g != null) {
					repaint();
				}
				cx++;
			}
		}
		// The caret follows the cursor, in pixels relative to the window top.
		setCaretPos(cx * charwidth, (cy - tos) * charheight);
		if (g != null) {
			g.dispose();
		}
	}	// printstring

	//  - checks to see if we need to scroll the screen
	void setscreen() {
		// Fires when cy is one row past scrollbottom: rows scrolltop+1..scrollbottom move up one,
		// the bottom row is blanked, and cy returns to scrollbottom.
		if (cy == scrollbottom + 1) {
			{
				memmove(mainbuffer, scrolltop * scrwid, (scrolltop + 1) * scrwid, (scrollbottom - scrolltop) * scrwid);
				memmove(attbuffer, scrolltop * scrwid, (scrolltop + 1) * scrwid, (scrollbottom - scrolltop) * scrwid);
				memset(mainbuffer, scrollbottom * scrwid, (char)' ', scrwid);
				memset(attbuffer, scrollbottom * scrwid, (char)0, scrwid);
				cy = scrollbottom;
				repaint();
			}
		}

		// The cursor is above the region or the window: rows from tot to scrollbottom-1 shift down
		// one, row tot is blanked, and the cursor lands on tot. For the initial cy 0 with tos 76
		// and scrolltop 0, tot is 76.
		if ( (cy < scrolltop) || (cy < tos)) { // scroll up one line
			int tot = (cy < scrolltop ? scrolltop : tos);
			memmove(mainbuffer, (tot + 1) * scrwid, tot * scrwid, (scrollbottom - tot) * scrwid);
			memmove(attbuffer, (tot + 1) * scrwid, tot * scrwid, (scrollbottom - tot) * scrwid);
			memset(mainbuffer, tot * scrwid, (char)' ', scrwid);
			memset(attbuffer, tot * scrwid, (char)0, scrwid);
			cy = tot;
			repaint();
		}
	}	// setscreen

	// function to handle telnet commands embedded in the data stream
	// return - true if the character was processed as part of a telnet
	//           command, false otherwise.

	// local variables - only used by telnetcommand
	int telnetcommand_state = 0;
	/**
	 * State codes: 0 idle, 1 after IAC, 2 to 5 waiting for the option byte of DO, DONT, WILL,
	 * WONT, 6 after SB, 7 after AYT, 20 replying. theysaid keeps the verb and option the option
	 * byte.
	 */
	int telnetcommand_option = 0;
	int telnetcommand_theysaid = 0;
	char[] telnetcommand_str = new char[40];

	/**
	 * Returns true while a command is open or has just completed, so printstring keeps those bytes
	 * off the screen. The IAC byte itself returns true because the state becomes 1.
	 */
	boolean telnetcommand(char c) {
		switch (telnetcommand_state) {
		case 0:
			if (c == IAC) {
				telnetcommand_state = 1;
			}
			break;
		case 1:                         // we're getting a telnetcommand
			telnetcommand_theysaid = c;
			switch (c) {
			case SB:
				telnetcommand_state = 6;
				break;
			case DO:
				telnetcommand_state = 2;
				break;
			case DONT:
				telnetcommand_state = 3;
				break;
			case WILL:
				telnetcommand_state = 4;
				break;
			case WONT:
				telnetcommand_state = 5;
				break;
			case AYT:
				telnetcommand_state = 7;
				break;
			default:
				telnetcommand_state = 0;        // a command we don't understand
				telnetcommand_theysaid = 0;
				break;
			}
			break;
		case 6:                         // subnegotiation - not handled
			// Goes back to idle on the byte after SB; the state is then 0, so that byte is
			// reported as unclaimed.
			telnetcommand_state = 0;
			break;
		case 7:                         // we got an AYT from the outside world!
			// The reply is sent when the byte after AYT arrives, not on AYT itself; that byte is
			// then reported unclaimed because the state is back at 0.
			String s1 = "\n\r[Yes]\n\r";
			send (s1);
			telnetcommand_state = 0;
			break;
		case 2:                         // DO - we've got option char waiting, and we must send a telnetcommand to the peer
		case 3:                         // DONT - we've got option char waiting, and we must send a telnetcommand to the peer
		case 4:                         // WILL - we've got option char waiting, and we must send a telnetcommand to the peer
		case 5:                         // WONT - we've got option char waiting, and we must send a telnetcommand to the peer
			// Cases 2 to 5 store the option byte and fall through into 20, so the reply goes out
			// in this same call.
			telnetcommand_option = c;
			telnetcommand_state = 20;
		case 20:                        // send responce
			telnetcommand_str[0] = IAC;     // reply yes or no even if we have informationAl telnetcommands
			// For options 0, 1 and 3, WILL is accepted with DO and WONT gets DONT, but DO or DONT
			// always get WONT. Other options are refused: WILL or WONT gets DONT, and DO or DONT
			// gets WONT. Example: IAC WILL 1 gets IAC DO 1; IAC DO 24 gets IAC WONT 24.
			if ( (telnetcommand_option == 0)
			     || (telnetcommand_option == 1)
			     || (telnetcommand_option == 3)) { // Transmit Binary, ECHO, Suppress Go Ahead
				switch (telnetcommand_theysaid) {
				case WILL:
					telnetcommand_str[1] = DO;
					break;
				case WONT:
					telnetcommand_str[1] = DONT;
					break;
				case DO:
					telnetcommand_str[1] = WONT;
					break;
				case DONT:
					telnetcommand_str[1] = WONT;
					break;
				}
			} else {        // refuse all other options
				switch (telnetcommand_theysaid) {
				case WILL:
					telnetcommand_str[1] = DONT;
					break;
				case WONT:
					telnetcommand_str[1] = DONT;
					break;
				case DO:
					telnetcommand_str[1] = WONT;
					break;
				case DONT:
					telnetcommand_str[1] = WONT;
					break;
				}
			}
			telnetcommand_str[2] = (char)telnetcommand_option;
			telnetcommand_str[3] = 0;
			// The reply is the three characters IAC, verb, option.
			send (new String (telnetcommand_str, 0, 3));
			telnetcommand_state = 0;
			return (true);
		}

		return (telnetcommand_state != 0);
	}	// telnetcommand

	// - returns true if the character is a printable character
	boolean isPrint(char c) {
		// Printable ASCII only, space through tilde; controls and characters above 126 never reach
		// the screen buffer.
		return (c >= ' ') && (c <= '~');
	}

	// - returns the index of the last leading digit in the string, -1 if none
	int lastDigit(String s)
	{
		// Returns the count of leading digits minus one: "12;5" gives 1 and "m" gives -1. Callers
		// add one to get the digit count.
		int i1 = 0, i2;
		for (i2 = 0; (i2 < s.length()) && Character.isDigit(s.charAt(i2)); i2++) {
			;
		}
		return (i2 - 1);
	}

	// - block memory move
	void memmove(char cb[], int to, int from, int length) {
		int i;

		// Copies upward when the target is lower and downward otherwise, so overlapping ranges
		// move correctly. Zero or negative length copies nothing.
		if (to < from) {
			for (i = 0; i < length; i++) {
				cb[to + i] = cb[from + i];
			}
		} else {
			for (i = length - 1; i >= 0; i--) {
				cb[to + i] = cb[from + i];
			}
		}
	}

	// - block memory set
	void memset(char cb[], int start, char dest, int length) {
		int i;
		// Zero or negative length writes nothing.
		for (i = 0; i < length; i++) {
			cb[start + i] = dest;
		}
	}

	// - returns the position of the next tab stop ('t') in cb from start, -1 if none
	int strchr(char cb[], int start, char c) {
		int i;

		// Gives -1 when no stop follows start: from column 73 with the default stops, 74..80 hold
		// none, and the tab handler then moves to the last column.
		for (i = start; i < Array.getLength(cb); i++) {
			if (cb[i] == 't') { return (i); }
		}
		return (-1);
	}

	// vt100 local variable
	StringBuffer vt100sequence_termseq = new StringBuffer(30);
	/**
	 * termseq collects the sequence in progress, which starts with ESC or a single control
	 * character. The save fields hold cursor and attribute for ESC 7 and ESC 8, and not is set by
	 * SGR code 2 to turn the next attribute into a clear.
	 */
	int vt100sequence_savecx = 0;
	int vt100sequence_savecy = 0;
	int vt100sequence_saveprintatt = 0;
	boolean vt100sequence_not = false;
	// function to handle vt100 escape sequences embedded in the data stream
	// return - true if the character was processed as part of a vt100
	//           sequence, false otherwise.
	boolean vt100sequence(char c) {
		int type, j;
		int i2 = 0;
		boolean illegal_seq = false;

		// NUL outside a sequence is swallowed.
		if ( (vt100sequence_termseq.length() == 0) && (c == 0)) {
			return true;                        // discard 0 bytes
		}

		// ESC or one of the listed controls opens a new sequence; once it starts with ESC, each
		// later character is appended until iscomplete accepts it.
		if ( (vt100sequence_termseq.length() == 0) &&
		     ( (c == 27)                                || (c == BEL)                           || (c == BS)                            || (c == HT)                            || (c == LF)                            || (c == VT)                            || (c == FF)                            || (c == CR))) {
			vt100sequence_termseq.setLength(0);
			vt100sequence_termseq.append(c);
		} else if ( (vt100sequence_termseq.length() > 0)
			    && (vt100sequence_termseq.charAt(0) == 27)) {
			vt100sequence_termseq.append(c);
		}

		if (iscomplete(vt100sequence_termseq)) {

			char c2, c3;
			if (vt100sequence_termseq.length() > 1) {
				c2 = vt100sequence_termseq.charAt(1);
			} else {
				c2 = 0;
			}

			if (vt100sequence_termseq.length() > 2) {
				c3 = vt100sequence_termseq.charAt(2);
			} else {
				c3 = 0;
			}

			// Dispatch is on the final character; the prefix picks the variant, with c2 '[' for
			// CSI and c3 as the first parameter character. A lone control character also lands
			// here, since it is the whole sequence.
			switch (c) {
			case 7:
				Toolkit.getDefaultToolkit().beep();
				break;
			case 8:
				if (cx > 0) {
					cx--;
				}
				break;
			case 9:
				// From the last column, moves first to column 0 of the next row, then to the next
				// stop after cx, or to the last column if there is none.
				if (cx == scrwid - 1) {
					cy++;
					cx = 0;
				}
				if ( (i2 = strchr(tabstop, cx + 1, 't')) >= 0) {
					cx = i2;
				} else {
					cx = scrwid - 1;
				}
				break;
			case 13:
				cx = 0;
				break;
			case 12:
			case 11:
			case 10:
				cy++;
				cunning_last_column = false;
				break;
				// escape stuff after here
			case 27:
				// ESC inside an open CSI, e.g. ESC [ 1 ESC: iscomplete accepts it, the partial
				// sequence is dropped, and the ESC is fed back through printstring to start a new
				// one. The same thread already holds printstring's lock.
				vt100sequence_termseq.setLength(0);
				printstring("\033", 1);
				return true;
			case '7':               // save cursor and attributes
				vt100sequence_savecx = cx;
				vt100sequence_savecy = cy;
				vt100sequence_saveprintatt = printatt;
				break;
			case '8':               // restore cursor and attributes
				cx = vt100sequence_savecx;
				cy = vt100sequence_savecy;
				printatt = (char) vt100sequence_saveprintatt;
				break;
			case '=':               // application keypad mode
				appkeymode = true;
				break;
			case '>':               // normal keypad mode
				appkeymode = false;
				break;
			case 'P':               // delete n chars, n is 1 default
				// Parameter parsing shared by several cases: digits after the two-character prefix
				// are read with lastDigit. ESC [ 1 2 P leaves "12P", lastDigit gives 1, j 2, count
				// 12. Zero or no digits means 1, and the count is capped at the cells left on the
				// row.
				type = 1;
				try {
					String s;
					s = vt100sequence_termseq.toString().substring(2);
					j = lastDigit(s);
					j++;
					if (j >= 1) {
						type = Integer.valueOf(s.substring(0, j));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				if (type == 0) {
					type = 1;
				}

				if (type > scrwid - cx) {
					type = scrwid - cx;
				}

				textDeleteLineFromCurrent(type);
				repaint();
				break;

			case 'A':       // CURSOR up
				// Moves up the parsed count, never above the window top tos.
				type = 1;
				try {
					String s;
					s = vt100sequence_termseq.toString().substring(2);
					j = lastDigit(s);
					j++;
					if (j >= 1) {
						type = Integer.valueOf(s.substring(0, j));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				if (type == 0) {
					type = 1;
				}
				cy -= type;
				if (cy < tos) {
					cy = tos;
				}
				break;
			case 'B':               // Cursor down
				// Moves down the parsed count, stopping at the last visible row tos + scrheight.
				type = 1;
				try {
					String s;
					s = vt100sequence_termseq.toString().substring(2);
					j = lastDigit(s);
					j++;
					if (j >= 1) {
						type = Integer.valueOf(s.substring(0, j));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				if (type == 0) {
					type = 1;
				}
				if (type >= tos + scrheight - cy) {
					cy = tos + scrheight;
				} else {
					cy += type;
				}
				break;
			case 'C':       // Cursor forward
				// Moves right the parsed count, stopping at the last column.
				type = 1;
				try {
					String s;
					s = vt100sequence_termseq.toString().substring(2);
					j = lastDigit(s);
					j++;
					if (j >= 1) {
						type = Integer.valueOf(s.substring(0, j));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				if (type == 0) {
					type = 1;
				}
				if (type >= scrwid - cx) {
					cx = scrwid - 1;
				} else {
					cx += type;
				}
				break;
			case 'D':       // Cursor back/iNDEX
				// With '[' this moves the cursor back; ESC D alone moves down one row and lets
				// setscreen scroll.
				if (vt100sequence_termseq.charAt(1) == '[') {
					type = 1;
					try {
						String s;
						s = vt100sequence_termseq.toString().substring(2);
						j = lastDigit(s);
						j++;
						if (j >= 1) {
							type = Integer.valueOf(s.substring(0, j));
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					if (type == 0) {
						type = 1;
					}
					cx -= type;
					if (cx < 0) {
						cx = 0;
					}
					break;
				} else {
					cunning_last_column = false;
					cy++;
				}
				break;
			case 'h':
			case 'l':
				// Private modes ESC [ ? n h or l are accepted for the listed numbers but change
				// nothing; other numbers or a parse error mark the sequence illegal. Without '?',
				// h and l fall through to the ignored group below.
				if (c3 == '?') {
					int i3;
					try {
						String s;
						s = vt100sequence_termseq.toString().substring(3);
						j = lastDigit(s);
						j++;
						if (j < 1) {
							break;
						}
						i3 = Integer.valueOf(s.substring(0, j));
						if ( (vt100sequence_termseq.charAt(j) == 'h')
						     || (vt100sequence_termseq.charAt(j) == 'l')) {
							switch (i3) {
								// don't need processing for the modes in all
								//                 of the case's
							case 1:         // Flip cursor keys between cursor (DECCKM)/application (DECNKM) modes.
							case 8:         // DECARM Auto repeat function
								break;
							case 3:         // DECCOLM
							case 4:         // DECSCLM
							case 5:         // DECSCNM
							case 7:         // DECAWM Auto wrap function
							case 19:        // DECPEX - print extent (prints full page)
							case 42:        // DECNRCM - National Replacement Characters
							case 25:        // DECTCEM - Turns the cursor on/off
							case 18:        // DECPFF - output a formfeed after a screen-print
								break;
							default:
								illegal_seq = true;
								break;
							}
						} else {
							illegal_seq = true;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						illegal_seq = true;
					}
					break;
				} // other modes are ignored below
			case 'i':               // output the cursor line to the user's printer - can't happen in this sort of program :-)
			case 'c':               // what type of terminal am I?
			case 'Z':               // VT100 - identify the terminal as a VT52 (ESC / Z)
			case 'y':               // VT100 Confidence test
			case 'n':               // VT100 - device status report
				// just ignore these
				break;

			case 'E':               // carriage return and line feed
				// Next line: column 0 of the row below; setscreen scrolls if needed.
				cx = 0;
				cy++;
				break;

			case 'M':               // cursor up and iNDEX
				// ESC [ n M deletes n lines, clamped so cy + n stays within the window; ESC M
				// alone moves up one row, and setscreen scrolls down if that leaves the region or
				// window.
				if (c2 == '[') { // delete n lines
					type = 1;
					try {
						String s;
						s = vt100sequence_termseq.toString().substring(2);
						j = lastDigit(s);
						j++;
						if (j >= 1) {
							type = Integer.valueOf(s.substring(0, j));
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					if (type == 0) {
						type = 1;
					}
					if ( (type + cy) > (tos + scrheight)) {
						type = tos + scrheight - cy;
					}
					deletelines(type);
					break;
				}

				cy--;                   // reverse index
				break;

			case 'K':               // tidy up line stuff
				// Chosen by the first parameter character: 0 or none (c3 is then the K itself)
				// erases to the end of the row, 1 from the row start up to, not including, the
				// cursor, and 2 the whole row.
				switch (c3) {
				case '0':
				case 'K':
					textErase(cx + (cy * scrwid), scrwid - cx);
					break;
				case '1':
					textErase(cy * scrwid, cx);
					break;
				case '2':
					textErase(cy * scrwid, scrwid);
					break;
				default:
					illegal_seq = true;
					break;
				}
				repaint();
				break;

			// Handled the same way as H below.
			case 'f':
				if (c2 == '[') {
					int line = 0, col = 0;
					cunning_last_column = false;
					try {
						String s;
						int i3;

						s = vt100sequence_termseq.toString();
						i3 = s.indexOf(';');
						if (i3 < 0) {
							cx = 0;
							cy = tos;
							break;
						}

						line = Integer.valueOf(s.substring(2, i3));
						s = s.substring(i3 + 1);

						j = lastDigit(s);
						if (j < 0) {
							cx = 0;
							cy = tos;
							break;
						}
						col = Integer.valueOf(s.substring(0, j + 1));
						line--;
						col--;
						cy = tos + line;
						cx = col;
						if (cy < tos) {
							cy = tos;
						}
						if (cy > tos + scrheight) {
							cy = tos + scrheight;
						}
						if (cx < 0) {
							cx = 0;
						}
						if (cx > scrwid - 1) {
							cx = scrwid - 1;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						cx = 0;
						cy = tos;
					}
					break;
				}
				tabstop[cx] = 't';
				break;
			case 'H':       // Cursor position
				// ESC [ row ; col H is 1-based, so it is converted to 0-based, offset by tos and
				// clamped to the window. ESC [ 5 ; 10 H with tos 76 gives cy 80, cx 9. Without ';'
				// or a column the cursor goes home, and ESC H without '[' sets a tab stop at the
				// cursor column.
				if (c2 == '[') {
					int line = 0, col = 0;
					cunning_last_column = false;
					try {
						String s;
						int i3;

						s = vt100sequence_termseq.toString();
						i3 = s.indexOf(';');
						if (i3 < 0) {
							cx = 0;
							cy = tos;
							break;
						}

						line = Integer.valueOf(s.substring(2, i3));
						s = s.substring(i3 + 1);

						j = lastDigit(s);
						if (j < 0) {
							cx = 0;
							cy = tos;
							break;
						}
						col = Integer.valueOf(s.substring(0, j + 1));
						line--;
						col--;
						cy = tos + line;
						cx = col;
						if (cy < tos) {
							cy = tos;
						}
						if (cy > tos + scrheight) {
							cy = tos + scrheight;
						}
						if (cx < 0) {
							cx = 0;
						}
						if (cx > scrwid - 1) {
							cx = scrwid - 1;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						cx = 0;
						cy = tos;
					}
					break;
				}

				tabstop[cx] = 't';      // set tab stop
				break;

			case 'g':               // At least do something about the tabs VT100 & TTY
				// Tab clear: ESC [ g or ESC [ 0 g clears the stop at the cursor, and ESC [ 3 g
				// clears all of them.
				char tabcmd = c3;
				if (tabcmd == '0') {
					tabstop[cx] = ' ';
					break;
				}
				if (tabcmd == '3') {
					memset(tabstop, 0, (char)' ', SCRWID);
					break;
				}
				if (tabcmd == 'g') {
					tabstop[cx] = ' ';
					break;
				}

				illegal_seq = true;
				break;
			case 'J':
				// Erase in display: 0 or none erases from the cursor to the end of the window, 1
				// from the window start to the cursor, and 2 the whole window.
				if ( (c2 == '[')
				     && ( (c3 >= '0' && c3 <= '2') || (c3 == 'J'))) {
					switch (c3) {
					case '0':
					case 'J':
						erasetoeos();
						break;
					case '1':
						erasefromtos();
						break;
					case '2':
						clearscreen();
						break;
					}
				} else {
					illegal_seq = true;
				}
				break;
			case 'r':               // set the scrolling region
				// ESC [ top ; bottom r: screen rows become buffer rows by adding tos - 1, are
				// clamped to the buffer and swapped if reversed. ESC [ 2 ; 20 r with tos 76 gives
				// rows 77..95. A top equal to tos is stored as 0. A parse failure, such as a
				// missing ';', resets to the whole buffer, and the cursor is then pulled inside
				// the region.
				try {
					String s = vt100sequence_termseq.toString();
					int i4 = s.indexOf(';');
					int top = Integer.valueOf(s.substring(2, i4));
					String s2 = s.substring(i4 + 1);
					i4 = lastDigit(s2);
					int bottom = Integer.valueOf(s2.substring(0, i4 + 1));
					top += tos - 1;
					bottom += tos - 1;
					if (top < 0) {
						top = 0;
					}
					if (top > BUFFERLINES - 1) {
						top = BUFFERLINES - 1;
					}
					if (bottom < 0) {
						bottom = 0;
					}
					if (bottom > BUFFERLINES - 1) {
						bottom = BUFFERLINES - 1;
					}
					if (top > bottom) {
						int t = bottom;
						bottom = top;
						top = t;
					}
					sstop = top;
					ssbot = bottom;
					setscroll = true;
					scrolltop = (top == tos) ? 0 : top;
					scrollbottom = bottom;
				}
				catch (Exception e) {
					e.printStackTrace();
					setscroll = false;
					scrolltop = 0;
					scrollbottom = BUFFERLINES - 1;
					sstop = scrolltop;
					ssbot = scrollbottom;
				}
				if (cy < scrolltop) {
					cy = scrolltop;
				}
				if (cy > scrollbottom) {
					cy = scrollbottom;
				}
				break;
			case 'm':               // change printattributes for chars output
				// ESC [ m with no parameters resets every attribute.
				if (c3 == 'm') {
					printatt = 0;
					break;
				}

				// Each ';'-separated number is applied in turn: i6 is where it starts, i5 where it
				// ends, and the next starts after the separator. ESC [ 1 ; 7 m gives printatt 9.
				// not is cleared before each code unless the previous one was 2, so ESC [ 2 ; 1 m
				// clears bold.
				try {
					int i5 = 2, i6 = 2;
					int code = 0;

					while ( (i5 < vt100sequence_termseq.length())
						&& (vt100sequence_termseq.charAt(i5) != 'm')
						&& !illegal_seq) {
						if (code != 2) {
							vt100sequence_not = false;
						}

						String s3 = vt100sequence_termseq.toString().substring(i6);

						int i8 = lastDigit(s3);

						i8++;

						if (i8 < 1) {
							i5 = i6 + i8;
						} else {
							String s1 = s3.substring(0, i8);
							i5 = i6 + i8;
							code = Integer.valueOf(s1);

							switch (code) {
							case 0:                         // reset all attribs
								printatt = 0;
								break;
							case 1:                         // BOLD
								if (vt100sequence_not) { printatt &= ~BRIGHT; } else {   printatt |= BRIGHT; }
								break;
							case 2:                                 // DIM - negates the next attribute
								vt100sequence_not = true;
								break;
							case 4:
								if (vt100sequence_not) { printatt &= ~UNDERSCORE; } else { printatt |= UNDERSCORE; }
								break;
							case 5:
								if (vt100sequence_not) { printatt &= ~BLINK; } else {   printatt |= BLINK; }
								break;
							case 7:
								if (vt100sequence_not) { printatt &= ~INVERSE; } else {   printatt |= INVERSE; }
								break;
							default:
								illegal_seq = true;
								break;
							}
						}
						i6 = i5 + 1;
					}
					break;
				}
				catch (Exception e) {
					e.printStackTrace();
					illegal_seq = true;
				}
				break;
			case 'L':       // insert n lines
				// Inserts the parsed count of blank lines below the cursor row; a parse error
				// keeps the count at 1.
				type = 1;
				try {
					String s;
					s = vt100sequence_termseq.toString().substring(2);
					j = lastDigit(s);
					j++;
					if (j >= 1) {
						type = Integer.valueOf(s.substring(0, j));
					}
				}
				catch (Exception e) {
					// keep the default of one line
				}
				if (type == 0) {
					type = 1;
				}
				insertlines(type);
				break;

			default:
				illegal_seq = true;
				break;
			}

			// Only accepted sequences run setscreen, so cursor moves past the region or window
			// scroll; the buffer is emptied either way so the next character starts fresh.
			if (illegal_seq) {
				// unsupported sequences are dropped
			} else {
				setscreen();
				if (cx > scrwid - 1) {
					cunning_last_column = true;
				}
			}
			vt100sequence_termseq.setLength(0);
			return true;
		} else if ( (vt100sequence_termseq.length() == 0)
			    || (vt100sequence_termseq.charAt(0) == 0)) {
			// No sequence open: the character is ordinary data for printstring.
			return false;
		} else { // We're still inside an escape sequence
			// Mid-sequence, the character is claimed so it is not printed.
			return true;
		}
	}	// vt100sequence

	// function to handle tty output
	// return - true if the character was processed as part of a tty
	//           sequence, false otherwise.
	boolean ttysequence(char c) {
		// Handles only CR, LF/VT/FF, BEL (ignored), BS and HT, with tabs every 8 columns whatever
		// tabstop holds: cx 13 moves to 16. Any other character returns false and is printed.
		boolean b = true;

		switch (c) {
		case 13:
			cx = 0;
			break;
		case 12:
		case 11:
		case 10:
			cy++;
			cunning_last_column = false;
			break;
		case 7:
			break;
		case 8:
			if (cx != 0) {
				cx--;
			}
			break;
		case 9:
			if (cx == scrwid - 1) {
				++cy;
				cx = 0;
			}
			cx += 8 - (cx % 8);
			break;

		default:
			b = false;
			break;
		}

		if (b) {
			setscreen();
			if (cx > scrwid - 1) {
				cunning_last_column = true;
			}
		}
		return (b);
	}       // ttysequence

	/**
	 * Judges a sequence complete by its last character. After ESC [, a letter ends it, or an ESC,
	 * which aborts it. After ESC and another character, a letter or one of 7 8 > < space = ] ends
	 * it. A lone control character is complete at once, and a lone ESC is not. ESC [ 2 J completes
	 * at the J; ESC [ 2 ; does not.
	 */
	boolean iscomplete(StringBuffer sb) {

		if (sb.length() == 0) {
			return (false);
		}

		char c0 = sb.charAt(sb.length() - 1);
		char c1 = sb.charAt(0);
		char c2;
		if (sb.length() > 1) {
			c2 = sb.charAt(1);
		} else {
			c2 = 0;
		}

		if ( (c1 == 27) && (c2 != 0)) {
			if (c2 == '[') {
				if ( (Character.isLetter(c0) || (c0 == 27))) {
					return (true);
				}
			} else {
				if ( (c0 == '7')
				     || (c0 == '8')
				     || (c0 == '>')
				     || (c0 == '<')
				     || (c0 == ' ')
				     || (c0 == '=')
				     || (c0 == ']')
				     || Character.isLetter(c0)) {
					return (true);
				}
			}
		} else if ( (c0 == BEL)
			    || (c0 == BS)
			    || (c0 == HT)
			    || (c0 == LF)
			    || (c0 == VT)
			    || (c0 == FF)
			    || (c0 == CR)) {
			return (true);
		}
		return (false);
	}       // check to see if tail of escape sequence

	public void run() {
		// Each pass yields, takes whatever tio returns and decodes it with the platform default
		// charset. An IOException disconnects, which sets t to null and ends the loop.
		while (t != null) {
			Thread.currentThread().yield();
			try {
				byte[] buf = tio.receive();
				if (buf != null && Array.getLength(buf) > 0) {
					printstring(new String(buf), -1);
				}
			} catch (IOException ioe) {
				this.disconnect();
			}
		}
	}

	public boolean connect() {
		return connect(this.address, this.port);
	}

	public boolean connect(String host) {
		return connect(host, this.port);
	}

	/**
	 * Stores host and port and returns true at once; the result of doconnect on the new thread is
	 * not passed back. This local t is separate from the field t, which doconnect sets to the
	 * reader thread.
	 */
	public boolean connect(final String host, final int port) {
		this.address = host;
		this.port = port;
		Thread t = new Thread(new Runnable() {
			public void run() {
				doconnect();
			}
		});
		t.start();
		return true;
	}

	public boolean doconnect() {
		// Refuses an empty address or a connection whose reader thread is still running.
		if (address == null || address.length() == 0) {
			return false;
		}

		if (t != null && (connected == true)) {
			return false;
		}

		t = null;
		try {

			// An existing TelnetIO is disconnected and reused; otherwise a new one is made, with
			// this panel passed to setPeer.
			if (tio != null) {
				try {
					tio.disconnect();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			} else {
				tio = new TelnetIO();
				tio.setPeer(this);
			}

			printstring("Trying " + address + (port == 23 ? "" : ":" + port) + " ...\n\r", -1);
			try {
				byte[] b;
				// Through a proxy, the link is opened to proxy:proxyport and a line "relay", host,
				// port is sent before any other data.
				if (proxy != null) {
					// make connection thru proxy
					tio.connect(proxy, proxyport);
					b = ("relay " + address + " " + port + "\n").getBytes();
					tio.send(b);
				} else {
					tio.connect(address, port);
				}
				printstring("Connected to " + address + "\n\r", -1);
				connected = true;
			} catch (IOException ioe) {
				printstring("Failed to connect.\n\r", -1);
				// Dropping tio makes the next attempt build a new TelnetIO.
				tio = null;
				ioe.printStackTrace();
				return false;
			}

			// The reader starts only if the panel is visible; otherwise this returns false with
			// connected already true.
			if (!this.isVisible()) {
				return false;
			}

			t = new Thread(this);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean disconnect() {
		if (tio == null) {
			return false;
		}
		try {
			// connected and t are cleared first, so send stops and run's loop ends, then a notice
			// is printed and tio closed. tio stays set after a normal close, so a later doconnect
			// reuses it.
			connected = false;
			t = null;
			printstring("Connection closed.\n\r", -1);
			tio.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			tio = null;
			t = null;
			return false;
		}
	}

	public boolean send(String s) {
		// Sends the platform-default bytes of s. With local echo on, s is printed too, with the
		// pair CR NUL shown as CR LF. Returns false when not connected, and any failure
		// disconnects and returns false.
		if (connected) {
			try {
				byte[] b = s.getBytes();
				tio.send(b);
				if (localecho > 0) {
					if (s.length() == 2 &&
					    s.charAt(0) == '\r' &&
					    s.charAt(1) == '\000') {
						printstring("\r\n", -1);
					} else {
						printstring(s, -1);
					}
				}
			} catch (Exception e) {
				System.err.println("telnet.send(): disconnected");
				disconnect();
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean writeToSocket(String s) {
		// Like send but never echoes; a failure disconnects and returns false.
		if (connected) {
			try {
				byte b[] = s.getBytes();
				tio.send(b);
				return true;
			} catch (Exception e) {
				disconnect();
			}
		}
		return false;
	}

	public void writeToUser(String s) {
		// Shows text on the screen without sending it to the host.
		printstring(s, -1);
	}

	public Object notifyStatus(Vector v) {
		// Answers by the first element of v: NAWS gets a fixed 80 by 24, and TTYPE gets "vt100".
		// LOCALECHO and NOLOCALECHO set localecho to 1 or 0 only while it is negative. Everything
		// else returns null, including the echo commands.
		String cmd = (String) v.elementAt(0);
		if (cmd.equals("NAWS")) {
			return new Dimension(80, 24);
		} else if (cmd.equals("TTYPE")) {
			return ("vt100");
		} else if (cmd.equals("LOCALECHO") ||
			   cmd.equals("NOLOCALECHO")) {
			int oldle = localecho;
			// the peer's echo request only applies while local echo is unset (negative)
			int newle = cmd.equals("LOCALECHO") ? 1 : 0;
			if (localecho < 0) {
				localecho = newle;
			}
		}
		return null;
	}
}
