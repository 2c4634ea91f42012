/*
 * Carries one stepped kernel zoom from startStepHQ through stepHQ: the byteZoom arguments, the
 * real port for the final apply, and the progress array.
 */
package elneRel.imaging;

class FaxFISTrasterZoomHQ {
    /**
     * 0 means there is nothing to run, and 1 selects the byte zoom.
     */
    int mode;
    FISTraster port_ras;
    int h_incr;
    int v_incr;
    int out_x;
    int out_y;
    int out_w;
    int out_h;
    int[] src_offsets;
    FISTinterpKernel kernel;
    int[] src_weights;
    int local_x;
    int local_y;
    FISTrasterLib lib;
    int local_w;
    int local_h;
    int port_format;
    int port_w;
    int port_h;
    int inter_w;
    int inter_h;
    FISTraster real_port;
    int real_dx;
    int real_dy;
    int port_offset;
    int port_line_incr;
    byte[] byte_local_buffer;
    byte[] byte_port_buffer;
    byte[] byte_inter_buffer;
    int local_offset;
    int local_line_incr;
    int inter_offset;
    int inter_line_incr;
    int[] state;
} // FaxFISTrasterZoomHQ
