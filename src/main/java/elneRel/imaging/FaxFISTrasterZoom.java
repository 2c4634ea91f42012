/*
 * Zooms a source raster into a port raster through byte buffers, in one of three ways:
 * nearest-neighbour in one call, kernel-based in one call, or kernel-based in resumable steps.
 * Three make methods each keep one cached byte raster, for the port proxy, the local buffer and
 * the intermediate buffer. Each returns the cache, a raster built on it, or a newly allocated one
 * when the format or size no longer fits. When the port is a bit raster, or a byte destination
 * whose dest raster is another object, the zoom writes into the byte port proxy instead. A
 * FISTrasterPipeline then applies that proxy to the real port at the output offset. A stepped zoom
 * keeps its inputs and progress in a FaxFISTrasterZoomHQ record from startStepHQ until stepHQ sees
 * the finish mark or cancelStepHQ clears it.
 */
package elneRel.imaging;

/**
 * FaxFISTrasterZoom is the technology-specific implementation of BaseFISTrasterZoom.
 *
 * @see elneRel.imaging.BaseFISTrasterZoom
 */
public class FaxFISTrasterZoom extends BaseFISTrasterZoom {

    /**
     * Cached byte raster that a zoom writes into when the real port cannot take byte writes
     * directly. It is held with ref and released with deref only when makeBytePortProxy replaces
     * it.
     */
    private ByteFISTraster itsBytePortProxy = null;
    /**
     * Cached local byte raster, sized to the rotated width and height last requested with a larger
     * or unshareable size.
     */
    private ByteFISTraster itsByteLocalRas = null;
    /**
     * Last raster that makeLocalRas built on itsByteLocalRas, kept so a repeated request for the
     * same smaller size returns the same object. It is not ref'd.
     */
    private ByteFISTraster itsByteLocalSubRas = null;
    /**
     * Cached intermediate byte raster for kernel zooms. Rasters derived from it are not
     * remembered.
     */
    private ByteFISTraster itsByteInterRas = null;

    public FaxFISTrasterZoom() {
        // The cubic kernel is the default until setInterpKernel is called again.
        setInterpKernel(new CubicFISTinterpKernel());
    } // FaxFISTrasterZoom

    /**
     * Returns a byte raster of the given format and size. If the format and size both match the
     * cache, the cache itself is returned. If the request is no larger on both axes, a new raster
     * is built from the cache's top-left corner. If the request is larger but canShare allows it,
     * a raster is built on the cache. Otherwise a new cache is allocated. Example: with a 200×100
     * cache, a request for 150×80 gets a corner raster and the field stays unchanged. A request
     * for 250×100 that cannot share replaces the cache with a new 250×100 raster.
     */
    protected FISTraster makeBytePortProxy(int the_format, int new_port_w, int new_port_h) {
        if (itsBytePortProxy != null) {
            if (itsBytePortProxy.getFormat() == the_format) {
                int cur_w = itsBytePortProxy.getWidth();
                int cur_h = itsBytePortProxy.getHeight();
                if ((new_port_w == cur_w) && (new_port_h == cur_h)) {
                    return itsBytePortProxy;
                }
                if ((new_port_w <= cur_w) && (new_port_h <= cur_h)) {
                    StdByteFISTraster tmp_ras = new StdByteFISTraster(itsBytePortProxy, 0, 0, new_port_w, new_port_h);
                    return tmp_ras;
                } else if (StdByteFISTraster.canShare(itsBytePortProxy, new_port_w, new_port_h)) {
                    StdByteFISTraster new_port_ras = new StdByteFISTraster(itsBytePortProxy, new_port_w, new_port_h);
                    return new_port_ras;
                }
            }
            // This point is reached on a format mismatch or when no reuse is possible. The old
            // cache is released before the field is overwritten.
            deref(itsBytePortProxy);
        }
        itsBytePortProxy = new StdByteFISTraster(the_format, new_port_w, new_port_h);
        // This ref pairs with the deref done when this raster is later replaced.
        ref(itsBytePortProxy);
        return itsBytePortProxy;
    } // makeBytePortProxy

