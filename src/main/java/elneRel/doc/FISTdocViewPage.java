package elneRel.doc;

import elneRel.FISTdimension;
import elneRel.FISTobj;
import elneRel.FISTpropsObj;

import java.net.URL;

/**
 * A page of a document view, placing a list of parts.
 */
public interface FISTdocViewPage extends FISTobj {

  /**
   * Get the view page's name.
   */
  String getPageName();

  /**
   * Get the view page's URL.
   */
  URL getPageURL();

  /**
   * Get the view page's dpi.
   */
  double getPageDPI();

  /**
   * Get the view page's dimensions.
   */
  FISTdimension getPageDim();

  /**
   * Get whether the page's parts are clipped to the page's own area.
   */
  boolean getPageClip();

  /**
   * Get the number of parts in this page.
   */
  int getNumPageParts();

  /**
   * Get the page part at an index.
   */
  FISTdocPart getPagePart( int ix );

  /**
   * Get the placement of the page part at an index.
   */
  FISTdocViewPlacement getPagePartPlacement( int ix );

  /**
   * The page's error messages.
   */
  String[] getPageErrors();

  /**
   * The page's warning messages.
   */
  String[] getPageWarnings();

  /**
   * The page's notification messages.
   */
  String[] getPageNotifications();

  /**
   * Get the page's public properties.
   */
  FISTpropsObj getPageProps();
}
