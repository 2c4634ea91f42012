package elneRel.doc.load;

import elneRel.FISTcharEncoding;
import elneRel.StdFISTcharEncoding;

import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * Static helpers of the MO:DCA family of loaders: OCA colors, EBCDIC code pages and the faces,
 * styles and sizes that migrated coded font names (X0GT10, X0CR12 ...) stand for.
 */
public class ModcaFISTdocLoadUtils
{
   /**
    * Shared by all callers, one entry per code page, never removed.
    */
   private static final Hashtable itsEncodings = new Hashtable();

   /**
    * The OCA named colors 0x0001..0x0010; 0x0000, 0xFF00 and 0xFF08 are the default (black),
    * 0x0007 and 0xFF07 the color of the medium (white).
    */
   private static final int[] OCA_COLORS =
      {
      0x000000, 0x0000FF, 0xFF0000, 0xFF00FF, 0x00FF00, 0x00FFFF, 0xFFFF00, 0xFFFFFF,
      0x000000, 0x000090, 0xFF8000, 0x800080, 0x008000, 0x008080, 0xC0A000, 0x808080,
      0x604020,
      };

   /**
    * RGB of an OCA color value.
    */
   public static int getRGB(int color)
   {
      // 0xFFnn is folded to nn: 0xFF07 gives 7 (white), 0xFF08 gives 8 (black). A negative value
      // ends up as 0xFF here and so gets black.
      if ((color & 0xFF00) == 0xFF00)
         color &= 0xFF;
      if (color >= 0 && color < OCA_COLORS.length)
         return(OCA_COLORS[color]);
      // Values of 17 and up get the default, black.
      return(OCA_COLORS[0]);
   }

   /**
    * EBCDIC code page 037 (US), byte to unicode; code page 500 (international) differs from it in
    * the seven places of CP500_DIFFS. These two are built in, since the runtime may lack the
    * EBCDIC charsets.
    */
   private static final int[] CP037 =
      {
      0x00, 0x01, 0x02, 0x03, 0x9C, 0x09, 0x86, 0x7F, 0x97, 0x8D, 0x8E, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F,
      0x10, 0x11, 0x12, 0x13, 0x9D, 0x85, 0x08, 0x87, 0x18, 0x19, 0x92, 0x8F, 0x1C, 0x1D, 0x1E, 0x1F,
      0x80, 0x81, 0x82, 0x83, 0x84, 0x0A, 0x17, 0x1B, 0x88, 0x89, 0x8A, 0x8B, 0x8C, 0x05, 0x06, 0x07,
      0x90, 0x91, 0x16, 0x93, 0x94, 0x95, 0x96, 0x04, 0x98, 0x99, 0x9A, 0x9B, 0x14, 0x15, 0x9E, 0x1A,
      0x20, 0xA0, 0xE2, 0xE4, 0xE0, 0xE1, 0xE3, 0xE5, 0xE7, 0xF1, 0xA2, 0x2E, 0x3C, 0x28, 0x2B, 0x7C,
      0x26, 0xE9, 0xEA, 0xEB, 0xE8, 0xED, 0xEE, 0xEF, 0xEC, 0xDF, 0x21, 0x24, 0x2A, 0x29, 0x3B, 0xAC,
      0x2D, 0x2F, 0xC2, 0xC4, 0xC0, 0xC1, 0xC3, 0xC5, 0xC7, 0xD1, 0xA6, 0x2C, 0x25, 0x5F, 0x3E, 0x3F,
      0xF8, 0xC9, 0xCA, 0xCB, 0xC8, 0xCD, 0xCE, 0xCF, 0xCC, 0x60, 0x3A, 0x23, 0x40, 0x27, 0x3D, 0x22,
      0xD8, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0xAB, 0xBB, 0xF0, 0xFD, 0xFE, 0xB1,
      0xB0, 0x6A, 0x6B, 0x6C, 0x6D, 0x6E, 0x6F, 0x70, 0x71, 0x72, 0xAA, 0xBA, 0xE6, 0xB8, 0xC6, 0xA4,
      0xB5, 0x7E, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7A, 0xA1, 0xBF, 0xD0, 0xDD, 0xDE, 0xAE,
      0x5E, 0xA3, 0xA5, 0xB7, 0xA9, 0xA7, 0xB6, 0xBC, 0xBD, 0xBE, 0x5B, 0x5D, 0xAF, 0xA8, 0xB4, 0xD7,
      0x7B, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0xAD, 0xF4, 0xF6, 0xF2, 0xF3, 0xF5,
      0x7D, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F, 0x50, 0x51, 0x52, 0xB9, 0xFB, 0xFC, 0xF9, 0xFA, 0xFF,
      0x5C, 0xF7, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5A, 0xB2, 0xD4, 0xD6, 0xD2, 0xD3, 0xD5,
      0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0xB3, 0xDB, 0xDC, 0xD9, 0xDA, 0x9F,
      };

