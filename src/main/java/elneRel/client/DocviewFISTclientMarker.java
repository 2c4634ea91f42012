package elneRel.client;

import elneRel.imaging.FISTregion;

/**
 * A marker on a part or page of a DocviewFISTclient: a polygon or region on it (or a property
 * index), its title and group, and the line and context of the text it marks.
 */
class DocviewFISTclientMarker implements FISTclientMarker {
	int[] poly;
	FISTregion rgn;
	int prop_index;
	String title;
	int group;
	DocviewFISTclientRefView ref_view;
	/**
	 * -1 until a line number is set. MarkersListFISTclient leaves the line out of an item's text
	 * while it is negative.
	 */
	int line_number = -1;
	/**
	 * While null, the pre and post contexts are left out of the marker's list text.
	 */
	String context_pre = null;
	String context_post = null;

	DocviewFISTclientMarker(int[] poly, FISTregion rgn, int prop_index, String title, int group,
			DocviewFISTclientRefView ref_view) {
		this.poly = poly;
		this.rgn = rgn;
		this.prop_index = prop_index;
		this.title = title;
		this.group = group;
		this.ref_view = ref_view;
	}

	public void setLineNumber(int lineNumber) {
		line_number = lineNumber;
	}

	public void setContextPre(String contextPre) {
		context_pre = contextPre;
	}

	public void setContextPost(String contextPost) {
		context_post = contextPost;
	}
}
