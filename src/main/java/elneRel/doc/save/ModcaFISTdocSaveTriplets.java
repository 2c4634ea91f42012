package elneRel.doc.save;

import elneRel.ByteFISTwriter;

import java.util.Enumeration;
import java.util.Hashtable;

/** This class offers the ability to create a list of structured field
 *  triplets.
 */
public class ModcaFISTdocSaveTriplets
{
  private           int     itsBaseCodePage;

  private           int     itsCharSet = -1;
  private           int     itsCodePage = -1;
  private           int     itsFontTypeface = -1;
  private           int     itsFontWidth = -1;
  private           int     itsFontCharSet = -1;
  private           int     itsFontCodePage = -1;
  private           Hashtable itsFullyQualifiedNames = null;
  private           int     itsMappingOption = -1;
  private           int     itsInterchangeSetType = -1;
  private           int     itsInterchangeSetID = -1;
  private           int     itsResourceObjectType = -1;
  private           int     itsResourceLocalType = -1;
  private           int     itsResourceLocalID = -1;
  private           int     itsResourceSectionNumber = -1;
  private           int     itsDescriptorPosition = -1;
  private           int     itsObjectByteOffset = -1;
  private           boolean itsMeasurementUnitsX10Cm;
  private           boolean itsMeasurementUnitsY10Cm;
  private           int     itsMeasurementUnitsX = -1;
  private           int     itsMeasurementUnitsY = -1;
  private           int     itsObjectAreaSizeX = -1;
  private           int     itsObjectAreaSizeY = -1;
  private           int     itsMediumMapPageNumber = -1;
  private           int     itsObjectByteExtent = -1;
  private           int     itsObjectStructuredFieldOffset = -1;
  private           int     itsObjectStructuredFieldExtent = -1;
  private           int     itsObjectDocumentOffset = -1;
  private           int     itsObjectPageOffset = -1;
  private           int     itsStampType = -1;
  private           String  itsComment = null;
  private           int     itsMediumOrientation = -1;

  private           ByteFISTwriter itsOut = null;

  public ModcaFISTdocSaveTriplets ( int pBaseCodePage )
  {
    itsBaseCodePage = pBaseCodePage;
  }

  /**
   * Every byte goes through here, and bytes are dropped silently while no writer is attached, so
   * the write helpers do nothing outside writeTo.
   */
  private void writeC(int x)
  {
    if ( itsOut == null ) return;
    itsOut.writeByte((byte)x);
  }

  /**
   * Big-endian, low 16 bits only; -1 comes out as 0xFF 0xFF.
   */
  private void writeWord ( int pVal )
  {
    writeC ( (pVal >> 8) & 0x0ff );
    writeC (  pVal       & 0x0ff );
  }

  /**
   * Big-endian, low 24 bits only; for 0x012345 the bytes are 0x01 0x23 0x45.
   */
  private void write24Word ( int pVal )
  {
    writeC ( (pVal >> 16) & 0x0ff );
    writeC ( (pVal >>  8) & 0x0ff );
    writeC (  pVal        & 0x0ff );
  }

  /**
   * Big-endian, all 32 bits.
   */
  private void writeDWord ( int pVal )
  {
    writeC ( (pVal >> 24) & 0x0ff );
    writeC ( (pVal >> 16) & 0x0ff );
    writeC ( (pVal >>  8) & 0x0ff );
    writeC (  pVal        & 0x0ff );
  }

  /**
   * Writes one byte per char, mapped through the base code page given to the constructor. Length
   * bytes that use s.length() rely on this one-to-one count.
   */
  private void writeString(String s)
  {
    for ( int i = 0; i < s.length(); i ++ )
    {
      writeC(ModcaFISTdocSaveUtils.getChar(s.charAt(i), itsBaseCodePage));
    }
  }

  /** This routine is able to encode a number into the F0 encoding
   *  used in SF modca triplets
   */
  protected int encodeF0num(int number)
  {
    // Each decimal digit becomes the byte 0xF0+digit, with the least significant digit in the
    // lowest byte, padded with 0xF0 to at least four digits. For 123 the result is 0xF0F1F2F3,
    // and for 8 it is 0xF0F0F0F8, so a caller writing two bytes gets 0xF0 0xF8. Zero yields
    // 0xF0F0F0F0. A value needing more than four digits shifts past the int.
    int result = 0;
    int bitpos = 0;

    while ( number != 0 || bitpos < 32 )
    {
      result |= (0x0F0+(number%10)) << bitpos;
      bitpos += 8;

      number /= 10;
    }

    return result;
  }

