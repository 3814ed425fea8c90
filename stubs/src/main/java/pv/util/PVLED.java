// Stand-in for the widget library's pv.util.PVLED, which is not available:
// only the constructor its callers use.
package pv.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints s as seven-segment LED digits in r. Character i goes to cell
 * i + shift, a cell being three fifths of the height wide; thick doubles the
 * segment width. Characters from selStart to selEnd take selFg when it is set;
 * a null fg keeps the colour g already has.
 */
public class PVLED
{
	// segments a,b,c,d,e,f,g as bits 0..6, for '0'..'9'
	private static final int[] DIGITS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

	public PVLED(Graphics g, String s, Rectangle r, int shift, boolean thick, int selStart, int selEnd, Color fg, Color selFg)
	{
		int h = r.height - 4, w = r.height * 3 / 5, t = thick ? 4 : 2;
		Color normal = (fg != null) ? fg : g.getColor();
		for (int i = 0; i < s.length(); ++i) {
			int x = r.x + (i + shift) * w + 2, y = r.y + 2;
			g.setColor(selFg != null && i >= selStart && i < selEnd ? selFg : normal);
			char c = s.charAt(i);
			int seg = (c >= '0' && c <= '9') ? DIGITS[c - '0'] : (c == '-') ? 0x40 : 0;
			int sw = w - 4, half = h / 2;
			if ((seg & 0x01) != 0) g.fillRect(x, y, sw, t);
			if ((seg & 0x02) != 0) g.fillRect(x + sw - t, y, t, half);
			if ((seg & 0x04) != 0) g.fillRect(x + sw - t, y + half, t, half);
			if ((seg & 0x08) != 0) g.fillRect(x, y + h - t, sw, t);
			if ((seg & 0x10) != 0) g.fillRect(x, y + half, t, half);
			if ((seg & 0x20) != 0) g.fillRect(x, y, t, half);
			if ((seg & 0x40) != 0) g.fillRect(x, y + half - t / 2, sw, t);
			if (c == '.' || c == ':') g.fillRect(x + sw / 2, y + h - t, t, t);
			if (c == ':') g.fillRect(x + sw / 2, y + half - t, t, t);
		}
	}
}
