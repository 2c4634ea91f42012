/*
 * Zooms one raster into another through the library returned by getRasterLib, in one of three
 * ways: nearest neighbour, a kernel-based high-quality pass done in one call, or the same pass
 * split into repeated steps. Each path first fixes the target area, clipping it in the one-call
 * paths. A cached proxy raster is swapped in when the destination reports a different raster to
 * write into. A library routine is then picked from the byte, short or int storage of the rasters,
 * and the proxy is afterwards copied into the real destination with FISTrasterPipeline. Proxy,
 * local and intermediate rasters and colour lookup tables are cached per instance, so repeated
 * zooms of one size reuse them. The stepped path runs startStepHQ once, then stepHQ until it
 * returns 1, or cancelStepHQ to stop early.
 */
package elneRel.imaging;

import elneRel.IntObjFISThashtable;

/**
   StdFISTrasterZoom is a backend FISTrasterZoom using the FISTrasterLib
   backend.
   <P>
**/

public class StdFISTrasterZoom extends BaseFISTrasterZoom
{

  /**
   * Destination proxies, one per storage class, that receive the zoom when the real destination is
   * not written directly; each stored proxy is counted with ref and released with deref when a new
   * one replaces it.
   */
  private ByteFISTraster itsBytePortProxy = null;
  private ShortFISTraster itsShortPortProxy = null;
  private IntFISTraster itsIntPortProxy = null;
  /**
   * Colour lookup tables per format pair, keyed by srcFmt * 1000 + destFmt and built on first
   * request; for example source format 3 and destination format 12 share key 3012.
   */
  private IntObjFISThashtable itsByteShortLUTs = null;
  private IntObjFISThashtable itsByteIntLUTs = null;
  private IntObjFISThashtable itsShortIntLUTs = null;
  /**
   * Local rasters handed out by makeLocalRas; each SubRas field remembers the last smaller view
   * made over its full raster, so a repeated request of that size returns the same view object.
   */
  private ByteFISTraster itsByteLocalRas = null;
  private ByteFISTraster itsByteLocalSubRas = null;
  private ShortFISTraster itsShortLocalRas = null;
  private ShortFISTraster itsShortLocalSubRas = null;
  private IntFISTraster itsIntLocalRas = null;
  private IntFISTraster itsIntLocalSubRas = null;
  /**
   * Intermediate rasters handed out by makeInterRas; smaller views over them are made afresh on
   * each request and are not remembered.
   */
  private ByteFISTraster itsByteInterRas = null;
  private ShortFISTraster itsShortInterRas = null;
  private IntFISTraster itsIntInterRas = null;

  //////////////////
  //// PUBLIC
  ////////////////

  /**
     Creates a StdFISTrasterZoom.
     <P>
  **/

  public StdFISTrasterZoom()
  {
    super();

    // The cubic kernel is installed as the initial interpolation kernel at construction, so a new
    // zoom has a kernel before any caller sets one.
    setInterpKernel(new CubicFISTinterpKernel());
  }

  //////////////////
  //// PROTECTED
  ////////////////

  protected boolean soulIsByte(FISTraster ras)
  {
    // Null is never byte-like. A raster counts as byte-like either through its byte storage class
    // or, whatever its class, through carrying format code 100. makeLocalRas and makeInterRas use
    // this to keep byte storage when the destination is short or int.
    if (ras != null) {
      if (ras instanceof ByteFISTraster)
        return true;
      else {
        switch (ras.getFormat()) {
          case 100:
            return true;
        }
      }
    }

    return false;
  }

  /**
   * Returns a byte raster of format fmt sized w by h for the zoom to write into. The cached proxy
   * is returned itself on an exact size match. It is wrapped as a top-left view when both sides
   * fit inside it, or as a buffer-sharing view when canShare accepts the larger size. Otherwise it
   * is released and a fresh proxy is allocated, counted and cached. For example, a cached 100 by
   * 80 proxy serves 100 by 80 directly and 60 by 40 as a view.
   */
  protected FISTraster makeBytePortProxy(int fmt, int w, int h)
  {
    if (itsBytePortProxy != null) {
      if (itsBytePortProxy.getFormat() == fmt) {
        int pw = itsBytePortProxy.getWidth();
        int ph = itsBytePortProxy.getHeight();

        if ((w == pw) && (h == ph))
          return itsBytePortProxy;
        else if ((w <= pw) && (h <= ph)) {
          // The view is built on each call and not stored, so only the full proxy stays in the
          // field.
          return new StdByteFISTraster(itsBytePortProxy, 0, 0, w, h);
        } else if (StdByteFISTraster.canShare(itsBytePortProxy, w, h)) {
          return new StdByteFISTraster(itsBytePortProxy, w, h);
        }
      }

      // Reached on a format mismatch or when no reuse fits; the old proxy is released before the
      // field is overwritten so its count stays balanced.
      deref(itsBytePortProxy);
    }

    itsBytePortProxy = new StdByteFISTraster(fmt, w, h);
    ref(itsBytePortProxy);
    return itsBytePortProxy;
  }

  /**
   * Short-storage twin of makeBytePortProxy with the same reuse order: exact match, top-left view,
   * shared buffer, then reallocation.
   */
  protected FISTraster makeShortPortProxy(int fmt, int w, int h)
  {
    if (itsShortPortProxy != null) {
      if (itsShortPortProxy.getFormat() == fmt) {
        int pw = itsShortPortProxy.getWidth();
        int ph = itsShortPortProxy.getHeight();

        if ((w == pw) && (h == ph))
          return itsShortPortProxy;
        else if ((w <= pw) && (h <= ph)) {
          // A fresh top-left view over the cached short proxy; not remembered.
          return new StdShortFISTraster(itsShortPortProxy, 0, 0, w, h);
        } else if (StdShortFISTraster.canShare(itsShortPortProxy, w, h)) {
          return new StdShortFISTraster(itsShortPortProxy, w, h);
        }
      }

      // Format mismatch or no fitting reuse: release before replacing.
      deref(itsShortPortProxy);
    }

    itsShortPortProxy = new StdShortFISTraster(fmt, w, h);
    ref(itsShortPortProxy);
    return itsShortPortProxy;
  }

  /**
   * Int-storage twin of makeBytePortProxy with the same reuse order and release-before-replace
   * rule.
   */
  protected FISTraster makeIntPortProxy(int fmt, int w, int h)
  {
    if (itsIntPortProxy != null) {
      if (itsIntPortProxy.getFormat() == fmt) {
        int pw = itsIntPortProxy.getWidth();
        int ph = itsIntPortProxy.getHeight();

        if ((w == pw) && (h == ph))
          return itsIntPortProxy;
        else if ((w <= pw) && (h <= ph)) {
          return new StdIntFISTraster(itsIntPortProxy, 0, 0, w, h);
        } else if (StdIntFISTraster.canShare(itsIntPortProxy, w, h)) {
          return new StdIntFISTraster(itsIntPortProxy, w, h);
        }
      }

      // Format mismatch or no fitting reuse: release before replacing.
      deref(itsIntPortProxy);
    }

    itsIntPortProxy = new StdIntFISTraster(fmt, w, h);
    ref(itsIntPortProxy);
    return itsIntPortProxy;
  }

  /**
   * Returns a 256-entry table giving, for each byte value in srcFmt, the matching short value in
   * destFmt via convertColor. Each format pair is built only once and then cached. Pairs map to
   * distinct keys only while destFmt stays within 0 to 999.
   */
  protected short[] getByteShortLUT(int srcFmt, int destFmt)
  {
    short[] lut = null;

    int key = (srcFmt * 1000) + destFmt;

    // When the map is created here the lookup is skipped, since a new map holds nothing and the
    // table must be built anyway.
    if (itsByteShortLUTs == null)
      itsByteShortLUTs = new IntObjFISThashtable();
    else
      lut = (short[])itsByteShortLUTs.get(key);

    if (lut == null) {
      lut = new short[256];

      // convertColor yields an int that is narrowed to short, so only its low 16 bits are kept in
      // the table.
      for (int i = 0; i < 256; i ++)
        lut[i] = (short)FISTimagingUtils.convertColor(srcFmt, i, destFmt);

      // Stored under the pair key so later zooms between the same two formats reuse it.
      itsByteShortLUTs.put(key, lut);
    }

    return lut;
  }

