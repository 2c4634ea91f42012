/*
 * Repaints a component after a delay. The constructor starts a thread only when the component is
 * non-null and the delay is positive.
 */
package elneRel.ui.awt;

import elneRel.LocalFISTenvironment;

import java.awt.Component;

class AwtFISTuiUtilsRepainter
 extends AwtFISTuiTask
 implements Runnable {

 private Component my_comp;
 private int my_delay;

 AwtFISTuiUtilsRepainter(Component comp, int delay) {
  super();
  my_comp = comp;
  my_delay = delay;
  if (my_comp!=null && my_delay>0)
   LocalFISTenvironment.newThread(this).start(); 
  }

 /**
  * Clearing the reference makes any repeated perform do nothing.
  */
 public void perform() { if (my_comp!=null) { my_comp.repaint(); my_comp = null; } }

 public void run() {
  try { Thread.sleep(my_delay); doNow(); } catch (InterruptedException e) {}
  }

 }
