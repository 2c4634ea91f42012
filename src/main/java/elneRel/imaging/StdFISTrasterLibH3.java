/*
 * Shears a packed-pixel raster by a fixed-point offset per line, blending neighbouring pixels
 * linearly. intShearH shifts each source row sideways, and intShearV shifts each source column up
 * or down. Both take the 16.16 step tv, start the offset half a step in, and add tv once per line.
 * The offset splits into a whole-pixel shift and a 16-bit fraction that serves as the blend
 * weight. Pixels are unpacked into 1, 3 or 4 fields by the bpf widths and shf shifts, blended per
 * field, packed again and written into the wd by ht target dst, with positions past the source
 * line counted as the fill colour pixel.
 */
package elneRel.imaging;

class StdFISTrasterLibH3
{
  /**
   ** Horizontal interpolation kernel for packed data
   */

  static void intShearH(
    int[] src, int x0, int xSkip, int len, int lines, int[] bpf, int[] shf, int pixel,
    int[] dst, int dp, int dSkip, int wd, int ht, int y0, int iv, int tv)
  {
    // With either array missing the call returns without writing anything.
    if(src == null || dst == null)
    {
      return;
    }

    // iv is the target row that source row 0 lands on. A negative iv drops the first -iv source
    // rows. For example, iv = -2, len = 10, xSkip = 2 moves x0 forward by 24 and leaves lines two
    // shorter, so the first remaining row lands on target row 0.
    if(iv < 0)
    {
      x0   -= iv * (len + xSkip); // iv is negative
      lines += iv;
      iv = 0;
    }

    // Rows that would land at or below target row ht are dropped, so the loop never writes past
    // the last target row.
    if(iv + lines > ht)
    {
      lines = ht - iv;
    }

    // Nothing is left after clipping, which also covers a zero or negative lines argument.
    if(lines <= 0)
    {
      return;
    }

    // Moves the target start down to row iv. Each target row is wd pixels plus dSkip pixels of
    // padding.
    dp += (iv * (wd + dSkip));

    // Starts the 16.16 offset at half a step (tv / 2). Each row then samples its offset at its
    // centre. For tv = 0x8000 (half a pixel per row), the rows get offsets 0x4000, 0xC000,
    // 0x14000, that is whole shifts 0, 0, 1 with fractions a quarter, three quarters, a quarter.
    int vOffs = (int)((32768L * tv) >> 16);

    // The case is chosen by the number of packed fields. A bpf length other than 1, 3 or 4 matches
    // no case and leaves dst untouched.
    switch(bpf.length)
    {
case 1:
{
      // Field mask. For bpf[0] = 8 it is 255. A field times 65536 must fit in an int, which holds
      // for fields up to 15 bits wide.
      int b0M  = (1 << bpf[0]) - 1;
      // The fill colour's own field value. It stands in for the source beyond either end of the
      // row.
      int pix0 = (pixel >> shf[0]) & b0M;

    for(int v = 0; v < lines; v++, vOffs += tv, x0 += len + xSkip, dp += wd + dSkip)
    {
      // Whole-pixel shift of this row, plus its 16-bit fraction dy, used as the blend weight.
      int iOffs = vOffs >> 16;
      int dy    = vOffs &  0xffff;
      int px, di = dp, xs = x0, xe = xs + len;

      iOffs += y0;
      if(iOffs < 0)
      {
        // A negative shift is walked left to right. The first column blends the fill colour with
        // the first source pixel.
        if(iOffs >= wd) continue; // to right of target

        // share of the previous source pixel carried into the next target pixel
        int pv = pix0 * dy;

        // Target column k (counted from the shifted start) gets src[k-1] times dy plus src[k]
        // times (65536 - dy), shifted down 16. Column 0 uses the fill colour as src[-1]. Columns
        // still left of 0 are computed but not stored.
        while(xs < xe)
        {
          int p0 = (src[xs++] >> shf[0]) & b0M;

          px = p0 * (65536 - dy);

          if(iOffs >= 0)
          {
            // A weighted mean of two values no larger than the mask is no larger than the mask, so
            // the result is shifted back into place without masking again.
            dst[di + iOffs] = ((pv + px) >> 16) << shf[0];
          }

          // Leaves p0 times dy for the next column. Example: dy = 0x4000, fill 0, p0 = 200 gives
          // (0 + 200 * 49152) >> 16 = 150 here, and carries 200 * 16384 into the next column.
          pv = (p0 << 16) - px;

          if(++iOffs >= wd) break; // to right of target
        }

        if(iOffs < wd) // only continue if still on target
        {
          if(iOffs >= 0)
          {
            dst[di + iOffs] = ((pv + (pix0 * (65536 - dy))) >> 16) << shf[0];
          }
          else
          {
            // The whole row fell left of column 0. Starting the fill from -1 then paints every
            // target column 0 to wd - 1 with the fill colour.
            iOffs = -1;
          }

          // Every column right of the shifted row, up to wd - 1, gets the plain fill colour.
          while(++iOffs < wd)
          {
            dst[di + iOffs] = pixel;
          }
        }

        continue;
      }

      if(iOffs >= wd) continue; // to right of target

      // The rightmost written column is iOffs + len: the last source pixel blended with the fill
      // colour. A row of len pixels covers len + 1 target columns.
      int iOffsE = iOffs + len;

      if(iOffsE < 0) continue;  // to left of target

      // Seeds the fill colour's share for that rightmost column, where the fill stands for the
      // pixel after the row's end.
      int pv = pix0 * (65536 - dy);

      // Walks the row right to left. It writes the same blends as the negative-shift loop above,
      // but columns past wd are skipped instead of ending the walk.
      while(--xe >= xs)
      {
        int p0 = (src[xe] >> shf[0]) & b0M;

        px = p0 * dy;

        if(iOffsE < wd)
        {
          dst[di + iOffsE] = ((pv + px) >> 16) << shf[0];
        }

        pv = (p0 << 16) - px;

        if(--iOffsE < 0) break; // reached left of target
      }

      // Column iOffs gets src[0] blended with the fill colour, and columns 0 to iOffs - 1 get the
      // plain fill. On this branch, columns right of iOffs + len are not written.
      if(iOffsE >= 0) // only continue if still on target
      {
        dst[di + iOffsE] = ((pv + (dy * pix0)) >> 16) << shf[0];

        while(--iOffsE >= 0)
        {
          dst[di + iOffsE] = pixel;
        }
      }
    }
}
    break;

// Three fields. The same walk as the single-field case runs on each field in step, and the three
// blended fields are ORed back into one pixel.
case 3:
{
      int b0M  = (1 << bpf[0]) - 1;
      int b1M  = (1 << bpf[1]) - 1;
      int b2M  = (1 << bpf[2]) - 1;
      int pix0 = (pixel >> shf[0]) & b0M;
      int pix1 = (pixel >> shf[1]) & b1M;
      int pix2 = (pixel >> shf[2]) & b2M;

    for(int v = 0; v < lines; v++, vOffs += tv, x0 += len + xSkip, dp += wd + dSkip)
    {
      int iOffs = vOffs >> 16;
      int dy    = vOffs &  0xffff;
      int di = dp, xs = x0, xe = xs + len;

      iOffs += y0;
      if(iOffs < 0)
      {
        if(iOffs >= wd) continue; // to right of target

        int pv0 = pix0 * dy;
        int pv1 = pix1 * dy;
        int pv2 = pix2 * dy;

        while(xs < xe)
        {
          int p0 = (src[xs] >> shf[0]) & b0M;
          int p1 = (src[xs] >> shf[1]) & b1M;
          int p2 = (src[xs] >> shf[2]) & b2M;

          xs++;

          int px0 = p0 * (65536 - dy);
          int px1 = p1 * (65536 - dy);
          int px2 = p2 * (65536 - dy);

          if(iOffs >= 0)
          {
            // Each field is shifted back to its own position. Fields are expected not to overlap,
            // so the OR rebuilds the pixel.
            dst[di + iOffs] = (((pv0 + px0) >> 16) << shf[0])
                            | (((pv1 + px1) >> 16) << shf[1])
                            | (((pv2 + px2) >> 16) << shf[2]);
          }

          pv0 = (p0 << 16) - px0;
          pv1 = (p1 << 16) - px1;
          pv2 = (p2 << 16) - px2;

          if(++iOffs >= wd) break; // to right of target
        }

        if(iOffs < wd) // only continue if still on target
        {
          if(iOffs >= 0)
          {
            int p0 = ((pv0 + (pix0 * (65536 - dy))) >> 16) << shf[0];
            int p1 = ((pv1 + (pix1 * (65536 - dy))) >> 16) << shf[1];
            int p2 = ((pv2 + (pix2 * (65536 - dy))) >> 16) << shf[2];

            dst[di + iOffs] = p0 | p1 | p2;
          }
          else
          {
            // The whole row lay left of column 0, so the fill below covers the full target row.
            iOffs = -1;
          }

          while(++iOffs < wd)
          {
            dst[di + iOffs] = pixel;
          }
        }

        continue;
      }

      if(iOffs >= wd) continue; // to right of target

      int iOffsE = iOffs + len;

      if(iOffsE < 0) continue;  // to left of target

      // Fill colour share for the rightmost written column, one value per field.
      int pv0 = pix0 * (65536 - dy);
      int pv1 = pix1 * (65536 - dy);
      int pv2 = pix2 * (65536 - dy);

      while(--xe >= xs)
      {
        int p0 = (src[xe] >> shf[0]) & b0M;
        int p1 = (src[xe] >> shf[1]) & b1M;
        int p2 = (src[xe] >> shf[2]) & b2M;

        int px0 = p0 * dy;
        int px1 = p1 * dy;
        int px2 = p2 * dy;

        if(iOffsE < wd)
        {
          dst[di + iOffsE] = (((pv0 + px0) >> 16) << shf[0])
                           | (((pv1 + px1) >> 16) << shf[1])
                           | (((pv2 + px2) >> 16) << shf[2]);
        }

        pv0 = (p0 << 16) - px0;
        pv1 = (p1 << 16) - px1;
        pv2 = (p2 << 16) - px2;

        if(--iOffsE < 0) break; // reached left of target
      }

      // Column iOffs blends src[0] with the fill colour, then every column left of it gets the
      // fill colour.
      if(iOffsE >= 0) // only continue if still on target
      {
        int p0 = ((pv0 + (dy * pix0)) >> 16) << shf[0];
        int p1 = ((pv1 + (dy * pix1)) >> 16) << shf[1];
        int p2 = ((pv2 + (dy * pix2)) >> 16) << shf[2];

        dst[di + iOffsE] = p0 | p1 | p2;

        while(--iOffsE >= 0)
        {
          dst[di + iOffsE] = pixel;
        }
      }
    }
}
    break;

// Four fields. The code is the three-field case with one more field blended and ORed in.
case 4:
{
      int b0M  = (1 << bpf[0]) - 1;
      int b1M  = (1 << bpf[1]) - 1;
      int b2M  = (1 << bpf[2]) - 1;
      int b3M  = (1 << bpf[3]) - 1;
      int pix0 = (pixel >> shf[0]) & b0M;
      int pix1 = (pixel >> shf[1]) & b1M;
      int pix2 = (pixel >> shf[2]) & b2M;
      int pix3 = (pixel >> shf[3]) & b3M;

    for(int v = 0; v < lines; v++, vOffs += tv, x0 += len + xSkip, dp += wd + dSkip)
    {
      int iOffs = vOffs >> 16;
      int dy    = vOffs &  0xffff;
      int di = dp, xs = x0, xe = xs + len;

      iOffs += y0;
      if(iOffs < 0)
      {
        if(iOffs >= wd) continue; // to right of target

        int pv0 = pix0 * dy;
        int pv1 = pix1 * dy;
        int pv2 = pix2 * dy;
        int pv3 = pix3 * dy;

        while(xs < xe)
        {
          int p0 = (src[xs] >> shf[0]) & b0M;
          int p1 = (src[xs] >> shf[1]) & b1M;
          int p2 = (src[xs] >> shf[2]) & b2M;
          int p3 = (src[xs] >> shf[3]) & b3M;

          xs++;

          int px0 = p0 * (65536 - dy);
          int px1 = p1 * (65536 - dy);
          int px2 = p2 * (65536 - dy);
          int px3 = p3 * (65536 - dy);

          if(iOffs >= 0)
          {
            dst[di + iOffs] = (((pv0 + px0) >> 16) << shf[0])
                            | (((pv1 + px1) >> 16) << shf[1])
                            | (((pv2 + px2) >> 16) << shf[2])
                            | (((pv3 + px3) >> 16) << shf[3]);
          }

          pv0 = (p0 << 16) - px0;
          pv1 = (p1 << 16) - px1;
          pv2 = (p2 << 16) - px2;
          pv3 = (p3 << 16) - px3;

          if(++iOffs >= wd) break; // to right of target
        }

        if(iOffs < wd) // only continue if still on target
        {
          if(iOffs >= 0)
          {
            int p0 = ((pv0 + (pix0 * (65536 - dy))) >> 16) << shf[0];
            int p1 = ((pv1 + (pix1 * (65536 - dy))) >> 16) << shf[1];
            int p2 = ((pv2 + (pix2 * (65536 - dy))) >> 16) << shf[2];
            int p3 = ((pv3 + (pix3 * (65536 - dy))) >> 16) << shf[3];

            dst[di + iOffs] = p0 | p1 | p2 | p3;
          }
          else
          {
            // Row entirely left of the target, so columns 0 to wd - 1 all get the fill colour.
            iOffs = -1;
          }

          while(++iOffs < wd)
          {
            dst[di + iOffs] = pixel;
          }
        }

        continue;
      }

      if(iOffs >= wd) continue; // to right of target

      int iOffsE = iOffs + len;

      if(iOffsE < 0) continue;  // to left of target

      int pv0 = pix0 * (65536 - dy);
      int pv1 = pix1 * (65536 - dy);
      int pv2 = pix2 * (65536 - dy);
      int pv3 = pix3 * (65536 - dy);

      while(--xe >= xs)
      {
        int p0 = (src[xe] >> shf[0]) & b0M;
        int p1 = (src[xe] >> shf[1]) & b1M;
        int p2 = (src[xe] >> shf[2]) & b2M;
        int p3 = (src[xe] >> shf[3]) & b3M;

        int px0 = p0 * dy;
        int px1 = p1 * dy;
        int px2 = p2 * dy;
        int px3 = p3 * dy;

        if(iOffsE < wd)
        {
          dst[di + iOffsE] = (((pv0 + px0) >> 16) << shf[0])
                           | (((pv1 + px1) >> 16) << shf[1])
                           | (((pv2 + px2) >> 16) << shf[2])
                           | (((pv3 + px3) >> 16) << shf[3]);
        }

        pv0 = (p0 << 16) - px0;
        pv1 = (p1 << 16) - px1;
        pv2 = (p2 << 16) - px2;
        pv3 = (p3 << 16) - px3;

        if(--iOffsE < 0) break; // reached left of target
      }

      // Finishes the leftmost blended column and fills the columns to its left.
      if(iOffsE >= 0) // only continue if still on target
      {
        int p0 = ((pv0 + (dy * pix0)) >> 16) << shf[0];
        int p1 = ((pv1 + (dy * pix1)) >> 16) << shf[1];
        int p2 = ((pv2 + (dy * pix2)) >> 16) << shf[2];
        int p3 = ((pv3 + (dy * pix3)) >> 16) << shf[3];

        dst[di + iOffsE] = p0 | p1 | p2 | p3;

        while(--iOffsE >= 0)
        {
          dst[di + iOffsE] = pixel;
        }
      }
    }
}
    break;
    }
  }