  /**
   * Int counterpart of getByteShortLUT, with the same key scheme and lazy build but no narrowing
   * of convertColor's result.
   */
  protected int[] getByteIntLUT(int srcFmt, int destFmt)
  {
    int[] lut = null;

    int key = (srcFmt * 1000) + destFmt;

    if (itsByteIntLUTs == null)
      itsByteIntLUTs = new IntObjFISThashtable();
    else
      lut = (int[])itsByteIntLUTs.get(key);

    if (lut == null) {
      lut = new int[256];

      for (int i = 0; i < 256; i ++)
        lut[i] = FISTimagingUtils.convertColor(srcFmt, i, destFmt);

      // Cached under the same pair key the lookup above uses.
      itsByteIntLUTs.put(key, lut);
    }

    return lut;
  }

  /**
   * Table for short sources into int destinations, built over indices 0 to 255 like the byte
   * tables and passed to shortIntZoom.
   */
  protected int[] getShortIntLUT(int srcFmt, int destFmt)
  {
    // Source format 101 is folded into 100 before the key is formed, so both formats share one
    // cached table and convertColor sees 100 for either.
    switch (srcFmt) {
      case 101:
        srcFmt = 100;
      break;
    }

    int[] lut = null;

    int key = (srcFmt * 1000) + destFmt;

    if (itsShortIntLUTs == null)
      itsShortIntLUTs = new IntObjFISThashtable();
    else
      lut = (int[])itsShortIntLUTs.get(key);

    if (lut == null) {
      lut = new int[256];

      for (int i = 0; i < 256; i ++)
        lut[i] = FISTimagingUtils.convertColor(srcFmt, i, destFmt);

      itsShortIntLUTs.put(key, lut);
    }

    return lut;
  }

  /**
   * Chooses a storage class and format for a local raster that feeds the zoom into destRas, then
   * returns a cached raster of that class sized w by h. Returns null when destRas is null or falls
   * into none of the byte, short or int branches.
   */
  protected FISTraster makeLocalRas(FISTraster srcRas, int w, int h,
                                    FISTraster destRas, boolean need_alpha)
  {
    if (destRas == null)
      return null;

    int fmt = destRas.getFormat();
    boolean use_byte = false;
    boolean use_short = false;
    boolean use_int = false;
    int local_fmt = fmt;

    // A bit destination always gets byte storage in its own format. A short or int destination
    // switches to byte storage in the source's format when the source is byte-like; otherwise it
    // keeps its own class and format.
    if (destRas instanceof BitFISTraster)
      use_byte = true;
    else if (destRas instanceof ShortFISTraster) {
      if (soulIsByte(srcRas)) {
        use_byte = true;
        local_fmt = srcRas.getFormat();
      }
    } else if (destRas instanceof IntFISTraster) {
      if (soulIsByte(srcRas)) {
        use_byte = true;
        local_fmt = srcRas.getFormat();
      }
    }

    // Adding alpha may widen the format. When byte storage was chosen and the widened format
    // reports more than 8 bits, storage moves up to short. For example, a byte destination whose
    // alpha format reports 16 bits ends in the short branch.
    if (need_alpha) {
      local_fmt = FISTimagingUtils.addAlpha(local_fmt);

      if (use_byte || (destRas instanceof ByteFISTraster)) {
        if (FISTimagingUtils.getBits(local_fmt) > 8) {
          use_byte = false;
          use_short = true;
        }
      }
    }

    // The !use_short test keeps a byte destination that was promoted for alpha out of the byte
    // branch.
    if (use_byte || (!use_short && (destRas instanceof ByteFISTraster))) {
      // The remembered view is taken out and the field cleared first. It is put back only when its
      // size matches, or replaced by a newer view, so a view over a released raster is never kept.
      ByteFISTraster lr = itsByteLocalSubRas;
      itsByteLocalSubRas = null;

      if (itsByteLocalRas != null) {
        if (itsByteLocalRas.getFormat() == local_fmt) {
          int lw = itsByteLocalRas.getWidth();
          int lh = itsByteLocalRas.getHeight();

          // An exact size match returns the full raster; otherwise the previous view is reused
          // when its size equals the request.
          if ((w == lw) && (h == lh))
            return itsByteLocalRas;
          else if (lr != null) {
            if ((w == lr.getWidth()) && (h == lr.getHeight())) {
              itsByteLocalSubRas = lr;
              return itsByteLocalSubRas;
            }
          }

          // A smaller request gets a new top-left view, and a larger one a buffer-sharing view
          // when canShare allows. Either way the view is remembered for the next call.
          if ((w <= lw) && (h <= lh)) {
            itsByteLocalSubRas = new StdByteFISTraster(itsByteLocalRas,
                                                       0, 0, w, h);
            return itsByteLocalSubRas;
          } else if (StdByteFISTraster.canShare(itsByteLocalRas, w, h)) {
            itsByteLocalSubRas = new StdByteFISTraster(itsByteLocalRas, w, h);
            return itsByteLocalSubRas;
          }
        }

        // Format mismatch or no fitting reuse: the full raster is released before its replacement
        // is allocated and counted.
        deref(itsByteLocalRas);
      }

      itsByteLocalRas = new StdByteFISTraster(local_fmt, w, h);
      ref(itsByteLocalRas);
      return itsByteLocalRas;
    } else if (use_short || (destRas instanceof ShortFISTraster)) {
      // Short branch, with the same take-out, match, view and reallocation steps as the byte
      // branch.
      ShortFISTraster lr = itsShortLocalSubRas;
      itsShortLocalSubRas = null;

      if (itsShortLocalRas != null) {
        if (itsShortLocalRas.getFormat() == local_fmt) {
          int lw = itsShortLocalRas.getWidth();
          int lh = itsShortLocalRas.getHeight();

          // Full raster on exact match, else the previous short view when its size matches.
          if ((w == lw) && (h == lh))
            return itsShortLocalRas;
          else if (lr != null) {
            if ((w == lr.getWidth()) && (h == lr.getHeight())) {
              itsShortLocalSubRas = lr;
              return itsShortLocalSubRas;
            }
          }

          // New short views are remembered, as in the byte branch.
          if ((w <= lw) && (h <= lh)) {
            itsShortLocalSubRas = new StdShortFISTraster(itsShortLocalRas,
                                                         0, 0, w, h);
            return itsShortLocalSubRas;
          } else if (StdShortFISTraster.canShare(itsShortLocalRas, w, h)) {
            itsShortLocalSubRas = new StdShortFISTraster(itsShortLocalRas, w, h);
            return itsShortLocalSubRas;
          }
        }

        // Release before reallocation keeps the ref count balanced.
        deref(itsShortLocalRas);
      }

      itsShortLocalRas = new StdShortFISTraster(local_fmt, w, h);
      ref(itsShortLocalRas);
      return itsShortLocalRas;
    } else if (use_int || (destRas instanceof IntFISTraster)) {
      // Int branch, with the same reuse steps; only an int destination that was not switched to
      // byte storage arrives here.
      IntFISTraster lr = itsIntLocalSubRas;
      itsIntLocalSubRas = null;

      if (itsIntLocalRas != null) {
        if (itsIntLocalRas.getFormat() == local_fmt) {
          int lw = itsIntLocalRas.getWidth();
          int lh = itsIntLocalRas.getHeight();

          if ((w == lw) && (h == lh))
            return itsIntLocalRas;
          else if (lr != null) {
            if ((w == lr.getWidth()) && (h == lr.getHeight())) {
              itsIntLocalSubRas = lr;
              return itsIntLocalSubRas;
            }
          }

          // New int views are remembered, as in the other branches.
          if ((w <= lw) && (h <= lh)) {
            itsIntLocalSubRas = new StdIntFISTraster(itsIntLocalRas,
                                                     0, 0, w, h);
            return itsIntLocalSubRas;
          } else if (StdIntFISTraster.canShare(itsIntLocalRas, w, h)) {
            itsIntLocalSubRas = new StdIntFISTraster(itsIntLocalRas, w, h);
            return itsIntLocalSubRas;
          }
        }

        // Release before reallocation keeps the ref count balanced.
        deref(itsIntLocalRas);
      }

      itsIntLocalRas = new StdIntFISTraster(local_fmt, w, h);
      ref(itsIntLocalRas);
      return itsIntLocalRas;
    }

    // Reached when destRas fits none of the byte, short or int branches above.
    return null;
  }

