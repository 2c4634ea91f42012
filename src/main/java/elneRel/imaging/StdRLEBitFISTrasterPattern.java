/*
 * Plain holder for a pattern's width, height and packed bits.
 */
package elneRel.imaging;

class StdRLEBitFISTrasterPattern {
	int w, h;
	int[] pattern_bits;
}