  /**
   ** Vertical interpolation kernel for packed data
   */

  static void intShearV(
    int[] src, int sp, int sSkip, int len, int lines, int[] bpf, int[] shf, int pixel,
    int[] dst, int dp, int dSkip, int wd, int ht, int x0, int iv, int tv)
  {
    // With either array missing the call returns without writing anything.
    if(src == null || dst == null)
    {
      return;
    }

    // Clips columns left of the target. Example: x0 = -3, len = 10, sSkip = 2 gives sp + 3, len 7,
    // sSkip 5. len + sSkip stays 12, so the source row stride is unchanged.
    if(x0 < 0)
    {
      sp     -= x0;
      len    += x0;
      sSkip  -= x0;
      x0      = 0;
    }

    // Clips columns right of the target. The excess moves into sSkip, so the row stride len +
    // sSkip stays the same.
    if(x0 + len > wd)
    {
      sSkip += (x0 + len - wd);
      len    = wd - x0;
    }

    if(len <= 0)
    {
      return;
    }

    // Target column of the first kept source column.
    dp += x0;

    // Per-column offset starts half a step in, as in intShearH, and grows by tv for each column.
    int hOffs = (int)((32768L * tv) >> 16);
    // sMod steps one row down in the source, and dMod steps one row down in the target (wd plus
    // dSkip padding).
    int sMod  = len + sSkip;
    int dMod  = wd  + dSkip;

    // Fields selected by count. Only 1, 3 or 4 fields are handled.
    switch(bpf.length)
    {
case 1:
{
      int b0M  = (1 << bpf[0]) - 1;
      int pix0 = (pixel >> shf[0]) & b0M;

    // One pass per kept column. sp and the target column dl advance together.
    for(int h = 0; h < len; h++, hOffs += tv, sp++)
    {
      int iOffs = hOffs >> 16;
      int dx    = hOffs &  0xffff, sl;
      int px, si = sp, dl = dp + h;

      // iv is the target row that source row 0 lands on, before this column's own shift is added.
      iOffs += iv;
      if(iOffs < 0)
      {
        // Negative vertical shift: the column is walked top to bottom, so the first row blends
        // the fill colour with the first source pixel.
        if(iOffs >= ht) continue; // below bottom of target

        // share of the previous source pixel carried into the next target pixel
        int pv = pix0 * dx;

        // lines is not clipped up front. Each target row is checked against 0 and ht as the column
        // is walked.
        sl = lines;

        while(sl-- > 0)
        {
          int p0 = (src[si] >> shf[0]) & b0M;

          px = p0 * (65536 - dx);

          if(iOffs >= 0)
          {
            dst[dl + (iOffs * dMod)] = ((pv + px) >> 16) << shf[0];
          }

          pv = (p0 << 16) - px;

          // Stops once past the last target row, before si is stepped to a source row that would
          // not be read.
          if(++iOffs >= ht) break; // below bottom of target

          si += sMod;
        }

        if(iOffs < ht) // only continue if still on target
        {
          if(iOffs >= 0)
          {
            dst[dl + (iOffs * dMod)] = ((pv + (pix0 * (65536 - dx))) >> 16) << shf[0];
          }
          else
          {
            // The column lies wholly above the target, so every target row in it gets the fill
            // colour.
            iOffs = -1;
          }

          while(++iOffs < ht)
          {
            dst[dl + (iOffs * dMod)] = pixel;
          }
        }

        continue;
      }

      if(iOffs >= ht) continue; // below bottom of target

      // Lowest written row: the last source row blended with the fill colour. A column of lines
      // pixels covers lines + 1 target rows.
      int iOffsE = iOffs + lines;

      if(iOffsE < 0) continue;  // above top of target

      // Points one row past the column's last source pixel. The loop steps back by sMod before
      // each read.
      si = sp + (lines * sMod);

      int pv = pix0 * (65536 - dx);

      sl = lines;

      while(sl-- > 0)
      {
        // Bottom-up walk, so rows below ht are only computed and left unwritten, and the walk ends
        // at row 0.
        si -= sMod;

        int p0 = (src[si] >> shf[0]) & b0M;

        px = p0 * dx;

        if(iOffsE < ht)
        {
          dst[dl + (iOffsE * dMod)] = ((pv + px) >> 16) << shf[0];
        }

        pv = (p0 << 16) - px;

        if(--iOffsE < 0) break; // reached top of target
      }

      // Row iOffs blends source row 0 with the fill colour, and rows above it get the plain fill.
      // Rows below iOffs + lines are not written on this branch.
      if(iOffsE >= 0) // only continue if still on target
      {
        dst[dl + (iOffsE * dMod)] = ((pv + (dx * pix0)) >> 16) << shf[0];

        while(--iOffsE >= 0)
        {
          dst[dl + (iOffsE * dMod)] = pixel;
        }
      }
    }
}
    break;

// Three fields, blended in step and ORed back together as in the single-field case.
case 3:
{
      int b0M  = (1 << bpf[0]) - 1;
      int b1M  = (1 << bpf[1]) - 1;
      int b2M  = (1 << bpf[2]) - 1;
      int pix0 = (pixel >> shf[0]) & b0M;
      int pix1 = (pixel >> shf[1]) & b1M;
      int pix2 = (pixel >> shf[2]) & b2M;

    for(int h = 0; h < len; h++, hOffs += tv, sp++)
    {
      int iOffs = hOffs >> 16;
      int dx    = hOffs &  0xffff, sl;
      int si = sp, dl = dp + h;

      iOffs += iv;
      if(iOffs < 0)
      {
        if(iOffs >= ht) continue; // below bottom of target

        int pv0 = pix0 * dx;
        int pv1 = pix1 * dx;
        int pv2 = pix2 * dx;

        sl = lines;

        while(sl-- > 0)
        {
          int p0 = (src[si] >> shf[0]) & b0M;
          int p1 = (src[si] >> shf[1]) & b1M;
          int p2 = (src[si] >> shf[2]) & b2M;

          int px0 = p0 * (65536 - dx);
          int px1 = p1 * (65536 - dx);
          int px2 = p2 * (65536 - dx);

          if(iOffs >= 0)
          {
            dst[dl + (iOffs * dMod)] = (((pv0 + px0) >> 16) << shf[0])
                                     | (((pv1 + px1) >> 16) << shf[1])
                                     | (((pv2 + px2) >> 16) << shf[2]);
          }

          pv0 = (p0 << 16) - px0;
          pv1 = (p1 << 16) - px1;
          pv2 = (p2 << 16) - px2;

          if(++iOffs >= ht) break; // below bottom of target

          si += sMod;
        }

        if(iOffs < ht) // only continue if still on target
        {
          if(iOffs >= 0)
          {
            int p0 = ((pv0 + (pix0 * (65536 - dx))) >> 16) << shf[0];
            int p1 = ((pv1 + (pix1 * (65536 - dx))) >> 16) << shf[1];
            int p2 = ((pv2 + (pix2 * (65536 - dx))) >> 16) << shf[2];

            dst[dl + (iOffs * dMod)] = p0 | p1 | p2;
          }
          else
          {
            // Column entirely above the target, so the fill runs from row 0.
            iOffs = -1;
          }

          while(++iOffs < ht)
          {
            dst[dl + (iOffs * dMod)] = pixel;
          }
        }

        continue;
      }

      if(iOffs >= ht) continue; // below bottom of target

      int iOffsE = iOffs + lines;

      if(iOffsE < 0) continue;  // above top of target

      // Start one source row past the column's end, for the bottom-up walk.
      si = sp + (lines * sMod);

      int pv0 = pix0 * (65536 - dx);
      int pv1 = pix1 * (65536 - dx);
      int pv2 = pix2 * (65536 - dx);

      sl = lines;

      while(sl-- > 0)
      {
        si -= sMod;

        int p0 = (src[si] >> shf[0]) & b0M;
        int p1 = (src[si] >> shf[1]) & b1M;
        int p2 = (src[si] >> shf[2]) & b2M;

        int px0 = p0 * dx;
        int px1 = p1 * dx;
        int px2 = p2 * dx;

        if(iOffsE < ht)
        {
          dst[dl + (iOffsE * dMod)] = (((pv0 + px0) >> 16) << shf[0])
                                    | (((pv1 + px1) >> 16) << shf[1])
                                    | (((pv2 + px2) >> 16) << shf[2]);
        }

        pv0 = (p0 << 16) - px0;
        pv1 = (p1 << 16) - px1;
        pv2 = (p2 << 16) - px2;

        if(--iOffsE < 0) break; // reached top of target
      }

      if(iOffsE >= 0) // only continue if still on target
      {
        int p0 = ((pv0 + (dx * pix0)) >> 16) << shf[0];
        int p1 = ((pv1 + (dx * pix1)) >> 16) << shf[1];
        int p2 = ((pv2 + (dx * pix2)) >> 16) << shf[2];

        dst[dl + (iOffsE * dMod)] = p0 | p1 | p2;

        while(--iOffsE >= 0)
        {
          dst[dl + (iOffsE * dMod)] = pixel;
        }
      }
    }
}
    break;

// Four fields. Same as the three-field case with a fourth field blended and ORed in.
case 4:
{
      int b0M  = (1 << bpf[0]) - 1;
      int b1M  = (1 << bpf[1]) - 1;
      int b2M  = (1 << bpf[2]) - 1;
      int b3M  = (1 << bpf[3]) - 1;
      int pix0 = (pixel >> shf[0]) & b0M;
      int pix1 = (pixel >> shf[1]) & b1M;
      int pix2 = (pixel >> shf[2]) & b2M;
      int pix3 = (pixel >> shf[3]) & b3M;

    for(int h = 0; h < len; h++, hOffs += tv, sp++)
    {
      int iOffs = hOffs >> 16;
      int dx    = hOffs &  0xffff, sl;
      int si = sp, dl = dp + h;

      iOffs += iv;
      if(iOffs < 0)
      {
        if(iOffs >= ht) continue; // below bottom of target

        int pv0 = pix0 * dx;
        int pv1 = pix1 * dx;
        int pv2 = pix2 * dx;
        int pv3 = pix3 * dx;

        sl = lines;

        while(sl-- > 0)
        {
          int p0 = (src[si] >> shf[0]) & b0M;
          int p1 = (src[si] >> shf[1]) & b1M;
          int p2 = (src[si] >> shf[2]) & b2M;
          int p3 = (src[si] >> shf[3]) & b3M;

          int px0 = p0 * (65536 - dx);
          int px1 = p1 * (65536 - dx);
          int px2 = p2 * (65536 - dx);
          int px3 = p3 * (65536 - dx);

          if(iOffs >= 0)
          {
            dst[dl + (iOffs * dMod)] = (((pv0 + px0) >> 16) << shf[0])
                                     | (((pv1 + px1) >> 16) << shf[1])
                                     | (((pv2 + px2) >> 16) << shf[2])
                                     | (((pv3 + px3) >> 16) << shf[3]);
          }

          pv0 = (p0 << 16) - px0;
          pv1 = (p1 << 16) - px1;
          pv2 = (p2 << 16) - px2;
          pv3 = (p3 << 16) - px3;

          if(++iOffs >= ht) break; // below bottom of target

          si += sMod;
        }

        if(iOffs < ht) // only continue if still on target
        {
          if(iOffs >= 0)
          {
            int p0 = ((pv0 + (pix0 * (65536 - dx))) >> 16) << shf[0];
            int p1 = ((pv1 + (pix1 * (65536 - dx))) >> 16) << shf[1];
            int p2 = ((pv2 + (pix2 * (65536 - dx))) >> 16) << shf[2];
            int p3 = ((pv3 + (pix3 * (65536 - dx))) >> 16) << shf[3];

            dst[dl + (iOffs * dMod)] = p0 | p1 | p2 | p3;
          }
          else
          {
            // Column entirely above the target, so rows 0 to ht - 1 all get the fill colour.
            iOffs = -1;
          }

          while(++iOffs < ht)
          {
            dst[dl + (iOffs * dMod)] = pixel;
          }
        }

        continue;
      }

      if(iOffs >= ht) continue; // below bottom of target

      int iOffsE = iOffs + lines;

      if(iOffsE < 0) continue;  // above top of target

      // One row past the last source pixel of this column. It is decremented before each read.
      si = sp + (lines * sMod);

      int pv0 = pix0 * (65536 - dx);
      int pv1 = pix1 * (65536 - dx);
      int pv2 = pix2 * (65536 - dx);
      int pv3 = pix3 * (65536 - dx);

      sl = lines;

      while(sl-- > 0)
      {
        si -= sMod;

        int p0 = (src[si] >> shf[0]) & b0M;
        int p1 = (src[si] >> shf[1]) & b1M;
        int p2 = (src[si] >> shf[2]) & b2M;
        int p3 = (src[si] >> shf[3]) & b3M;

        int px0 = p0 * dx;
        int px1 = p1 * dx;
        int px2 = p2 * dx;
        int px3 = p3 * dx;

        if(iOffsE < ht)
        {
          dst[dl + (iOffsE * dMod)] = (((pv0 + px0) >> 16) << shf[0])
                                    | (((pv1 + px1) >> 16) << shf[1])
                                    | (((pv2 + px2) >> 16) << shf[2])
                                    | (((pv3 + px3) >> 16) << shf[3]);
        }

        pv0 = (p0 << 16) - px0;
        pv1 = (p1 << 16) - px1;
        pv2 = (p2 << 16) - px2;
        pv3 = (p3 << 16) - px3;

        if(--iOffsE < 0) break; // reached top of target
      }

      // Top blended row, then the plain fill colour for every row above it.
      if(iOffsE >= 0) // only continue if still on target
      {
        int p0 = ((pv0 + (dx * pix0)) >> 16) << shf[0];
        int p1 = ((pv1 + (dx * pix1)) >> 16) << shf[1];
        int p2 = ((pv2 + (dx * pix2)) >> 16) << shf[2];
        int p3 = ((pv3 + (dx * pix3)) >> 16) << shf[3];

        dst[dl + (iOffsE * dMod)] = p0 | p1 | p2 | p3;

        while(--iOffsE >= 0)
        {
          dst[dl + (iOffsE * dMod)] = pixel;
        }
      }
    }
}
    break;
    }
  }	  /* intShearV */

} /* StdFISTrasterLibH3 */
