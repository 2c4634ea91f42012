/*
 * Writes a raster as a PNG byte stream: the signature, an IHDR chunk, an optional PLTE and pHYs
 * chunk, one IDAT chunk whose data passes through an attached zlib compressor, and an empty IEND.
 * Each chunk is framed by startChunk and endChunk, which reserve a length word through a marker,
 * then fill it in and append a CRC. exportRaster chooses a source buffer by raster subclass and
 * writes every line with a Sub filter byte, walking strips through the base exporter's startStrip,
 * readyStrip and finishStrip calls. For one-bit rasters the class acts as its own bit destination:
 * exportRaster points the two fields at its line buffer just before getBits, and setBits appends
 * packed bytes there.
 */
package elneRel.imaging.export;

import elneRel.CrcFISTbyteProcessor;
import elneRel.FISTprogress;
import elneRel.compress.ZLibFISTcompressor;
import elneRel.imaging.BitFISTraster;
import elneRel.imaging.BitFISTrasterDest;
import elneRel.imaging.ByteFISTraster;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.IndexedFISTraster;
import elneRel.imaging.IntFISTraster;
import elneRel.imaging.ShortFISTraster;

public class PngFISTrasterExporter extends BaseFISTrasterExporter
								implements BitFISTrasterDest
{
/**
 * Shared with setBits: non-null only while exportRaster's getBits call runs, and setBits writes
 * nothing while it is null.
 */
private byte[] 	itsBitDestLineBytes = null;
/**
 * Write position in that buffer; setBits advances it and exportRaster reads it back to learn where
 * the packed bytes end.
 */
private int		itsBitDestLineOffs;



public	PngFISTrasterExporter()
{
	super( "png","Image/png",false );
	
	// PNG stores its multi-byte integers most significant byte first, so every writeDWord must be
	// big-endian.
	setBigEndian( true );
}


/**
 * Each call must be closed by endChunk, which pops the marker pushed here.
 */
protected void	startChunk( String tag )
{
						pushMarker( 4 );	// room for length
	writeBytes(					tag );		// length not here yet
}
protected void	endChunk()
{
	popMarker();
	
	// The marker spans tag and data, so an IHDR with 13 data bytes gives 17 here and writes 13 as
	// its length.
	int marker_len = getMarkerLength() - 4;	// minus the tag word
						
	int 				crc;
	CrcFISTbyteProcessor exar;  	
						exar = new CrcFISTbyteProcessor();
	markerProcess(		exar );			// CRC over chunk tag and data
	
	crc				= 	exar.getCrc();
	
						// The length goes back into the four reserved bytes ahead of the tag; the
						// CRC is appended after the data.
						enterMarkerReserved();
	writeDWord(			marker_len );	
						exitMarkerReserved();
	writeDWord(			crc );
}
		
/**
 * Each of the five known raster types counts as direct only when its backing array exists.
 */
protected boolean	canExportDirect( FISTraster raster )
{
	if ( raster instanceof IntFISTraster )
		return ( ( (IntFISTraster) raster).getIntBuffer() != null );
	
	if ( raster instanceof ShortFISTraster )
		return ( ( (ShortFISTraster) raster).getShortBuffer() != null );
	
	if ( raster instanceof ByteFISTraster )
		return ( ( (ByteFISTraster) raster).getByteBuffer() != null );
	
	if ( raster instanceof IndexedFISTraster )
		return ( ( (IndexedFISTraster) raster).getIndexBuffer() != null );
	
	if ( raster instanceof BitFISTraster )
		return ( ( (BitFISTraster) raster).getBitBuffer() != null );
	
	return( true );	// other raster types are rejected by exportRaster()
}

/**
 * Formats 1, 50 and 100 pass through unchanged; anything else, e.g. 7, becomes 1.
 */
protected int 	exportFormat(  int format )
{
	switch ( format )
	{	
		case  1:
		
		case  50:
				 
		case  100:
																	return format;	
				
		default:
								break;	// any other format is coerced to 1
	}
	return						1;
}

											// use BaseFISTrasterExporter export loops
protected boolean 	exportRaster( FISTraster raster, Object call_id )
{
	FISTprogress 		page_prog = getPageProgress();
	
	int 				raster_w  = raster.getWidth();
	int 				raster_h  = raster.getHeight();	
						
						
	FISTraster 			strip_raster=
				 		startStrip( 	raster, call_id );
	if ( strip_raster == null )
		return 		false;

	int 				strip_w =	  strip_raster.getWidth();
			
	// derived from strip_raster:
	// --------------------------
	
	int []				src_ibuf = null;
	int 				src_ibuf_offs = 0;
	int 				src_ibuf_line_incr = 0;	
	
	short[]				src_sbuf    = null;
	int 				src_sbuf_offs = 0;
	int 				src_sbuf_line_incr = 0;
	
	byte[]				src_cbuf    = null;
	int 				src_cbuf_offs = 0;
	int 				src_cbuf_line_incr = 0;
	
	int					src_palette_count = -1;
	int[]   			src_palette_rgb   = null;
	
	int 				bits_per_pixel;
	
	// Int and short sources still use 8 bits per sample; their pixels are expanded to three bytes
	// each further down.
	if ( strip_raster instanceof IntFISTraster )
	{
		src_ibuf		=  ( (IntFISTraster) strip_raster).getIntBuffer();	
		src_ibuf_offs	=  ( (IntFISTraster) strip_raster).getIntBufferOffset();
		src_ibuf_line_incr= (( (IntFISTraster) strip_raster).getIntBufferLineIncr() ); 
		
		bits_per_pixel = 8;
	}
	else if ( strip_raster instanceof ShortFISTraster )
	{
		src_sbuf			  = ( (ShortFISTraster) strip_raster).getShortBuffer();	
		src_sbuf_offs		  = ( (ShortFISTraster) strip_raster).getShortBufferOffset();
		src_sbuf_line_incr	  = ( (ShortFISTraster) strip_raster).getShortBufferLineIncr(); 
		
		bits_per_pixel = 8;
	}
	else if ( strip_raster instanceof ByteFISTraster )
	{
		src_cbuf          = ( (ByteFISTraster) strip_raster).getByteBuffer();	
		src_cbuf_offs	  = ( (ByteFISTraster) strip_raster).getByteBufferOffset();
		src_cbuf_line_incr= ( (ByteFISTraster) strip_raster).getByteBufferLineIncr(); 
		
		bits_per_pixel = 8;
	}
	else if ( strip_raster instanceof IndexedFISTraster )
	{
		src_cbuf          = ( (IndexedFISTraster) strip_raster).getIndexBuffer();	
		src_cbuf_offs	  = ( (IndexedFISTraster) strip_raster).getIndexBufferOffset();
		src_cbuf_line_incr= ( (IndexedFISTraster) strip_raster).getIndexBufferLineIncr();
		
		bits_per_pixel = 8;
		src_palette_rgb= ( (IndexedFISTraster) strip_raster).getPalette();
	}
	else
	if ( strip_raster instanceof BitFISTraster )
		bits_per_pixel =    1;
	
	else	// raster type we don't recognise
	{	
		errorMsg(					"unknown raster type" );		
		finishStrip(				);			
		return 					false;
	}
	// ---------------------------------------------------------------
	
	
	
	int					img_color_type,		// IHDR field
						img_pixel_size = -1,
						img_bits_per_sample,
						img_compression_method,
						img_filter_method,
						img_interlace_method;

	// A palette overrides the format and makes the image indexed colour (type 3); otherwise
	// formats 1 and 50 give truecolour (2) and 100 gives grayscale (0).
	if ( src_palette_rgb != null )
		img_color_type	= 3;	else
	switch( strip_raster.getFormat() )
	{	
		case 1:
			img_color_type	= 2;
			break;

		case 50:
			img_color_type	= 2;
			break;

		case 100:
			img_color_type	= 0;
			break;

		default:
							errorMsg( "unknown format" );		
							finishStrip();			
		
							return false;
	}
	
	// A bit raster thus yields depth 1 with the colour type from its format, e.g. format 100 gives
	// 1-bit grayscale.
	img_bits_per_sample		= bits_per_pixel;
	
	img_compression_method	= 0;
	img_filter_method		= 0;
	img_interlace_method	= 0;
	
	
	// WRITE HEADER FIELDS HERE
	
	writeBytes(       new byte[]	
	{
			(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 26, '\n'
				// PNG signature
		       });
	
		startChunk(			"IHDR" );				// Image Header
		writeDWord(				raster_w  );
		writeDWord(				raster_h  );
		writeC(					img_bits_per_sample );
		writeC(					img_color_type );
		writeC(					img_compression_method );
		writeC(					img_filter_method );
		writeC(					img_interlace_method );
		endChunk(			);
	
	
	if ( src_palette_rgb  != null )
	{
														
		startChunk(			"PLTE" );	// PaLeTte

		// Each entry is first converted from the raster's format to format 1, then split into
		// three bytes, so PLTE holds 3 bytes per entry.
		for ( int i=0; i<src_palette_rgb.length ; i++ )	// writes 24 BIT RGB TRIPLETS
		{
			int 			pal_col;
				pal_col= 	FISTimagingUtils.convertColor( strip_raster.getFormat(),
													 src_palette_rgb[ i ], 1 );
			writeC(		( (pal_col >> 16 ) & 0xff ) );
			writeC(		( (pal_col >> 8  ) & 0xff ) );
			writeC(		( (pal_col       ) & 0xff ) );
		}
		endChunk(			);
	}
	
	double 				exp_dpi = strip_raster.getDPI();
	double 				coerced_dpi = getCoercedDPI();	// coerced DPI takes precedence
	
	if ( coerced_dpi > 0 )
		exp_dpi      =      coerced_dpi;
	
		if ( exp_dpi	   > 0 )	// Dots Per Inch
	{
		double 			dpx = exp_dpi;
		double 			dpy = exp_dpi;
		// An aspect above 1 lowers the horizontal density and a positive one below 1 lowers the
		// vertical: 300 dpi at aspect 2 gives 150 by 300.
		double			asp = (double) strip_raster.getPixelAspectRatio();
		if (		asp > 1.0 ) 
								dpx  /= asp;	else 
			   if (	asp < 1.0 && asp > 0 )
								dpy  *= asp;
		
								startChunk( "pHYs"					 );
								// Dividing dots per inch by 0.0254 metres per inch gives dots per
								// metre: 300 dpi writes 11811.
								writeDWord( (int) ( dpx / .0254 )	 );	// m
								writeDWord( (int) ( dpy / .0254 )	 );
								writeC(		   1	 );	// DEFINED UNITS ARE METERS
								endChunk(	);
	}
	
	int						line_in_len =  raster_w;	// BYTES per line in
	if ( src_ibuf		!= null )
							line_in_len *= 3;	else	// 3 bytes from integers
	if ( src_sbuf		!= null )
							line_in_len *= 3;	// 3 bytes from shorts
		
	// One extra byte holds the filter type, so a 100-pixel RGB line needs 301 bytes.
	byte[]					line_buf = new byte[ 1 + line_in_len ];
	
	int 				page_strip_prev= 0;

						startChunk( "IDAT" 	  	);
	
						// Attached after the IDAT tag so the tag stays uncompressed; everything
						// written until removeCompressor is deflated into this one chunk, which
						// must be removed before endChunk frames it.
						attachCompressor( new ZLibFISTcompressor() );
	
	
	if ( page_prog != null )
		page_prog.start(	getNumStrips()	);
						
	while(				true		)
	{
		int 			strip_i = getStripI();	// index of the strip about to be readied
		
		// readyStrip returns the strip's line count; zero or less ends the loop.
		page_strip_prev = readyStrip();
		if ( page_strip_prev <= 0 )
			break;
		
		// With offset 0, line increment 4, width 100 and strip 2 this gives 0 + 104 * 2 = 208.
		int 			line_out_offs,
						src_ibuf_strip_start = src_ibuf_offs   + 
										  ( ( src_ibuf_line_incr +
										      strip_w			) * strip_i );
		
		int 			src_sbuf_strip_start = src_sbuf_offs   + 
										  ( ( src_sbuf_line_incr +
										      strip_w			) * strip_i );

		int 			src_cbuf_strip_start = src_cbuf_offs   + 
										  ( ( src_cbuf_line_incr +
										      strip_w			) * strip_i );
		
		for ( int i=0; i <page_strip_prev;
		       i++ )
		{
				line_out_offs = 0;
		
		if ( src_ibuf != null )
		{
			// Sub filter: each byte stores its channel's difference from the previous pixel modulo
			// 256, starting from 0; reds 200 then 50 write 200 then 106.
			line_buf[ line_out_offs++ ] =	1;	// SUB FILTER
			
			int 				line_red_prev = 0;
			int 				line_grn_prev = 0;
			int 				line_blu_prev = 0;

			int 				col;
			int 				red;
			int 				grn;
			int 				blu;

			int				rgb32b_out_offs,
							rgb32b_out_limit;
			
					rgb32b_out_offs = 0;
					rgb32b_out_limit= raster_w;
					
			while( 				rgb32b_out_offs <  rgb32b_out_limit )
			{
							col = src_ibuf[ src_ibuf_strip_start++ ];
				

				red			=    (col >> 16) &	 0xff;
				line_buf[    line_out_offs++ ]  = (byte) ( ( red       -   line_red_prev ) & 0xff );
				line_red_prev = red;

				grn			=	( (col >>  8)  & 0xff);	
				line_buf[    line_out_offs++ ]  = (byte) ( ( grn       -   line_grn_prev ) & 0xff );
				line_grn_prev = grn;

				blu			=	( (col		) & 0xff);
				line_buf[    line_out_offs++ ]  = (byte) ( ( blu       -   line_blu_prev ) & 0xff );
				line_blu_prev = blu;

						rgb32b_out_offs++;
			}
			
			// The line increment counts elements to skip past the width before the next line
			// begins.
			src_ibuf_strip_start += src_ibuf_line_incr;
		}
		else
		if ( src_sbuf != null )
		{
			line_buf[ line_out_offs++ ] =	1;	// SUB FILTER
			
			int 				line_red_prev = 0;
			int 				line_grn_prev = 0;
			int 				line_blu_prev = 0;
	
			int 				col;
			int 				red;
			int 				grn;
			int 				blu;
	
			int				rgb32b_out_offs,
							rgb32b_out_limit;
	
					rgb32b_out_offs = 0;
					rgb32b_out_limit= raster_w;
							
			while(			rgb32b_out_offs <  rgb32b_out_limit )
			{	
							col = src_sbuf[ src_sbuf_strip_start++ ];
		
				// Five bits per channel, red in bits 10 to 14, each shifted to the top of a byte
				// with the low three bits zero: 0x7FFF gives 248 in every channel.
				red			=      (col >> 7 ) & 0xf8;
				line_buf[    line_out_offs++ ]  = (byte) ( ( red       -   line_red_prev ) & 0xff );
				line_red_prev = red;
		
				grn			=	( (col >> 2 )  & 0xf8);
				line_buf[    line_out_offs++ ]  = (byte) ( ( grn       -   line_grn_prev ) & 0xff );
				line_grn_prev = grn;
		
				blu			=	( (col << 3)   & 0xf8);
				line_buf[    line_out_offs++ ]  = (byte) ( ( blu       -   line_blu_prev ) & 0xff );
				line_blu_prev = blu;
				
										rgb32b_out_offs++;
			}
			
			src_sbuf_strip_start += src_sbuf_line_incr;
		}
		else
		if ( src_cbuf	!= null )
		{
			line_buf[ line_out_offs++ ] =	1;	// SUB FILTER
			
			int				col_in_count,
							col;
			int				col_prev = 0;
			
			col_in_count= raster_w;
						while( col_in_count-- > 0 )
			{
				// One byte per pixel, grayscale or palette index, filtered against the previous
				// byte.
				col = (int) src_cbuf[ src_cbuf_strip_start++ ]	
								    & 0xff;	 // convert to unsigned + filter
				line_buf[ line_out_offs++ ]	= (byte)
				  ( ( col - col_prev ) & 0xff );
				col_prev = col;
			}

			src_cbuf_strip_start += src_cbuf_line_incr;
		}
		else
		if ( bits_per_pixel == 1 )	// there'll be 1 bit/pixel
		{
						line_buf[ line_out_offs++ ]	= 1;	// sub filter

						// Packed bits for line strip_i + i at full width land in line_buf just
						// after the filter byte.
						itsBitDestLineBytes = line_buf;
						itsBitDestLineOffs  = line_out_offs;
									
			( (BitFISTraster) strip_raster).getBits
						(		0, strip_i + i, raster_w, 1, this, 0, 0 );	
			
			// Cleared so setBits calls outside this window leave line_buf alone.
			itsBitDestLineBytes = null;
			
			int				line_col_prev = 0;
			int				line_col;
			
			while(			line_out_offs < itsBitDestLineOffs )
			{	
				// Below 8 bits per sample PNG filters whole bytes, so each packed byte is inverted
				// and then differenced against the previous one.
				line_col = (~ line_buf[ line_out_offs ] ) & 0xff;
				
				line_buf[ line_out_offs++ ]	= (byte)
				  ( ( line_col - line_col_prev ) & 0xff );
				line_col_prev = line_col;
			}
		}
		
								// The line goes through the attached compressor.
								writeBytes(		  line_buf, 0, line_out_offs );	// line plus filter byte
		}
		
		// Progress advances once per strip, matching the getNumStrips total passed to start.
		if ( page_prog != null )
			 page_prog.increment();
	}
		
						removeCompressor( );
		
						endChunk(		);
						
						// IEND carries no data: length 0 and a CRC over the tag alone.
						startChunk(		"IEND"	 );
						endChunk(		);

						finishStrip( 	);
			
						return 						true;
}

/**
 * Copies packed ints into the current line big-endian: four bytes per full 32 bits, then only as
 * many top bytes of the last int as the remaining bits need, so 45 bits give 4 + 2 = 6 bytes.
 */
public	void			setBits(			int   		x_canvas, int y_canvas,
					    							int   		bits_to_pack,	
												int 		src_ones_mask,
												int[]		packed_out      ,
												int 		packed_out_offset,
												int   		packed_out_line_incr,
												int   		packed_in_width )
{
	// Works on local copies; the offset is stored back at the end even when no buffer is set.
	byte[]				itsBitDestLineBytes = this.itsBitDestLineBytes;
	int					itsBitDestLineOffs  = this.itsBitDestLineOffs ;
			
	if ( itsBitDestLineBytes != null )
	{
		int 			col;

		while( 				bits_to_pack >= 32 )
			{
						  			col = packed_out[  packed_out_offset++ ];
				itsBitDestLineBytes[ itsBitDestLineOffs++ ] = (byte)( ( col >> 24 ) & 0xff );
				itsBitDestLineBytes[ itsBitDestLineOffs++ ] = (byte)( ( col >> 16 ) & 0xff );
				itsBitDestLineBytes[ itsBitDestLineOffs++ ] = (byte)( ( col >> 8  ) & 0xff );
				itsBitDestLineBytes[ itsBitDestLineOffs++ ] = (byte)( ( col       ) & 0xff );
				
									   bits_to_pack -= 32;
			}
		
		if ( bits_to_pack > 0 )
			{
						  			col = packed_out[  packed_out_offset++ ];
				itsBitDestLineBytes[ itsBitDestLineOffs++ ] = (byte)( (col >> 24) & 0xff );
				
				if (	bits_to_pack > 8 )
				{	
				itsBitDestLineBytes[ itsBitDestLineOffs++ ] = (byte)( (col >> 16) & 0xff );
				
					if ( bits_to_pack > 16 )
					{
				itsBitDestLineBytes[ itsBitDestLineOffs++ ] = (byte)( (col >> 8) & 0xff );
						 
						if ( bits_to_pack > 24 )
						{
				itsBitDestLineBytes[ itsBitDestLineOffs++ ] = (byte)( (col     ) & 0xff );
						}
					}
				}
			}
	}
								this.itsBitDestLineOffs = itsBitDestLineOffs;
}

public BitFISTraster		getDestBitRaster()
{
	return null;
}

}
