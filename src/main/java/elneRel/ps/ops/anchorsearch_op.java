/*
 * Tests whether a string begins with a prefix. On a match it pushes the remainder, the prefix and
 * true; otherwise it pushes the original string and false.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class anchorsearch_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  // checks whether the search string starts with the anchor string
	  StringBuffer anAnchor = (StringBuffer)theCtx.pop();
	  StringBuffer aSearch  = (StringBuffer)theCtx.pop();
	  // A prefix longer than the string cannot match, and this check also keeps charAt inside
	  // aSearch. For example, searching "abc" for "ab" pushes "c", "ab" and true.
	  boolean matched = anAnchor.length() <= aSearch.length();
	  for (int x = 0; matched && x < anAnchor.length(); ++x) {
	    if (anAnchor.charAt(x) != aSearch.charAt(x)) {
	      matched = false;
	      break;
	    }
	  }
	  if (matched) {
	    StringBuffer post = new StringBuffer();
	    for (int y = anAnchor.length(); y < aSearch.length(); ++y)
	      post.append(aSearch.charAt(y));
	    theCtx.push(post);
	    theCtx.push(anAnchor);
	    theCtx.push(true);
	  } else {
	    theCtx.push(aSearch);
	    theCtx.push(false);
	  }
	}

} // anchorsearch_op
