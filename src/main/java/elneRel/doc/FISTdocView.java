package elneRel.doc;

import elneRel.FISTobj;

import java.net.URL;

/**
 * A document view, made of pages.
 */
public interface FISTdocView extends FISTobj {

  // Methods:

  /**
   * Get the view's name.
   */
  String getViewName();

  /**
   * Get the view's URL.
   */
  URL getViewURL();

  // Get the number of pages in the view.

  int getNumViewPages();

  // Get a view page
  FISTdocViewPage getViewPage( int ix );
}
