/*
 * Describes JPVDateLong as a bean, adding MonthFormat, ShowDOW and FreeEntry after the inherited
 * properties and naming its customizer and icon.
 */
package pv.jfcx;

/**
 * Bean descriptor for JPVDateLong
 */

public class JPVDateLongBeanInfo extends JPVDateBeanInfo
{
  /** Constructs a JPVDateLongBeanInfo */
  public JPVDateLongBeanInfo()
  {
    m_i = 50+4;
  }

  protected Class getCls(boolean cust)
  {
    return cust? JPVDateLongCustomizer.class : JPVDateLong.class;
  }

  protected String getStr(int i)
  {
    if (i<51) return super.getStr(i);
    switch(i)
    {
      case 51: return "MonthFormat";
      case 52: return "ShowDOW";
      default: return "FreeEntry";
    }
  }

  protected String iconName()
  {
    return "DatL";
  }
}
