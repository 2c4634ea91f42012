import java.net.URL;

//=========================================================
//  Class for a two-item pair, URL and StateSet code.
//
class unit4_consist_viewerS
{
  /**
   * Null means no URL was given; the constructor stores whatever it is passed.
   */
  URL url = null;
//  The url from which the document list is to
//  be obtained.
  
  int states = -1;
 // -1 for inapplicable, i.e., a doc rather than a 
 //   list

//=========================================================
  unit4_consist_viewerS(URL url, int states) {
    this.url = url;
    this.states = states;
  }
}
