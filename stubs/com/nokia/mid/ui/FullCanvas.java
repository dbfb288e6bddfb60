package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for Nokia's full-screen canvas (no registry serves Nokia's UI API): MIDP 2.0's full
 * screen mode gives the canvas the whole display, and the soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas extends Canvas {
  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
