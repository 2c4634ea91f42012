/*
 * Holds one band's size, its float or compressed data, its dequant factor, level and clip range.
 */
package elneRel.imaging;

class BaseDWTFISTrasterBand {
	int w, h;
	float data[];
	int c_data[];
	float dequant;
	int level;
	int clip_min;
	int clip_max;
}
