/*
 * Holds one polygon as a copy of its x,y pairs together with its bounding box, and tests both
 * against rectangles and groupers.
 */
package elneRel.imaging;

class StdFISTpolysItem {

	StdFISTpolysItem(int[] coords, Object ref) {
		// An odd trailing value is dropped, so length 7 copies 6. At least two coordinates are
		// needed because the box starts from the first pair.
		int len = coords.length / 2 * 2;
		poly = new int[len];
		System.arraycopy(coords, 0, poly, 0, len);
		this.ref = ref;
		int top = coords[1];
		int left = coords[0];
		int bottom = top;
		int right = left;
		int ix1 = 2;
		int tmp;
		while (ix1 < len) {
			tmp = coords[ix1++];
			if (tmp < left) {
				left = tmp;
			} else if (tmp > right) {
				right = tmp;
			}

			tmp = coords[ix1++];
			if (tmp < top) {
				top = tmp;
			} else if (tmp > bottom) {
				bottom = tmp;
			}

		}

		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/**
	 * Matches when any vertex lies inside the half-open rectangle or when the bounding box, with
	 * inclusive right and bottom, overlaps it.
	 */
	boolean inRect(int x, int y, int width, int height) {
		for (int ix1 = 0; ix1 < poly.length;) {
			int x5 = poly[ix1++];
			int y5 = poly[ix1++];
			if (x5 >= x && y5 >= y && x5 < x + width && y5 < y + height) {
				return true;
			}

		}

		if (right >= x && bottom >= y && left < x + width && top < y + height) {
			return true;
		}

		return false;
	}

	boolean startGroup(FISTgrouper grouper) {
		return grouper.startGroup(top, left, bottom, right);
	}

	boolean inGroup(FISTgrouper grouper) {
		return grouper.inGroup(top, left, bottom, right);
	}

	int[] poly;

	Object ref;

	int top;

	int left;

	int bottom;

	int right;
}
