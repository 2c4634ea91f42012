/*
 * Holds the quantisation table array and the DC and AC Huffman table arrays together.
 */
package elneRel.decompress;

class jpeg_decompress_struct_saved_tables {
	JQUANT_TBL[] quant_tbl_ptrs;
	JHUFF_TBL[] dc_huff_tbl_ptrs;
	JHUFF_TBL[] ac_huff_tbl_ptrs;
}
