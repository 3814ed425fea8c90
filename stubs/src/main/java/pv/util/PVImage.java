// Stand-in for the widget library's pv.util.PVImage, which is not available:
// only the two static helpers its callers use.
package pv.util;

import java.awt.Color;
import java.awt.Graphics;

public class PVImage
{
	/**
	 * A lighter (n > 0) or darker (n < 0) shade of c, 16 levels a step.
	 */
	public static Color shift(Color c, int n)
	{
		int d = 16 * n;
		return new Color(clip(c.getRed() + d), clip(c.getGreen() + d), clip(c.getBlue() + d));
	}

	private static int clip(int v)
	{
		return Math.max(0, Math.min(255, v));
	}

	/**
	 * A triangle pointing down, size pixels wide and size / 2 high, with its top
	 * left at x,y, in relief: c1 is its light colour and c2 (c1 darker when null)
	 * its dark one. Style bit 4 fills it dark and lights its right edge; otherwise
	 * its top and left edges are dark and its right edge light.
	 */
	public static void triangle(Graphics g, Color c1, Color c2, int x, int y, int size, int style)
	{
		Color dark = (c2 != null) ? c2 : c1.darker();
		int h = size / 2;
		int[] xs = {x, x + size - 1, x + h};
		int[] ys = {y, y, y + h};
		g.setColor(dark);
		if ((style & 4) != 0) {
			g.fillPolygon(xs, ys, 3);
			g.drawPolygon(xs, ys, 3);
			g.setColor(c1);
			g.drawLine(x + size, y, x + h + 1, y + h);
		} else {
			g.drawLine(x, y, x + size - 1, y);
			g.drawLine(x, y, x + h, y + h);
			g.setColor(c1);
			g.drawLine(x + size - 1, y, x + h, y + h);
		}
	}
}
