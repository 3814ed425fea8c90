package com.britevel.dbapi.graph;

import java.io.Serializable;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Value model for a scroll slider that maps a fixed internal range of slider
 * values (0 to 10000) onto an arbitrary range of long positions.
 *
 * Methods of interest:
 * <br>
 * * Listener methods
 * <br>
 * void addChangeListener(ChangeListener l)
 * <br>
 * void removeChangeListener(ChangeListener l)
 * <br>
 * * Current position methods
 * <br>
 * long getPos()
 * <br>
 * long setPos(long pos)
 * <br>
 * * Range maximum/minimum methods
 * <br>
 * int getMaximum()
 * <br>
 * int getMinimum()
 * <br>
 * void setMaximum(int max)
 * <br>
 * void setMinimum(int min)
 * <br>
 * * Position range maximum/minimum methods
 * <br>
 * long getMaxPos()
 * <br>
 * long getMinPos()
 * <br>
 * void setMaxPos(long pos)
 * <br>
 * void setMinPos(long pos)
 * <br>
 * * Extent (window size) methods
 * <br>
 * int getExtent()
 * <br>
 * void setExtent(int ext)
 * <br>
 * long getPosExtent()
 * <br>
 * long setPosExtent(long ext)
 * <br>
 * * Position unit methods
 * <br>
 * long getPosUnit()
 * <br>
 * long setPosUnit(long pos)
 * <br>
 * * Conversion methods
 * <br>
 * int convertPos(long pos)
 * <br>
 * int convertPosUnit(long units)
 * <br>
 * long convertValue(int value)
 * <br>
 * long convertValueUnit(int units)
 * <br>
 */
public class ScrollSliderDataModel implements BoundedRangeModel, Serializable {
 protected transient ChangeEvent changeEvent = null;
 protected EventListenerList listenerList = new EventListenerList();

 // Standard scrollbar value model
 private int value     = 0;
 private int extent    = 0;
 private int min       = 0;
 // This defines the number of positions the slider can actually move
 private final static int maxVal = 10000;
 private int max       = maxVal;
 private boolean isAdjusting = false;
 /**
  * Set to true so that the next range change also updates the position
  */
 private boolean updatePos = false;

 /**
  * Position range mapped onto the slider's value range; defaults to 0 to 1.
  */
 private long maxPos   = 1;
 private long minPos   = 0;

 /**
  * Unit size of a position
  */
 private long posUnit  = 1;

 /**
  * Extent (window size) in position units
  */
 private long posExt   = 1;

 /**
  * And here's our actual position
  */
 private long pos      = 0;

 public ScrollSliderDataModel() {
 }

 /**
  * ******************************************************************
  * GET/SET INTERNAL POSITION (TABLE UNIT) METHODS
  */
 public int getValue() {
  return value;
 }

 /**
  * Is the scroll slider at the end?
  *
  * @return True if the table should roll, false if not
  */
 public boolean atEnd() {
  // True only when the window's far edge reaches the fixed 10000, not the current max; value 9000
  // with extent 1000 qualifies.
  return (getValue()+extent)==maxVal;
 }

 public int getExtent() {
  return extent;
 }

 public int getMinimum() {
  return min;
 }

 public int getMaximum() {
  return max;
 }

 public void setValue(int n) {
  setValue(n, true);
 }

 /**
  * Set the slider value, optionally updating the position from it.
  *
  * @param n
  * @param updatePos
  */
 public void setValue(int n, boolean updatePos) {
  // Clamp into [min, max - extent] so the window never runs past the top of the range.
  n  = Math.max(n, min);
  if ((n + extent) > max) {
   n = max - extent;
  }
  // setRangeProperties reads and then clears this flag, so it governs only this one call.
  this.updatePos = updatePos;
  this.setRangeProperties(n, extent, min, max, isAdjusting);
 }

 public void setExtent(int n) {
  int  newvalue     = getValue();
  int  newextent    = Math.max(0, n);

  // Growth is capped to the room left above the current value.
  if ((value + newextent) > max) {
   newextent  = max - value;
  }

  // atEnd still sees the old extent here. A window pinned to the end stays pinned: value 9000 with
  // extent 1000, set to extent 500, gives value 9500.
  if (atEnd()) {
   newvalue   = maxVal-newextent;
  }
  updatePos = true;
  setRangeProperties(newvalue, newextent, min, max, isAdjusting);
 }

 public void setMinimum(int n) {
  // The maximum is raised to n if needed and the value to at least n; the extent then shrinks to
  // fit between them.
  int newmax   = Math.max(n, max);
  int newvalue = Math.max(n, value);
  int newextent= Math.min(newmax - newvalue, extent);
  updatePos = true;
  setRangeProperties(newvalue, newextent, n, newmax, isAdjusting);
 }