    /**
     * Same reuse rules as makeBytePortProxy, with the format taken from the port. Returns null for
     * a null port or for a port that is neither a bit nor a byte raster. A raster derived from the
     * cache is remembered in itsByteLocalSubRas.
     */
    @Override
    protected FISTraster makeLocalRas(FISTraster the_inv,
                                      int rot_w, int rot_h,
                                      FISTraster the_port,
                                      boolean transform_ras) {
        if (the_port == null) {
            return null;
        }
        int the_format = the_port.getFormat();
        boolean is_bit = the_port instanceof BitFISTraster;
        if (!is_bit && !(the_port instanceof ByteFISTraster)) {
            return null;
        }
        ByteFISTraster cur_sup = itsByteLocalSubRas;
        // The field is cleared up front, so any return that does not set it again leaves it null.
        // This includes the exact-size return of the cache itself.
        itsByteLocalSubRas = null;
        if (itsByteLocalRas != null) {
            if (itsByteLocalRas.getFormat() == the_format) {
                int cur_w = itsByteLocalRas.getWidth();
                int cur_h = itsByteLocalRas.getHeight();
                if ((rot_w == cur_w) && (rot_h == cur_h)) {
                    return itsByteLocalRas;
                }
                // The remembered derived raster is checked before a new one is built. For example,
                // two requests in a row for 150×80 on a 200×100 cache return the same object.
                if ((cur_sup != null) &&
                        (rot_w == cur_sup.getWidth()) &&
                        (rot_h == cur_sup.getHeight())) {
                    itsByteLocalSubRas = cur_sup;
                    return itsByteLocalSubRas;
                }
                if ((rot_w <= cur_w) && (rot_h <= cur_h)) {
                    itsByteLocalSubRas = new StdByteFISTraster(itsByteLocalRas, 0, 0, rot_w, rot_h);
                    return itsByteLocalSubRas;
                } else if (StdByteFISTraster.canShare(itsByteLocalRas, rot_w, rot_h)) {
                    itsByteLocalSubRas = new StdByteFISTraster(itsByteLocalRas, rot_w, rot_h);
                    return itsByteLocalSubRas;
                }
            }
            deref(itsByteLocalRas);
        }
        itsByteLocalRas = new StdByteFISTraster(the_format, rot_w, rot_h);
        ref(itsByteLocalRas);
        return itsByteLocalRas;
    } // makeLocalRas

    /**
     * Same reuse rules and port checks as makeLocalRas. A smaller or shared request builds a new
     * raster on every call, because none is remembered.
     */
    @Override
    protected FISTraster makeInterRas(FISTraster the_inv,
                                      int rot_w, int rot_h,
                                      FISTraster the_port,
                                      boolean transform_ras) {
        if (the_port == null) {
            return null;
        }
        int the_format = the_port.getFormat();
        boolean is_bit = the_port instanceof BitFISTraster;
        if (!is_bit && !(the_port instanceof ByteFISTraster)) {
            return null;
        }
        if (itsByteInterRas != null) {
            if (itsByteInterRas.getFormat() == the_format) {
                int cur_w = itsByteInterRas.getWidth();
                int cur_h = itsByteInterRas.getHeight();
                if ((rot_w == cur_w) && (rot_h == cur_h)) {
                    return itsByteInterRas;
                }
                if ((rot_w <= cur_w) && (rot_h <= cur_h)) {
                    StdByteFISTraster inter_ras = new StdByteFISTraster(itsByteInterRas, 0, 0, rot_w, rot_h);
                    return inter_ras;
                } else if (StdByteFISTraster.canShare(itsByteInterRas, rot_w, rot_h)) {
                    StdByteFISTraster inter_ras = new StdByteFISTraster(itsByteInterRas, rot_w, rot_h);
                    return inter_ras;
                }
            }
            deref(itsByteInterRas);
        }
        itsByteInterRas = new StdByteFISTraster(the_format, rot_w, rot_h);
        ref(itsByteInterRas);
        return itsByteInterRas;
    } // makeInterRas

