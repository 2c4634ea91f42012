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
      if ((color & 0xFF00) == 0xFF00)
         color &= 0xFF;
      if (color >= 0 && color < OCA_COLORS.length)
         return(OCA_COLORS[color]);
      return(OCA_COLORS[0]);
   }

   private static Charset getCharset(int code_page)
   {
      // code page 500 (international EBCDIC) is the MO:DCA default
      if (code_page <= 0)
         code_page = 500;
      try
         {
         return(Charset.forName("Cp" + code_page));
         }
      catch (Exception e)
         {
         return(Charset.forName("Cp500"));
         }
   }

   /**
    * The encoding of a code page: each single byte character to its unicode value.
    */
   public static FISTcharEncoding getEncoding(int code_page)
   {
      Integer key = Integer.valueOf(code_page);
      synchronized (itsEncodings)
         {
         FISTcharEncoding r_enc = (FISTcharEncoding) itsEncodings.get(key);
         if (r_enc != null)
            return(r_enc);
         StdFISTcharEncoding enc = new StdFISTcharEncoding(true);
         Charset cs = getCharset(code_page);
         byte[] one = new byte[1];
         for (int c = 0; c < 256; c++)
            {
            one[0] = (byte) c;
            String s = new String(one, cs);
            if (s.length() == 1 && s.charAt(0) != c)
               enc.addException(c, s.charAt(0));
            }
         itsEncodings.put(key, enc);
         return(enc);
         }
   }

   /**
    * The character a code page byte stands for.
    */
   public static char getAscii(int code_page, int c)
   {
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
      return(cf_name.substring(2, 4));
   }

   private static int getMigratedNumber(String cf_name)
   {
      if (getMigratedFamily(cf_name) == null)
         return(-1);
      cf_name = cf_name.trim().toUpperCase();
      int i = 4;
      int n = 0;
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
      points[0] = 72.0 / n;
      return(1);
   }
}
