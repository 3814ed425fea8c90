// Stand-in for the widget library's pv.util.PVShadow, which is not available:
// only the constructor its callers use.
package pv.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A drop shadow of the given width on two sides of r: pos 1 right-bottom,
 * 2 left-bottom, 3 left-top, 4 right-top. It paints when g is not null and
 * always takes the shadow out of r.
 */
public class PVShadow
{
	public PVShadow(Graphics g, Rectangle r, Color c, int pos, int width)
	{
		if (pos < 1 || pos > 4 || width <= 0)
			return;
		boolean right = (pos == 1 || pos == 4);
		boolean bottom = (pos == 1 || pos == 2);
		r.width -= width;
		r.height -= width;
		if (!right)
			r.x += width;
		if (!bottom)
			r.y += width;
		if (g != null) {
			g.setColor(c != null ? c : Color.gray);
			int sx = right ? r.x + r.width : r.x - width;
			int sy = bottom ? r.y + r.height : r.y - width;
			g.fillRect(sx, r.y + (bottom ? width : -width), width, r.height);
			g.fillRect(r.x + (right ? width : -width), sy, r.width, width);
		}
	}
}