    /**
     * Returns false when an input is null, or when the port and local rasters do not both expose
     * byte buffers. Returns true when the clip leaves nothing to draw, or after byteZoomNN and any
     * proxy application have run.
     */
    @Override
    protected boolean performNN(FISTraster local_ras,
                                FISTraster the_port,
                                int[] the_clip,
                                int h_incr,
                                int v_incr,
                                int dx, int dy,
                                int port_w, int port_h,
                                int[] src_offsets,
                                int local_x, int local_y) {
        FISTrasterLib lib = getRasterLib();
        if ((local_ras == null) ||
                (the_port == null) ||
                (lib == null)) {
            return false;
        }
        int real_local_w = local_ras.getWidth();
        int real_local_h = local_ras.getHeight();
        int real_port_format = the_port.getFormat();
        int real_port_w = the_port.getWidth();
        int real_port_h = the_port.getHeight();
        // rdx and rdy are dx and dy clamped to zero, giving the first output column and row inside
        // the port.
        int rdx = dx;
        if (rdx < 0) {
            rdx = 0;
        }
        int rdy = dy;
        if (rdy < 0) {
            rdy = 0;
        }
        int clip_x = 0;
        int clip_y = 0;
        int clip_w = real_port_w;
        int clip_h = real_port_h;
        if (the_clip != null) {
            clip_x = the_clip[0];
            clip_y = the_clip[1];
            // From here on, dx and dy are measured from the clip origin.
            dx -= clip_x;
            dy -= clip_y;
            // When the output starts left of the clip, the width shrinks by the part outside it.
            // For example, rdx 2 and clip_x 10 take 8 off port_w.
            if (rdx < clip_x) {
                port_w -= clip_x - rdx;
            }
            if (rdy < clip_y) {
                port_h -= clip_y - rdy;
            }
            clip_w = the_clip[2];
            clip_h = the_clip[3];
            // dx/dy stay relative to the clip; only the size check uses the clamped position
            int cdx = dx;
            if (cdx < 0) {
                cdx = 0;
            }
            int cdy = dy;
            if (cdy < 0) {
                cdy = 0;
            }
            // The width is then trimmed so the output stays within the clip width. Example: dx 30
            // and clip_x 10 give dx 20. With port_w 90 and clip_w 100, 20+90 exceeds 100, so
            // port_w becomes 80.
            if (cdx + port_w > clip_w) {
                port_w = clip_w - cdx;
            }
            if (cdy + port_h > clip_h) {
                port_h = clip_h - cdy;
            }
            // The clip leaves no visible area, so the call succeeds without drawing.
            if ((port_w <= 0) ||
                    (port_h <= 0)) {
                return true;
            }
        }
        FISTraster the_src = null;
        int rx = 0;
        int ry = 0;
        // A bit port cannot take byte writes, so the zoom targets a format-100 byte proxy of
        // port_w×port_h. the_src keeps the real port for the final apply.
        if (the_port instanceof BitFISTraster) {
            the_src = the_port;
            the_port = makeBytePortProxy(100, port_w, port_h);
        } else {
            if (the_port instanceof ByteFISTraster) {
                // A byte destination whose getDestByteRaster returns a different object also goes
                // through the proxy, which keeps the port's format.
                if (the_port instanceof ByteFISTrasterDest) {
                    ByteFISTrasterDest port_dest = (ByteFISTrasterDest) the_port;
                    ByteFISTraster dest_ras = port_dest.getDestByteRaster();
                    if (dest_ras != the_port) {
                        the_src = the_port;
                        the_port = makeBytePortProxy(real_port_format, port_w, port_h);
                    }
                }
            }
        }
        // With a proxy, drawing starts at the proxy origin. Positive dx and dy become 0, and their
        // clamped values plus the clip origin become rx and ry, where the proxy is applied.
        // Negative dx and dy are passed on unchanged. The clip size becomes the proxy size.
        // Example: dx 20 after clipping and clip_x 10 give rx 30 and dx 0.
        if (the_src != null) {
            rdx = dx;
            if (rdx < 0) {
                rdx = 0;
            }
            rdy = dy;
            if (rdy < 0) {
                rdy = 0;
            }
            if (dx > 0) {
                dx = 0;
            }
            if (dy > 0) {
                dy = 0;
            }
            clip_w = port_w;
            clip_h = port_h;
            rx = rdx + clip_x;
            ry = rdy + clip_y;
        }

        boolean done = false;
        if ((the_port instanceof ByteFISTraster) &&
                (local_ras instanceof ByteFISTraster)) {
            ByteFISTraster li = (ByteFISTraster) local_ras;
            ByteFISTraster pi = (ByteFISTraster) the_port;
            byte[] li_bytebuffer = li.getByteBuffer();
            byte[] pi_bytebuffer = pi.getByteBuffer();
            if ((li_bytebuffer != null) &&
                    (pi_bytebuffer != null)) {
                int li_offset = li.getByteBufferOffset();
                int li_lineincr = li.getByteBufferLineIncr();
                int pi_offset = pi.getByteBufferOffset();
                int pi_lineincr = pi.getByteBufferLineIncr();
                if (the_src == null) {
                    // Without a proxy, the offset moves to the clip's top-left corner. The line
                    // increment grows by the columns outside the clip, because a full row spans
                    // real_port_w plus pi_lineincr. Example: real_port_w 100, pi_lineincr 0 and a
                    // clip at (10,5) with width 50 give an offset of 5*100+10=510 more and a line
                    // increment of 50.
                    pi_offset += clip_y * (real_port_w + pi_lineincr) + clip_x;
                    pi_lineincr += real_port_w - clip_w;
                }
                lib.byteZoomNN(real_local_w, real_local_h,
                        li_bytebuffer, li_offset, li_lineincr,
                        h_incr, v_incr,
                        dx, dy, port_w, port_h, src_offsets,
                        clip_w, clip_h,
                        pi_bytebuffer, pi_offset, pi_lineincr,
                        local_x, local_y,
                        (byte[]) null);
                done = true;
            }
        }
        // This is reached when the port or local raster lacks a byte buffer.
        if (!done) {
            zoomError("NN error: COULDN'T PERFORM ZOOM");
            return false;
        }
        // The zoomed proxy is applied to the real port only after the zoom has filled it.
        if (the_src != null) {
            if (the_port != null) {
                FISTrasterPipeline pipeline = new FISTrasterPipeline();
                pipeline.apply(the_port, the_src, rx, ry);
            }
        }
        return true;
    } // performNN

