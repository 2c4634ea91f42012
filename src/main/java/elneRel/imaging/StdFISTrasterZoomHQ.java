/*
 * Holds zoom working state as package-visible fields and has no methods. The fields are source
 * offsets and weights, an interpolation kernel, port, local and intermediate buffers in byte,
 * short and int forms with their offsets and line increments, component bit and shift tables, and
 * byte-to-short and byte-to-int lookup tables.
 */
package elneRel.imaging;

class StdFISTrasterZoomHQ
{
    int mode;
    FISTraster port_ras;
    int h_incr, v_incr;
    int out_x, out_y, out_w, out_h;
    int src_offsets[];
    FISTinterpKernel kernel;
    int src_weights[];
    int local_x, local_y, zoom_alpha;
    FISTrasterLib lib;
    int local_w, local_h, port_format, port_w, port_h;
    int inter_w, inter_h;
    FISTraster real_port;
    int real_dx, real_dy;
    boolean port_has_alpha;
    int port_offset;
    int port_line_incr;
    byte byte_local_buffer[], byte_port_buffer[], byte_inter_buffer[];
    short short_local_buffer[], short_port_buffer[], short_inter_buffer[];
    int int_local_buffer[], int_port_buffer[], int_inter_buffer[];
    int local_offset;
    int local_line_incr;
    int inter_offset;
    int inter_line_incr;
    int component_bits[];
    int component_shifts[];
    short byte_short_lut[];
    int byte_int_lut[];
    int state[];
}