  /**
   * Decides storage class and format by the same rules as makeLocalRas, but uses the intermediate
   * caches. Views are not remembered, so each smaller or shared-size request builds a new view
   * over the cached buffer.
   */
  protected FISTraster makeInterRas(FISTraster srcRas, int w, int h,
                                    FISTraster destRas, boolean need_alpha)
  {
    if (destRas == null)
      return null;

    int fmt = destRas.getFormat();
    boolean use_byte = false;
    boolean use_short = false;
    boolean use_int = false;
    int local_fmt = fmt;

    // Same class choice as makeLocalRas: bit destinations use byte storage, and byte-like sources
    // pull short or int destinations down to byte.
    if (destRas instanceof BitFISTraster)
      use_byte = true;
    else if (destRas instanceof ShortFISTraster) {
      if (soulIsByte(srcRas)) {
        use_byte = true;
        local_fmt = srcRas.getFormat();
      }
    } else if (destRas instanceof IntFISTraster) {
      if (soulIsByte(srcRas)) {
        use_byte = true;
        local_fmt = srcRas.getFormat();
      }
    }

    // Alpha widening and promotion to short follow makeLocalRas.
    if (need_alpha) {
      local_fmt = FISTimagingUtils.addAlpha(local_fmt);

      if (use_byte || (destRas instanceof ByteFISTraster)) {
        if (FISTimagingUtils.getBits(local_fmt) > 8) {
          use_byte = false;
          use_short = true;
        }
      }
    }

    if (use_byte || (!use_short && (destRas instanceof ByteFISTraster))) {
      if (itsByteInterRas != null) {
        if (itsByteInterRas.getFormat() == local_fmt) {
          int rw = itsByteInterRas.getWidth();
          int rh = itsByteInterRas.getHeight();

          // Exact match returns the cached raster; a fitting or shareable size gets a fresh view;
          // anything else reallocates.
          if ((w == rw) && (h == rh))
            return itsByteInterRas;
          else if ((w <= rw) && (h <= rh)) {
            return new StdByteFISTraster(itsByteInterRas, 0, 0, w, h);
          } else if (StdByteFISTraster.canShare(itsByteInterRas, w, h)) {
            return new StdByteFISTraster(itsByteInterRas, w, h);
          }
        }

        // Released before the field is overwritten.
        deref(itsByteInterRas);
      }

      itsByteInterRas = new StdByteFISTraster(local_fmt, w, h);
      ref(itsByteInterRas);
      return itsByteInterRas;
    } else if (use_short || (destRas instanceof ShortFISTraster)) {
      if (itsShortInterRas != null) {
        if (itsShortInterRas.getFormat() == local_fmt) {
          int rw = itsShortInterRas.getWidth();
          int rh = itsShortInterRas.getHeight();

          if ((w == rw) && (h == rh))
            return itsShortInterRas;
          else if ((w <= rw) && (h <= rh)) {
            return new StdShortFISTraster(itsShortInterRas, 0, 0, w, h);
          } else if (StdShortFISTraster.canShare(itsShortInterRas, w, h)) {
            return new StdShortFISTraster(itsShortInterRas, w, h);
          }
        }

        // Released before the field is overwritten.
        deref(itsShortInterRas);
      }

      itsShortInterRas = new StdShortFISTraster(local_fmt, w, h);
      ref(itsShortInterRas);
      return itsShortInterRas;
    } else if (use_int || (destRas instanceof IntFISTraster)) {
      if (itsIntInterRas != null) {
        if (itsIntInterRas.getFormat() == local_fmt) {
          int rw = itsIntInterRas.getWidth();
          int rh = itsIntInterRas.getHeight();

          if ((w == rw) && (h == rh))
            return itsIntInterRas;
          else if ((w <= rw) && (h <= rh)) {
            return new StdIntFISTraster(itsIntInterRas, 0, 0, w, h);
          } else if (StdIntFISTraster.canShare(itsIntInterRas, w, h)) {
            return new StdIntFISTraster(itsIntInterRas, w, h);
          }
        }

        // Released before the field is overwritten.
        deref(itsIntInterRas);
      }

      itsIntInterRas = new StdIntFISTraster(local_fmt, w, h);
      ref(itsIntInterRas);
      return itsIntInterRas;
    }

    return null;
  }

