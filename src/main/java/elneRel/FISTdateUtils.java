package elneRel;

import java.util.Date;

/*
**
** The FISTdateUtils object is used to convert a Java Date object to
** external formats of the date and the time.  The default formats
** are taken from LocalFISTenvironment.
**
*/
public class FISTdateUtils {

  /*
  ** Returns a string representing 'value' with enough leading zeroes
  ** to make it at least 'width' digits wide.
  */
  private static String dig(int value, int width) {
    // Counts the digits of value, then pads with zeros, e.g. value 7 and width 3 give "007". Wider
    // values are not cut, e.g. 12345 and width 4 stay "12345".
    StringBuffer buffer = new StringBuffer();
    int size = 1;
    int exp = 10;
    while (value >= exp) {size++;exp *= 10;}
    while (size++ < width) buffer.append('0');
    buffer.append(value);
    return new String(buffer);
  }

  /*
  ** Returns the date, given a Java date object, in one of the
  ** following formats:
  **
  **     qualifier             default separator
  **     _______________________________________
  **
  **     DD/MM/YYYY            "/"
  **     MM/DD/YYYY            "/"
  **     YYYYMMDD              none
  **
  ** Any other qualifier, including null, gives YYYY/MM/DD.
  */
  public static String getDate(Date datum, String qualifier) {
    if (datum != null) {
      // Date's deprecated getters count years from 1900 and months from 0.
      int year = datum.getYear() + 1900;
      int month = datum.getMonth() + 1;
      int day = datum.getDate();
      if (qualifier != null) {
        if (qualifier.equalsIgnoreCase("dd/mm/yyyy"))
          return dig(day,2) + "/" + dig(month,2) + "/" + dig(year,4);
        else if (qualifier.equalsIgnoreCase("mm/dd/yyyy"))
          return dig(month,2) + "/" + dig(day,2) + "/" + dig(year,4);
        else if (qualifier.equalsIgnoreCase("yyyymmdd"))
          return dig(year,4) + dig(month,2) + dig(day,2);
      }
      return dig(year,4) + "/" + dig(month,2) + "/" + dig(day,2);
    }
    // A null date gives the placeholder text instead of throwing.
    return "DATE";
  }

  /*
  ** Calls getDate when the default format is used.
  */
  public static String getDate(Date datum) {
    return getDate(datum, LocalFISTenvironment.getProp("date.default_format"));
  }

  /*
  ** Returns the time, given a Java date object, in one of the
  ** following formats:
  **
  **     qualifier             default separator
  **     _______________________________________
  **
  **     HHMMSS                none
  **     HHMMSSMMS             none
  **
  ** Any other qualifier, including null, gives HH:MM:SS.
  */
  public static String getTime(Date datum, String qualifier) {
    if (datum != null) {
      int hour = datum.getHours();
      int minute = datum.getMinutes();
      int second = datum.getSeconds();
      if (qualifier != null) {
        if (qualifier.equalsIgnoreCase("hhmmss")) {
          return dig(hour,2) + dig(minute,2) + dig(second,2);
        }
        else if (qualifier.equalsIgnoreCase("hhmmssmms")) {
          // Milliseconds come from the epoch time modulo 1000, e.g. 1234567 ms gives "567". A
          // pre-epoch time gives a negative remainder.
          return dig(hour,2) + dig(minute,2) + dig(second,2) + dig((int)(datum.getTime() % 1000),3);
        }
      }
      return dig(hour,2) + ":" + dig(minute,2) + ":" + dig(second,2);
    }
    return "TIME";
  }

  /*
  ** Calls getTime when the default format is used.
  */
  public static String getTime(Date datum) {
    return getTime(datum, LocalFISTenvironment.getProp("time.default_format"));
  }

}