 /**
  * The maximum always stays at the fixed slider range; the argument is
  * not used.
  *
  * @param n
  */
 public void setMaximum(int n) {
  // Shadows the field; the minimum is capped at the fixed range.
  int min       = Math.min(maxVal, this.min);
  int newvalue  = Math.min(maxVal, this.value);
  int newextent = Math.min(maxVal-newvalue, extent);
  updatePos = true;
  setRangeProperties(newvalue, newextent, min, maxVal, isAdjusting);
 }

 public void setValueIsAdjusting(boolean b) {
  updatePos = true;
  setRangeProperties(value, extent, min, max, b);
 }

 public boolean getValueIsAdjusting() {
  return this.isAdjusting;
 }

 /**
  * Normalises the arguments, stores them and notifies listeners only when something changed. The
  * clamps run in order: min lowered to max, the range stretched to contain the value, then the
  * extent cut to fit and floored at zero.
  */
 public void setRangeProperties(
   int newValue, int newExtent,
   int newMin, int newMax, boolean b
  ) {

  if (newMin > newMax) {
   newMin = newMax;
  }

  if (newValue > newMax) {
   newMax = newValue;
  }
  if (newValue < newMin) {
   newMin = newValue;
  }
  if ((newValue + newExtent) > newMax) {
   newExtent = newMax - newValue;
  }
  if (newExtent < 0) {
   newExtent = 0;
  }

  // Compared with the old state before it is overwritten below.
  boolean valueChanged     = newValue     != value;
  boolean extentChanged    = newExtent    != extent;
  boolean minChanged       = newMin       != min;
  boolean maxChanged       = newMax       != max;
  boolean adjustingChanged = b            != isAdjusting;
  boolean modified         = valueChanged     ||
                             extentChanged    ||
                             minChanged       ||
                             maxChanged       ||
                             adjustingChanged;

  if (modified) {
   value        =  newValue;
   extent       =  newExtent;
   min          =  newMin;
   max          =  newMax;
   isAdjusting  =  b;

   // The position is only recomputed when the value has changed and
   // the updatePos field of the class is true
   if (updatePos && valueChanged) {
    pos = convertValue(value);
    // If we're out of range, set ourselves to the minimum range
    if (pos < minPos) {
     pos    = minPos;
     // The snapped value is stored after the change checks, so listeners see 0 or maxVal - extent
     // rather than the requested value.
     value  = 0;
    } else if (pos > (maxPos-posExt)) {
     // Otherwise, if we should be at the end of the range, set us up at the
     // end of the range
     pos    = maxPos-posExt;
     // this.extent already holds the new extent at this point.
     value  = maxVal - this.extent;
    }
   }
   fireStateChanged();
  }
  // Cleared even when nothing changed, so a request never carries over into a later call.
  updatePos = false;
 }

 public void addChangeListener(ChangeListener l) {
  listenerList.add(ChangeListener.class, l);
 }

 public void removeChangeListener(ChangeListener l) {
  listenerList.remove(ChangeListener.class, l);
 }

 /**
  * Notify all listeners that have registered interest for
  * notification on this event type.  The event instance
  * is lazily created.
  *
  * @see EventListenerList
  */
 protected void fireStateChanged() {
  // Guaranteed to return a non-null array
  Object[] listeners = listenerList.getListenerList();

  // Process the listeners last to first, notifying
  // those that are interested in this event
  for (int i = listeners.length-2; i>=0; i-=2) {
   // The list holds class/listener pairs, hence the step of 2 and the i+1 lookup.
   if (listeners[i]==ChangeListener.class) {
    // Lazily create the event:
    if (changeEvent == null) {
     // One event is shared by all notifications; the field is transient, so it is rebuilt lazily
     // after deserialization.
     changeEvent = new ChangeEvent(this);
    }
    ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
   }
  }
 }

 public String toString() {
  String modelString =
		    "value=" + getValue() + ", " +
		    "extent=" + getExtent() + ", " +
		    "min=" + getMinimum() + ", " +
		    "max=" + getMaximum() + ", " +
		    "adj=" + getValueIsAdjusting();

  return getClass().getName() + "[" + modelString + "]";
 }

 /**
  * ******************************************************************
  * GET/SET INTERNAL POSITION METHODS
  */

 /**
  * Set the minimum position of our data model
  *
  * @param minPos
  */
 public void setMinPos(long minPos) {
  // Set the minimum and maximum positions
  this.minPos = minPos;
  // Keeps maxPos strictly above minPos so the conversions do not fall into their empty-range
  // branch.
  if (this.minPos >= this.maxPos) {
   this.maxPos = this.minPos+1;
  }

  // If we're out of bounds on the minimum, set ourselves at the minimum
  if (this.pos < this.minPos) {
   // Set directly, since setRangeProperties recomputes pos only if the value was not already 0.
   this.pos = this.minPos;
   this.setValue(0);
  }
 }

 /**
  * Get the minimum position of our data model
  *
  * @return
  */
 public long getMinPos() {
  return minPos;
 }

