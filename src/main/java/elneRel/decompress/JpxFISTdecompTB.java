/*
 * Holds one subband's bounds, orientation, precincts, sample data, dequantisation factor, level
 * and clip range; clear() clears and drops each precinct, then drops the sample data.
 */
package elneRel.decompress;

import elneRel.FISTarray;

class JpxFISTdecompTB {
	int x0;
	int y0;
	int x1;
	int y1;

	int orientation;

	JpxFISTdecompPrec[] precincts = null;

	FISTarray data = null;

	float dequant = 1.0f;

	int level = 0;

	int clip_min = 0;

	int clip_max = -1;

	void clear() {
		if (precincts != null) {
			for (int i = 0; i < precincts.length; ++i) {
				precincts[i].clear();
				precincts[i] = null;
			}
			precincts = null;
		}

		data = null;
	}
}
