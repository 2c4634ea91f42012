package elneRel.client;

import elneRel.FISTposition;
import elneRel.imaging.FISTgraphic;

/**
 * A screen graphic a DisplayFISTclient draws over its display, where, and until when (kill_time in
 * ms; 0: until removed).
 */
class DisplayFISTclientScreen {
	FISTgraphic gr;
	/**
	 * Where on the display gr is drawn.
	 */
	FISTposition pos;
	long kill_time;
}