    /**
     * Follows the same clip, proxy and offset steps as performNN, but also needs non-null offsets,
     * kernel, weights and intermediate raster. It then calls byteZoom once with null for the
     * trailing state array, where stepHQ passes its progress array.
     */
    @Override
    protected boolean performHQ(FISTraster local_ras,
                                FISTraster the_port,
                                int[] the_clip,
                                int h_incr,
                                int v_incr,
                                int dx, int dy,
                                int port_w, int port_h,
                                int[] src_offsets,
                                FISTinterpKernel kernel,
                                int[] src_weights,
                                FISTraster inter_ras,
                                int local_x, int local_y, int clipto) {
        FISTrasterLib lib = getRasterLib();
        if ((local_ras == null) ||
                (the_port == null) ||
                (src_offsets == null) ||
                (kernel == null) ||
                (src_weights == null) ||
                (inter_ras == null) ||
                (lib == null)) {
            return false;
        }
        int real_local_w = local_ras.getWidth();
        int real_local_h = local_ras.getHeight();
        int real_port_format = the_port.getFormat();
        int real_port_w = the_port.getWidth();
        int real_port_h = the_port.getHeight();
        // The intermediate raster's full size is passed to byteZoom along with its buffer.
        int real_inter_w = inter_ras.getWidth();
        int real_inter_h = inter_ras.getHeight();
        int rdx = dx;
        if (rdx < 0) {
            rdx = 0;
        }
        int rdy = dy;
        if (rdy < 0) {
            rdy = 0;
        }
        int clip_x = 0;
        int clip_y = 0;
        int clip_w = real_port_w;
        int clip_h = real_port_h;
        if (the_clip != null) {
            clip_x = the_clip[0];
            clip_y = the_clip[1];
            dx -= clip_x;
            dy -= clip_y;
            if (rdx < clip_x) {
                port_w -= clip_x - rdx;
            }
            if (rdy < clip_y) {
                port_h -= clip_y - rdy;
            }
            clip_w = the_clip[2];
            clip_h = the_clip[3];
            // dx/dy stay relative to the clip; only the size check uses the clamped position
            int cdx = dx;
            if (cdx < 0) {
                cdx = 0;
            }
            int cdy = dy;
            if (cdy < 0) {
                cdy = 0;
            }
            if (cdx + port_w > clip_w) {
                port_w = clip_w - cdx;
            }
            if (cdy + port_h > clip_h) {
                port_h = clip_h - cdy;
            }
            if ((port_w <= 0) ||
                    (port_h <= 0)) {
                return true;
            }
        }
        FISTraster the_src = null;
        int rx = 0;
        int ry = 0;
        if (the_port instanceof BitFISTraster) {
            the_src = the_port;
            the_port = makeBytePortProxy(100, port_w, port_h);
        } else {
            if (the_port instanceof ByteFISTraster) {
                if (the_port instanceof ByteFISTrasterDest) {
                    ByteFISTrasterDest port_dest = (ByteFISTrasterDest) the_port;
                    ByteFISTraster dest_ras = port_dest.getDestByteRaster();
                    if (dest_ras != the_port) {
                        the_src = the_port;
                        the_port = makeBytePortProxy(real_port_format, port_w, port_h);
                    }
                }
            }
        }
        if (the_src != null) {
            rdx = dx;
            if (rdx < 0) {
                rdx = 0;
            }
            rdy = dy;
            if (rdy < 0) {
                rdy = 0;
            }
            if (dx > 0) {
                dx = 0;
            }
            if (dy > 0) {
                dy = 0;
            }
            clip_w = port_w;
            clip_h = port_h;
            rx = rdx + clip_x;
            ry = rdy + clip_y;
        }

        boolean done = false;
        if ((the_port instanceof ByteFISTraster) &&
                (local_ras instanceof ByteFISTraster)
                && (inter_ras instanceof ByteFISTraster)) {
            ByteFISTraster li = (ByteFISTraster) local_ras;
            ByteFISTraster pi = (ByteFISTraster) the_port;
            ByteFISTraster ii = (ByteFISTraster) inter_ras;
            byte[] li_bytebuffer = li.getByteBuffer();
            byte[] pi_bytebuffer = pi.getByteBuffer();
            byte[] ii_bytebuffer = ii.getByteBuffer();
            if ((li_bytebuffer != null) &&
                    (pi_bytebuffer != null) &&
                    (ii_bytebuffer != null)) {
                int li_offset = li.getByteBufferOffset();
                int li_lineincr = li.getByteBufferLineIncr();
                int pi_offset = pi.getByteBufferOffset();
                int pi_lineincr = pi.getByteBufferLineIncr();
                int ii_offset = ii.getByteBufferOffset();
                int ii_lineincr = ii.getByteBufferLineIncr();
                // Same clip-origin offset and line increment adjustment as in performNN. It is
                // skipped with a proxy, because the proxy is already the clipped size.
                if (the_src == null) {
                    pi_offset += clip_y * (real_port_w + pi_lineincr) + clip_x;
                    pi_lineincr += real_port_w - clip_w;
                }
                lib.byteZoom(real_local_w, real_local_h,
                        li_bytebuffer, li_offset, li_lineincr,
                        h_incr, v_incr,
                        dx, dy, port_w, port_h, src_offsets,
                        clip_w, clip_h,
                        pi_bytebuffer, pi_offset, pi_lineincr,
                        (FISTinterpKernel) kernel, src_weights,
                        real_inter_w, real_inter_h,
                        ii_bytebuffer, ii_offset, ii_lineincr,
                        local_x, local_y,
                        (byte[]) null, (int[]) null);
                done = true;
            }
        }
        if (!done) {
            zoomError("HQ error: COULDN'T PERFORM ZOOM");
            return false;
        }
        // As in performNN, the proxy reaches the real port at rx and ry only after byteZoom
        // returns.
        if (the_src != null) {
            if (the_port != null) {
                FISTrasterPipeline pipeline = new FISTrasterPipeline();
                pipeline.apply(the_port, the_src, rx, ry);
            }
        }
        return true;
    } // performHQ

