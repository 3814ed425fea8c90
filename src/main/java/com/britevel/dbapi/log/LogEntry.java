/*
 * Splits a fixed-column log message into four trimmed fields, at characters 0–8, 8–29, 29–61 and
 * 61 to the end. getSubString returns a field by index 0 to 3, and toString returns the unsplit
 * message.
 */
package com.britevel.dbapi.log;

public class LogEntry {

 public boolean current;
 public int     recno;
 public int     objectRecno;
 public int     priority;
 public String  msg;
 public String  msgstrs[];

 public LogEntry(boolean current, int recno, String msg, int pri, int oRecno) {
  this.current  = current;
  this.recno    = recno;
  this.msg      = msg;
  this.priority = pri;
  this.objectRecno  = oRecno;

  StringBuffer  tempStr = new StringBuffer();

  // A message shorter than 61 characters throws StringIndexOutOfBoundsException, and a null
  // message throws NullPointerException.
  msgstrs       = new String[4];
  tempStr.append(msg.substring(0, 8));
  msgstrs[0]    = tempStr.toString().trim();

  tempStr.setLength(0);
  tempStr.append(msg.substring(8, 29));
  msgstrs[1]    = tempStr.toString();
  msgstrs[1]    = msgstrs[1].trim();

  tempStr.setLength(0);
  tempStr.append(msg.substring(29, 61));
  msgstrs[2]    = tempStr.toString().trim();

  tempStr.setLength(0);
  tempStr.append(msg.substring(61, msg.length()));
  msgstrs[3]    = tempStr.toString().trim();
 }

 public String getSubString(int substringNo) {
  return msgstrs[substringNo];
 }

 public String toString() {
  return msg;
 }
}
