/*
 * Bean customizer page for JPVDateLong. setObject adds month-format and day-name choice lists and
 * a free-entry check box, each preset from the bean, and doAll writes a changed control back
 * through the matching setter.
 */
package pv.jfcx;

/**
 * BDK Customizer for JPVDateLong
 */

public class JPVDateLongCustomizer extends JPVDateCustomizer
{
  protected void init0()
  {
    super.init0();
    super.m_name = "DateLong";
  }

  public void setObject(Object bean)
  {
    super.setObject(bean);
    JPVDateLong dl = (JPVDateLong)bean;
    // i/2 is 0 then 1, so the two lists and their labels land on rows at y 51 and 84.
    for (int i=1;i<3;++i)
    {
      add(m_K[i]);
      m_K[i].setBounds(67, 51+(i/2)*33, 60, 20);
      add(m_L[i+1]);
      m_L[i+1].setBounds(67, 39+(i/2)*33, 66, 12);
    }
    m_C[5].setState(dl.getFreeEntry());
    add(m_C[5]);
    m_C[5].setBounds(135, 106, 73, 16);
    m_K[1].addItem("MM");
    m_K[1].addItem("MMM");
    m_K[1].addItem("MMMM");
    m_K[1].addItem("MMMM,");
    m_K[1].select(dl.getMonthFormat());
    m_K[2].addItem("None");
    m_K[2].addItem("Short Front");
    m_K[2].addItem("Short End");
    m_K[2].addItem("Long Front");
    m_K[2].addItem("Long End");
    m_K[2].select(dl.getShowDOW());
  }


  /**
   * Apply a changed control value to the target bean
   * @param evt : The action derived object
   * @param setProp : Set new value
   */
  public void doAll(Object evt, int setProp)
  {
    JPVDateLong b = (JPVDateLong)m_targ;
    // setProp 100 marks a changed control. Controls handled here pass 1000 on to super, while
    // others keep 100. Each list's item order matches the bean's codes, so the selected index is
    // passed straight through.
    if (setProp==100)
    {
      setProp = 1000;
      if (evt==m_C[5])
        b.setFreeEntry(m_C[5].getState());
      else if (evt==m_K[1])
        b.setMonthFormat(m_K[1].getSelectedIndex());
      else if (evt==m_K[2])
        b.setShowDOW(m_K[2].getSelectedIndex());
      else setProp=100;
    }
    super.doAll(evt, setProp);
  }
}
