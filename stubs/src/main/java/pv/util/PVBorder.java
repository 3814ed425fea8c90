// Stand-in for the widget library's pv.util.PVBorder, which is not available:
// only the constructor its callers use, painting a plain 3D border.
package pv.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints border style on g (when g is not null) around r and shrinks r in place
 * by the border's thickness. Styles: 0 none, 1-10 plane, 11-20 raised,
 * 21-30 sunken, 31-40 outdent, 41-50 indent, 51-60 picture, with the last digit
 * (10 for a round ten) as the width. Larger packed values keep only their low
 * byte as the style.
 */
public class PVBorder
{
	public PVBorder(Graphics g, Rectangle r, int style, Color c)
	{
		style &= 0xff;
		if (style <= 0 || style > 60)
			return;
		int kind = (style - 1) / 10;
		int width = (style - 1) % 10 + 1;
		Color base = (c != null) ? c : Color.lightGray;
		Color light = base.brighter(), dark = base.darker();
		if (kind == 2 || kind == 4) {	// sunken, indent
			Color t = light;
			light = dark;
			dark = t;
		}
		for (int i = 0; i < width; ++i) {
			if (g != null && r.width > 0 && r.height > 0) {
				boolean outer = i < (width + 1) / 2;
				g.setColor(kind == 0 ? base : (kind >= 3 && !outer) ? dark : light);
				g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
				g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
				g.setColor(kind == 0 ? base : (kind >= 3 && !outer) ? light : dark);
				g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
				g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
			}
			r.x++;
			r.y++;
			r.width -= 2;
			r.height -= 2;
		}
	}
}
