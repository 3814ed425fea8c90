// Stand-in for the widget library's pv.util.PVOdometer, which is not available:
// only the constructor its callers use.
package pv.util;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The rounded background of an odometer: the colour shades darker towards the
 * top and bottom edges, in style bands of one pixel each.
 */
public class PVOdometer
{
	public PVOdometer(Graphics g, int x, int y, int w, int h, Color c, int style)
	{
		int mid = h / 2;
		for (int i = 0; i < h; ++i) {
			int d = Math.abs(i - mid) * 8 / Math.max(1, mid);
			g.setColor(PVImage.shift(c, -d * Math.max(1, style) / 2));
			g.drawLine(x, y + i, x + w - 1, y + i);
		}
	}
}