  /** Sets the CharSet and CodePage attributes
   *
   *  @param pCharSetId The id of the CharSet (2 bytes)
   *  @param pCodePageId The id of the CodePAge (2 bytes)
   */
  public void setCharSetCodePage(int pCharSetId, int pCodePageId)
  {
    itsCharSet = pCharSetId;
    itsCodePage = pCodePageId;
  }

  /** Sets the FullyQualifiedName attribute
   *
   *  @param pType The type of the FQN
   *  @param pString The name of the FQN
   */
  public void setFullyQualifiedName(int pType, String pString)
  {
    if ( itsFullyQualifiedNames == null ) {
      itsFullyQualifiedNames = new Hashtable();
    }
    itsFullyQualifiedNames.put ( new Integer ( pType ), pString );
  }

  /** Sets the MappingOption attribute.
   *
   *  @param pVal The value of the Mapping Option
   */
  public void setMappingOption(int pVal)
  {
    itsMappingOption = pVal;
  }

  public void setInterchangeSet(int pSetType, int pSetID)
  {
    itsInterchangeSetType = pSetType;
    itsInterchangeSetID = pSetID;
  }

  public void setResourceObjectType(int pObjectType)
  {
    itsResourceObjectType = pObjectType;
  }

  public void setResourceLocal(int pLocalType, int pLocalID)
  {
    itsResourceLocalType = pLocalType;
    itsResourceLocalID = pLocalID;
  }

  public void setResourceSectionNumber(int pSectionNumber)
  {
    itsResourceSectionNumber = pSectionNumber;
  }

  public void setDescriptorPosition(int pPosition)
  {
    itsDescriptorPosition = pPosition;
  }

  public void setObjectByteOffset(int pOffset)
  {
    itsObjectByteOffset = pOffset;
  }

  public void setMeasurementUnits(boolean pX10, int pX, boolean pY10, int pY)
  {
    itsMeasurementUnitsX10Cm = pX10;
    itsMeasurementUnitsX = pX;
    itsMeasurementUnitsY10Cm = pY10;
    itsMeasurementUnitsY = pY;
  }

  public void setObjectAreaSize(int pX, int pY)
  {
    itsObjectAreaSizeX = pX;
    itsObjectAreaSizeY = pY;
  }

  public void setMediumMapPageNumber(int pPageNumber)
  {
    itsMediumMapPageNumber = pPageNumber;
  }

  public void setObjectByteExtent(int pExtent)
  {
    itsObjectByteExtent = pExtent;
  }

  public void setObjectStructuredFieldOffset(int pOffset)
  {
    itsObjectStructuredFieldOffset = pOffset;
  }

  public void setObjectStructuredFieldExtent(int pExtent)
  {
    itsObjectStructuredFieldExtent = pExtent;
  }

  public void setObjectDocumentOffset(int pOffset)
  {
    itsObjectDocumentOffset = pOffset;
  }

  public void setObjectPageOffset(int pOffset)
  {
    itsObjectPageOffset = pOffset;
  }

  public void setStampType(int pType)
  {
    itsStampType = pType;
  }

  public void setMediumOrientation(int pOrientation)
  {
    itsMediumOrientation = pOrientation;
  }

  /** Sets the FontTypeface and FontWidth properties
   */
  public void setFont(int pTypeface, int pWidth)
  {
    itsFontTypeface = pTypeface;
    itsFontWidth = pWidth;
  }

  /** Sets the CodePage and CharacterSet of the currently set font.
   */
  public void setFontCsCp(int pCharSetId, int pCodePageId)
  {
    itsFontCharSet = pCharSetId;
    itsFontCodePage = pCodePageId;
  }

