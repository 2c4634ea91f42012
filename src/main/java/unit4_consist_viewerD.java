import java.net.URL;

//=========================================================
//  Two-item combination of a document uid and the URL
//    from which the document is to be obtained.
//
class unit4_consist_viewerD extends elneRel.FISTcombo
{

//=========================================================
  unit4_consist_viewerD(String text, URL url) {
    // Either field may be null; the single-argument constructors below rely on that to build a
    // uid-only or URL-only combo.
    super(text,url);
  }

//=========================================================
//  The object on which the doc is based.
//
  unit4_consist_viewerD(String uid) {
    // A combo made this way has a null URL, so getUrl returns null.
    this(uid,null);
  }
//=========================================================
//  URL from which the object is to be obtained.
//
  unit4_consist_viewerD(URL url) {
    // A combo made this way has a null uid, so getUid returns null.
    this(null,url);
  }

//=========================================================
//  Field 1, the document uid.
//
  String getUid() {
    return (String)get1();
  }
//=========================================================
//  Field 2, the document URL.
//
  URL getUrl() {
    return (URL)get2();
  }

} // unit4_consist_viewerD
