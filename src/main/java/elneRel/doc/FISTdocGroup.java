package elneRel.doc;

import elneRel.FISTobj;

/**
 * A named group of docs.
 */
public interface FISTdocGroup
  extends FISTobj
  {

  //------------------------------------------------------------
  // info
  //------------------------------------------------------------

  String getGroupName();  // user recognizable group name

  /**
   * When true, the docs' own names are not shown.
   */
  boolean getGroupHideDocNames();  // whether the docs' names are hidden

  }
