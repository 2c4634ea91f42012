/*
 * Holds one tile's position, part counters, coding and quantisation parameters, and its component,
 * resolution and band arrays. clear() walks the three-level bands array, skips null slots, clears
 * each band and nulls every slot before it drops the array; the other arrays stay in place.
 */
package elneRel.decompress;

class JpxFISTdecompTile {
	int x, y;
	int num_parts, cur_part;
	JpxFISTdecompCod cod = null;
	JpxFISTdecompCoc[] cocs = null;
	JpxFISTdecompQuant quant = null;
	JpxFISTdecompQuant[] quants = null;
	boolean finished;
	JpxFISTdecompTC[] tcs = null;
	JpxFISTdecompTR[][] reslevels = null;
	JpxFISTdecompTB[][][] bands = null;
	int top = 0;

	void clear() {
		if (bands != null) {
			for (int i = 0; i < bands.length; ++i) {
				if (bands[i] != null) {
					for (int j = 0; j < bands[i].length; ++j) {
						if (bands[i][j] != null) {
							for (int k = 0; k < bands[i][j].length; ++k) {
								if (bands[i][j][k] != null) {
									bands[i][j][k].clear();
									bands[i][j][k] = null;
								}
							}
							bands[i][j] = null;
						}
					}
					bands[i] = null;
				}
			}
			bands = null;
		}
	}
}
