/*
 * Plain holder for a FISTraster, an int, coordinates and an Image.
 */
package elneRel.ui.awt;

import elneRel.imaging.FISTraster;

import java.awt.Image;

class AwtFISTuiMeisterObj {
  FISTraster ras;
  int ras_rev;
  int x,y;
  Image img;
}