  /**
   * Nearest-neighbour zoom of srcRas into destRas over a w by h area placed at dx, dy. Returns
   * false when a raster or the library is missing, or when no byte, short or int routine matches,
   * in which case zoomError is also called. Returns true after a zoom, and also when clipping
   * leaves nothing to draw.
   */
  protected boolean performNN(FISTraster srcRas, FISTraster destRas,
                              int[] clip,
                              int h_incr, int v_incr,
                              int dx, int dy, int w, int h,
                              int[] src_offsets,
                              int local_x, int local_y)
  {
    boolean ret = false;
    FISTrasterLib lib = getRasterLib();

    if ((srcRas != null) && (destRas != null) && (lib != null)) {
      int sw = srcRas.getWidth();
      int sh = srcRas.getHeight();
      int fmt = destRas.getFormat();
      int dw = destRas.getWidth();
      int dh = destRas.getHeight();
      int dsw = dw;
      int dsh = dh;
      int clip_x = 0;
      int clip_y = 0;

      // Clip

      if (clip != null) {
        // clip holds the x, y, width and height of the visible region. The area is moved into clip
        // coordinates and trimmed on every side. For example dx 10, dy 5, w 100, h 50 with clip
        // {20, 0, 60, 40} gives dx -10, then w 90 after the left trim, then w 60 and h 35 to fit
        // the 60 by 40 region.
        int clip_d_x = dx;

        if (clip_d_x < 0)
          clip_d_x = 0;

        int clip_d_y = dy;

        if (clip_d_y < 0)
          clip_d_y = 0;

        clip_x = clip[0];
        clip_y = clip[1];
        dx -= clip_x;
        dy -= clip_y;

        if (clip_d_x < clip_x)
          w -= (clip_x - clip_d_x);

        if (clip_d_y < clip_y)
          h -= (clip_y - clip_d_y);

        dsw = clip[2];
        dsh = clip[3];
        int clip_s_x = dx;

        if (clip_s_x < 0)
          clip_s_x = 0;

        int clip_s_y = dy;

        if (clip_s_y < 0)
          clip_s_y = 0;

        if ((clip_s_x) + w > dsw)
          w = dsw - clip_s_x;

        if ((clip_s_y + h) > dsh)
          h = dsh - clip_s_y;

        // A fully clipped area counts as success with nothing drawn.
        if ((w <= 0) || (h <= 0))
          return true;
      }

      // Prepare

      FISTraster subOut = null;
      int out_x = 0;
      int out_y = 0;

      // Special stuff for encoded and proxy

      if (destRas instanceof BitFISTraster) {
        // Need proxy byte
        subOut = destRas;
        // A bit destination is zoomed into a byte proxy of format code 100 sized to the clipped
        // area; subOut keeps the real destination for the final copy.
        destRas = makeBytePortProxy(100, w, h);
      } else if (destRas instanceof ByteFISTraster) {
        // A byte destination that reports a different raster from getDestByteRaster is not written
        // directly; a byte proxy of its format receives the zoom and is copied over afterwards.
        if (destRas instanceof ByteFISTrasterDest) {
          ByteFISTraster dest_byte =
            ((ByteFISTrasterDest)destRas).getDestByteRaster();

          if (dest_byte != destRas) {
            // Need proxy byte
            subOut = destRas;
            destRas = makeBytePortProxy(fmt, w, h);
          }
        }
      } else if (destRas instanceof ShortFISTraster) {
        // Same proxy rule for short destinations that report a different short raster.
        if (destRas instanceof ShortFISTrasterDest) {
          ShortFISTraster dest_short =
            ((ShortFISTrasterDest)destRas).getDestShortRaster();

          if (dest_short != destRas) {
            // Need proxy short
            subOut = destRas;
            destRas = makeShortPortProxy(fmt, w, h);
          }
        }
      } else if (destRas instanceof IntFISTraster) {
        // Same proxy rule for int destinations that report a different int raster.
        if (destRas instanceof IntFISTrasterDest) {
          IntFISTraster dest_int =
            ((IntFISTrasterDest)destRas).getDestIntRaster();

          if (dest_int != destRas) {
            // Need proxy int
            subOut = destRas;
            destRas = makeIntPortProxy(fmt, w, h);
          }
        }
      }

      // Parms

      if (subOut != null) {
        // With a proxy the zoom writes from the proxy's origin. The copy position keeps the
        // positive part of dx and dy plus the clip origin, while dx and dy keep only their
        // negative part. The proxy's w by h becomes the target size. For example dx 30 with clip_x
        // 20 gives out_x 50 and dx 0.
        out_x = dx;

        if (out_x < 0)
          out_x = 0;

        out_y = dy;

        if (out_y < 0)
          out_y = 0;

        if (dx > 0)
          dx = 0;

        if (dy > 0)
          dy = 0;

        dsw = w;
        dsh = h;

        out_x += clip_x;
        out_y += clip_y;
      }

      boolean done = false;

      // Byte source into byte destination needs no lookup table, so null is passed.
      if ((destRas instanceof ByteFISTraster) &&
          (srcRas instanceof ByteFISTraster)) {
        ByteFISTraster src = (ByteFISTraster)srcRas;
        ByteFISTraster dest = (ByteFISTraster)destRas;
        byte[] srcb = src.getByteBuffer();
        byte[] destb = dest.getByteBuffer();

        if ((srcb != null) && (destb != null)) {
          int srco = src.getByteBufferOffset();
          int srci = src.getByteBufferLineIncr();
          int desto = dest.getByteBufferOffset();
          int desti = dest.getByteBufferLineIncr();

          // Without a proxy the offset moves to the clip origin, taking a row as dw plus the line
          // increment. The increment grows by the columns outside the clip. For example dw 200,
          // increment 0, clip at 20, 10 with width 60 gives offset plus 2020 and increment 140.
          if (subOut == null) {
            desto += (((dw + desti) * clip_y) + clip_x);
            desti += (dw - dsw);
          }

          lib.byteZoomNN(sw, sh, srcb, srco, srci,
                         h_incr, v_incr, dx, dy, w, h,
                         src_offsets, dsw, dsh, destb, desto, desti,
                         local_x, local_y, null);
          done = true;
        }
      } else if (destRas instanceof ShortFISTraster) {
        ShortFISTraster dest = (ShortFISTraster)destRas;
        short[] destb = dest.getShortBuffer();

        if (destb != null) {
          int desto = dest.getShortBufferOffset();
          int desti = dest.getShortBufferLineIncr();

          if (subOut == null) {
            desto += (((dw + desti) * clip_y) + clip_x);
            desti += (dw - dsw);
          }

          // A short destination accepts a byte source through the cached byte-to-short table for
          // the two formats, or a short source with no table.
          if (srcRas instanceof ByteFISTraster) {
            ByteFISTraster src = (ByteFISTraster)srcRas;
            byte[] srcb = src.getByteBuffer();

            if (srcb != null) {
              int srco = src.getByteBufferOffset();
              int srci = src.getByteBufferLineIncr();
              lib.byteShortZoomNN(sw, sh, srcb, srco, srci,
                                  h_incr, v_incr, dx, dy, w, h,
                                  src_offsets, dsw, dsh, destb, desto, desti,
                                  local_x, local_y,
                                  getByteShortLUT(src.getFormat(), dest.getFormat()));
              done = true;
            }
          } else if (srcRas instanceof ShortFISTraster) {
            ShortFISTraster src = (ShortFISTraster)srcRas;
            short[] srcb = src.getShortBuffer();

            if (srcb != null) {
              int srco = src.getShortBufferOffset();
              int srci = src.getShortBufferLineIncr();
              lib.shortZoomNN(sw, sh, srcb, srco, srci,
                              h_incr, v_incr, dx, dy, w, h,
                              src_offsets, dsw, dsh, destb, desto, desti,
                              local_x, local_y);
              done = true;
            }
          }
        }
      } else if (destRas instanceof IntFISTraster) {
        IntFISTraster dest = (IntFISTraster)destRas;
        int[] destb = dest.getIntBuffer();

        if (destb != null) {
          int desto = dest.getIntBufferOffset();
          int desti = dest.getIntBufferLineIncr();

          if (subOut == null) {
            desto += (((dw + desti) * clip_y) + clip_x);
            desti += (dw - dsw);
          }

          // An int destination accepts a byte source through the byte-to-int table, or an int
          // source directly; any other source leaves done false.
          if (srcRas instanceof ByteFISTraster) {
            ByteFISTraster src = (ByteFISTraster)srcRas;
            byte[] srcb = src.getByteBuffer();

            if (srcb != null) {
              int srco = src.getByteBufferOffset();
              int srci = src.getByteBufferLineIncr();
              lib.byteIntZoomNN(sw, sh, srcb, srco, srci,
                                h_incr, v_incr, dx, dy, w, h,
                                src_offsets, dsw, dsh, destb, desto, desti,
                                local_x, local_y,
                                getByteIntLUT(src.getFormat(), dest.getFormat()));
              done = true;
            }
          } else if (srcRas instanceof IntFISTraster) {
            IntFISTraster src = (IntFISTraster)srcRas;
            int[] srcb = src.getIntBuffer();

            if (srcb != null) {
              int srco = src.getIntBufferOffset();
              int srci = src.getIntBufferLineIncr();
              lib.intZoomNN(sw, sh, srcb, srco, srci,
                            h_incr, v_incr, dx, dy, w, h,
                            src_offsets, dsw, dsh, destb, desto, desti,
                            local_x, local_y);
              done = true;
            }
          }
        }
      }

      // Any combination without a matching routine or a non-null buffer leaves done false, so the
      // method reports and returns false.
      if (!done)
        zoomError("NN error: COULDN'T PERFORM ZOOM");
      else {
        ret = true;

        // The proxy's pixels are copied into the real destination at the clip-adjusted position
        // computed above.
        if ((subOut != null) && (destRas != null)) {
          new FISTrasterPipeline().apply(destRas, subOut, out_x, out_y);
        }
      }
    }

    return ret;
  }