    /**
     * Resets mode to 0 and drops every array and raster reference, so a later stepHQ on this
     * record returns 1 without zooming. The integer fields keep their values.
     */
    private void clearHQ(FaxFISTrasterZoomHQ hq) {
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
        hq.state = null;
    } // clearHQ

    /**
     * Prepares a stepped kernel zoom and returns its record, or null when an input is missing or a
     * byte buffer is unavailable. No clip array is taken, so hq.port_w and hq.port_h stay the full
     * port size unless a proxy is used. real_dx and real_dy get no clip origin added.
     */
    @Override
    protected Object startStepHQ(FISTraster local_ras,
                                 FISTraster the_port,
                                 int h_incr,
                                 int v_incr,
                                 int dx, int dy,
                                 int port_w, int port_h,
                                 int[] src_offsets,
                                 FISTinterpKernel kernel,
                                 int[] src_weights,
                                 FISTraster inter_ras,
                                 int local_x, int local_y, int clipto) {
        FISTrasterLib lib = getRasterLib();
        if ((local_ras == null) ||
                (the_port == null) ||
                (src_offsets == null) ||
                (kernel == null) ||
                (src_weights == null) ||
                (inter_ras == null) ||
                (lib == null)) {
            return null;
        }
        FaxFISTrasterZoomHQ hq = new FaxFISTrasterZoomHQ();
        hq.lib = lib;
        hq.local_w = local_ras.getWidth();
        hq.local_h = local_ras.getHeight();
        hq.port_format = the_port.getFormat();
        hq.port_w = the_port.getWidth();
        hq.port_h = the_port.getHeight();
        hq.inter_w = inter_ras.getWidth();
        hq.inter_h = inter_ras.getHeight();
        hq.real_port = null;
        hq.real_dx = 0;
        hq.real_dy = 0;
        // Same proxy choice as performHQ. The real port is kept in the record for the apply when
        // the zoom finishes.
        if (the_port instanceof BitFISTraster) {
            hq.real_port = the_port;
            the_port = makeBytePortProxy(100, port_w, port_h);
        } else {
            if (the_port instanceof ByteFISTraster) {
                if (the_port instanceof ByteFISTrasterDest) {
                    ByteFISTrasterDest port_dest = (ByteFISTrasterDest) the_port;
                    ByteFISTraster dest_ras = port_dest.getDestByteRaster();
                    if (dest_ras != the_port) {
                        hq.real_port = the_port;
                        the_port = makeBytePortProxy(hq.port_format, port_w, port_h);
                    }
                }
            }
        }
        // With a proxy, hq.port_w and hq.port_h shrink to the output size, which byteZoom receives
        // as its clip size. real_dx and real_dy, which are dx and dy clamped to zero, mark where
        // the proxy is applied at the end.
        if (hq.real_port != null) {
            hq.real_dx = dx;
            if (hq.real_dx < 0) {
                hq.real_dx = 0;
            }
            hq.real_dy = dy;
            if (hq.real_dy < 0) {
                hq.real_dy = 0;
            }
            if (dx > 0) {
                dx = 0;
            }
            if (dy > 0) {
                dy = 0;
            }
            hq.port_w = port_w;
            hq.port_h = port_h;
        }
        // Mode stays 0 until all three byte buffers are found. Mode 1 selects the byteZoom path in
        // stepHQ.
        hq.mode = 0;

        if ((the_port instanceof ByteFISTraster) &&
                (local_ras instanceof ByteFISTraster) &&
                (inter_ras instanceof ByteFISTraster)) {
            ByteFISTraster li = (ByteFISTraster) local_ras;
            ByteFISTraster pi = (ByteFISTraster) the_port;
            ByteFISTraster ii = (ByteFISTraster) inter_ras;
            hq.byte_local_buffer = li.getByteBuffer();
            hq.byte_port_buffer = pi.getByteBuffer();
            hq.byte_inter_buffer = ii.getByteBuffer();
            if ((hq.byte_local_buffer != null) &&
                    (hq.byte_port_buffer != null) &&
                    (hq.byte_inter_buffer != null)) {
                hq.local_offset = li.getByteBufferOffset();
                hq.local_line_incr = li.getByteBufferLineIncr();
                hq.port_offset = pi.getByteBufferOffset();
                hq.port_line_incr = pi.getByteBufferLineIncr();
                hq.inter_offset = ii.getByteBufferOffset();
                hq.inter_line_incr = ii.getByteBufferLineIncr();
                hq.mode = 1;
            }
        }
        if (hq.mode == 0) {
            clearHQ(hq);
            return null;
        }

        hq.port_ras = the_port;
        hq.h_incr = h_incr;
        hq.v_incr = v_incr;
        hq.out_x = dx;
        hq.out_y = dy;
        hq.out_w = port_w;
        hq.out_h = port_h;
        hq.src_offsets = src_offsets;
        hq.kernel = kernel;
        hq.src_weights = src_weights;
        hq.local_x = local_x;
        hq.local_y = local_y;

        // Ten-entry progress array handed to every byteZoom call in stepHQ. Entry 0 starts at 0
        // before the first step.
        hq.state = new int[10];
        hq.state[0] = 0;
        return hq;
    } // startStepHQ

