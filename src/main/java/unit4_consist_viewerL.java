import elneRel.doc.load.FISTdocLoadConfig;

import java.util.Hashtable;
import java.util.Vector;

//=========================================================
//  Helper class for scanning master-list files.
//
class unit4_consist_viewerL
{
  /**
   * The fields are set directly by the scanner and carry its state between entries, so their
   * initial values matter.
   */
  FISTdocLoadConfig config = null;
  //  Configuration to be used for the group.
  
  Hashtable extparams = null;
  //  Value for an "extparam" attribute, gathered if seen on
  //    a group. Should be initially null.
  
  Vector vec = null;
  //  Vector in which doc entries are gathered.

  String group = null;
  //  The current group. If null, entries should be assigned
  //    to groups that are putatively implicit. If not,
  //    they are added to this group.

  int index = -1;
  //  The index into the vector at which additional items
  //    are to be inserted and state Vectors potentially added,
  //    if a group or a top-level state set is encountered.
  //  A value of -1 should be used initially and results in
  //    items being added to the vector's end.
  //  When the next group or top-level state set is encountered,
  //    the state set will be inserted immediately before the
  //    index, and the index will be updated.
  
  unit4_consist_viewerD d = null;
  //  Combo for the next doc to be seen.
  
  boolean before;
  //  Whether to insert objects before the index, or after.
}
