package elneRel.doc;

import java.util.Vector;

/**
 * Link utilities for documents.
 */
public class FISTdocLinkUtils {

  // Helpers:

  private static boolean identical( String x, String y ) {
    // Two nulls count as equal, so a link with no type or name can match a part that also lacks
    // one.
    if( x == null ) return (y == null);
    return x.equals( y );
  }

  // Methods:

  /**
   * Find a link's referent part, matched by type and name.
   * Null if the document or link is null, or if nothing matches.
   */
  public static FISTdocPart findLinkPart( FISTdoc tdoc, FISTdocLink link ) {

    if( tdoc == null || link == null ) return null;
    String linkType = link.getLinkRefType();
    String linkName = link.getLinkRefName();

    // Look first in the parts views:

    for( int i=0; i < tdoc.getNumDocPartsViews(); i++ ) {
      // Parts views are searched before lone parts, so when both match, the view is returned.
      FISTdocPartsView dpv = tdoc.getDocPartsView( i );
      if( dpv == null ) continue;
      if(
        identical( dpv.getPartType(), linkType ) &&
        identical( dpv.getPartName(), linkName )
      ) return dpv;
    }

    // Now look at the lone parts:

    for( int i=0; i < tdoc.getNumDocParts(); i++ ) {
      FISTdocPart dp = tdoc.getDocPart( i );
      if( dp == null ) continue;
      if(
        identical( dp.getPartType(), linkType ) &&
        identical( dp.getPartName(), linkName )
      ) return dp;
    }

    // Not found:
    return null;
  }

  /**
   * Get all the linkables in a document's view pages and parts views,
   * without duplicates.  Null if the document is null, or if there
   * aren't any.
   */
  public static FISTdocLinkable[] getAllLinkables( FISTdoc tdoc ) {

    if( tdoc == null ) return null;

    Vector<FISTdocLinkable> v = null;

    for( int i=0; i < tdoc.getNumDocViews(); i++ ) {
      FISTdocView dv = tdoc.getDocView(i);
      if( dv == null ) continue;
      for( int j=0; j < dv.getNumViewPages(); j++ ) {
        FISTdocViewPage vp = dv.getViewPage( j );
        if( vp == null ) continue;
        for( int k=0; k < vp.getNumPageParts(); k++ ) {
          FISTdocPart pp = vp.getPagePart( k );
          if( !(pp instanceof FISTdocLinkable) ) continue;
          boolean addIt = true;
          // The vector is made only on the first linkable, so a document with none returns null
          // rather than an empty array.
          if( v == null ) v = new Vector<FISTdocLinkable>();
          else if( v.contains(pp) ) addIt = false;
          if( addIt ) v.addElement( (FISTdocLinkable)pp );
        }
      }
    }
    // Parts views are scanned after view pages; a linkable already found on a page keeps its
    // earlier position.
    for( int i=0; i < tdoc.getNumDocPartsViews(); i++ ) {
      FISTdocPartsView dpv = tdoc.getDocPartsView(i);
      if( dpv == null ) continue;
      for( int j=0; j < dpv.getNumViewParts(); j++ ) {
        FISTdocPart vp = dpv.getViewPart( j );
        if( !(vp instanceof FISTdocLinkable) ) continue;
        boolean addIt = true;
        if( v == null ) v = new Vector<FISTdocLinkable>();
        else if( v.contains(vp) ) addIt = false;
        if( addIt ) v.addElement( (FISTdocLinkable)vp );
      }
    }
    if( v == null ) return null;
    FISTdocLinkable[] rv = new FISTdocLinkable[v.size()];
    v.copyInto( rv );
    v.removeAllElements();
    return rv;
  }

  /**
   * Resolve the links found in a set of documents against the parts
   * of those documents.
   *
   * Returns whether any linkable's linked part was changed.  A null
   * docs array returns false.
   */
  public static boolean resolveLinks( FISTdoc[] docs ) {

    if( docs == null ) return false;
    boolean rv = false;

    for( int i=0; i < docs.length; i++ ) {
    FISTdocLinkable[] list = getAllLinkables( docs[i] );
    if( list != null ) {
    for( int j=0; j < list.length; j++ ) {

      // The linkable is resolved against its own document first (k of 0), then alternately earlier
      // and later documents one step further out each time.
      if( list[j] == null ) continue;
      FISTdocPart part = null;

      // Search outward from the linkable's own document, nearest
      // first; at equal distance the earlier document wins.

      for( int k=0; k < docs.length; k++ ) {
        if( i-k >= 0 ) {
          part = findLinkPart( docs[i-k], list[j] );
          if( part != null ) break;
        }
        // At k of 0 both branches would hit the same document, so the later branch is skipped
        // there.
        if( k != 0 && i+k < docs.length ) {
          part = findLinkPart( docs[i+k], list[j] );
          if( part != null ) break;
        }
      }
      // Compared by reference; an unresolved link that already held null counts as unchanged,
      // while one that loses its match is set to null and reported.
      if( part != list[j].getLinkedPart() ) {
        list[j].setLinkedPart( part );
        rv = true;
      }
    }
    }}
    return rv;
  }
}
