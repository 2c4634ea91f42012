/*
 * Static AWT helpers: one re-lays out a container, and one formats a byte count as rounded decimal
 * thousands followed by "K".
 */
package elneRel.beans.awt;

import java.awt.Container;

public class AwtFISTbeanUtils {
   public static void revalidate(Container the_component) {
      // ----------------------------------------------------------------------------
      // invalidate, ignoring 'no such method' errors, then validate

      try {
         // A NoSuchMethodError from invalidate is swallowed so that validate still runs.
         the_component.invalidate();
      } catch (NoSuchMethodError qqq_error) {
      }

      the_component.validate();
   }
   
   public static void safeRevalidate(Container the_component) {
      revalidate(the_component);
   }

   private static String numDig(int the_x, int the_count) {
      String num = "" + the_x;
      // Pads on the left with zeros up to the_count digits; longer numbers are returned unchanged,
      // e.g. numDig(5, 3) gives "005".
      int delta = (the_count - num.length());

      while (delta-- > 0)
         num = "0" + num;

      return num;
   }

   public static String memUsed(int the_num_bytes) {
      // Rounds to the nearest thousand bytes: 1,234,567 gives 1235, printed as "1,235K"; 1,005,000
      // gives "1,005K" through the zero padding; 499 gives "0K".
      int kbytes = ((the_num_bytes + 500) / 1000);
      String ret_str;

      if (kbytes >= 1000)
         ret_str = ("" + (kbytes / 1000) + "," + (numDig(kbytes % 1000, 3)) + "K");
      else
         ret_str = ("" + kbytes + "K");

      return ret_str;
   }

}