   private static final int[][] CP500_DIFFS =
      {
      {0x4A, '['}, {0x4F, '!'}, {0x5A, ']'}, {0x5F, '^'}, {0xB0, 0xA2}, {0xBA, 0xAC}, {0xBB, '|'},
      };

   /**
    * Byte to unicode of a code page: 037 and 500 (the MO:DCA default, also for 0 or less) built in,
    * others from the runtime's "Cp" charset, and 500 when the runtime lacks that.
    */
   private static int[] getTable(int code_page)
   {
      int[] table = new int[256];
      // 37, 500 and any code page of 0 or less never ask the runtime.
      if (code_page != 37 && code_page > 0 && code_page != 500)
         {
         try
            {
            // An unknown or unsupported charset name throws here, and code page 500 is used
            // instead.
            Charset cs = Charset.forName("Cp" + code_page);
            byte[] one = new byte[1];
            for (int c = 0; c < 256; c++)
               {
               one[0] = (byte) c;
               String s = new String(one, cs);
               // A byte that does not decode to exactly one char keeps its own value.
               table[c] = (s.length() == 1) ? s.charAt(0) : c;
               }
            return(table);
            }
         catch (Exception e)
            {
            code_page = 500;
            }
         }
      System.arraycopy(CP037, 0, table, 0, 256);
      // Everything reaching here but 37 is 500, including the fallback. For example, 0xC1 is A in
      // both, but 0x4A is 0xA2 in 037 and '[' in 500.
      if (code_page != 37)
         {
         for (int i = 0; i < CP500_DIFFS.length; i++)
            table[CP500_DIFFS[i][0]] = CP500_DIFFS[i][1];
         }
      return(table);
   }

   /**
    * The encoding of a code page: each single byte character to its unicode value.
    */
   public static FISTcharEncoding getEncoding(int code_page)
   {
      Integer key = Integer.valueOf(code_page);
      // The build is inside the lock, so each code page is built once and every caller gets the
      // same instance.
      synchronized (itsEncodings)
         {
         FISTcharEncoding r_enc = (FISTcharEncoding) itsEncodings.get(key);
         if (r_enc != null)
            return(r_enc);
         StdFISTcharEncoding enc = new StdFISTcharEncoding(true);
         int[] table = getTable(code_page);
         for (int c = 0; c < 256; c++)
            {
            // Only bytes whose unicode value differs from the byte are added as exceptions.
            if (table[c] != c)
               enc.addException(c, table[c]);
            }
         // the table keeps its own reference, so a user's deref never destroys the shared encoding
         enc.incRef();
         itsEncodings.put(key, enc);
         return(enc);
         }
   }

   /**
    * The character a code page byte stands for.
    */
   public static char getAscii(int code_page, int c)
   {
      // The mask makes a signed byte usable: (byte) 0xC1, which is -63, looks up 0xC1.
      return((char) getEncoding(code_page).getUnicode(c & 0xFF));
   }

   // migrated coded font names: X0 or X1, a two letter family, then the pitch or size
   private static final String[][] MIGRATED_FACES =
      {
      {"GT", "Gothic"}, {"CR", "Courier"}, {"PT", "Prestige"}, {"LG", "Letter Gothic"},
      {"OR", "Orator"}, {"ST", "Script"}, {"TN", "Times New Roman"}, {"TR", "Times Roman"},
      {"H2", "Helvetica"}, {"HE", "Helvetica"},
      };

   private static final String[][] FACE_ALIASES =
      {
      {"Gothic", "Courier"}, {"Courier", "Courier"}, {"Prestige", "Courier"},
      {"Letter Gothic", "Courier"}, {"Orator", "Courier"}, {"Script", "TimesRoman"},
      {"Times New Roman", "TimesRoman"}, {"Times Roman", "TimesRoman"},
      {"Helvetica", "Helvetica"},
      };

