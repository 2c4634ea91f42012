package elneRel.doc;

import java.util.Vector;

/**
 * Utilities pertaining to resource resolution.
 */
public class FISTdocResourceUtils {

  // Methods:

  /**
   * Get all resources contained in a doc.  Null for a null doc
   * or if there are none.
   */
  public static FISTdocResource[] getAllResources( FISTdoc tdoc ) {
    if( tdoc == null ) return null;
    Vector<FISTdocResource> v = null;
    String[] rnames = tdoc.getDocResourceNames();
    if( rnames != null ) {
    for( int i=0; i < rnames.length; i++ ) {
      Object[] list = tdoc.getDocResources( rnames[i] );
      if( list != null ) {
      for( int j=0; j < list.length; j++ ) {
        // Entries that are not FISTdocResource, including nulls, are skipped; duplicates are kept.
        if( list[j] instanceof FISTdocResource ) {
          if( v == null ) v = new Vector<FISTdocResource>();
          v.addElement( (FISTdocResource)list[j] );
        }
      }
      }
    }
    }
    if( v != null ) {
      FISTdocResource[] rv = new FISTdocResource[v.size()];
      v.copyInto( rv );
      v.removeAllElements();
      return rv;
    }
    return null;
  }

  /**
   * Get all external names of a set of resources, with no duplicates.
   * Null if there are none.
   */
  public static String[] getAllExtResourceNames( FISTdocResource[] list ) {
    if( list == null ) return null;
    Vector<String> v = null;
    for( int i=0; i < list.length; i++ ) {
    if( list[i] == null ) continue;
    String[] names = list[i].getExtResourceNames();
    if( names == null ) continue;
    for( int j=0; j < names.length; j++ ) {
      String name = names[j];
      if( name == null ) continue;
      boolean addIt = true;
      if( v == null ) v = new Vector<String>();
      else if( v.contains(name) ) addIt = false;
      if( addIt ) v.addElement( name );
    }
    }
    if( v != null ) {
      String[] rv = new String[v.size()];
      v.copyInto( rv );
      v.removeAllElements();
      return rv;
    }
    return null;
  }

  /**
   * Match a list of names against the document's resource names.
   * When testing, returns true on the first match; otherwise every
   * matched entry of the list is set to null and false is returned.
   */
  private static boolean docHas( FISTdoc doc, String[] list, boolean test ) {
    // With test false the caller's array is changed in place; matched entries become null.
    if( doc == null || list == null ) return false;
    String[] names = doc.getDocResourceNames();
    if( names != null ) {
    for( int i=0; i < names.length; i++ ) {
    if( names[i] != null ) {
    for( int j=0; j < list.length; j++ ) {
      // Null entries in list never match, so names already struck stay struck.
      if( names[i].equals( list[j] ) ) {
        if( test ) return true;
        list[j] = null;
      }
    }
    }
    }
    }
    return false;
  }

  /**
   * Resolve the external resources found in a set of documents against
   * the other documents of the set, nearest first.
   *
   * Returns whether anything was changed.  A null docs array returns
   * false.
   *
   * The avail vector may be null.  If not, it receives the external
   * names that no other document provides, followed by the documents
   * that no resource used.
   */
  public static boolean resolveResources( FISTdoc[] docs, Vector avail ) {

    if( docs == null ) return false;
    boolean rv = false;

    Vector<FISTdoc> v = new Vector<FISTdoc>();
    boolean[] used = null;
    // Usage is tracked only when the caller wants the avail report.
    if( avail != null ) used = new boolean[docs.length];

    for( int i=0; i < docs.length; i++ ) {

    FISTdocResource[] list = getAllResources( docs[i] );
    if( list == null ) continue;
    String[] names = getAllExtResourceNames( list );

    // Collect the other documents having any of these names,
    // nearest first.

    if( names != null ) {
    // Starts at 1, so a document is never listed as its own provider; earlier neighbours precede
    // later ones at each distance.
    for( int j=1; j < docs.length; j++ ) {
    if(
      i-j >= 0 &&
      docHas( docs[i-j], names, true )
    ) {
      v.addElement( docs[i-j] );
      if( used != null ) used[i-j] = true;
    }
    if(
      i+j < docs.length &&
      docHas( docs[i+j], names, true )
    ) {
      v.addElement( docs[i+j] );
      if( used != null ) used[i+j] = true;
    }
    }
    }

    // Set; the doc list is null when no document matched.

    FISTdoc[] docList = null;
    // The vector is reused for every document, so it is emptied here before the next one.
    if( v.size() > 0 ) {
      docList = new FISTdoc[v.size()];
      v.copyInto( docList );
      v.removeAllElements();
    }
    for( int k=0; k < list.length; k++ ) {
      // Every resource of the document gets the same provider list, possibly null.
      if( list[k].setExtDocs( docList ) ) rv = true;
    }

    if( avail != null ) {

      // Strike the names other documents provide, and record
      // the rest as available.

      for( int k=0; k < docs.length; k++ ) {
      if( k == i ) continue;
      // Strikes provided names in place; this must follow the setExtDocs loop, since
      // getAllExtResourceNames returned the array the search used.
      if( names != null ) docHas( docs[k], names, false );
      }
      if( names != null ) {
      for( int k=0; k < names.length; k++ ) {
        String name = names[k];
        if( name == null ) continue;
        // Names repeat across documents only once; avail can hold both Strings and FISTdocs.
        if( !avail.contains(name) ) avail.addElement( name );
      }
      }
    }
    }

    // Record the documents no resource used.

    if( avail != null ) {
      // A document with no resources, or whose names nobody provided, is reported as unused.
      for( int i=0; i < used.length; i++ ) {
        if( !used[i] ) avail.addElement( docs[i] );
      }
    }

    return rv;
  }
}
