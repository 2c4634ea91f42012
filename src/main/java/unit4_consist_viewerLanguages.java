import elneRel.FISTlanguage;
import elneRel.LocalFISTenvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

//=========================================================
//  The display languages the viewer holds icons for (usenglish.gif,
//  german.gif, dutch.gif). Each translates the UI's English strings
//  from a plain table, languages/<icon base>.txt beside the classes;
//  US English translates to itself.
//
class unit4_consist_viewerLanguages implements FISTlanguage
{
  /**
   * Column 0 is the icon base and the table's file name, column 1 the English name that init()
   * matches without regard to case.
   */
  private static final String[][] theLanguages =
    { { "usenglish", "US English" }, { "german", "German" }, { "dutch", "Dutch" } };

  private String    itsIconBase;
  private String    itsEnglishName;
  private Hashtable itsTable;
  //  English text to its translation; null for English itself.

//=========================================================
  unit4_consist_viewerLanguages(String iconBase, String englishName, Hashtable table) {
    itsIconBase = iconBase;
    itsEnglishName = englishName;
    itsTable = table;
  }

//=========================================================
//  Registers the languages not yet known to the environment, so
//  that every start() of every applet instance keeps one of each.
//
  static synchronized void init() {
    FISTlanguage[] known = LocalFISTenvironment.getLanguages();
    for (int i = 0; i < theLanguages.length; i++) {
      boolean found = false;
      for (int j = 0; (known != null) && (j < known.length); j++)
        if (theLanguages[i][1].equalsIgnoreCase(known[j].getEnglishName()))
          found = true;
      if (!found)
        LocalFISTenvironment.addLanguage(new unit4_consist_viewerLanguages(theLanguages[i][0],
          theLanguages[i][1], (i == 0) ? null : loadTable(theLanguages[i][0])));
    }
  }

//=========================================================
//  Reads languages/<name>.txt: lines of English, a tab and the
//  translation; '#' starts a comment line. A missing table gives
//  an empty one, so every string stays English.
//
  static Hashtable loadTable(String name) {
    Hashtable table = new Hashtable();
    InputStream in = unit4_consist_viewerLanguages.class.getResourceAsStream("languages/" + name + ".txt");
    if (in == null)
      return table;
    // The reader closes the stream; a read error keeps the rows read up to that point.
    try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
      String line;
      while ((line = r.readLine()) != null) {
        int tab = line.indexOf('\t');
        // Only the first tab splits, so later tabs belong to the translation; lines with no tab,
        // or one at the start, are skipped.
        if (!line.startsWith("#") && (tab > 0))
          table.put(line.substring(0, tab), line.substring(tab + 1));
      }
    }
    catch (java.io.IOException e) {
    }
    return table;
  }

//=========================================================
  public String getIconBase() {
    return itsIconBase;
  }

  public String getEnglishName() {
    return itsEnglishName;
  }

//=========================================================
//  The translation of the English text, or null if the table has
//  none (the callers then show the English).
//
  public String translateEnglish(String value) {
    if (itsTable == null)
      return value;
    // Null when the table has no entry for the text.
    return (value == null) ? null : (String)itsTable.get(value);
  }
}
