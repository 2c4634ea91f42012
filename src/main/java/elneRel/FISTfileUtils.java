package elneRel;

import java.io.File;
import java.util.Vector;

public class FISTfileUtils {

  /*
  ** Checks to see if a given directory exists.  Returns true if 'file'
  ** is a directory.  If 'create_parents' is true, then we will attempt
  ** to create the directory and its parent directories.  Returns false
  ** if no directory could be found, or if the directory could not be created.
  */
  public static boolean checkDirectory(File file, boolean create_parents) {
    // Recursively makes missing parents before this directory. A path with no parent that is not
    // already a directory fails.
    if (file == null) return false;
    if (file.isDirectory()) return true;
    if (create_parents) {
      String pn = file.getParent();
      if (pn != null) {
        File parent = new File(pn);
        if (checkDirectory(parent, true)) return file.mkdir();
      }
    }
    return false;
  }

  /*
  ** Obtains the root directory of a file
  */
  public static File getRootDirectory(File file) {
    // Walks parent names up to the top, e.g. /a/b/c gives /. A null file gives null.
    String parentName;
    File parent = file;
    while (parent != null) {
      parentName = parent.getParent();
      if (parentName == null) {
        break;
      }
      parent = new File(parentName);
    }
    return parent;
  }

  /*
  ** Locate all of the drives, and return an array containing all of
  ** the drives that do exist.
  */
  public static File[] getDriveDirectories(char drive_first, char drive_last) {
    // Probes drive roots of the form "X:\\", which only exist on Windows. Returns null rather than
    // an empty array when none exist.
    Vector list = new Vector();
    drive_first = Character.toUpperCase(drive_first);
    drive_last = Character.toUpperCase(drive_last);
    File test;
    for (char drive = drive_first; drive <= drive_last; drive++) {
      test = new File("" + drive + ":\\");
      if (test.isDirectory()) {
        list.addElement(test);
      }
    }
    if (list.size() > 0) {
      File[] result = new File[list.size()];
      list.copyInto(result);
      list.removeAllElements();
      return result;
    }
    return null;
  }

  /*
  ** Return the name of a temporary directory where we are allowed to
  ** create temporary files.
  */
  public static String getTempDir() {
    // Falls back to a fixed path when the property is unset or cannot be read.
    try {
      String result = System.getProperty("java.io.tmpdir");
      if (result != null) return result;
    }
    catch (Exception e) {}
    return File.separator + "ExampleVendor" + File.separator + "temp";
  }

}
