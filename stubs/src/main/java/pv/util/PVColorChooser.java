// Stand-in for the widget library's pv.util.PVColorChooser, which is not
// available: a colour-picker window over Swing's JColorChooser, with only the
// members its callers use.
package pv.util;

import java.awt.Color;
import javax.swing.JColorChooser;
import javax.swing.JFrame;

/**
 * Shows a colour chooser; every colour picked is handed to fireChange, which a
 * subclass overrides.
 */
public class PVColorChooser extends JFrame
{
	protected JColorChooser chooser = new JColorChooser();

	public PVColorChooser(String title, Color c)
	{
		getContentPane().add(chooser);
		chooser.getSelectionModel().addChangeListener(e -> fireChange(chooser.getColor()));
		pack();
		setColor(title, c);
	}

	public void setColor(String title, Color c)
	{
		setTitle(title);
		if (c != null)
			chooser.setColor(c);
		setVisible(true);
	}

	protected void fireChange(Color c)
	{
	}
}
