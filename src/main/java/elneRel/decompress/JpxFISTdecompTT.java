/*
 * Decodes tag-tree values for a width by height grid of leaves from bits read one at a time. The
 * levels run from a single root at index 0 down to the leaf level at index levels - 1, and each
 * level halves the grid below it, rounding up. array keeps each leaf's current value, which rises
 * as bits arrive, and done holds one bit per node that is set once that node's value is fully
 * known. When thresh is not negative, get stops reading as soon as a value passes it.
 */
package elneRel.decompress;

/******** Tag tree ********/

class JpxFISTdecompTT {
	int width, height;
	int[] array;
	int levels;
	int[] w_ints;
	int[][] done;
	int thresh;

	JpxFISTdecompTT(int width, int height) {
		int w, h;
		int i;
		this.width = width;
		this.height = height;
		array = new int[width * height];
		levels = 1;
		// Example: 5 by 3 leaves shrink to 3 by 2, then 2 by 1, then 1 by 1, so levels ends at 4.
		for (w = width, h = height; (w * h) > 1; levels++) {
			w = (w + 1) / 2;
			h = (h + 1) / 2;
		}
		w_ints = new int[levels];
		done = new int[levels][];
		w = width;
		h = height;
		for (i = levels - 1; i >= 0; --i) {
			// Each row of done packs 32 nodes into one int, and column b uses bit MIN_VALUE >>> b.
			w_ints[i] = (w + 31) >>> 5;
			done[i] = new int[w_ints[i] * h];
			w = (w + 1) / 2;
			h = (h + 1) / 2;
		}
		thresh = -1;
	}

	int /* ret - value */get(int x, int y, JpxFISTdecompressor in) {
		int i, j, k, t, q, b, w;
		boolean s, m;
		int val = array[y * width + x];

		/*** Early termination ***/

		if (thresh >= 0) {
			if (val > thresh)
				return val;
		}

		/*** Upper levels ***/

		q = (1 << (levels - 1));
		// q and k are the columns and rows of leaves that one node of level i covers; both halve
		// at each level and reach 1 at the leaf level.
		k = (1 << (levels - 1));

		for (i = 0; i < levels - 1; ++i) {
			j = x / q;
			t = y / k;
			w = t * w_ints[i] + j / 32;
			b = (j % 32);

			/*** Test for "already done" ***/

			if ((done[i][w] & (Integer.MIN_VALUE >>> b)) == 0) {

				/**** Match the tag bits ****/

				s = false;
				m = false;
				do {
					// Each 0 bit raises the value by one, and a 1 bit means the node's value is
					// final.
					if (in.readBit() != 0) {
						m = true;
						break;
					}
					++val;
					s = true;
				} while (thresh < 0 || val <= thresh);

				/*** Set the array elements ***/

				if (s) {
					// Copies the raised value to every leaf under this node, clipped at the grid
					// edge, so later calls for those leaves start from it.
					for (int row = t * k; row < (t + 1) * k && row < height; ++row) {
						int p = row * width + j * q;
						int end = (j + 1) * q;
						if (end > width)
							end = width;
						int limit = end + row * width;
						while (p < limit)
							array[p++] = val;
					}
				}

				/*** Early termination ****/

				if (!m)
					return val;
				// This line runs only after a 1 bit was read; when the threshold stopped the
				// reading, get has already returned val as a lower bound.
				done[i][w] |= (Integer.MIN_VALUE >>> b);
			}

			/*** Shift and scale the resolution ***/

			q >>= 1;
			k >>= 1;
		}

		/*** Final level ***/

		w = y * w_ints[levels - 1] + x / 32;
		b = (x % 32);
		if ((done[levels - 1][w] & (Integer.MIN_VALUE >>> b)) == 0) {

			/**** Match the tag bits ****/

			s = false;
			do {
				if (in.readBit() != 0) {
					done[levels - 1][w] |= (Integer.MIN_VALUE >>> b);
					break;
				}
				++val;
				s = true;
			} while (thresh < 0 || val <= thresh);

			/*** Set the array element ***/

			if (s)
				array[y * width + x] = val;
		}

		/*** Return the rounded-up value ***/

		return val;
	}

	int /* ret -- value */get(int n, JpxFISTdecompressor in) {
		// n is a row-major leaf index, so width 5 and n = 7 give x = 2 and y = 1.
		return get(n % width, n / width, in);
	}

	void clear() {
		array = null;
		w_ints = null;
		if (done != null) {
			for (int i = 0; i < done.length; ++i)
				done[i] = null;
			done = null;
		}
	}
}
