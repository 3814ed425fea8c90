package pv.jfcx;

/**
Bean info for JPVDateLongPlus.
*/
public class JPVDateLongPlusBeanInfo extends JPVDateLongBeanInfo
	{ public JPVDateLongPlusBeanInfo()
		{ m_i = 0x40; }

	/**
	Return customizer or bean class.
	@param b Requires customizer.
	*/
	protected Class getCls( boolean b )
		{ return b ? JPVDateLongPlusCustomizer.class : JPVDateLongPlus.class;  }

	/**
	Return property names, deferring lower numbers to superclass.
	@param i Property number.
	*/
	protected String getStr( int i )
		{ if (i < 0x36) return super.getStr( i );
		// Numbers 0x36-0x3e name this class's properties. Every higher number returns "Triangle",
		// and lower ones go to the superclass.
		switch (i)
			{ case 0x36: return "CalendarHeight";
			case 0x37: return "ButtonInFront";
			case 0x38: return "ButtonWidth";
			case 0x39: return "ButtonColor";
			case 0x3a: return "ButtonBorder";
			case 0x3b: return "WaitForCalendarDate";
			case 0x3c: return "CalendarMonths";
			case 0x3d: return "CalendarWidth";
			case 0x3e: return "EditableByCalendar";
			default: return "Triangle"; } }
	/**
	Returns icon name.
	*/
	protected String iconName()
		{ return "DatLP"; }
	
	}
