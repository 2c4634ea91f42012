package elneRel.imaging;

 /**
  * Package-private helpers that shear packed 16-bit pixels with 16.16 fixed-point subpixel
  * blending between neighbouring source pixels; up to three bit-field channels per pixel, each
  * given by a width in mask[] and a position in shift[].
  */
 class StdFISTrasterLibH1 {
	// short shear logic

	static void shortShearH(
			// input
			short[] src, int xsrc , int lsrc, int nsrc, int nline, int[] mask, int[] shift, short fill,
			// dste
			short[] dste, int xdst, int ldst, int ndst, int mline,
			// shear offset, line offset, shear gain (16.16 fixed point)
			int xsht, int yoff, int gain) {
			if(src==null || dste == null)
				return;
			// clip lines against the target
			if(yoff < 0) {
				// yoff is negative here, so this skips -yoff whole source lines; e.g. yoff=-2 with
				// lsrc=4, nsrc=10 advances xsrc by 28.
				xsrc -= (yoff * (lsrc+nsrc));
				nline += yoff;
				yoff = 0;
			}
			// Lines past the bottom of the target (mline lines) are dropped; if nothing is left,
			// the next check returns before any write.
			if(yoff+nline > mline) {
				nline = mline -yoff;
			}
			if(nline <= 0)
				return;
			// Index of the first target line after clipping; a target line spans ldst+ndst
			// entries, just as a source line spans lsrc+nsrc.
			int ofs = xdst + yoff*(ldst+ndst);
			

			// start at half a gain step
			int accu = (int)((gain*0x8000L) >> 16);
			// Only channel counts of 1 to 3 are handled; any other mask length writes nothing.
			// mask and shift must be non-null and shift at least as long as mask.
			switch(mask.length) {
			case 1:
			{	int mask0 = (1 << mask[0]) - 1;
				int shift0 = shift[0];
				while(--nline>=0) {
					// Integer part of the accumulated shear gives the whole-pixel shift of this
					// line; the low 16 bits are the blend weight between two neighbouring source
					// pixels.
					int shrinx = accu >> 16;
					int lookx  = accu & 0xFFFF;
					// End of this source line and of this target line, kept so the steps at the
					// bottom of the loop need not track how far the inner loops went.
					int x0 = xsrc + nsrc;
					int y0 = ofs + ndst;
					int px, vx;
					px = shrinx + xsht;
					// A negative start means the line begins left of the target; it is walked left
					// to right. Otherwise it is walked right to left from its last pixel, so the
					// fill is blended at the edge the line moves away from.
					if(px < 0) {
						// initial fill
						// ugly skip computation statement
						if(px<ndst) {
							// x -- A
							vx = (((int)fill >> shift0) & mask0) * lookx;
							// Each target pixel mixes the carried remainder vx of the previous
							// source pixel with the weighted current one; e.g. lookx=0x4000 gives
							// a quarter of the previous and three quarters of the current pixel.
							while(xsrc<x0) {
								// extract channel of source pixel
								int x2 = ((int)src[xsrc++] >> shift0) & mask0;
								// ponder source pixel
								int x1 = x2 * (0x10000-lookx);
								// Pixels still left of column 0 only update the carry and are not
								// written.
								if(px>=0) {
									dste[ofs+px] = (short)(((vx+x1) >> 16) << shift0);
								}
								// What is left of this pixel's weight, (x2<<16)-x1, equals
								// x2*lookx and is carried into the next target pixel.
								vx = (x2<<16) - x1;
								// skip target pixels 
								if(++px >= ndst)
									break;
							}
							// remaining A
							if(px<ndst) {
								// The last source pixel is blended with the fill; if every source
								// pixel fell left of the target, px is reset so the fill loop
								// starts at column 0.
								if(px>=0) {
									dste[ofs+px] = (short)
										((((((int)fill >> shift0) & mask0) * (0x10000-lookx))+vx) >> 16 << shift0);
								} else {
									px = -1;
								}
								while(++px < ndst) {
									dste[ofs+px] = fill;
								}
							}
						}
					} else {
						// pixels after source pixels
						if(px < ndst) {
							// px now points one past the last source pixel's slot; the blend runs
							// backwards from there.
							px += nsrc;
							// fill initial missed target pixels
							if(px >= 0) {
								vx = (((int)fill >> shift0) & mask0) * (0x10000-lookx);
								int xi = x0;
								// Right-to-left walk: slots at or beyond ndst only feed the carry,
								// and it stops once column 0 is passed.
								while(--xi>=xsrc) {
									// extract channel of source pixel
									int x2 = ((int)src[xi] >> shift0) & mask0;
									// ponder source pixel
									int x1 = x2 * lookx;
									if(px<ndst) {
										dste[ofs + px] = (short)(((vx+x1) >> 16) << shift0);
									}
									vx =  (x2 << 16) - x1;
									// skip target pixels 
									if(--px < 0)
										break;
								}
								// fill missed target pixel, if any
								if(px>=0) {
									// The first source pixel is blended with the fill, then every
									// column left of it gets the plain fill value.
									dste[ofs + px] = (short)((((((int)fill >> shift0) & mask0) * lookx)+vx)>>16 << shift0);
									// fill pixels behind
									while(--px >= 0) {
										dste[ofs + px] = fill;
									}		
								}
							}		
						}
					}
					// skip input line
					xsrc = x0 + lsrc;
					// step output line;
					ofs = y0 + ldst;
					// rake accumulator
					accu += gain;
				}
			}
				// Cases 2 and 3 repeat case 1 per channel; channels are weighted separately and
				// ORed back into one short, so fields are expected not to overlap.
				break;
			case 2:
			{	// 2
				int mask0 = (1 << mask[0]) - 1;
				int shift0 = shift[0];
				int mask1 = (1 << mask[1]) - 1;
				int shift1 = shift[1];
				while(--nline>=0) {
					int shrinx = accu >> 16;
					int lookx  = accu & 0xFFFF;
					int x0 = xsrc + nsrc;
					int y0 = ofs + ndst;
					int px, vx, ux;
					px = shrinx + xsht;
					if(px < 0) {
						// initial fill
						// ugly skip computation statement
						if(px<ndst) {
							// x -- A
							vx = ((int)fill >>shift0 & mask0) * lookx;
							ux = ((int)fill >>shift1 & mask1) * lookx;
							while(xsrc<x0) {
								// split source pixel into channels
								int x2 = (int)src[xsrc++];
								// Operators bind as (x2 >> shift0) & mask0, the same extraction as
								// case 1.
								int v0 = x2 >> shift0 & mask0;
								int u0 = x2 >> shift1 & mask1;
								// ponder source pixel
								int x1 = v0 * (0x10000-lookx);
								int u1 = u0 * (0x10000-lookx);
								if(px>=0) {
									dste[ofs+px] = (short)
											(((vx+x1) >> 16) << shift0 |
													((ux+u1) >> 16) << shift1);	
								}
								vx = (v0<<16) - x1;
								ux = (u0<<16) - u1;
								// skip target pixels 
								if(++px >= ndst)
									break;
							}
							// remaining A
							if(px<ndst) {
								if(px>=0) {
									dste[ofs+px] = (short)
											((((((int)fill >> shift0)&mask0) * (0x10000-lookx)+vx) >> 16)<<shift0 |
											(((((int)fill >> shift1)&mask1) * (0x10000-lookx)+ux) >> 16)<<shift1);
								} else {
									px = -1;
								}
								while(++px < ndst) {
									dste[ofs+px] = fill;
								}
							}
						}
					} else {
						// pixels after source pixels
						if(px < ndst) {
							px += nsrc;
							// fill initial missed target pixels
							if(px >= 0) {
								vx = ((int)fill >> shift0 & mask0) * (0x10000-lookx);
								ux = ((int)fill >> shift1 & mask1) * (0x10000-lookx);
								int xi = x0;
								while(--xi>=xsrc) {
									// split source pixel into channels
									int x2 = (int)src[xi];
									int v0 = x2 >> shift0 & mask0;
									int u0 = x2 >> shift1 & mask1;
									// ponder source pixel
									int x1 = v0 * lookx;
									int u1 = u0 * lookx;
									if(px<ndst) {
										dste[ofs + px] = (short)
												(((vx+x1) >> 16) << shift0 |
														((ux+u1) >> 16) << shift1);
									}
									
									vx =  (v0 << 16) - x1;
									ux =  (u0 << 16) - u1;
									// skip target pixels 
									if(--px < 0)
										break;
								}
								// fill missed target pixel, if any
								if(px>=0) {
									dste[ofs + px] = (short)
											(((((int)fill >> shift0 & mask0)*lookx+vx)>>16) << shift0 |
											((((int)fill >> shift1 & mask1)*lookx+ux)>>16) << shift1);
									// fill pixels behind
									while(--px >= 0) {
										dste[ofs + px] = fill;
									}		
								}
							}		
						}
					}
					// skip input line
					xsrc = x0 + lsrc;
					// step output line;
					ofs = y0 + ldst;
					// rake accumulator
					accu += gain;
				}
			}
				break;
			case 3:
			{	// 3
				int mask0 = (1 << mask[0]) - 1;
				int shift0 = shift[0];
				int mask1 = (1 << mask[1]) - 1;
				int shift1 = shift[1];
				int mask2 = (1 << mask[2]) - 1;
				int shift2 = shift[2];
				while(--nline>=0) {
					int shrinx = accu >> 16;
					int lookx  = accu & 0xFFFF;
					int x0 = xsrc + nsrc;
					int y0 = ofs + ndst;
					int px, vx, ux, wx;
					px = shrinx + xsht;
					if(px < 0) {
						// initial fill
						// ugly skip computation statement
						if(px<ndst) {
							// x -- A
							vx = ((int)fill >>shift0 & mask0) * lookx;
							ux = ((int)fill >>shift1 & mask1) * lookx;
							wx = ((int)fill >>shift2 & mask2) * lookx;
							while(xsrc<x0) {
								// split source pixel into channels
								int x2 = (int)src[xsrc++];
								int v0 = x2 >> shift0 & mask0;
								int u0 = x2 >> shift1 & mask1;
								int w0 = x2 >> shift2 & mask2;
								// ponder source pixel
								int x1 = v0 * (0x10000-lookx);
								int u1 = u0 * (0x10000-lookx);
								int w1 = w0 * (0x10000-lookx);
								if(px>=0) {
									dste[ofs+px] = (short)
											(((vx+x1) >> 16) << shift0 |
													((ux+u1) >> 16) << shift1 |
													((wx+w1) >> 16) << shift2 );	
								}
								vx = (v0<<16) - x1;
								ux = (u0<<16) - u1;
								wx = (w0<<16) - w1;
								// skip target pixels 
								if(++px >= ndst)
									break;
							}
							// remaining A
							if(px<ndst) {
								if(px>=0) {
									dste[ofs+px] = (short)
											(((((int)fill >> shift0)&mask0) * (0x10000-lookx)+vx)>>16 << shift0 |
											((((int)fill >> shift1)&mask1) * (0x10000-lookx)+ux)>>16 << shift1 |
											((((int)fill >> shift2)&mask2) * (0x10000-lookx)+wx)>>16 << shift2 );
								} else { 
									px = -1;
								}
								while(++px < ndst) {
									dste[ofs+px] = fill;
								}
							}
						}
					} else {
						// pixels after source pixels
						if(px < ndst) {
							px += nsrc;
							// fill initial missed target pixels
							if(px >= 0) {
								vx = ((int)fill >> shift0 & mask0) * (0x10000-lookx);
								ux = ((int)fill >> shift1 & mask1) * (0x10000-lookx);
								wx = ((int)fill >> shift2 & mask2) * (0x10000-lookx);
								int xi = x0;
								while(--xi>=xsrc) {
									int x2 = (int)src[xi];
									// split source pixel into channels
									int v0 = x2 >> shift0 & mask0;
									int u0 = x2 >> shift1 & mask1;
									int w0 = x2 >> shift2 & mask2;
									// ponder source pixel
									int x1 = v0 * lookx;
									int u1 = u0 * lookx;
									int w1 = w0 * lookx;
									if(px<ndst) {
										dste[ofs + px] = (short)
												(((vx+x1) >> 16) << shift0 |
														((ux+u1) >> 16) << shift1 |
														((wx+w1) >> 16) << shift2);
									}
									vx =  (v0 << 16) - x1;
									ux =  (u0 << 16) - u1;
									wx =  (w0 << 16) - w1;
									// skip target pixels 
									if(--px < 0) {
										break;
									}
								}
								// fill missed target pixel, if any
								if(px>=0) {
									dste[ofs + px] = (short)
											(((((int)fill >> shift0 & mask0)*lookx+vx)>>16) << shift0 |
											((((int)fill >> shift1 & mask1)*lookx+ux)>>16) << shift1 |
											((((int)fill >> shift2 & mask2)*lookx+wx)>>16) << shift2 );
									// fill pixels behind
									while(--px >= 0) {
										dste[ofs + px] = fill;
									}		
								}
							}		
						}
					}
					// skip input line
					xsrc = x0 + lsrc;
					// step output line;
					ofs = y0 + ldst;
					// rake accumulator
					accu += gain;
				}
			}
				break;
			default:
				break;
			}
			return;
		}

	// short shear vertical
	static void shortShearV(
			// input
			short[] src, int xsrc, int lsrc, int nsrc, int nline, int[] mask, int[] shift,	short fill,
			// dste
			short[] dste, int xdst, int ldst, int ndst, int mline,
			// column offset, shear offset, shear gain (16.16 fixed point)
			int xsht, int yoff, int gain) {
			// Vertical counterpart of shortShearH: each source column is shifted down by its own
			// accumulated offset. Here xsht places columns and yoff is the shear offset, both
			// swapped in role from the horizontal case.
			if(src==null || dste == null)
				return;
			// clip columns against the target
			if(xsht < 0) {
				// Columns left of the target are cut; lsrc grows by the same amount so the source
				// stride nsrc+lsrc stays unchanged.
				xsrc -= (xsht);
				nsrc += xsht;
				lsrc -= xsht;
				xsht = 0;
			}
			// Columns past ndst are cut the same way, moving the dropped width into lsrc so the
			// stride is preserved.
			if(xsht+nsrc > ndst) {
				lsrc += (xsht+nsrc-ndst);
				nsrc = ndst -xsht;
			}
			if(nsrc <= 0)
				return;
			// ofs is a column index; rows are reached by px*oray, so one target row spans
			// ndst+ldst entries.
			int ofs = xdst + xsht;
			
			// start at half a gain step
			int accu = (int)((gain*0x8000L) >> 16);
			// source and target line strides
			int iray = nsrc + lsrc;
			// Both strides are taken after clipping, which leaves the source stride equal to the
			// caller's lsrc+nsrc.
			int oray = ndst + ldst;
			switch(mask.length) {
			case 1:
			{	int mask0 = (1 << mask[0]) - 1;
				int shift0 = shift[0];
				// One pass per source column; ofs moves one target column, xsrc one source column,
				// and accu one gain step.
				for(int nw=0; nw<nsrc; nw++, ofs++) {
					int shrinx = accu >> 16;
					int lookx  = accu & 0xFFFF;
					int x0 = xsrc;
					int px, vx;
					// Same scheme as the horizontal pass with rows in place of columns and mline
					// in place of ndst.
					px = shrinx + yoff;
					if(px < 0) {
						// initial fill
						// ugly skip computation statement
						if(px<mline) {
							// x -- A
							vx = (((int)fill >> shift0) & mask0) * lookx;
							// Forward walk down the column, moving iray entries per source row.
							for(int ny=0; ny<nline; ny++) {
								// extract channel of source pixel
								int x2 = ((int)src[x0] >> shift0) & mask0;
								// ponder source pixel
								int x1 = x2 * (0x10000-lookx);
								if(px>=0) {
									dste[ofs+px*oray] = (short)(((vx+x1) >> 16) << shift0);
								}
								vx = (x2<<16) - x1;
								// skip target pixels 
								if(++px >= mline)
									break;
								// skip scanline
								x0 += iray;
							}
							// remaining A
							if(px<mline) {
								if(px>=0) {
									dste[ofs+px*oray] = (short)
										((((((int)fill >> shift0) & mask0) * (0x10000-lookx))+vx) >> 16 << shift0);
								} else {
									px = -1;
								}
								while(++px < mline) {
									dste[ofs+px*oray] = fill;
								}
							}
						}
					} else {
						// pixels after source pixels
						if(px < mline) {
							// px now points one row past the column's last pixel; x0 is moved to
							// one row past its end and stepped back before each read.
							px += nline;
							// fill initial missed target pixels
							if(px >= 0) {
								vx = (((int)fill >> shift0) & mask0) * (0x10000-lookx);
								// With nline=3 and iray=8 this adds 24, so the first read after
								// stepping back is at x0+16, the column's last row.
								x0 += (nline*iray);
								int ny = nline;
								// Backward walk: rows at or beyond mline only update the carry,
								// and the loop stops once row 0 is passed.
								while(--ny>=0) {
									// extract channel of source pixel
									x0 -= iray;
									int x2 = ((int)src[x0] >> shift0) & mask0;
									// ponder source pixel
									int x1 = x2 * lookx;
									if(px<mline) {
										dste[ofs + px * oray] = (short)(((vx+x1) >> 16) << shift0);
									}
									vx =  (x2 << 16) - x1;
									// skip target pixels 
									if(--px < 0)
										break;
								}
								// fill missed target pixel, if any
								if(px>=0) {
									// The top source pixel is blended with the fill, then every
									// row above it gets the plain fill value.
									dste[ofs + px*oray] = (short)((((((int)fill >> shift0) & mask0) * lookx)+vx)>>16 << shift0);
									// fill pixels behind
									while(--px >= 0) {
										dste[ofs + px*oray] = fill;
									}		
								}
							}		
						}
					}
					// step input line
					xsrc++;
					// rake accumulator
					accu += gain;
				}
			}
				// Cases 2 and 3 apply the same column walk per channel and OR the channels back
				// into one short.
				break;
			case 2:
			{	// 2
				int mask0 = (1 << mask[0]) - 1;
				int shift0 = shift[0];
				int mask1 = (1 << mask[1]) - 1;
				int shift1 = shift[1];
				for(int nw=0; nw<nsrc; nw++, ofs++) {
					int shrinx = accu >> 16;
					int lookx  = accu & 0xFFFF;
					int x0 = xsrc;
					int px, vx, ux;
					px = shrinx + yoff;
					if(px < 0) {
						// initial fill
						// ugly skip computation statement
						if(px<mline) {
							// x -- A
							vx = ((int)fill >>shift0 & mask0) * lookx;
							ux = ((int)fill >>shift1 & mask1) * lookx;
							for(int ny=0; ny<nline; ny++) {
								// split source pixel into channels
								int x2 = (int)src[x0];
								int v0 = x2 >> shift0 & mask0;
								int u0 = x2 >> shift1 & mask1;
								// ponder source pixel
								int x1 = v0 * (0x10000-lookx);
								int u1 = u0 * (0x10000-lookx);
								if(px>=0) {
									dste[ofs+px*oray] = (short)
											(((vx+x1) >> 16) << shift0 |
													((ux+u1) >> 16) << shift1);	
								}
								vx = (v0<<16) - x1;
								ux = (u0<<16) - u1;
								// skip target pixels 
								if(++px >= mline)
									break;
								// skip input pixel
								x0 += iray;
							}
							// remaining A
							if(px<mline) {
								if(px>=0) {
									dste[ofs+px*oray] = (short)
											((((((int)fill >> shift0)&mask0) * (0x10000-lookx)+vx) >> 16)<<shift0 |
											(((((int)fill >> shift1)&mask1) * (0x10000-lookx)+ux) >> 16)<<shift1);
								} else {
									px = -1;
								}
								while(++px < mline) {
									dste[ofs+px*oray] = fill;
								}
							}
						}
					} else {
						// pixels after source pixels
						if(px < mline) {
							px += nline;
							// fill initial missed target pixels
							if(px >= 0) {
								vx = ((int)fill >> shift0 & mask0) * (0x10000-lookx);
								ux = ((int)fill >> shift1 & mask1) * (0x10000-lookx);
								x0 += (nline*iray);
								int ny = nline;
								while(--ny>=0) {
									// split source pixel into channels
									x0 -= iray;
									int x2 = (int)src[x0];
									int v0 = x2 >> shift0 & mask0;
									int u0 = x2 >> shift1 & mask1;
									// ponder source pixel
									int x1 = v0 * lookx;
									int u1 = u0 * lookx;
									if(px<mline) {
										dste[ofs + px * oray] = (short)
												(((vx+x1) >> 16) << shift0 |
														((ux+u1) >> 16) << shift1);
									}
									
									vx =  (v0 << 16) - x1;
									ux =  (u0 << 16) - u1;
									// skip target pixels 
									if(--px < 0)
										break;
								}
								// fill missed target pixel, if any
								if(px>=0) {
									dste[ofs + px*oray] = (short)
											(((((int)fill >> shift0 & mask0)*lookx+vx)>>16) << shift0 |
											((((int)fill >> shift1 & mask1)*lookx+ux)>>16) << shift1);
									// fill pixels behind
									while(--px >= 0) {
										dste[ofs + px*oray] = fill;
									}		
								}
							}		
						}
					}
					// step input line
					xsrc ++;
					// rake accumulator
					accu += gain;
				}
			}
				break;
			case 3:
			{	// 3
				int mask0 = (1 << mask[0]) - 1;
				int shift0 = shift[0];
				int mask1 = (1 << mask[1]) - 1;
				int shift1 = shift[1];
				int mask2 = (1 << mask[2]) - 1;
				int shift2 = shift[2];
				for(int nw=0; nw<nsrc; nw++, ofs++) {
					int shrinx = accu >> 16;
					int lookx  = accu & 0xFFFF;
					int x0 = xsrc;
					int px, vx, ux, wx;
					px = shrinx + yoff;
					if(px < 0) {
						// initial fill
						// ugly skip computation statement
						if(px<mline) {
							// x -- A
							vx = ((int)fill >>shift0 & mask0) * lookx;
							ux = ((int)fill >>shift1 & mask1) * lookx;
							wx = ((int)fill >>shift2 & mask2) * lookx;
							for(int ny=0; ny<nline; ny++) {
								// split source pixel into channels
								int x2 = (int)src[x0];
								int v0 = x2 >> shift0 & mask0;
								int u0 = x2 >> shift1 & mask1;
								int w0 = x2 >> shift2 & mask2;
								// ponder source pixel
								int x1 = v0 * (0x10000-lookx);
								int u1 = u0 * (0x10000-lookx);
								int w1 = w0 * (0x10000-lookx);
								if(px>=0) {
									dste[ofs+px*oray] = (short)
											(((vx+x1) >> 16) << shift0 |
													((ux+u1) >> 16) << shift1 |
													((wx+w1) >> 16) << shift2 );	
								}
								vx = (v0<<16) - x1;
								ux = (u0<<16) - u1;
								wx = (w0<<16) - w1;
								// skip target pixels 
								if(++px >= mline)
									break;
								// skip input pixel
								x0 += iray;
							}
							// remaining A
							if(px<mline) {
								if(px>=0) {
									dste[ofs+px*oray] = (short)
											(((((int)fill >> shift0)&mask0) * (0x10000-lookx)+vx)>>16 << shift0 |
											((((int)fill >> shift1)&mask1) * (0x10000-lookx)+ux)>>16 << shift1 |
											((((int)fill >> shift2)&mask2) * (0x10000-lookx)+wx)>>16 << shift2 );
								} else { 
									px = -1;
								}
								while(++px < mline) {
									dste[ofs+px*oray] = fill;
								}
							}
						}
					} else {
						// pixels after source pixels
						if(px < mline) {
							px += nline;
							// fill initial missed target pixels
							if(px >= 0) {
								vx = ((int)fill >> shift0 & mask0) * (0x10000-lookx);
								ux = ((int)fill >> shift1 & mask1) * (0x10000-lookx);
								wx = ((int)fill >> shift2 & mask2) * (0x10000-lookx);
								x0 += (nline*iray);
								int ny = nline;
								while(--ny>=0) {
									x0 -= iray;
									int x2 = (int)src[x0];
									// split source pixel into channels
									int v0 = x2 >> shift0 & mask0;
									int u0 = x2 >> shift1 & mask1;
									int w0 = x2 >> shift2 & mask2;
									// ponder source pixel
									int x1 = v0 * lookx;
									int u1 = u0 * lookx;
									int w1 = w0 * lookx;
									if(px<mline) {
										dste[ofs + px*oray] = (short)
												(((vx+x1) >> 16) << shift0 |
														((ux+u1) >> 16) << shift1 |
														((wx+w1) >> 16) << shift2);
									}
									vx =  (v0 << 16) - x1;
									ux =  (u0 << 16) - u1;
									wx =  (w0 << 16) - w1;
									// skip target pixels 
									if(--px < 0) {
										break;
									}
								}
								// fill missed target pixel, if any
								if(px>=0) {
									dste[ofs + px*oray] = (short)
											(((((int)fill >> shift0 & mask0)*lookx+vx)>>16) << shift0 |
											((((int)fill >> shift1 & mask1)*lookx+ux)>>16) << shift1 |
											((((int)fill >> shift2 & mask2)*lookx+wx)>>16) << shift2 );
									// fill pixels behind
									while(--px >= 0) {
										dste[ofs + px*oray] = fill;
									}		
								}
							}		
						}
					}
					// step input line
					xsrc ++;
					// rake accumulator
					accu += gain;
				}
			}
				break;
			default:
				break;
			}
			return;
		}
	
	
}