  /**
   * Kernel-based zoom done in one call, with clipping, proxy choice and offset shifts as in
   * performNN. interRas, sized iw by ih, is passed to the library as intermediate storage, and
   * kernel with src_weights supplies the interpolation weights. Any null among the required
   * arguments makes it return false without drawing.
   */
  protected boolean performHQ(FISTraster srcRas, FISTraster destRas,
                              int[] clip,
                              int h_incr, int v_incr,
                              int dx, int dy, int w, int h,
                              int[] src_offsets,
                              FISTinterpKernel kernel, int[] src_weights,
                              FISTraster interRas,
                              int local_x, int local_y, int zoom_alpha)
  {
    boolean ret = false;
    FISTrasterLib lib = getRasterLib();

    if ((srcRas != null) && (destRas != null) && (src_offsets != null) &&
        (kernel != null) && (src_weights != null) &&
        (interRas != null) && (lib != null)) {
      //// Parms

      int src_fmt = srcRas.getFormat();
      int sw = srcRas.getWidth();
      int sh = srcRas.getHeight();
      int fmt = destRas.getFormat();
      int dw = destRas.getWidth();
      int dh = destRas.getHeight();
      int iw = interRas.getWidth();
      int ih = interRas.getHeight();
      int dsw = dw;
      int dsh = dh;
      int clip_x = 0;
      int clip_y = 0;

      // Clip

      if (clip != null) {
        // Same trimming as in performNN: the area is shifted by the clip origin and cut to the
        // clip width and height.
        int clip_d_x = dx;

        if (clip_d_x < 0)
          clip_d_x = 0;

        int clip_d_y = dy;

        if (clip_d_y < 0)
          clip_d_y = 0;

        clip_x = clip[0];
        clip_y = clip[1];
        dx -= clip_x;
        dy -= clip_y;

        if (clip_d_x < clip_x)
          w -= (clip_x - clip_d_x);

        if (clip_d_y < clip_y)
          h -= (clip_y - clip_d_y);

        dsw = clip[2];
        dsh = clip[3];
        int clip_s_x = dx;

        if (clip_s_x < 0)
          clip_s_x = 0;

        int clip_s_y = dy;

        if (clip_s_y < 0)
          clip_s_y = 0;

        if ((clip_s_x) + w > dsw)
          w = dsw - clip_s_x;

        if ((clip_s_y + h) > dsh)
          h = dsh - clip_s_y;

        // A fully clipped area counts as success with nothing drawn.
        if ((w <= 0) || (h <= 0))
          return true;
      }

      // Prepare

      FISTraster subOut = null;
      int out_x = 0;
      int out_y = 0;

      // Special stuff for encoded and proxy

      if (destRas instanceof BitFISTraster) {
        // Need proxy byte
        subOut = destRas;
        // Proxy selection matches performNN; subOut keeps the real destination.
        destRas = makeBytePortProxy(100, w, h);
      } else if (destRas instanceof ByteFISTraster) {
        if (destRas instanceof ByteFISTrasterDest) {
          ByteFISTraster dest_byte =
            ((ByteFISTrasterDest)destRas).getDestByteRaster();

          if (dest_byte != destRas) {
            // Need proxy byte
            subOut = destRas;
            destRas = makeBytePortProxy(fmt, w, h);
          }
        }
      } else if (destRas instanceof ShortFISTraster) {
        if (destRas instanceof ShortFISTrasterDest) {
          ShortFISTraster dest_short =
            ((ShortFISTrasterDest)destRas).getDestShortRaster();

          if (dest_short != destRas) {
            // Need proxy short
            subOut = destRas;
            destRas = makeShortPortProxy(fmt, w, h);
          }
        }
      } else if (destRas instanceof IntFISTraster) {
        if (destRas instanceof IntFISTrasterDest) {
          IntFISTraster dest_int =
            ((IntFISTrasterDest)destRas).getDestIntRaster();

          if (dest_int != destRas) {
            // Need proxy int
            subOut = destRas;
            destRas = makeIntPortProxy(fmt, w, h);
          }
        }
      }

      // Parms

      if (subOut != null) {
        // Copy position and proxy-relative dx, dy are derived exactly as in performNN.
        out_x = dx;

        if (out_x < 0)
          out_x = 0;

        out_y = dy;

        if (out_y < 0)
          out_y = 0;

        if (dx > 0)
          dx = 0;

        if (dy > 0)
          dy = 0;

        dsw = w;
        dsh = h;

        out_x += clip_x;
        out_y += clip_y;
      }

      // Alpha is read from the raster actually written, which may be the proxy; the short and int
      // routines receive it together with zoom_alpha.
      boolean has_alpha = FISTimagingUtils.hasAlpha(destRas.getFormat());

      boolean done = false;

      if (destRas instanceof ByteFISTraster) {
        ByteFISTraster dest = (ByteFISTraster)destRas;
        byte[] destb = dest.getByteBuffer();

        if (destb != null) {
          int desto = dest.getByteBufferOffset();
          int desti = dest.getByteBufferLineIncr();

          if (subOut == null) {
            desto += (((dw + desti) * clip_y) + clip_x);
            desti += (dw - dsw);
          }

          // A byte destination accepts a byte source with a byte intermediate, or a short source
          // with a short intermediate. For the short source, the component bits and shifts of the
          // source format are passed along.
          if ((srcRas instanceof ByteFISTraster) &&
              (interRas instanceof ByteFISTraster)) {
            ByteFISTraster src = (ByteFISTraster)srcRas;
            ByteFISTraster inter = (ByteFISTraster)interRas;
            byte[] srcb = src.getByteBuffer();
            byte[] interb = inter.getByteBuffer();

            if ((srcb != null) && (destb != null) && (interb != null)) {
              int srco = src.getByteBufferOffset();
              int srci = src.getByteBufferLineIncr();
              int intero = inter.getByteBufferOffset();
              int interi = inter.getByteBufferLineIncr();
              // The final state argument is null here, where stepHQ passes its state array.
              lib.byteZoom(sw, sh, srcb, srco, srci,
                           h_incr, v_incr, dx, dy, w, h,
                           src_offsets, dsw, dsh, destb, desto, desti,
                           kernel, src_weights, iw, ih, interb, intero, interi,
                           local_x, local_y, null, null);
              done = true;
            }
          } else if ((srcRas instanceof ShortFISTraster) &&
                     (interRas instanceof ShortFISTraster)) {
            ShortFISTraster src = (ShortFISTraster)srcRas;
            ShortFISTraster inter = (ShortFISTraster)interRas;
            // Component layout comes from the source format in this short-into-byte case.
            int[] local_bits = FISTimagingUtils.getComponentBits(src_fmt);
            int[] local_shifts = FISTimagingUtils.getComponentShifts(src_fmt);
            short[] srcb = src.getShortBuffer();
            short[] interb = inter.getShortBuffer();

            if ((srcb != null) && (interb != null)) {
              int srco = src.getShortBufferOffset();
              int srci = src.getShortBufferLineIncr();
              int intero = inter.getShortBufferOffset();
              int interi = inter.getShortBufferLineIncr();
              lib.shortByteZoom(sw, sh, srcb, srco, srci,
                                local_bits, local_shifts,
                                h_incr, v_incr, dx, dy, w, h,
                                src_offsets, dsw, dsh, destb, desto, desti,
                                kernel, src_weights, iw, ih,
                                interb, intero, interi,
                                local_x, local_y, null, null);
              done = true;
            }
          }
        }
      } else if (destRas instanceof ShortFISTraster) {
        ShortFISTraster dest = (ShortFISTraster)destRas;
        short[] destb = dest.getShortBuffer();

        if (destb != null) {
          int desto = dest.getShortBufferOffset();
          int desti = dest.getShortBufferLineIncr();

          if (subOut == null) {
            desto += (((dw + desti) * clip_y) + clip_x);
            desti += (dw - dsw);
          }

          // A short destination accepts a byte source through the byte-to-short table for the
          // source and destination formats. A short source is passed with the destination format's
          // component layout.
          if ((srcRas instanceof ByteFISTraster) &&
              (interRas instanceof ByteFISTraster)) {
            ByteFISTraster src = (ByteFISTraster)srcRas;
            ByteFISTraster inter = (ByteFISTraster)interRas;
            byte[] srcb = src.getByteBuffer();
            byte[] interb = inter.getByteBuffer();

            if ((srcb != null) && (interb != null)) {
              int srco = src.getByteBufferOffset();
              int srci = src.getByteBufferLineIncr();
              int intero = inter.getByteBufferOffset();
              int interi = inter.getByteBufferLineIncr();
              lib.byteShortZoom(sw, sh, srcb, srco, srci, h_incr, v_incr,
                                dx, dy, w, h, src_offsets,
                                dsw, dsh, destb, desto, desti, kernel,
                                src_weights, iw, ih, interb, intero, interi,
                                local_x, local_y,
                                getByteShortLUT(src.getFormat(), fmt), null);
              done = true;
            }
          } else if ((srcRas instanceof ShortFISTraster) &&
                     (interRas instanceof ShortFISTraster)) {
            ShortFISTraster src = (ShortFISTraster)srcRas;
            ShortFISTraster inter = (ShortFISTraster)interRas;
            // Component layout comes from the destination format in this short-into-short case.
            int[] local_bits = FISTimagingUtils.getComponentBits(fmt);
            int[] local_shifts = FISTimagingUtils.getComponentShifts(fmt);
            short[] srcb = src.getShortBuffer();
            short[] interb = inter.getShortBuffer();

            if ((srcb != null) && (interb != null)) {
              int srco = src.getShortBufferOffset();
              int srci = src.getShortBufferLineIncr();
              int intero = inter.getShortBufferOffset();
              int interi = inter.getShortBufferLineIncr();
              lib.shortZoom(sw, sh, srcb, srco, srci,
                            local_bits, local_shifts,
                            h_incr, v_incr, dx, dy, w, h,
                            src_offsets, dsw, dsh, destb, desto, desti,
                            has_alpha, kernel, src_weights, iw, ih,
                            interb, intero, interi,
                            local_x, local_y, zoom_alpha, null);
              done = true;
            }
          }
        }
      } else if (destRas instanceof IntFISTraster) {
        IntFISTraster dest = (IntFISTraster)destRas;
        int[] destb = dest.getIntBuffer();

        if (destb != null) {
          int desto = dest.getIntBufferOffset();
          int desti = dest.getIntBufferLineIncr();

          if (subOut == null) {
            desto += (((dw + desti) * clip_y) + clip_x);
            desti += (dw - dsw);
          }

          // An int destination accepts three sources. A byte source goes through the byte-to-int
          // table. A short source is passed with both component layouts plus the short-to-int
          // table. An int source is passed with its own layout.
          if ((srcRas instanceof ByteFISTraster) &&
              (interRas instanceof ByteFISTraster)) {
            ByteFISTraster src = (ByteFISTraster)srcRas;
            ByteFISTraster inter = (ByteFISTraster)interRas;
            byte[] srcb = src.getByteBuffer();
            byte[] interb = inter.getByteBuffer();

            if ((srcb != null) && (interb != null)) {
              int srco = src.getByteBufferOffset();
              int srci = src.getByteBufferLineIncr();
              int intero = inter.getByteBufferOffset();
              int interi = inter.getByteBufferLineIncr();
              lib.byteIntZoom(sw, sh, srcb, srco, srci,
                              h_incr, v_incr, dx, dy, w, h,
                              src_offsets, dsw, dsh, destb, desto, desti,
                              kernel, src_weights, iw, ih, interb, intero, interi,
                              local_x, local_y,
                              getByteIntLUT(src.getFormat(), fmt), null);
              done = true;
            }
          } else if ((srcRas instanceof ShortFISTraster) &&
                     (interRas instanceof ShortFISTraster)) {
            ShortFISTraster src = (ShortFISTraster)srcRas;
            ShortFISTraster inter = (ShortFISTraster)interRas;
            // Short into int needs the source layout to unpack and the destination layout to pack,
            // so both are fetched.
            int[] srcb_bits = FISTimagingUtils.getComponentBits(src_fmt);
            int[] srcb_shifts = FISTimagingUtils.getComponentShifts(src_fmt);
            int[] local_bits = FISTimagingUtils.getComponentBits(fmt);
            int[] local_shifts = FISTimagingUtils.getComponentShifts(fmt);
            short[] srcb = src.getShortBuffer();
            short[] interb = inter.getShortBuffer();

            if ((srcb != null) && (interb != null)) {
              int srco = src.getShortBufferOffset();
              int srci = src.getShortBufferLineIncr();
              int intero = inter.getShortBufferOffset();
              int interi = inter.getShortBufferLineIncr();
              lib.shortIntZoom(sw, sh, srcb, srco, srci,
                               srcb_bits, srcb_shifts,
                               h_incr, v_incr, dx, dy, w, h,
                               src_offsets, dsw, dsh, destb, desto, desti,
                               local_bits, local_shifts, kernel, src_weights,
                               iw, ih, interb, intero, interi,
                               local_x, local_y,
                               getShortIntLUT(src.getFormat(), fmt),
                               null);
              done = true;
            }
          } else if ((srcRas instanceof IntFISTraster) &&
                     (interRas instanceof IntFISTraster)) {
            IntFISTraster src = (IntFISTraster)srcRas;
            IntFISTraster inter = (IntFISTraster)interRas;
            int[] local_bits = FISTimagingUtils.getComponentBits(src_fmt);
            int[] local_shifts = FISTimagingUtils.getComponentShifts(src_fmt);
            int[] srcb = src.getIntBuffer();
            int[] interb = inter.getIntBuffer();

            if ((srcb != null) && (interb != null)) {
              int srco = src.getIntBufferOffset();
              int srci = src.getIntBufferLineIncr();
              int intero = inter.getIntBufferOffset();
              int interi = inter.getIntBufferLineIncr();
              lib.intZoom(sw, sh, srcb, srco, srci,
                          local_bits, local_shifts,
                          h_incr, v_incr, dx, dy, w, h,
                          src_offsets, dsw, dsh, destb, desto, desti,
                          has_alpha, kernel, src_weights,
                          iw, ih, interb, intero, interi,
                          local_x, local_y, zoom_alpha, null);
              done = true;
            }
          }
        }
      }

      // A missing buffer or unmatched storage combination leaves done false and the result false.
      if (!done)
        zoomError("HQ error: COULDN'T PERFORM ZOOM");
      else {
        ret = true;

        // The finished proxy is copied into the real destination at the derived position.
        if ((subOut != null) && (destRas != null)) {
          new FISTrasterPipeline().apply(destRas, subOut, out_x, out_y);
        }
      }
    }

    return ret;
  }

