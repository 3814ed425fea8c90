/*
 * Horizontal scrollbar whose model, a ScrollSliderDataModel, holds positions as longs. Each range
 * change updates the model and then recomputes the line and page increments from the model's unit
 * and extent, so the Swing increments follow the new range.
 */
package com.britevel.dbapi.graph;

import javax.swing.JScrollBar;

class ScrollSlide extends JScrollBar
{
  ScrollSliderDataModel dataModel;

  public ScrollSlide ()
  {
    super();
    dataModel = new ScrollSliderDataModel();
    setOrientation(HORIZONTAL);
    setModel(dataModel);
  }

  public void setRangeMin (long min)
  {
    dataModel.setMinPos(min);
    setLineSize( dataModel.getPosUnit());
    setPageSize( dataModel.getPosExtent());
  }

  public long getRangeMin ()
  {
    return dataModel.getMinPos();
  }

  public void setRangeMax (long max)
  {
    dataModel.setMaxPos(max);
    setLineSize( dataModel.getPosUnit());
    setPageSize( dataModel.getPosExtent());
  }

  public long getRangeMax ()
  {
    return dataModel.getMaxPos();
  }

  /**
   * Stores the long unit in the model and sets the Swing unit increment from the model's int
   * conversion of it; returns the model's result.
   */
  public long setLineSize (long inc)
  {
    long retval = dataModel.setPosUnit (inc);
    setUnitIncrement( dataModel.convertPosUnit( inc));
    return retval;
  }

  public long getLineSize ()
  {
    return dataModel.getPosUnit();
  }

  /**
   * The block increment comes from the model's getExtent after the long extent is stored.
   */
  public long setPageSize (long ext)
  {
    long retval = dataModel.setPosExtent( ext);
    setBlockIncrement( dataModel.getExtent());
    return retval;
  }

  public long getPageSize ()
  {
    return dataModel.getPosExtent();
  }

  public boolean atEnd()
  {
    return dataModel.atEnd();
  }

  public long setPos (long pos)
  {
    return dataModel.setPos (pos);
  }

  public long getPos ()
  {
    return dataModel.getPos ();
  }

}
