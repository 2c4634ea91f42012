package elneRel.doc;

import elneRel.FISTobj;
import elneRel.FISTpropsObj;

import java.net.URL;

/**
 * A part of a document's composite structure.
 */
public interface FISTdocPart extends FISTobj {

  // Methods:

  /**
   * Get the part type.
   */
  String getPartType();

  /**
   * Get the part name.
   */
  String getPartName();

  /**
   * Get the part's URL.
   */
  URL getPartURL();

  /**
   * The part's error messages.
   */
  String[] getPartErrors();

  /**
   * The part's warning messages.
   */
  String[] getPartWarnings();

  /**
   * The part's notification messages.
   */
  String[] getPartNotifications();

  /**
   * Get the part's public properties.
   */
  FISTpropsObj getPartProps();
}