  /**
   * Resets a step record to mode 0 and drops every buffer, table, kernel and raster reference it
   * holds. A cleared record therefore makes stepHQ return 1 without another library call.
   */
  private void clearHQ(StdFISTrasterZoomHQ hq)
  {
    hq.mode = 0;
    hq.port_ras = null;
    hq.src_offsets = null;
    hq.kernel = null;
    hq.src_weights = null;
    hq.lib = null;
    hq.real_port = null;
    hq.byte_local_buffer = null;
    hq.byte_port_buffer = null;
    hq.byte_inter_buffer = null;
    hq.short_local_buffer = null;
    hq.short_port_buffer = null;
    hq.short_inter_buffer = null;
    hq.int_local_buffer = null;
    hq.int_port_buffer = null;
    hq.int_inter_buffer = null;
    hq.component_bits = null;
    hq.component_shifts = null;
    hq.byte_short_lut = null;
    hq.byte_int_lut = null;
    hq.state = null;
  }

  /**
   * Prepares a stepped high-quality zoom and returns its record. Returns null when an argument or
   * the library is missing, or when no storage combination matches. It takes no clip, so the area
   * is used as given. Modes exist only for these combinations: all byte, byte into short, all
   * short, byte into int, and all int.
   */
  protected Object startStepHQ(FISTraster srcRas, FISTraster destRas,
                               int h_incr, int v_incr, int dx, int dy,
                               int w, int h, int[] src_offsets,
                               FISTinterpKernel kernel, int[] src_weights,
                               FISTraster interRas,
                               int local_x, int local_y, int zoom_alpha)
  {
    Object ret = null;
    FISTrasterLib lib = getRasterLib();

    if ((srcRas != null) && (destRas != null) && (src_offsets != null) &&
        (kernel != null) && (src_weights != null) &&
        (interRas != null) && (lib != null)) {
      StdFISTrasterZoomHQ hq = new StdFISTrasterZoomHQ();

      //// Parms

      hq.lib = lib;
      // local_* fields describe the source, port_* the raster written and inter_* the
      // intermediate. port_w and port_h start as the destination size and become w and h once a
      // proxy is used.
      hq.local_w = srcRas.getWidth();
      hq.local_h = srcRas.getHeight();
      hq.port_format = destRas.getFormat();
      hq.port_w = destRas.getWidth();
      hq.port_h = destRas.getHeight();
      hq.inter_w = interRas.getWidth();
      hq.inter_h = interRas.getHeight();

      //// Prepare

      hq.real_port = null;
      hq.real_dx = 0;
      hq.real_dy = 0;

      // Special stuff for encoded and proxy

      if (destRas instanceof BitFISTraster) {
        // Need proxy byte
        hq.real_port = destRas;
        // Proxy selection matches performHQ; real_port keeps the real destination for the copy
        // after the last step.
        destRas = makeBytePortProxy(100, w, h);
      } else if (destRas instanceof ByteFISTraster) {
        if (destRas instanceof ByteFISTrasterDest) {
          ByteFISTraster dest_byte =
            ((ByteFISTrasterDest)destRas).getDestByteRaster();

          if (dest_byte != destRas) {
            // Need proxy byte
            hq.real_port = destRas;
            destRas = makeBytePortProxy(hq.port_format, w, h);
          }
        }
      } else if (destRas instanceof ShortFISTraster) {
        if (destRas instanceof ShortFISTrasterDest) {
          ShortFISTraster dest_short =
            ((ShortFISTrasterDest)destRas).getDestShortRaster();

          if (dest_short != destRas) {
            // Need proxy short
            hq.real_port = destRas;
            destRas = makeShortPortProxy(hq.port_format, w, h);
          }
        }
      } else if (destRas instanceof IntFISTraster) {
        if (destRas instanceof IntFISTrasterDest) {
          IntFISTraster dest_int =
            ((IntFISTrasterDest)destRas).getDestIntRaster();

          if (dest_int != destRas) {
            // Need proxy int
            hq.real_port = destRas;
            destRas = makeIntPortProxy(hq.port_format, w, h);
          }
        }
      }

      // Parms

      if (hq.real_port != null) {
        // The copy position keeps the positive part of dx and dy, while the zoom writes from the
        // proxy origin using only the negative part.
        hq.real_dx = dx;

        if (hq.real_dx < 0)
          hq.real_dx = 0;

        hq.real_dy = dy;

        if (hq.real_dy < 0)
          hq.real_dy = 0;

        if (dx > 0)
          dx = 0;

        if (dy > 0)
          dy = 0;

        hq.port_w = w;
        hq.port_h = h;
      }

      // Set mode

      hq.port_has_alpha = FISTimagingUtils.hasAlpha(destRas.getFormat());

      // mode stays 0 unless every buffer of a matching combination is non-null; each branch below
      // sets its own code.
      hq.mode = 0;

      if ((destRas instanceof ByteFISTraster) &&
          (srcRas instanceof ByteFISTraster) &&
          (interRas instanceof ByteFISTraster)) {
        ByteFISTraster src = (ByteFISTraster)srcRas;
        ByteFISTraster dest = (ByteFISTraster)destRas;
        ByteFISTraster inter = (ByteFISTraster)interRas;
        hq.byte_local_buffer = src.getByteBuffer();
        hq.byte_port_buffer = dest.getByteBuffer();
        hq.byte_inter_buffer = inter.getByteBuffer();

        if ((hq.byte_local_buffer != null) && (hq.byte_port_buffer != null) &&
            (hq.byte_inter_buffer != null)) {
          hq.local_offset = src.getByteBufferOffset();
          hq.local_line_incr = src.getByteBufferLineIncr();
          hq.port_offset = dest.getByteBufferOffset();
          hq.port_line_incr = dest.getByteBufferLineIncr();
          hq.inter_offset = inter.getByteBufferOffset();
          hq.inter_line_incr = inter.getByteBufferLineIncr();
          // Mode 1: byte source, byte intermediate, byte destination.
          hq.mode = 1;
        }
      } else if (destRas instanceof ShortFISTraster) {
        ShortFISTraster dest = (ShortFISTraster)destRas;
        hq.short_port_buffer = dest.getShortBuffer();

        if (hq.short_port_buffer != null) {
          hq.port_offset = dest.getShortBufferOffset();
          hq.port_line_incr = dest.getShortBufferLineIncr();

          if ((srcRas instanceof ByteFISTraster) &&
              (interRas instanceof ByteFISTraster)) {
            ByteFISTraster src = (ByteFISTraster)srcRas;
            ByteFISTraster inter = (ByteFISTraster)interRas;
            hq.byte_local_buffer = src.getByteBuffer();
            hq.byte_inter_buffer = inter.getByteBuffer();

            if ((hq.byte_local_buffer != null) &&
                (hq.byte_inter_buffer != null)) {
              hq.local_offset = src.getByteBufferOffset();
              hq.local_line_incr = src.getByteBufferLineIncr();
              hq.inter_offset = inter.getByteBufferOffset();
              hq.inter_line_incr = inter.getByteBufferLineIncr();
              // The lookup table is fetched once here so every step reuses it.
              hq.byte_short_lut = getByteShortLUT(src.getFormat(),
                                                  hq.port_format);
              hq.mode = 11;
            }
          } else if ((srcRas instanceof ShortFISTraster) &&
                     (interRas instanceof ShortFISTraster)) {
            ShortFISTraster src = (ShortFISTraster)srcRas;
            ShortFISTraster inter = (ShortFISTraster)interRas;
            // Component layout of the destination format is stored once for all short steps.
            hq.component_bits = FISTimagingUtils.getComponentBits(hq.port_format);
            hq.component_shifts = FISTimagingUtils.getComponentShifts(hq.port_format);
            hq.short_local_buffer = src.getShortBuffer();
            hq.short_inter_buffer = inter.getShortBuffer();

            if ((hq.short_local_buffer != null) &&
                (hq.short_inter_buffer != null)) {
              hq.local_offset = src.getShortBufferOffset();
              hq.local_line_incr = src.getShortBufferLineIncr();
              hq.inter_offset = inter.getShortBufferOffset();
              hq.inter_line_incr = inter.getShortBufferLineIncr();
              hq.mode = 12;
            }
          }
        }
      } else if (destRas instanceof IntFISTraster) {
        IntFISTraster dest = (IntFISTraster)destRas;
        hq.int_port_buffer = dest.getIntBuffer();

        if (hq.int_port_buffer != null) {
          hq.port_offset = dest.getIntBufferOffset();
          hq.port_line_incr = dest.getIntBufferLineIncr();

          if ((srcRas instanceof ByteFISTraster) &&
              (interRas instanceof ByteFISTraster)) {
            ByteFISTraster src = (ByteFISTraster)srcRas;
            ByteFISTraster inter = (ByteFISTraster)interRas;
            hq.byte_local_buffer = src.getByteBuffer();
            hq.byte_inter_buffer = inter.getByteBuffer();

            if ((hq.byte_local_buffer != null) &&
                (hq.byte_inter_buffer != null)) {
              hq.local_offset = src.getByteBufferOffset();
              hq.local_line_incr = src.getByteBufferLineIncr();
              hq.inter_offset = inter.getByteBufferOffset();
              hq.inter_line_incr = inter.getByteBufferLineIncr();
              // The byte-to-int table is fetched once for every step in mode 21.
              hq.byte_int_lut = getByteIntLUT(src.getFormat(), hq.port_format);
              hq.mode = 21;
            }
          } else if ((srcRas instanceof IntFISTraster) &&
                     (interRas instanceof IntFISTraster)) {
            IntFISTraster src = (IntFISTraster)srcRas;
            IntFISTraster inter = (IntFISTraster)interRas;
            // Component layout of the destination format is stored once for all int steps.
            hq.component_bits = FISTimagingUtils.getComponentBits(hq.port_format);
            hq.component_shifts = FISTimagingUtils.getComponentShifts(hq.port_format);
            hq.int_local_buffer = src.getIntBuffer();
            hq.int_inter_buffer = inter.getIntBuffer();

            if ((hq.int_local_buffer != null) &&
                (hq.int_inter_buffer != null)) {
              hq.local_offset = src.getIntBufferOffset();
              hq.local_line_incr = src.getIntBufferLineIncr();
              hq.inter_offset = inter.getIntBufferOffset();
              hq.inter_line_incr = inter.getIntBufferLineIncr();
              hq.mode = 22;
            }
          }
        }
      }

      // A failed setup may already have stored buffers in the record, so it is cleared before null
      // is returned.
      if (hq.mode == 0)
        clearHQ(hq);
      else {
        // Per-zoom parameters are copied into the record only once a mode is known, since each
        // step reads them from there.
        ret = hq;

        hq.port_ras = destRas;
        hq.h_incr = h_incr;
        hq.v_incr = v_incr;
        hq.out_x = dx;
        hq.out_y = dy;
        hq.out_w = w;
        hq.out_h = h;
        hq.src_offsets = src_offsets;
        hq.kernel = kernel;
        hq.src_weights = src_weights;
        hq.local_x = local_x;
        hq.local_y = local_y;
        hq.zoom_alpha = zoom_alpha;
        // state carries progress between steps. state[0] starts at 0, and stepHQ treats a negative
        // state[0] as completion.
        hq.state = new int[10];
        hq.state[0] = 0;
      }
    }

    return ret;
  }

