package elneRel.doc;

import elneRel.FISTobj;
import elneRel.FISTpropsObj;

import java.net.URL;

/**
 * A document: its identity, its parts, its parts views, its page views, props, and named groups of
 * resources.
 */
public interface FISTdoc
  extends FISTobj
  {

  //------------------------------------------------------------
  // info
  //------------------------------------------------------------

  String getDocUID();  // globally unique doc id
  String getDocName();  // user recognizable doc name
  URL getDocURL();   // locating url for original doc source
  String getDocFileExt();   // preferred ext to use on doc url file.

  int getNumDocParts();
  /**
   * Index range is 0 to getNumDocParts()-1.
   */
  FISTdocPart getDocPart( int index );  

  int getNumDocPartsViews();
  FISTdocPartsView getDocPartsView( int index );

  int getNumDocViews();
  /**
   * View 0 is treated as the default by CompoundFISTdoc.
   */
  FISTdocView getDocView( int index );

  FISTpropsObj getDocProps();

  String[] getDocResourceNames();
  /**
   * One name may map to several resources.
   */
  Object[] getDocResources( String resourceName );

  }