  /** Writes the complete structured field contents with triplets included
   */
  public void writeTo(ByteFISTwriter pOut)
  {
    // The writer is held only for the duration of this call and cleared at the end. Triplets are
    // emitted in the fixed order below. A value of -1 means "not set" and its triplet is skipped.
    // Each triplet starts with a length byte that counts itself and the type byte.
    itsOut = pOut;

    // Either value being set writes the whole triplet. The unset partner is still -1, and
    // writeC(-1) emits 0xFF.
    if ( (itsResourceLocalType >= 0) ||
         (itsResourceLocalID >= 0) )
    {
      writeC(0x04);                        // len
      writeC(0x24);                        // type
      writeC(itsResourceLocalType);        // resource local type
      writeC(itsResourceLocalID);          // resource local id
    }

    // If only one value is set, the other goes out as writeWord(-1), which is 0xFFFF.
    if ( (itsCharSet >= 0) ||
         (itsCodePage >= 0) )
    {
      // Charset / Codepage
      writeC(0x06);                        // len
      writeC(0x01);                        // type
      writeWord(itsCharSet);               // CharSet
      writeWord(itsCodePage);              // CodePage
    }

    // handle the font
    if ( (itsFontTypeface >= 0) ||
         (itsFontWidth >= 0) )
    {
      // 12 = len + type + font type + format + four 2-byte words.
      writeC(0x0C);        // len of fully qual name data .. inclusive of type
      writeC(0x02);        // type of fully qualified name ( font )

      writeC(0x084); // font type
      writeC(0x000); // format of data

      // create the font coded graphic character sets / code pages reference
      if ( (itsFontCharSet >= 0) ||
           (itsFontCodePage >= 0) )
      {
        writeWord(itsFontCharSet); // font coded graphic character sets
        writeWord(itsFontCodePage); // font code pages reference
      } else
        if ( (itsCharSet >= 0) ||
             (itsCodePage >= 0) )
        {
          writeWord(itsCharSet);
          writeWord(itsCodePage);
        } else {
          writeWord(0x0000);
          writeWord(0x0000);
        }

      writeWord(itsFontTypeface);                // font id local
      writeWord(itsFontWidth);                   // width ratio
    }

    // Fully qualified names
    if ( itsFullyQualifiedNames != null )
    {
      // Hashtable key order is not defined, so the order of these triplets can vary between runs.
      Enumeration e = itsFullyQualifiedNames.keys();
      while ( e.hasMoreElements() )
      {
        Object k = e.nextElement();
        if ( k instanceof Integer )
        {
          String v = (String)itsFullyQualifiedNames.get(k);
          // 4 = len + type + fqn-type + fqn-format, plus one byte per char from writeString. The
          // total must fit in one byte, because writeC keeps only the low 8 bits.
          writeC(4+v.length());                     // len
          writeC(0x02);                             // type
          writeC(((Integer)k).intValue());          // fqn-type
          writeC(0x00);                             // fqn-format
          writeString(v);
        }
      }
    }

    if ( itsMappingOption >= 0 )
    {
      // Mapping option
      writeC(0x03);                        // len
      writeC(0x04);                        // type
      writeC(itsMappingOption);
    }

    // Interchange Set
    if ( (itsInterchangeSetType >= 0) ||
         (itsInterchangeSetID >= 0) )
    {
      writeC(0x05);                        // len
      writeC(0x18);                        // type
      writeC(itsInterchangeSetType);
      writeWord(itsInterchangeSetID);
    }

    // Resource Object Type
    if ( itsResourceObjectType >= 0 )
    {
      // 8 = len + type + object type + one zero byte + two words.
      writeC(0x08);                        // len
      writeC(0x21);                        // type
      writeC(itsResourceObjectType);
      writeC(0x00);
      writeWord(0x8000);
      writeWord(0x0000);
    }

    // Resource section number
    if ( itsResourceSectionNumber >= 0 )
    {
      writeC(0x03);                        // len
      writeC(0x25);                        // type
      writeC(itsResourceSectionNumber);
    }

    // Descriptor Position
    if ( itsDescriptorPosition >= 0 )
    {
      writeC(0x03);                        // len
      writeC(0x43);                        // type
      writeC(itsDescriptorPosition);
    }

    // Object Byte Offset
    if ( itsObjectByteOffset >= 0 )
    {
      writeC(0x06);                        // len
      writeC(0x2D);                        // type
      writeDWord(itsObjectByteOffset);
    }

    // Measurement Units
    if ( (itsMeasurementUnitsX >= 0) ||
         (itsMeasurementUnitsY >= 0) )
    {
      // The X10/Y10 flags are written as 1 or 0 ahead of the two 2-byte unit values.
      writeC(0x08);                        // len
      writeC(0x4B);                        // type
      writeC(itsMeasurementUnitsX10Cm?1:0);
      writeC(itsMeasurementUnitsY10Cm?1:0);
      writeWord(itsMeasurementUnitsX);
      writeWord(itsMeasurementUnitsY);
    }

    // Object Area Size
    if ( (itsObjectAreaSizeX >= 0) ||
         (itsObjectAreaSizeY >= 0) )
    {
      // 9 = len + type + 0x02 + two 3-byte sizes.
      writeC(0x09);                        // len
      writeC(0x4C);                        // type
      writeC(0x02);
      write24Word(itsObjectAreaSizeX);
      write24Word(itsObjectAreaSizeY);
    }

    // Medium Map Page Number
    if ( itsMediumMapPageNumber >= 0 )
    {
      // 6 = len + type + 4-byte value. This holds for each DWord triplet that follows.
      writeC(0x06);                        // len
      writeC(0x56);                        // type
      writeDWord(itsMediumMapPageNumber);
    }

    // Object Byte Extent
    if ( itsObjectByteExtent >= 0 )
    {
      // len
      writeC(0x06);
      // type
      writeC(0x57);
      writeDWord(itsObjectByteExtent);
    }

    // Object Structured Field Offset
    if ( itsObjectStructuredFieldOffset >= 0 )
    {
      // len
      writeC(0x06);
      // type
      writeC(0x58);
      writeDWord(itsObjectStructuredFieldOffset);
    }

    // Object SF Extent
    if ( itsObjectStructuredFieldExtent >= 0 )
    {
      // len
      writeC(0x06);
      // type
      writeC(0x59);
      writeDWord(itsObjectStructuredFieldExtent);
    }

    // Object Document Offset
    if ( itsObjectDocumentOffset >= 0 )
    {
      // The Object Document Offset and the Object Page Offset share type 0x5A. They differ only in
      // the byte that follows it (0xA8 versus 0xAF).
      writeC(0x08);                        // len
      writeC(0x5A);                        // type
      writeC(0xA8);
      writeC(0x00);
      writeDWord(itsObjectDocumentOffset);
    }

    // Object Page Offset
    if ( itsObjectPageOffset >= 0 )
    {
      writeC(0x08);                        // len
      writeC(0x5A);                        // type
      writeC(0xAF);
      writeC(0x00);
      writeDWord(itsObjectPageOffset);
    }

    // StampType / StampTimeStamp
    if ( itsStampType >= 0 )
    {
      // len
      writeC(17);
      // Type
      writeC(0x62);
      // 17 = len + type + stamp type + century + year(2) + day(3) + month(2) + date(2) + hour(2) +
      // minute(2).
      writeC(itsStampType);
      // fixed date / time
      {
        int year = 2002;
        int day = 123;
        int month = 8;
        int date = 30;
        int hour = 0;
        int minute = 0;
        // write all fields to file
        // Century
        if(year >= 2000)
        {
          // For a year from 2000 to 2099 this writes 0xF0; each further century adds one.
          writeC( ( ( (year-2000) / 100)+0x0F0) );
        }
        else
        {
          writeC(0x00);
        }
        // Year
        writeWord(
          encodeF0num(year%100));
        // Day
        write24Word(
          encodeF0num(day));
        // Month
        writeWord(
          encodeF0num(month));
        // Date
        writeWord(
          encodeF0num(date));
        // Hour
        writeWord(
          encodeF0num(hour));
        // Minute
        writeWord(
          encodeF0num(minute));
      }
    }

    // Comment
    if ( itsComment != null )
    {
      // 2 = len + type, plus one byte per char. The total must stay below 256 to fit the length
      // byte.
      writeC(0x02 + itsComment.length() );
      // Type
      writeC(0x65);
      writeString(itsComment);
    }

    // Medium Orientation
    if ( itsMediumOrientation >= 0 )
    {
      writeC(0x03);
      writeC(0x68);
      writeC(itsMediumOrientation);
    }

    // Detaching the writer makes any later helper call a no-op.
    itsOut = null;
  }

  /**
   * Releases the name table and comment. After this, writeTo emits no fully qualified name
   * triplets.
   */
  public void destroy()
  {
    if ( itsFullyQualifiedNames != null )
    {
      itsFullyQualifiedNames.clear();
      itsFullyQualifiedNames = null;
    }
    itsComment = null;
  }

  @Override
  protected void finalize()
  {
     destroy();
  }
}
