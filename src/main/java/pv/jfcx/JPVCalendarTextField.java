/*
 * A text field that lets a JPVCalendar take a typed year. Showing it changes calendar flag bits
 * and enables its own events. Each key event cleans the text to at most four digits. A pressed
 * Enter or Space parses calendar.m_edit and passes the year to closeList, while Escape or Tab
 * passes -1, -1.
 */
package pv.jfcx;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

class JPVCalendarTextField extends TextField {
	private final JPVCalendar calendar;

	JPVCalendarTextField(JPVCalendar cal) {
		calendar = cal;
	}

	public void setVisible(boolean b) {
		if (b) {
			// Clears bit 0x10000000 and sets bits 0x60000000; hiding clears only 0x20000000.
			calendar.m_flag0 = calendar.m_flag0 & (0xFFFFFFFF ^ 0x10000000) | 0x60000000;
			// 28 is the focus (4), key (8) and mouse (16) event masks, so the process methods run
			// without listeners.
			enableEvents(28);
		} else {
			calendar.m_flag0 &= (0xFFFFFFFF ^ 0x20000000);
		}
		super.setVisible(b);
	}

	// Losing the focus closes the year list unless the calendar flags ask to keep it open
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		if (e.getID() == FocusEvent.FOCUS_GAINED)
			return;
		// Both 0x40000000 and 0x04000000 must be set; the field then marks 0x10000000 instead of
		// closing.
		if ((calendar.m_flag0 & 0x44000000) == 0x44000000) {
			calendar.m_flag0 |= 0x10000000;
			return;
		}
		calendar.closeList(-1, -1);
	}

	// Keeps the text to at most four digits; Enter or Space applies the typed year, Tab or Escape cancels
	protected void processKeyEvent(KeyEvent e) {
		int pos, len;
		String str = getText();
		boolean modified = false;
		pos = getCaretPosition();
		// Scanning backwards keeps unscanned indexes valid after a removal, e.g. "19a8" becomes
		// "198", with the caret reset to 0.
		for(len = str.length(); --len >= 0; ) {
			char c = str.charAt(len);
			if (!Character.isDigit(c)) {
				str = str.substring(0, len) + str.substring(len+1);
				modified = true;
				pos = 0;
			}
		}
		if (str.length() > 4) {
			str = str.substring(0, 4);
			modified = true;
			if (pos > 4)
				pos = 4;
		}
		if (modified) {
			setText(str);
			setCaretPosition(pos);
		}
		// Only KEY_PRESSED can close the list; other key events just filter the text.
		if (e.getID() != KeyEvent.KEY_PRESSED)
			return;
		int yr = -1, mon = -1;
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_TAB:
				break;
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_SPACE:
				str = calendar.m_edit.getText();
				if (str.length() > 0) {
					try {
						// Empty or unparsable text leaves yr and mon at -1, the same as a cancel.
						yr = new Integer(str).intValue();
						mon = -1000;
					}
					catch(Exception exc) {
					}
				}
				break;
			default:
				// Any other key leaves the list open.
				return;
		}
		calendar.m_flag0 |= 0x10000000;
		calendar.closeList(yr, mon);
	}
}
