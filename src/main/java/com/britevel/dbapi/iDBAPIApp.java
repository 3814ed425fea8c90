/*
 * Runnable application contract whose initialize receives an applet and arguments and returns a
 * boolean.
 */
package com.britevel.dbapi;

import java.applet.Applet;

public interface iDBAPIApp extends Runnable {
    boolean initialize(Applet a, Object[] args);
}
