// Stand-in for the widget library's pv.util.PVLED, which is not available:
// only the constructor its callers use.
package pv.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints s as seven-segment LED digits in r. Character i goes to cell
 * i + shift, the cell that JPVEdit.calcSizes lays out for r's height (thick
 * is set for its LED style, clear for bold LED). Characters from selStart to selEnd take
 * selFg when it is set; a null fg keeps the colour g already has.
 */
public class PVLED
{
	// segments a,b,c,d,e,f,g as bits 0..6, for '0'..'9'
	private static final int[] DIGITS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

	public PVLED(Graphics g, String s, Rectangle r, int shift, boolean thick, int selStart, int selEnd, Color fg, Color selFg)
	{
		// as JPVEdit.calcSizes: segment length k, segment width l, top indent p, cell width w
		int y = r.height, size = thick ? 16 : 9, k = 1;
		while (y > 7 * (k + 1) + 4 * ((y - k) / size))
			k++;
		int l = (y - k) / size;
		if (l >= k)
			l = (size > 12) ? k - 1 : k;
		if (l == 0)
			l++;
		int n = (l >>> 2) + 3 >>> 1;
		int p = y - (k * 5 + l * 4) >>> 1;
		int w = l * 3 + (k << 1) + n * 3 + (l >>> 1) + 1;
		int sw = (k + l) * 2, h = k * 4 + l * 3, half = h / 2, t = l;
		Color normal = (fg != null) ? fg : g.getColor();
		for (int i = 0; i < s.length(); ++i) {
			int x = r.x + (i + shift) * w + (w - sw + 1) / 2, top = r.y + p;
			g.setColor(selFg != null && i >= selStart && i < selEnd ? selFg : normal);
			char c = s.charAt(i);
			int seg = (c >= '0' && c <= '9') ? DIGITS[c - '0'] : (c == '-') ? 0x40 : 0;
			if ((seg & 0x01) != 0) g.fillRect(x, top, sw, t);
			if ((seg & 0x02) != 0) g.fillRect(x + sw - t, top, t, half);
			if ((seg & 0x04) != 0) g.fillRect(x + sw - t, top + half, t, h - half);
			if ((seg & 0x08) != 0) g.fillRect(x, top + h - t, sw, t);
			if ((seg & 0x10) != 0) g.fillRect(x, top + half, t, h - half);
			if ((seg & 0x20) != 0) g.fillRect(x, top, t, half);
			if ((seg & 0x40) != 0) g.fillRect(x, top + half - t / 2, sw, t);
			if (c == '.' || c == ':') g.fillRect(x + (sw - t) / 2, top + h - t, t, t);
			if (c == ':') g.fillRect(x + (sw - t) / 2, top + half - t, t, t);
		}
	}
}