   private static String getMigratedFamily(String cf_name)
   {
      if (cf_name == null)
         return(null);
      cf_name = cf_name.trim().toUpperCase();
      if (cf_name.length() < 4 || cf_name.charAt(0) != 'X')
         return(null);
      // The family is chars 2 and 3, for example "X0GT10" gives "GT". A family not in
      // MIGRATED_FACES is rejected later by getDefaultFontFace.
      return(cf_name.substring(2, 4));
   }

   private static int getMigratedNumber(String cf_name)
   {
      if (getMigratedFamily(cf_name) == null)
         return(-1);
      cf_name = cf_name.trim().toUpperCase();
      int i = 4;
      int n = 0;
      // "X0CR12" gives 12. With no digits after the family, as in "X0CR", the result is -1.
      while (i < cf_name.length() && Character.isDigit(cf_name.charAt(i)))
         n = n * 10 + (cf_name.charAt(i++) - '0');
      return((i > 4) ? n : -1);
   }

   /**
    * The face a migrated coded font name stands for, or null.
    */
   public static String getDefaultFontFace(String cf_name)
   {
      String family = getMigratedFamily(cf_name);
      for (int i = 0; family != null && i < MIGRATED_FACES.length; i++)
         {
         if (MIGRATED_FACES[i][0].equals(family))
            return(MIGRATED_FACES[i][1]);
         }
      return(null);
   }

   /**
    * The system face that stands in for a printer face, or null.
    */
   public static String getFontFaceAlias(String face)
   {
      for (int i = 0; face != null && i < FACE_ALIASES.length; i++)
         {
         if (FACE_ALIASES[i][0].equalsIgnoreCase(face))
            return(FACE_ALIASES[i][1]);
         }
      return(null);
   }

   /**
    * Whether a printer face has a fixed pitch.
    */
   public static boolean getFontFaceFixed(String face)
   {
      // Fixed pitch means the alias is Courier: Gothic, Courier, Prestige, Letter Gothic and
      // Orator.
      return("Courier".equals(getFontFaceAlias(face)));
   }

   /**
    * Style bits (1 bold, 2 italic) of a migrated coded font name (a B or I after its number),
    * or -1.
    */
   public static int getDefaultFontStyle(String cf_name)
   {
      if (getDefaultFontFace(cf_name) == null)
         return(-1);
      // getDefaultFontFace has ensured a name of at least four chars. "X0TR10BI" leaves "10BI",
      // giving style 3.
      String tail = cf_name.trim().toUpperCase().substring(4);
      int style = 0;
      int i = 0;
      while (i < tail.length() && Character.isDigit(tail.charAt(i)))
         i++;
      for ( ; i < tail.length(); i++)
         {
         if (tail.charAt(i) == 'B')
            style |= 1;
         else if (tail.charAt(i) == 'I')
            style |= 2;
         }
      return(style);
   }

   /**
    * Size of a migrated coded font: for a fixed face the number is its pitch (characters per
    * inch, 10 pitch is 12 points), else its point size. Returns the unit (1, points) with the
    * size in points[0], or -1.
    */
   public static int getDefaultFontSize(String cf_name, double[] points)
   {
      String face = getDefaultFontFace(cf_name);
      int n = getMigratedNumber(cf_name);
      // A number of 0 or less is refused, which also keeps the division below from dividing by
      // zero.
      if (face == null || n <= 0)
         return(-1);
      if (getFontFaceFixed(face))
         points[0] = 120.0 / n;
      else
         points[0] = n;
      return(1);
   }

   /**
    * Character width of a fixed pitch migrated coded font: the unit (1, points) with the width in
    * points[0], or -1.
    */
   public static int getDefaultFontWidth(String cf_name, double[] points)
   {
      String face = getDefaultFontFace(cf_name);
      int n = getMigratedNumber(cf_name);
      if (face == null || n <= 0 || !getFontFaceFixed(face))
         return(-1);
      // One character is 1/n inch: 10 pitch gives 7.2 points, 12 pitch gives 6.
      points[0] = 72.0 / n;
      return(1);
   }
}
