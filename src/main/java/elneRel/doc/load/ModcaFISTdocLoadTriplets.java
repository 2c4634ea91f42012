/*
 * Parses a byte range of length-prefixed, id-tagged triplets from a record buffer and stores each
 * recognised triplet's values in fields that getters expose afterwards. The caller builds it over
 * a buffer slice, may call setLog and specialFontMode, then calls read; until read runs, the
 * getters return their -1, null or false defaults. All parsing goes through readC, which advances
 * the shared cursor itsOffset and returns -1 past the range end. The wider readers build
 * big-endian values from it, and readString maps bytes to characters through the buffer code page.
 * After each triplet the cursor is reset to the triplet's start plus its length byte, so a case
 * need not consume exactly its own bytes. Unknown ids are collected as distinct error strings.
 */
package elneRel.doc.load;

import elneRel.IntObjFISThashtable;

import java.io.PrintStream;
import java.util.Vector;

public class ModcaFISTdocLoadTriplets
{
/**
 * Source buffer; destroy drops the reference.
 */
private byte								itsBuf[];
/**
 * Read cursor shared by every read method; it starts at the constructor offset and is moved by
 * each read and by the per-triplet reset in readTriplets.
 */
private int									itsOffset;
/**
 * Exclusive limit: readC returns -1 once itsOffset reaches it, e.g. offset 10 and length 6 give a
 * limit of 16.
 */
private int									itsEndOffset;
/**
 * Code page handed to ModcaFISTdocLoadUtils.getAscii when readString converts bytes.
 */
private int									itsBufCodePage;
private PrintStream							itsLog=null;
private String								itsLogPrefix=null;
/**
 * Set by specialFontMode; changes how an id 2 triplet with type 132 is parsed.
 */
private boolean								itsSpecialFontMode=false;
/**
 * Distinct error strings in order of first occurrence; null until the first error.
 */
private Vector								itsErrors=null;
/**
 * Each int field from here on stays -1 until its triplet is read, and a value cut short by the
 * range end is also stored as -1.
 */
private int									itsCharSet=-1;
private int									itsCodePage=-1;
private int									itsFontTypeface=-1;
private int									itsFontWidth=-1;
/**
 * Names from id 2 triplets, keyed by their type byte; created on the first name.
 */
private IntObjFISThashtable					itsFullyQualifiedNames=null;
private int									itsMappingOption=-1;
private int									itsInterchangeSetType=-1;
private int									itsInterchangeSetID=-1;
private int									itsResourceObjectType=-1;
private int									itsResourceLocalType=-1;
private int									itsResourceLocalID=-1;
private int									itsResourceSectionNumber=-1;
private int									itsDescriptorPosition=-1;
private int									itsObjectByteOffset=-1;
private String								itsAttributeValue=null;
/**
 * True when the id 75 base byte for that axis is 1; false also when that triplet never appeared.
 */
private boolean								itsMeasurementUnitsX10Cm;
private boolean								itsMeasurementUnitsY10Cm;
private int									itsMeasurementUnitsX=-1;
private int									itsMeasurementUnitsY=-1;
private int									itsObjectAreaSizeX=-1;
private int									itsObjectAreaSizeY=-1;
private int									itsFontEncodingSchemeID=-1;
private int									itsMediumMapPageNumber=-1;
private int									itsObjectByteExtent=-1;
private int									itsObjectStructuredFieldOffset=-1;
private int									itsObjectStructuredFieldExtent=-1;
private int									itsObjectDocumentOffset=-1;
private int									itsObjectPageOffset=-1;
private int									itsObjectPageCount=-1;
private int									itsStampType=-1;
private int									itsChecksumFormat=-1;
private int									itsChecksumCrc=-1;
private int									itsChecksumFlags=-1;
private int									itsMediumOrientation=-1;
private int									itsTonerSaver=-1;
private int									itsAttributeSequenceNumber=-1;
private int									itsAttributeLevelNumber=-1;
private int									itsPagePositionRepeatingGroup=-1;
private int									itsPresentationControlFlags=-1;
	
/**
 * length counts bytes from offset, so the parsed range is offset up to offset+length exclusive;
 * nothing is read until read is called.
 */
public	ModcaFISTdocLoadTriplets(byte[] buf, int offset, int length, int bufcodepage)
	{
	itsBuf=buf;
	itsOffset=offset;
	itsEndOffset=itsOffset+length;
	itsBufCodePage=bufcodepage;
	}

/**
 * Returns true only when a log stream is set, so callers build message strings only then; it
 * prints the prefix and "triplet id: " without a newline, which the following log(String) call
 * ends.
 */
protected boolean	log(int id)
	{
	if (itsLog != null)
		{
		if (itsLogPrefix != null)
			itsLog.print(itsLogPrefix);
		itsLog.print("triplet "+id+": ");
		return true;
		}
	return false;
	}
	
protected void		log(String msg)
	{
	if (itsLog != null)
		itsLog.println(msg);
	}
	
/**
 * Returns the next byte as 0..255 and advances, or -1 without advancing once the range is used up;
 * readTriplets reads that -1 as a length and stops.
 */
protected int 		readC()
	{
	if (itsOffset < itsEndOffset)
		return itsBuf[itsOffset++] & 0xff;
	return -1;
	}

/**
 * Moves the cursor without checking the limit; a later readC past the limit just returns -1.
 */
protected void 		skipBytes(int nr)
	{
	itsOffset+=nr;
	}

/**
 * Big-endian 16-bit value, e.g. bytes 0x01 0x2C give 1*256+44 = 300; -1 if either byte is past the
 * end.
 */
protected int 		readWord()
	{
	int r1=readC();
	int r2=readC();
	if (r1 < 0 || r2 < 0)
		return -1;
	return (((r1 * 256) + r2));
	}

/**
 * Big-endian 24-bit value, e.g. bytes 0x00 0x01 0x00 give 256; -1 if any of the three bytes is
 * missing.
 */
protected int 		read24Word()
	{
	int r1=readC();
	int r2=readC();
	int r3=readC();
	if (r1 < 0 || r2 < 0 || r3 < 0)
		return -1;
	return ((((r1 * 256) + r2) * 256) + r3);
	}
/**
 * Big-endian 32-bit value built the same way; -1 if any of the four bytes is missing.
 */
protected int 		readDWord()
	{
	int r1=readC();
	int r2=readC();
	int r3=readC();
	int r4=readC();
	if (r1 < 0 || r2 < 0 || r3 < 0 || r4 < 0)
		return -1;
	return (((((r1 * 256) + r2) * 256) + r3) * 256) + r4;
	}

/**
 * Reads up to len bytes, converting each through the buffer code page; it stops early at the range
 * end or at a byte that maps to character 0, leaving the rest for the reset in readTriplets to
 * skip. A len of zero or less gives an empty string.
 */
protected String 	readString(int len)
	{
	StringBuffer s=new StringBuffer();
	for (int i=0; i < len; i++)
		{
		int code=readC();
		if (code < 0)
			break;
		char c=ModcaFISTdocLoadUtils.getAscii(itsBufCodePage,code);
		if (c == 0)
			break;
		s.append((char)c);
		}
	return new String(s);
	}

/**
 * Keeps each message once, so an unhandled id seen many times is reported a single time.
 */
protected void		addError(String err)
	{
	if (itsErrors == null)
		itsErrors=new Vector();
	else
	if (itsErrors.contains(err))
		return;
	itsErrors.addElement(err);
	}

/**
 * Reads decimal digits from the low byte upward, each byte 0xF0..0xF9 giving digit 0..9, and stops
 * at the first other byte; e.g. 0xF1F9 reads 0xF9 as 9, then 0xF1 as 1*10, giving 19. A value of
 * -1 or 0 gives 0.
 */
protected int 		decodeF0num(int value)
	{
	int			ret=0;
	int			factor=1;
	for (;;)
		{
		int c=value & 0xff;
		if (c < 0xf0 || c > 0xf9)
			break;
		ret=ret+((c-0xf0) * factor);
		factor=factor*10;
		value=value >> 8;
		}
	return ret;
	}

/**
 * Each triplet is a length byte counting itself and the id byte, then the id byte, then len-2 data
 * bytes; the loop stops at the range end or at any length below 3.
 */
protected void 		readTriplets()
	{
	int 		start;
	for (;;)
		{
		// Kept so the cursor can be reset to start+len after the case, whatever the case consumed.
		start=itsOffset;
		int		len=readC();
		// Also true for the -1 that readC returns at the range end.
		if (len < 3)
			break;
		int		id=readC();
		switch (id)
			{
		case 1: 	/* file and font reference character set and codepage */
			{
			int cs=readWord(),cp=readWord();
			if (log(id))
				log("charset="+cs+" codepage="+cp);
			// A zero character set leaves any earlier pair in place, so it cannot erase a real
			// one.
			if (cs != 0)
				{
				itsCharSet=cs;
				itsCodePage=cp;
				}
			break;
			}
		case 2: 	/* file and font reference symbolic fully-qualified name */
			{
			int type=readC();
			int subtype=readC();
			// In special font mode a type 132 name with exactly 8 data bytes after type and
			// subtype (len 12) is read as four words: character set, code page, typeface and
			// width; the break leaves the switch without storing a name.
			if (itsSpecialFontMode && type == 132 && len-4 == 8)
				{
				int cs=readWord(),cp=readWord();
				if (cs != 0)
					{
					itsCharSet=cs;
					itsCodePage=cp;
					}
				itsFontTypeface=readWord();
				itsFontWidth=readWord();
				if (log(id))
					log("charset="+cs+" codepage="+cp+" typeface="+itsFontTypeface+" width="+itsFontWidth);
				break;
				}
			// len-4 excludes the length, id, type and subtype bytes, e.g. len 12 gives an 8-byte
			// name; the subtype is read but not used.
			String name=readString(len-4);
			if (log(id))
				log("type="+type+" name="+name);
			if (itsFullyQualifiedNames == null)
				itsFullyQualifiedNames=new IntObjFISThashtable();
			itsFullyQualifiedNames.put(type,name);
			break;
			}
		case 4: 	/* mapping option triplet */
			itsMappingOption=readC();
			if (log(id))
				log("option="+itsMappingOption);
			break;
		case 24: 	/* interchange set triplet */
			itsInterchangeSetType=readC();
			itsInterchangeSetID=readWord();
			if (log(id))
				log("type="+itsInterchangeSetType+" id="+itsInterchangeSetID);
			break;
		case 29: 	/* text orientation triplet */
			{
			// The i-axis and b-axis words are only logged; both inner switches have just a default
			// branch, so nothing is stored.
			int i_axis=readWord();
			switch (i_axis >> 8)
				{
			default:
				int b_axis=readWord();
				switch (b_axis >> 8)
					{
				default:
					if (log(id))
						log("i_axis="+i_axis+" b_axis="+b_axis);
					break;
					}
				}
			break;
			}
		case 31: 	/* font descriptor specification triplet */
			{
			// Of the 18 data bytes read here, only rows and records are logged (as height and
			// width); nothing is stored.
			int cols=readC(),bytes=readC();
			int rows=readWord(),records=readWord();
			int flags=readC();
			skipBytes(10);
			readC();
			if (log(id))
				log("height="+rows+" width="+records);
			break;
			}
		case 33: 	/* data object architecture reference triplet */
			{
			itsResourceObjectType=readC();
			// Only the object type is stored; version and function sets are only logged.
			int arch_version=readC();
			int dca_fnset=readWord(),oca_fnset=readWord();
			if (log(id))
				log("obj_type="+itsResourceObjectType+" arch_version="+arch_version+" dca_fnset="+dca_fnset+" oca_fnset="+oca_fnset);
			break;
			}
		case 36: 	/* resource local identifier triplet */
			{
			itsResourceLocalType=readC();
			itsResourceLocalID=readC();
			if (log(id))
				log("type="+itsResourceLocalType+" id="+itsResourceLocalID);
			break;
			}
		case 37: 	/* resource section number triplet */
			itsResourceSectionNumber=readC();
			if (log(id))
				log("section="+itsResourceSectionNumber);
			break;
		case 38: 	/* character rotation triplet */
			{
			// As with id 29, the rotation is only logged.
			int char_rot=readWord();
			switch (char_rot >> 8)
				{
			default:
				if (log(id))
					log("char_rot="+char_rot);
				break;
				}
			break;
			}
		case 45: 	/* object byte offset triplet */
			itsObjectByteOffset=readDWord();
			if (log(id))
				log("byte_offs="+itsObjectByteOffset);
			break;
		case 54: 	/* attribute value triplet */
			// The first data word is skipped, so the string fills the remaining len-4 bytes.
			readWord();
			itsAttributeValue=readString(len-4);
			if (log(id))
				log("attr_val="+itsAttributeValue);
			break;
		case 67: 	/* descriptor position triplet */
			itsDescriptorPosition=readC();
			if (log(id))
				log("desc_pos="+itsDescriptorPosition);
			break;
		case 75: 	/* measurement units triplet */
			// A base byte of 1 sets the flag and is logged as "cm"; any other value is logged as
			// "in".
			itsMeasurementUnitsX10Cm=(readC()==1);
			itsMeasurementUnitsY10Cm=(readC()==1);
			itsMeasurementUnitsX=readWord();
			itsMeasurementUnitsY=readWord();
			if (log(id))
				log("x="+itsMeasurementUnitsX+(itsMeasurementUnitsX10Cm ? "cm" : "in")+" y="+itsMeasurementUnitsY+(itsMeasurementUnitsY10Cm ? "cm" : "in"));
			break;
		case 76: 	/* object area size triplet */
			{
			int type=readC();
			// Both sizes are 24-bit big-endian; the leading type byte is only logged.
			itsObjectAreaSizeX=read24Word();
			itsObjectAreaSizeY=read24Word();
			if (log(id))
				log("type="+type+" x="+itsObjectAreaSizeX+" y="+itsObjectAreaSizeY);
			break;
			}
		case 80: 	/* encoding scheme id triplet */
			itsFontEncodingSchemeID=readWord();
			if (log(id))
				log("scheme_id="+itsFontEncodingSchemeID);
			break;
		case 86: 	/* medium map page number triplet */
			itsMediumMapPageNumber=readDWord();
			if (log(id))
				log("page_num="+itsMediumMapPageNumber);
			break;
		case 87: 	/* object byte extent triplet */
			itsObjectByteExtent=readDWord();
			if (log(id))
				log("byte_extent="+itsObjectByteExtent);
			break;
		case 88: 	/* object structured field offset triplet */
			itsObjectStructuredFieldOffset=readDWord();
			if (log(id))
				log("field_offs="+itsObjectStructuredFieldOffset);
			break;
		case 89: 	/* object structured field extent triplet */
			itsObjectStructuredFieldExtent=readDWord();
			if (log(id))
				log("field_extent="+itsObjectStructuredFieldExtent);
			break;
		case 90: 	/* object offset triplet */
			{
			int	type=readC();
			int	reserved=readC();
			int	offset=readDWord();
			if (log(id))
				log("type="+type+" offset="+offset);
			// Only document (0xa8) and page (0xaf) offsets are stored; page group (0xd7) and any
			// other type are ignored.
			switch (type)
				{
			case 0xd7: /* pagegroup offset */
				break;
			case 0xa8: /* document offset */
				itsObjectDocumentOffset=offset;
				break;
			case 0xaf: /* page offset */
				itsObjectPageOffset=offset;
				break;
				}
			break;
			}
		case 94: 	/* count triplet */
			{
			int	type=readC();
			int	reserved=readC();
			int	count=readDWord();
			// A triplet of 12 or more bytes carries a second 32-bit value after the count, which
			// is read and discarded.
			if (len >= 12)
				readDWord();
			if (log(id))
				log("type="+type+" count="+count);
			// Only page counts (0xaf) are stored.
			switch (type)
				{
			case 0xd7: /* page groups */
				break;
			case 0xa8: /* documents */
				break;
			case 0xaf: /* pages */
				itsObjectPageCount=count;
				break;
				}
			break;
			}
		case 98: 	/* process time stamp triplet */
			{
			// Only the stamp type is kept; the decoded time parts are only logged.
			itsStampType=readC();
			int	century=readC();
			int year;
			// A century byte of 240 gives a base of 2000, 241 gives 2100, anything under 240 gives
			// 1900; the decoded year digits are then added, e.g. 0xF1F9 adds 19.
			if (century >= 240)
				year=(20+(century-240)) * 100;
			else
				year=1900;
			year=year+decodeF0num(readWord());
			// The day field has three digit bytes, so it is read as 24 bits.
			int day=decodeF0num(read24Word());
			int hour=decodeF0num(readWord());
			int minute=decodeF0num(readWord());
			int second=decodeF0num(readWord());
			int sec100=decodeF0num(readWord());
			if (log(id))
				log("year="+year+" day="+day+" hour="+hour+" minute="+minute+" second="+second+" hundredths="+sec100);
			break;
			}
		case 99: 	/* text data checksum entry triplet */
			// Stored without logging.
			itsChecksumFormat=readC();
			itsChecksumCrc=readWord();
			itsChecksumFlags=readC();
			break;
		case 101: 	/* Comment triplet */
			{
			// A comment has no type bytes, so its text spans all len-2 data bytes.
			String	s=readString(len-2);
			if (log(id))
				log("comment="+s);
			break;
			}
		case 104: 	/* medium orientation triplet */
			itsMediumOrientation=readC();
			if (log(id))
				log("orient="+itsMediumOrientation);
			break;
		case 116: 	/* toner saver triplet */
			{
			// The byte before and the word after the toner value are read and discarded.
			readC();
			itsTonerSaver=readC();
			readWord();
			if (log(id))
				log("toner="+itsTonerSaver);
			break;
			}
		case 128: 	/* attribute qualification triplet */
			itsAttributeSequenceNumber=readDWord();
			itsAttributeLevelNumber=readDWord();
			if (log(id))
				log("seq="+itsAttributeSequenceNumber+" level="+itsAttributeLevelNumber);
			break;
		case 129: 	/* page position repeating group reference triplet */
			itsPagePositionRepeatingGroup=readC();
			if (log(id))
				log("repeating_group="+itsPagePositionRepeatingGroup);
			break;
		case 131: 	/* presentation control triplet */
			itsPresentationControlFlags=readC();
			if (log(id))
				log("flags="+itsPresentationControlFlags);
			break;
		default:
			// Unknown ids are skipped by the reset below and reported once per id, e.g. id 200
			// gives "UNHANDLED TRIPLET ID=0xc8".
			addError("UNHANDLED TRIPLET ID=0x"+Integer.toHexString(id));
			break;
			}
		// Moves to the next triplet whether the case read fewer bytes, as string cases that stop
		// early do, or more.
		itsOffset=start+len;
		}
	
	}

/**
 * A null stream turns logging off and a null prefix omits the prefix; call it before read for the
 * parse to be logged.
 */
public void			setLog(PrintStream ps, String prefix)
	{
	itsLog=ps;
	itsLogPrefix=prefix;
	}

/**
 * Only affects parsing if called before read.
 */
public void			specialFontMode()
	{
	itsSpecialFontMode=true;
	}

/**
 * Fills the fields from the triplets in the constructor range.
 */
public void			read()
	{
	readTriplets();
	}

/**
 * null when no error was recorded, otherwise a new array in order of first occurrence.
 */
public String[]		getErrors()
	{
	if (itsErrors == null)
		return null;
	String[] ret=new String[itsErrors.size()];
	itsErrors.copyInto(ret);
	return ret;
	}

public int			getCharSet()
	{
	return itsCharSet;
	}

public int			getCodePage()
	{
	return itsCodePage;
	}

public int			getFontTypeface()
	{
	return itsFontTypeface;
	}

public int			getFontWidth()
	{
	return itsFontWidth;
	}

/**
 * null when no id 2 name was stored at all; otherwise the table's lookup for that type byte.
 */
public String		getFullyQualifiedName(int type)
	{
	if (itsFullyQualifiedNames == null)
		return null;
	return (String)itsFullyQualifiedNames.get(type);
	}

public int			getMappingOption()
	{
	return itsMappingOption;
	}

public int			getInterchangeSetType()
	{
	return itsInterchangeSetType;
	}

public int			getInterchangeSetID()
	{
	return itsInterchangeSetID;
	}

public int			getResourceObjectType()
	{
	return itsResourceObjectType;
	}

public	int			getResourceLocalType()
	{
	return itsResourceLocalType;
	}

public int			getResourceLocalID()
	{
	return itsResourceLocalID;
	}

public int			getResourceSectionNumber()
	{
	return itsResourceSectionNumber;
	}

public int			getDescriptorPosition()
	{
	return itsDescriptorPosition;
	}

public int			getObjectByteOffset()
	{
	return itsObjectByteOffset;
	}

public String		getAttributeValue()
	{
	return itsAttributeValue;
	}

public	boolean		getMeasurementUnitsX10Cm()
	{
	return itsMeasurementUnitsX10Cm;
	}

public	boolean		getMeasurementUnitsY10Cm()
	{
	return itsMeasurementUnitsY10Cm;
	}

public int			getMeasurementUnitsX()
	{
	return itsMeasurementUnitsX;
	}

public int			getMeasurementUnitsY()
	{
	return itsMeasurementUnitsY;
	}

public int			getObjectAreaSizeX()
	{
	return itsObjectAreaSizeX;
	}

public int			getObjectAreaSizeY()
	{
	return itsObjectAreaSizeY;
	}

public int			getFontEncodingSchemeID()
	{
	return itsFontEncodingSchemeID;
	}

public int			getMediumMapPageNumber()
	{
	return itsMediumMapPageNumber;
	}

public int			getObjectByteExtent()
	{
	return itsObjectByteExtent;
	}

public int			getObjectStructuredFieldOffset()
	{
	return itsObjectStructuredFieldOffset;
	}

public int			getObjectStructuredFieldExtent()
	{
	return itsObjectStructuredFieldExtent;
	}

public int			getObjectDocumentOffset()
	{
	return itsObjectDocumentOffset;
	}

public int			getObjectPageOffset()
	{
	return itsObjectPageOffset;
	}

public int			getObjectPageCount()
	{
	return itsObjectPageCount;
	}

public int			getStampType()
	{
	return itsStampType;
	}

public int			getChecksumFormat()
	{
	return itsChecksumFormat;
	}

public int			getChecksumCrc()
	{
	return itsChecksumCrc;
	}

public int			getChecksumFlags()
	{
	return itsChecksumFlags;
	}

public int			getMediumOrientation()
	{
	return itsMediumOrientation;
	}

public int			getTonerSaver()
	{
	return itsTonerSaver;
	}

public int			getAttributeSequenceNumber()
	{
	return itsAttributeSequenceNumber;
	}

public int			getAttributeLevelNumber()
	{
	return itsAttributeLevelNumber;
	}

public int			getPagePositionRepeatingGroup()
	{
	return itsPagePositionRepeatingGroup;
	}

public int			getPresentationControlFlags()
	{
	return itsPresentationControlFlags;
	}

/**
 * Drops the buffer and the error, name and attribute references; the int and boolean fields keep
 * their values.
 */
public void 		destroy()
	{
	itsBuf=null;
	if (itsErrors != null)
		{
		itsErrors.removeAllElements();
		itsErrors=null;
		}
	if (itsFullyQualifiedNames != null)
		{
		itsFullyQualifiedNames.clear();
		itsFullyQualifiedNames=null;
		}
	itsAttributeValue=null;
	}

/**
 * Runs destroy when the object is collected.
 */
protected void		finalize()
	{
	destroy();
	}
}