  /**
   * Advances a stepped zoom by one library call. Returns -1 for an object that is not a step
   * record, 1 once the zoom is finished or the record cleared, and 0 when more calls are needed.
   * Callers repeat until the result is nonzero.
   */
  protected int stepHQ(Object o)
  {
    if (!(o instanceof StdFISTrasterZoomHQ))
      return -1;

    StdFISTrasterZoomHQ hq = (StdFISTrasterZoomHQ)o;

    // A record cleared by completion, cancel or failed setup reports finished without calling the
    // library.
    if (hq.mode == 0)
      return 1;

    //// Interpolate

    switch (hq.mode) {
      // Each mode calls the routine chosen in startStepHQ and passes the same state array every
      // time, so progress carries from one step to the next.
      case 1: // Byte
        hq.lib.byteZoom(hq.local_w, hq.local_h,
                        hq.byte_local_buffer, hq.local_offset,
                        hq.local_line_incr,
                        hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h,
                        hq.src_offsets,
                        hq.port_w, hq.port_h,
                        hq.byte_port_buffer, hq.port_offset, hq.port_line_incr,
                        hq.kernel, hq.src_weights, hq.inter_w, hq.inter_h,
                        hq.byte_inter_buffer, hq.inter_offset, hq.inter_line_incr,
                        hq.local_x, hq.local_y, null, hq.state);
      break;
      case 11: // Byte, short
        hq.lib.byteShortZoom(hq.local_w, hq.local_h,
                             hq.byte_local_buffer, hq.local_offset, hq.local_line_incr,
                             hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h,
                             hq.src_offsets,
                             hq.port_w, hq.port_h,
                             hq.short_port_buffer, hq.port_offset, hq.port_line_incr,
                             hq.kernel, hq.src_weights, hq.inter_w, hq.inter_h,
                             hq.byte_inter_buffer, hq.inter_offset, hq.inter_line_incr,
                             hq.local_x, hq.local_y, hq.byte_short_lut, hq.state);
      break;
      case 12: // Short
        hq.lib.shortZoom(hq.local_w, hq.local_h,
                         hq.short_local_buffer, hq.local_offset, hq.local_line_incr,
                         hq.component_bits, hq.component_shifts,
                         hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h,
                         hq.src_offsets,
                         hq.port_w, hq.port_h,
                         hq.short_port_buffer, hq.port_offset, hq.port_line_incr,
                         hq.port_has_alpha, hq.kernel, hq.src_weights,
                         hq.inter_w, hq.inter_h,
                         hq.short_inter_buffer, hq.inter_offset, hq.inter_line_incr,
                         hq.local_x, hq.local_y,
                         hq.zoom_alpha, hq.state);
      break;
      case 21: // Byte, int
        hq.lib.byteIntZoom(hq.local_w, hq.local_h,
                           hq.byte_local_buffer, hq.local_offset, hq.local_line_incr,
                           hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h,
                           hq.src_offsets,
                           hq.port_w, hq.port_h,
                           hq.int_port_buffer, hq.port_offset, hq.port_line_incr,
                           hq.kernel, hq.src_weights, hq.inter_w, hq.inter_h,
                           hq.byte_inter_buffer, hq.inter_offset, hq.inter_line_incr,
                           hq.local_x, hq.local_y, hq.byte_int_lut, hq.state);
      break;
      case 22: // Int
        hq.lib.intZoom(hq.local_w, hq.local_h,
                       hq.int_local_buffer, hq.local_offset, hq.local_line_incr,
                       hq.component_bits, hq.component_shifts,
                       hq.h_incr, hq.v_incr, hq.out_x, hq.out_y, hq.out_w, hq.out_h,
                       hq.src_offsets,
                       hq.port_w, hq.port_h,
                       hq.int_port_buffer, hq.port_offset, hq.port_line_incr,
                       hq.port_has_alpha, hq.kernel, hq.src_weights,
                       hq.inter_w, hq.inter_h,
                       hq.int_inter_buffer, hq.inter_offset, hq.inter_line_incr,
                       hq.local_x, hq.local_y,
                       hq.zoom_alpha, hq.state);
      break;
    }

    //// Done yet?

    boolean finished = hq.state[0] < 0;

    // The proxy is copied into the real destination only on completion, so a cancelled zoom
    // through a proxy never reaches the real destination.
    if (finished) {
      if ((hq.real_port != null) && (hq.port_ras != null)) {
        new FISTrasterPipeline().apply(hq.port_ras, hq.real_port,
                                       hq.real_dx, hq.real_dy);
      }
    }

    //// Clean up

    if (finished)
      clearHQ(hq);

    // After clearing, any further call on this record also returns 1 because mode is now 0.
    return finished ? 1 : 0;
  }