    /**
     * Runs one byteZoom call per invocation. Returns -1 for an object this class did not create, 1
     * once the zoom has finished or the record was cleared, and 0 when more steps are needed.
     */
    @Override
    protected int stepHQ(Object state) {
        if (!(state instanceof FaxFISTrasterZoomHQ)) {
            return -1;
        }
        FaxFISTrasterZoomHQ hq = (FaxFISTrasterZoomHQ) state;
        // A cleared or cancelled record reports finished without doing any work.
        if (hq.mode == 0) {
            return 1;
        }
        switch (hq.mode) {
            case 1:
                hq.lib.byteZoom(hq.local_w, hq.local_h,
                        hq.byte_local_buffer, hq.local_offset, hq.local_line_incr,
                        hq.h_incr, hq.v_incr,
                        hq.out_x, hq.out_y, hq.out_w, hq.out_h, hq.src_offsets,
                        hq.port_w, hq.port_h,
                        hq.byte_port_buffer, hq.port_offset, hq.port_line_incr,
                        (FISTinterpKernel) hq.kernel, hq.src_weights,
                        hq.inter_w, hq.inter_h,
                        hq.byte_inter_buffer, hq.inter_offset, hq.inter_line_incr,
                        hq.local_x, hq.local_y,
                        (byte[]) null, hq.state);
                break;
        }
        // a negative first state entry marks the zoom as finished
        boolean is_done = hq.state[0] < 0;
        if (is_done) {
            // On finishing, the proxy holding the zoomed output is applied to the real port before
            // the record is cleared. Afterwards, further calls return 1.
            if (hq.real_port != null) {
                if (hq.port_ras != null) {
                    FISTrasterPipeline pipeline = new FISTrasterPipeline();
                    pipeline.apply(hq.port_ras, hq.real_port, hq.real_dx, hq.real_dy);
                }
            }
            clearHQ(hq);
        }
        return (is_done ? 1 : 0);
    } // stepHQ

    /**
     * Clears the record without applying the proxy, so a partly zoomed proxy never reaches the
     * real port.
     */
    @Override
    protected void cancelStepHQ(Object state) {
        if (!(state instanceof FaxFISTrasterZoomHQ)) {
            return;
        }
        clearHQ((FaxFISTrasterZoomHQ) state);
    } // cancelStepHQ

    /**
     * Drops the four cached rasters before the base class teardown. Any later make call allocates
     * fresh ones.
     */
    @Override
    protected void localDestroy() {
        itsBytePortProxy = null;
        itsByteLocalRas = null;
        itsByteLocalSubRas = null;
        itsByteInterRas = null;
        super.localDestroy();
    } // localDestroy

} // FaxFISTrasterZoom