 /**
  * Set the maximum position of our data model
  *
  * @param maxPos
  */
 public void setMaxPos(long maxPos) {
  long oldmax = this.maxPos;

  // Moves the minimum below the new maximum to keep the range non-empty.
  if (maxPos <= minPos) {
   minPos = maxPos-1;
  }
  this.maxPos = maxPos;

  if (this.pos > (this.maxPos-posExt)) {
   this.pos = this.maxPos-posExt;
  }

  /**
   * Recompute the slider value from the current position without
   * updating the position
   */
  setValue(convertPos(pos), false);
 }

 /**
  * Return the maximum position
  *
  * @return
  */
 public long getMaxPos() {
  return maxPos;
 }

 /**
  * Set our unit position
  *
  * @param unitPos  New desired units
  * @return         Old units
  */
 public long setPosUnit(long unitPos) {
  long oldposUnit   = posUnit;
  this.posUnit      = unitPos;
  return oldposUnit;
 }

 /**
  * Return our unit position desired
  *
  * @return
  */
 public long getPosUnit() {
  return posUnit;
 }

 /**
  * Set the extent (window size) in position units
  *
  * @param posExt Desired unit extent position
  * @return       Old unit extent position
  */
 public long setPosExtent(long posExt) {
  long oldextent  = this.posExt;
  this.posExt     = posExt;
  // posExt is stored first because convertPosUnit compares against maxPos - posExt. With a range
  // of 0 to 1000 and posExt 100 this gives 1000 slider units.
  int  newExtent  = convertPosUnit(this.posExt);

  // Caps at the full slider range; setExtent then clamps further to fit above the current value.
  if (newExtent > maxVal) {
   newExtent  = maxVal;
  }

  setExtent(newExtent);
  return oldextent;
 }

 /**
  * Return our unit extent position
  *
  * @return
  */
 public long getPosExtent() {
  return posExt;
 }

 /**
  * Set our position (this logically should occur within the bounds set by the
  * position minimum and maximum)
  *
  * @param pos  Desired position value (within the bounds set by the user)
  * @return     New position value, clamped to the position range
  */
 public long setPos(long pos) {
  // Clamp so the window [pos, pos + posExt] stays inside [minPos, maxPos].
  if (pos < minPos) {
   pos = minPos;
  }
  if (pos > (maxPos-posExt)) {
   pos = maxPos - posExt;
  }
  /**
   * Set the slider value of the underlying model so that it corresponds
   * to the position
   */
  setValue(convertPos(pos), false);
  /**
   * Set our new position
   */
  this.pos = pos;
  // The stored pos is the clamped request, not one rounded back from the slider value; listeners
  // notified during setValue still read the previous pos.
  return pos;
 }

 /**
  * Get the current position of our data model (within the bounds set by the
  * user)
  *
  * @return
  */
 public long getPos() {
  return pos;
 }

 /**
  * ******************************************************************
  * CONVERSION METHODS
  */

 /**
  * Convert a value in table units to a position
  *
  * @param n  Value passed in that is in table units
  * @return   The passed in value, converted to our position
  */
 public long convertValue(int n) {
  if (maxPos > minPos) {
   // Linear map with truncation: minPos 100, maxPos 1100 and n 2500 give 100 + 0.25 * 1000 = 350.
   // An empty range yields 0, not minPos.
   return (long)(minPos+((n/(double)maxVal) * (maxPos - minPos)));
  } else {
   return 0;
  }
 }

 /**
  * Convert pos passed in from our units to table units
  *
  * @param pos    Value passed in that is in position units
  * @return       The value, converted into table units
  */
 public int convertPos(long pos) {
  if (maxPos > minPos) {
   // Positions at or past maxPos - posExt snap to maxVal - extent so the window lands exactly on
   // the end.
   if (pos < (maxPos-posExt)) {
    // Inverse of convertValue: pos 350 in the range 100 to 1100 gives 10000 * 250 / 1000 = 2500.
    return (int)((double)maxVal*(pos-minPos)/(maxPos - minPos));
   } else {
    return maxVal-extent;
   }
  } else {
   return 0;
  }
 }

 /**
  * Convert a length in table units to a length in position units
  *
  * @param n  Value passed in that is in table units
  * @return   The passed in value, converted to position units
  */
 public long convertValueUnit(int n) {
  if (maxPos > minPos) {
   // A length, so there is no minPos offset: 2500 units over a range 1000 wide is 250.
   return (long)((n/(double)maxVal)*(maxPos-minPos));
  } else {
   return 0;
  }
 }

 /**
  * Convert a length in position units to a length in table units
  *
  * @param pos  Value passed in that is in position units
  * @return     The passed in value, converted to table units
  */
 public int convertPosUnit(long pos) {
  if (maxPos > minPos) {
   if (pos < (maxPos-posExt)) {
    // Same end snap as convertPos, but here the length itself is compared with maxPos - posExt.
    return (int)((double)maxVal*pos/(maxPos - minPos));
   } else {
    return maxVal-extent;
   }
  } else {
   return 0;
  }
 }
}