  /**
   * Abandons a stepped zoom by clearing its record, without the final proxy copy. Objects that are
   * not step records are ignored.
   */
  protected void cancelStepHQ(Object o)
  {
    if (!(o instanceof StdFISTrasterZoomHQ))
      return;

    clearHQ((StdFISTrasterZoomHQ)o);
  }

  /**
   * Drops every cached proxy, local and intermediate raster and empties the lookup-table maps,
   * then lets the base class finish. Each cache is null afterwards, so any later request rebuilds
   * it as on first use.
   */
  protected void localDestroy()
  {
    itsBytePortProxy = null;
    itsShortPortProxy = null;
    itsIntPortProxy = null;

    if (itsByteShortLUTs != null) {
      itsByteShortLUTs.clear();
      itsByteShortLUTs = null;
    }

    if (itsByteIntLUTs != null) {
      itsByteIntLUTs.clear();
      itsByteIntLUTs = null;
    }

    if (itsShortIntLUTs != null) {
      itsShortIntLUTs.clear();
      itsShortIntLUTs = null;
    }

    itsByteLocalRas = null;
    itsByteLocalSubRas = null;
    itsShortLocalRas = null;
    itsShortLocalSubRas = null;
    itsIntLocalRas = null;
    itsIntLocalSubRas = null;
    itsByteInterRas = null;
    itsShortInterRas = null;
    itsIntInterRas = null;

    super.localDestroy();
  }
}
