/*
 * Adds a Find Text tool to a document viewer: it opens a three-tab dialog, runs the search on a
 * separate thread, and turns each hit into a marker, and optionally a bookmark, in the viewer
 * client. performTool builds the dialog, restores the last settings, disables scopes that hold no
 * text and starts the thread. The thread's run method loops over the modal dialog until a search
 * finds something or the dialog closes. Each search hands this object to an IndexFISTclient as its
 * destination, so the indexer calls back into chaff, the index methods and the group methods while
 * run waits. The event handler and the search thread share the cancel and clear flags.
 */
package elneRel.beans.awt;

import elneRel.FISTpropsObj;
import elneRel.LocalFISTenvironment;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientMarker;
import elneRel.client.IndexFISTclient;
import elneRel.client.IndexFISTclientDest;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocLink;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPartsView;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.imaging.FISTgraphic;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiCheckbox;
import elneRel.ui.awt.AwtFISTuiCheckboxGroup;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiHorizToolbar;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiLabel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiTabbedPanel;
import elneRel.ui.awt.AwtFISTuiTextField;
import elneRel.ui.awt.AwtFISTuiUtils;
import elneRel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.Event;
import java.util.Vector;

public class FindTextAwtFISTbean extends BaseDocviewToolAwtFISTbean
			implements IndexFISTclientDest, Runnable {
	
	
	private String	   itsText;
	/**
	 * Search scope code: 0 current document, 1 all documents, 2 selected pages, 3 bookmarked
	 * pages, as the switches in performTool and run map them.
	 */
	private int		   itsWhere;
	/**
	 * Match mode code: 0 any words, 1 all words, 2 exact phrase.
	 */
	private int		   itsWhat;
	private boolean    itsMatchCase;
	private boolean    itsMatchWholeWords;
	private boolean    itsSearchPageProps;
	private boolean	   itsBookmarkFoundPages;
	private boolean	   itsReplaceExistingBookmarks;
	
	private AwtFISTuiOkCancelDialog	itsDialog;
	private AwtFISTuiTabbedPanel itsDialogTabs;
	private AwtFISTuiLabel	 itsDialogLabel;
	private AwtFISTuiLabel	 itsDialogResults;
	private DocviewFISTclient	itsDialogDocviewClient;
	/**
	 * Set when Clear Previous Results closes the dialog, so run removes the old markers if no new
	 * search succeeded.
	 */
	private boolean	itsDialogCleared;
	/**
	 * Set when the dialog sends a window-destroy event; the indexer polls it through
	 * indexingCancelled and run checks it between documents.
	 */
	private boolean	itsDialogCancelled;
	private AwtFISTuiTextField		itsDialogText;
	private AwtFISTuiCheckbox	itsDialogCurrentDocument;
	private AwtFISTuiCheckbox	itsDialogAllDocuments;
	private AwtFISTuiCheckbox	itsDialogSelectedPages;
	private AwtFISTuiCheckbox	itsDialogBookmarkedPages;
	private AwtFISTuiCheckbox	itsDialogAnyWords;
	private AwtFISTuiCheckbox	itsDialogAllWords;
	private AwtFISTuiCheckbox	itsDialogExactPhrase;
	private AwtFISTuiCheckbox	itsDialogMatchWholeWords;
	private AwtFISTuiCheckbox	itsDialogMatchCase;
	private AwtFISTuiCheckbox	itsDialogSearchPageProps;
	private AwtFISTuiCheckbox	itsDialogBookmarkFoundPages;
	private AwtFISTuiCheckbox	itsDialogReplaceExistingBookmarks;
	private AwtFISTuiButton		itsDialogRemoveAllBookmarks;
	private AwtFISTuiButton		itsDialogClearPrevious;
	
	/**
	 * Client the current search writes markers into; run sets it just before indexing so the
	 * callbacks can reach it.
	 */
	private DocviewFISTclient	itsIndexDocviewClient;
	private int					itsIndexMarkerGroup;
	/**
	 * First word marker of the search, and the first one whose marker delta from the client is
	 * zero or more; after the dialog closes, run shows the second one, or the first if the second
	 * is null.
	 */
	private FISTclientMarker	itsIndexFirstMarker;
	private FISTclientMarker	itsIndexNextMarker;
	
	/**
	 * False at the start of each search and true after the first index callback, whether or not a
	 * marker was actually created; it decides both the nothing-found path and when existing
	 * bookmarks are replaced.
	 */
	private boolean	itsFoundSomething;
	
	
	/**
	 * Caps the context text kept before and after a hit, applied only when the chaff arrives with
	 * a negative line number.
	 */
	private int		    itsMaxChaffLength = 10;
	/**
	 * Context before the next hit, with the line it came from; chaff on a new line replaces it.
	 */
	private String		itsChaffPre;
	private int			itsChaffPreLine;
	/**
	 * Context after the last hit, with the part and line it began on; it is attached to
	 * itsLastMarker when the next hit arrives or the search ends.
	 */
	private String		itsChaffPost;
	private Object		itsChaffPostObj;
	private int			itsChaffPostLine;
	private FISTclientMarker	itsLastMarker;
	private int			itsLastMarkerLine;
	
	/**
	 * Distinct hits counted for the Status tab; markers sharing a positive group count as one,
	 * tracked through itsFoundGroup.
	 */
	private int			itsFound;
	private int			itsFoundGroup;
	
	
	/**
	 * Defaults to All Documents and Any Words with every option off.
	 */
	public FindTextAwtFISTbean () {
		super();
		itsText = null;
		itsChaffPre = null;
		itsChaffPost = null;
		itsWhere = 1;
		itsWhat = 0;
		itsMatchWholeWords = false;
		itsMatchCase = false;
		itsSearchPageProps = false;
		itsBookmarkFoundPages = false;
		itsReplaceExistingBookmarks = false;
		setHelpTool ("findtext");
		return;
		}

	
			// Check if a part contains text:
	private boolean pText (FISTdocPart dpart) {
		// Only a picture part whose graphic reports text counts; any other part type gives false.
		FISTgraphic gr;
		
		if (dpart instanceof FISTdocPicture) {
			gr = ((FISTdocPicture) dpart).getPictureGraphic();
			if (gr != null && gr.hasText())
				return true;
			}
			
		return false;
		}
	
	
	/**
	 * Follows a chain of links, testing each linked part with pText; for example link to link to
	 * text picture returns true at the picture. A part that is not itself a link gives false at
	 * once, so callers that also accept direct pictures call pText as well.
	 */
	private boolean pLink2Text (FISTdocPart dpart) {
		FISTdocPart linked;
		
		while (dpart instanceof FISTdocLink) {
			linked = ((FISTdocLink) dpart).getLinkedPart();
			if (pText(linked))
				return true;
			dpart = linked;
			}

		return false;
		}
		
		
	/**
	 * Scans the whole document in three passes: its own parts directly, then the parts of each
	 * parts view, then the parts of each page of each view, the last two through their links. It
	 * returns at the first text found and skips null views and pages.
	 */
	protected boolean hasText (FISTdoc tdoc) {
		FISTdocPartsView pview;
		FISTdocView view;
		FISTdocViewPage vpage;
		int i, j;
		
		for (i = 0; i < tdoc.getNumDocParts(); i++)
			if (pText(tdoc.getDocPart(i)))
				return true;
			
		for (i = 0; i < tdoc.getNumDocPartsViews(); i++) {
			pview = tdoc.getDocPartsView(i);
			if (pview == null)
				continue;
			for (j = 0; j < pview.getNumViewParts(); j++)
				if (pLink2Text(pview.getViewPart(j)))
					return true;
			}
			
		for (i = 0; i < tdoc.getNumDocViews(); i++) {
			view = tdoc.getDocView(i);
			if (view == null)
				continue;
			for (j = 0; j < view.getNumViewPages(); j++) {
				vpage = view.getViewPage(j);
				if (vpage == null)
					continue;
				for (int k = 0; k < vpage.getNumPageParts(); k++)
					if (pLink2Text(vpage.getPagePart(k)))
						return true;
				}
			}
			
		return false;
		}
		
		
	/**
	 * Narrower test for a single selected or bookmarked item. A part spec indexes the document's
	 * parts, while a page spec indexes pages of view 0 only, whose parts pass if they are text
	 * pictures or link to one. Any other spec type gives false.
	 */
	protected boolean hasText (FISTdoc tdoc, FISTdocViewableSpec spec) {
		FISTdocViewPage vpage;
		FISTdocView view;
		FISTdocPart dpart;
		int i;
	
		if (spec instanceof FISTdocPartSpec) {
			if (pText(tdoc.getDocPart(((FISTdocPartSpec) spec).getIndex())))
				return true;
			}
		else if (spec instanceof FISTdocViewPageSpec) {
			i = ((FISTdocViewPageSpec) spec).getIndex();
			vpage = null;

			view = tdoc.getDocView(0);
			if (view != null)
				vpage = view.getViewPage(i);

			if (vpage != null) {
				// i is reused here as the page-part index, now that the page has been fetched.
				for (i = 0; i < vpage.getNumPageParts(); i++) {
					dpart = vpage.getPagePart(i);
					if (pText(dpart) || pLink2Text(dpart))
						return true;
					}
				}
			}
			
		return false;
		}
		
	


	protected AwtFISTuiButton makeButton () {
		return new AwtFISTuiButton(new AwtFISTuiIcon("findtext"), "Find").setTooltip("Find Text");
		}
	
	

	/**
	 * The tool is offered only when the client has documents with text.
	 */
	protected boolean toolEnabled (DocviewFISTclient client) {
		return client.hasTextDocs();
		}
		

	/**
	 * Builds the dialog once per opening, so a second call while it exists does nothing, and fills
	 * it from the saved properties. It then hands control to run on a new thread and returns at
	 * once, passing the client through itsDialogDocviewClient, which run takes and clears.
	 */
	protected void performTool(DocviewFISTclient client) {
		AwtFISTuiVertToolbar findTab, indexTab, statusTab;
		AwtFISTuiHorizToolbar hTools;
		AwtFISTuiVertToolbar vTools;
		AwtFISTuiCheckboxGroup checkGroup, whatGroup;
		boolean found;
		FISTdoc tdoc;
		Vector vtDocs, vtSpecs;
		int i; 

		if (itsDialog != null)
			return;
			
		itsDialog = new AwtFISTuiOkCancelDialog (false, true, true);
		itsDialog.setCloseMonitor(this);
		
		itsDialogTabs = new AwtFISTuiTabbedPanel();
		
			// Tab page 1: Find parameters:
		findTab = new AwtFISTuiVertToolbar();
			// Find text:
		hTools = new AwtFISTuiHorizToolbar().setAlignment(1);
		hTools.addTool(new AwtFISTuiLabel("Find: ").alignment(4));
		hTools.addTool(itsDialogText = new AwtFISTuiTextField(40));
		findTab.addTool(hTools);
			// Find In, What Bullets and Search checkbox:
		hTools = new AwtFISTuiHorizToolbar();
			// Find In category:
		vTools = new AwtFISTuiVertToolbar();
		checkGroup = new AwtFISTuiCheckboxGroup();
		vTools.addTool(itsDialogCurrentDocument = new AwtFISTuiCheckbox("Current Document", checkGroup, false));
		vTools.addTool(itsDialogAllDocuments = new AwtFISTuiCheckbox("All Documents", checkGroup, false));
		vTools.addTool(itsDialogSelectedPages = new AwtFISTuiCheckbox("Selected Pages", checkGroup, false));
		vTools.addTool(itsDialogBookmarkedPages = new AwtFISTuiCheckbox("Bookmarked Pages", checkGroup, false));
		hTools.addTool(new AwtFISTuiEnclosure(vTools, "Find In:"));
			// What category:
		vTools = new AwtFISTuiVertToolbar();
		whatGroup = new AwtFISTuiCheckboxGroup();
		vTools.addTool(itsDialogAnyWords = new AwtFISTuiCheckbox("Any Words", whatGroup, false));
		vTools.addTool(itsDialogAllWords = new AwtFISTuiCheckbox("All Words", whatGroup, false));
		vTools.addTool(itsDialogExactPhrase = new AwtFISTuiCheckbox("Exact Phrase", whatGroup, false));
		hTools.addSpacedTool(new AwtFISTuiEnclosure(vTools, "What:"));
			// Search checkboxes:
		vTools = new AwtFISTuiVertToolbar();
		vTools.addTool(itsDialogMatchWholeWords = new AwtFISTuiCheckbox("Match whole words only"));
		vTools.addTool(itsDialogMatchCase = new AwtFISTuiCheckbox("Match case"));
		hTools.addSpacedTool(new AwtFISTuiEnclosure(vTools, 0, -1, ""));
		findTab.addSpacedTool(hTools);
			// Search Page Properties checkbox:
		findTab.addTool(itsDialogSearchPageProps = new AwtFISTuiCheckbox("Search Page Properties"));
		itsDialogTabs.addTab(findTab, "Find Text");
		
			// Tab page 2: Bookmarking parameters:
		indexTab = new AwtFISTuiVertToolbar();
		indexTab.addTool(itsDialogBookmarkFoundPages = new AwtFISTuiCheckbox("Bookmark Found Pages"));
		indexTab.addTool(itsDialogReplaceExistingBookmarks = new AwtFISTuiCheckbox("Replace Existing Bookmarks"));
		indexTab.addSpacedTool(itsDialogRemoveAllBookmarks = new AwtFISTuiButton("Remove All Bookmarks"));
		itsDialogTabs.addTab(indexTab, "Bookmarks");
		
			// Tab page 3: Status:
		statusTab = new AwtFISTuiVertToolbar().setAlignment(5);
		statusTab.addInfTool(itsDialogLabel = new AwtFISTuiLabel("<I>Setting up...</I>", true));
		statusTab.addTool(itsDialogResults = new AwtFISTuiLabel("Results", true));
		itsDialogTabs.addTab(statusTab, "Status");
		itsDialogLabel.setAlignment(5);
		itsDialogResults.setAlignment(6);
		
		itsDialog.setMain(itsDialogTabs);
		itsDialog.setInitialFocus(itsDialogText);
		itsDialog.setOkText("Find Text");
		itsDialog.addBottomLeft(itsDialogClearPrevious = new AwtFISTuiButton("Clear Previous Results"));

		// run reads these when it starts, so they must be set before the thread starts below.
		itsDialogDocviewClient = client;
		itsDialogCancelled = false;
		itsDialogCleared = false;

		if (itsText != null)
			itsDialogText.setText(itsText);
		
		boolean itsCurrentText = false;
		boolean itsSelectedText = false;
		boolean itsBookmarkedText = false;
		
			// Disable appropriate "Find In" checkboxes:
		
		tdoc = client.getCurrentDoc();
		// A scope is enabled only if it holds at least one item with text; All Documents is never
		// disabled here, since toolEnabled already requires text documents.
		if (tdoc != null)
			itsCurrentText = hasText(tdoc);
			
		// The same two vectors serve both lookups, so they are emptied after the selected-pages
		// check.
		vtDocs = new Vector();
		vtSpecs = new Vector();
		if (client.getSelectedDocsAndViewableSpecs(vtDocs, vtSpecs)) {
			found = false;
			for (i = 0; i < vtDocs.size(); i++)
				if (hasText((FISTdoc) vtDocs.elementAt(i), 
						(FISTdocViewableSpec) vtSpecs.elementAt(i))) {
					found = true;
					break;
					}
			if (found)
				itsSelectedText = true;
			vtDocs.removeAllElements();
			vtSpecs.removeAllElements();
			}
			
		if (client.getBookmarkedDocsAndViewableSpecs(vtDocs, vtSpecs)) {
			found = false;
			for (i = 0; i < vtDocs.size(); i++)
				if (hasText((FISTdoc) vtDocs.elementAt(i), 
						(FISTdocViewableSpec) vtSpecs.elementAt(i))) {
					found = true;
					break;
					}
			if (found)
				itsBookmarkedText = true;
			vtDocs.removeAllElements();
			vtSpecs.removeAllElements();
			}
			
		// A saved scope that is now disabled falls back to 1, All Documents; for example itsWhere
		// 3 with no bookmarked text becomes 1, and All Documents is selected below.
		if (! itsCurrentText) {
			itsDialogCurrentDocument.disable();
			if (itsWhere == 0)
				itsWhere = 1;
			}
			
		if (! itsSelectedText) {
			itsDialogSelectedPages.disable();
			if (itsWhere == 2)
				itsWhere = 1;
			}
			
		if (! itsBookmarkedText) {
			itsDialogBookmarkedPages.disable();
			if (itsWhere == 3)
				itsWhere = 1;
			}
			
		
			// Restore the last settings:
		switch (itsWhere) {
		case 1:
			checkGroup.setCurrent(itsDialogAllDocuments);
			break;
		case 2:
			checkGroup.setCurrent(itsDialogSelectedPages);
			break;
		case 3:
			checkGroup.setCurrent(itsDialogBookmarkedPages);
			break;
		// Any value other than 1 to 3, including one set through setWhere, selects Current
		// Document.
		default:
			checkGroup.setCurrent(itsDialogCurrentDocument);
			break;
			}
			
		switch (itsWhat) {
		case 1:
			whatGroup.setCurrent(itsDialogAllWords);
			break;
		case 2:
			whatGroup.setCurrent(itsDialogExactPhrase);
			break;
		default:
			whatGroup.setCurrent(itsDialogAnyWords);
			break;
			}
			
		itsDialogMatchWholeWords.setState(itsMatchWholeWords);
		itsDialogMatchCase.setState(itsMatchCase);
		itsDialogSearchPageProps.setState(itsSearchPageProps);
		if (itsDialogBookmarkFoundPages != null)
			itsDialogBookmarkFoundPages.setState(itsBookmarkFoundPages);
		if (itsDialogReplaceExistingBookmarks != null) {
			// Replace Existing Bookmarks is usable only while Bookmark Found Pages is on;
			// handleEvent keeps that in step when the box changes.
			itsDialogReplaceExistingBookmarks.setButtonEnabled(itsBookmarkFoundPages);
			itsDialogReplaceExistingBookmarks.setState(itsReplaceExistingBookmarks);
			}
		if (itsDialogRemoveAllBookmarks != null)
			itsDialogRemoveAllBookmarks.setButtonEnabled(client.hasAnyBookmarks());
			
		// Clear Previous is offered only if earlier results exist.
		itsDialogClearPrevious.setButtonEnabled(client.hasAnyMarkers());
			
		// The Status tab stays off until run starts a search.
		itsDialogTabs.setTabEnabled("Status", false);
	    // run blocks on the modal dialog, so it goes on its own thread and this method returns.
	    LocalFISTenvironment.newThread(this).start();
		return;
		}
	

	/**
	 * Reacts to dialog controls while the modal loop runs; events it does not consume go to the
	 * base class.
	 */
	public boolean handleEvent (Event event) {
		
		if (event.id == Event.ACTION_EVENT) {
			if (event.target == itsDialogCurrentDocument ||
				event.target == itsDialogAllDocuments ||
				event.target == itsDialogSelectedPages ||
				event.target == itsDialogBookmarkedPages) {
				// The Bookmarks tab is off while searching bookmarked pages, matching the index
				// callbacks, which never bookmark hits in scope 3.
				itsDialogTabs.setTabEnabled("Bookmarks", ! itsDialogBookmarkedPages.getState());
				}
				
			else if (event.target == itsDialogBookmarkFoundPages) {
				if (itsDialogReplaceExistingBookmarks != null)
					itsDialogReplaceExistingBookmarks.setButtonEnabled
							(itsDialogBookmarkFoundPages.getState());
				}
				
			else if (event.target == itsDialogRemoveAllBookmarks) {
				// Uses the base class's current client, not the one captured for the search.
				DocviewFISTclient	itsDocviewClient = getDocviewClient();
				if (itsDocviewClient != null) {
					itsDocviewClient.removeAllBookmarks();
					itsDialogRemoveAllBookmarks.setButtonEnabled(false);
					}
				}
				
			else if (event.target == itsDialogClearPrevious) {
				// Closing through Clear Previous ends the modal loop; since no new search
				// succeeded, run then removes the old markers.
				itsDialogCleared = true;
				itsDialog.cancel();
				return true;
				}

			}
			
		else if (event.id == Event.WINDOW_DESTROY) {
			if (event.target == itsDialog) {
				// Only flags the request; the running search stops at its next indexingCancelled
				// poll or document boundary.
				itsDialogCancelled = true;
				if (itsDialogLabel != null)
				itsDialogLabel.setStyledText("<B><I>Cancel Pending...</I></B>");
				return true;
				}
			}
			
		return super.handleEvent(event);
		}
		

		
			// Settable properties:
	public void setText (String s) {
		itsText = s;
		}
		
		
	/**
	 * 0 current document, 1 all documents, 2 selected pages, 3 bookmarked pages; read the next
	 * time the dialog opens.
	 */
	public void setWhere (int where) {
		itsWhere = where;
		}
		
		
	/**
	 * 0 any words, 1 all words, 2 exact phrase.
	 */
	public void setWhat (int what) {
		itsWhat = what;
		}

	
	public void setMatchCase (boolean val) {
		itsMatchCase = val;
		}
		
		
	public void setMatchWholeWords (boolean val) {
		itsMatchWholeWords = val;
		}
		
		
	public void setSearchPageProps (boolean val) {
		itsSearchPageProps = val;
		}
		
		
	public void setBookmarkFoundPages (boolean val) {
		itsBookmarkFoundPages = val;
		}
		
		
	public void setReplaceExistingBookmarks (boolean val) {
		itsReplaceExistingBookmarks = val;
		}
		
		
			// Readable properties:
	
	public String getText () {
		return itsText;
		}
		
		
		
		// IndexFISTclientDest interface methods:
	public boolean wantsChaff () {
		// Asks the indexer to pass non-matching text to chaff, which supplies marker context.
		return true;
		}

	
	/**
	 * Receives each stretch of text between hits. The pre-context joins pieces on the same line
	 * and is cut to its last itsMaxChaffLength characters. The post-context starts with the first
	 * piece after a hit, grows only while line and part match, and is cut to its first
	 * itsMaxChaffLength characters.
	 */
	public void chaff (String s, Object part, int lineNumber) {
		int trim;
			
			// Track "preceding" text (which will follow current marker):
		if (itsChaffPre != null && lineNumber == itsChaffPreLine)
			itsChaffPre += s;
		else
			itsChaffPre = s;
			
			// Trim to limit:
		if (lineNumber < 0) {
			// Example: 15 characters of pre-context with limit 10 gives trim 5, keeping the last
			// 10 characters.
			trim = itsChaffPre.length() - itsMaxChaffLength;
			if (trim > 0)
				itsChaffPre = itsChaffPre.substring(trim);
			}

		itsChaffPreLine = lineNumber;
		
			// Track "postceding" text (which will precede new marker).
		if (itsChaffPost == null) {
			// itsChaffPost is null at the start of a search and after each hit, so this piece
			// starts the text that follows the last marker.
			itsChaffPost = s;
			itsChaffPostObj = part;
			itsChaffPostLine = lineNumber;
			}
		else if (lineNumber == itsChaffPostLine &&
				 (lineNumber < 0 || part == itsChaffPostObj))
			itsChaffPost += s;
			
		// Keeps the first characters instead, since this text follows the hit.
		if (lineNumber < 0 && itsChaffPost.length() > itsMaxChaffLength)
			itsChaffPost = itsChaffPost.substring(0, itsMaxChaffLength);
		
		return;
		}

		
	/**
	 * Markers added until endIndexGroup share the new group, so markerAdded counts them as one
	 * hit.
	 */
	public void beginIndexGroup () {
		DocviewFISTclient	itsDocviewClient = itsIndexDocviewClient;
		if (itsDocviewClient != null)
			itsIndexMarkerGroup = itsDocviewClient.newMarkerGroup();
		return;
		}

		
				// Shows the number of matches found so far:
	private void setResults () {
		if (itsDialogResults != null)
			itsDialogResults.setStyledText("<B>" + itsFound + "</B> found.");
		return;
		}
		
		
	/**
	 * Group 0 always counts; a positive group counts only on its first marker. For example markers
	 * in groups 0, 4, 4, 5 give itsFound 3.
	 */
	private void markerAdded (int group) {
		if (group > 0 && group == itsFoundGroup)
			return;
		itsFound++;
		itsFoundGroup = group;
		setResults();
		return;
		}
		
	
	/**
	 * Shared by word and break hits. It first closes the previous marker by attaching its pending
	 * post-context if that began on the marker's line. It then adds the new marker with a
	 * one-based line number and any pre-context from the same line. Pre-context is cleared
	 * afterwards so it never reaches a later hit.
	 */
	private void sharedIndex (FISTdoc tdoc, Object part, 
							int lineNumber, String text, int [] charRange) {
		DocviewFISTclient	itsDocviewClient;
		FISTclientMarker		marker;

		if (itsLastMarker != null && itsChaffPost != null 
				&& itsLastMarkerLine == itsChaffPostLine)
			itsLastMarker.setContextPost(itsChaffPost);
		itsChaffPost = null;
			
		itsDocviewClient = itsIndexDocviewClient;
		if (itsDocviewClient != null) {
	
			marker = itsDocviewClient.addMarker(tdoc, part, charRange, text, 
									itsIndexMarkerGroup);
			if (marker != null) {
				markerAdded(itsIndexMarkerGroup);
				if (lineNumber >= 0)
					marker.setLineNumber(lineNumber + 1);
				if (itsChaffPre != null && lineNumber == itsChaffPreLine)
					marker.setContextPre(itsChaffPre);

		   			// Scroll to selected marker, 
		   			//		or as near to it as possible:
				if (text != null) {
					// Only word hits, which carry text, decide which marker is shown after the
					// search.
					if (itsIndexFirstMarker == null)
						itsIndexFirstMarker = marker;
					if (itsIndexNextMarker == null &&
						itsDocviewClient.getMarkerDelta(marker) >= 0)
						itsIndexNextMarker = marker;
					}
			
				if (itsWhere != 3
						&& itsBookmarkFoundPages) {
					// itsFoundSomething is still false on the first hit, so existing bookmarks are
					// removed once per search, before the first new one.
					if (itsReplaceExistingBookmarks && ! itsFoundSomething)
						itsDocviewClient.removeAllBookmarks();
					itsDocviewClient.bookmark(tdoc, part);
					}
					
				itsLastMarker = marker;
				itsLastMarkerLine = lineNumber;
				}
			}
		
		itsChaffPre = null;
		itsFoundSomething = true;
		}
	
			
	public void indexWord (FISTdoc tdoc, Object part, 
							int lineNumber, String text, int [] charRange) {
		sharedIndex (tdoc, part, lineNumber, text, charRange); 
		}

					
	public void indexBreak (FISTdoc tdoc, Object part, 
							int lineNumber, String text, int [] charRange) {
		// A break hit passes null text, so it is counted and bookmarked but never chosen as the
		// marker to show.
		sharedIndex (tdoc, part, lineNumber, null, charRange); 
		}

					
	/**
	 * Handles a match in a page property. The marker is labelled with the property name when the
	 * part is a page with properties. It gets no line number or context, and unlike a break hit it
	 * is always eligible to be shown.
	 */
	public void indexProp (FISTdoc tdoc, Object part, 
							int propIndex, boolean nameFound, boolean nameMatch) {
		FISTpropsObj po;
		DocviewFISTclient	itsDocviewClient;
		String propName;
		FISTclientMarker marker;

		itsDocviewClient = itsIndexDocviewClient;
		if (itsDocviewClient != null) {

			propName = null;
			if (part instanceof FISTdocViewPage) {
				po = ((FISTdocViewPage) part).getPageProps();
				if (po != null)
					propName = po.getIndexedPropName(propIndex);
				}

			marker = itsDocviewClient.addMarker(tdoc, part, propIndex, 
						propName, itsIndexMarkerGroup);
					
			if (marker != null) {

				markerAdded(itsIndexMarkerGroup);

					// Scroll to selected marker, 
					//		or as near to it as possible:
				if (itsIndexFirstMarker == null)
					itsIndexFirstMarker = marker;
				if (itsIndexNextMarker == null &&
					itsDocviewClient.getMarkerDelta(marker) >= 0)
					itsIndexNextMarker = marker;

				if (itsWhere != 3
						&& itsBookmarkFoundPages) {
					if (itsReplaceExistingBookmarks && ! itsFoundSomething)
						itsDocviewClient.removeAllBookmarks();
					itsDocviewClient.bookmark(tdoc, part);
					}
				}
			}
		
		itsFoundSomething = true;
		return;
		}

					
	/**
	 * Back to group 0, so later markers outside a group each count on their own.
	 */
	public void endIndexGroup () {
		itsIndexMarkerGroup = 0;
		return;
		}


	public void nullIndex (FISTdoc tdoc, Object part) {
		DocviewFISTclient	itsDocviewClient = itsIndexDocviewClient;
		if (itsDocviewClient != null)
			itsDocviewClient.noMarkers(tdoc, part);
		}
		

	/**
	 * currentPage is zero-based, so page 0 of 12 shows as Searching Page 1 of 12.
	 */
	public void indexingPage (int currentPage, int totalPages) {
		if (itsDialogLabel != null)
			itsDialogLabel.setStyledText("<B>Searching Page " + (currentPage + 1) +
							" of " + totalPages + "</B>");
		return;
		}


	public boolean indexingCancelled () {
		return itsDialogCancelled;
		}


	/**
	 * Runs the modal dialog on the search thread. Each OK starts a search; one that finds nothing
	 * beeps, reports it and reopens the dialog for another try, while one that finds something
	 * ends the loop. incExtBusy and decExtBusy bracket the whole session, and itsDialog is cleared
	 * at the end so performTool can open the dialog again.
	 */
	public void run () {
		DocviewFISTclient client;
        int result;
        boolean done;
        IndexFISTclient itsClient;
        Vector vtDocs, vtSpecs;
        FISTdoc tdoc, tdocs[];
        FISTdocViewableSpec vspecs[];
        
        client = itsDialogDocviewClient;
        // The client is taken once; the early return below happens before incExtBusy, keeping the
        // busy count balanced.
        itsDialogDocviewClient = null;
        
        if (itsDialog == null || client == null)
			return;

		client.incExtBusy();
		
		done = false;
		
		result = itsDialog.doModalComp(this);
		while (result != 0 && ! done) {
			
	    	itsFoundSomething = false;

			itsDialog.setOkEnabled(false);
			if (itsDialogTabs != null) {
				itsDialogTabs.setTabEnabled("Status", true);
				itsDialogTabs.selectTab("Status");
				itsDialogTabs.setTabEnabled("Find Text", false);
				itsDialogTabs.setTabEnabled("Bookmarks", false);
				}
			itsDialogClearPrevious.setButtonEnabled(false);
			itsDialog.setCancelText("Stop");
			itsDialog.setCancelEnabled(true);
			itsDialog.destroyAfterModal();
			
			// Each search replaces all earlier markers.
			client.removeAllMarkers();
			
	 		itsText = itsDialogText.getText();
	 		client.setMarkersTitle(translate("<B>Search Results:</B> ") + itsText);
			
			// Checkbox order sets precedence; with none of the first three selected, the scope is
			// 0, Current Document.
			if (itsDialogSelectedPages.getState())
	    		itsWhere = 2;
			else if (itsDialogBookmarkedPages.getState())
				itsWhere = 3;
	    	else if (itsDialogAllDocuments.getState())
	    		itsWhere = 1;
	    	else
	    		itsWhere = 0;

			if (itsDialogExactPhrase.getState())
	    		itsWhat = 2;
	    	else if (itsDialogAllWords.getState())
	    		itsWhat = 1;
	    	else
	    		itsWhat = 0;
	    	
	    	itsMatchWholeWords = itsDialogMatchWholeWords.getState();
	    	itsMatchCase = itsDialogMatchCase.getState();
	    	itsSearchPageProps = itsDialogSearchPageProps.getState();
	    	if (itsDialogBookmarkFoundPages != null)
	    		itsBookmarkFoundPages = itsDialogBookmarkFoundPages.getState();
	    	if (itsDialogReplaceExistingBookmarks != null)
	    		itsReplaceExistingBookmarks = itsDialogReplaceExistingBookmarks.getState();
	    	
	    	// Resets all per-search state the callbacks rely on before indexing begins.
	    	itsIndexDocviewClient = client;
	    	itsIndexMarkerGroup = 0;
	    	itsIndexFirstMarker = null;
	    	itsIndexNextMarker = null;
	    	itsChaffPre = null;
	    	itsChaffPost = null;
	    	itsLastMarker = null;
	    	itsFound = 0;
	    	itsFoundGroup = 0;
	    	
	    	setResults();
	    	
	    	// Empty text skips indexing, so itsFoundSomething stays false and the nothing-found
	    	// message follows.
	    	if (itsText != null && itsText.length() > 0) {
				itsClient = new IndexFISTclient();
				itsClient.setFind(itsText, itsWhat, itsMatchWholeWords, 
								  	itsMatchCase, itsSearchPageProps);
				if (itsWhere == 2
					|| itsWhere == 3) {
					vtDocs = new Vector();
					vtSpecs = new Vector();
					if ((itsWhere == 3) ?
					    	client.getBookmarkedDocsAndViewableSpecs(vtDocs, vtSpecs)
					  	: client.getSelectedDocsAndViewableSpecs(vtDocs, vtSpecs)) {
						// One array is reused, and each document is indexed against just its own
						// selected or bookmarked spec.
						vspecs = new FISTdocViewableSpec[1];
						for (int i = 0; i < vtDocs.size(); i++) {
							tdoc = (FISTdoc) vtDocs.elementAt(i);
							vspecs[0] = (FISTdocViewableSpec) vtSpecs.elementAt(i);
							itsClient.index(client, tdoc, vspecs, this);
				    	    if (itsDialogCancelled)
				    	    	break;
							}
						}
					}
				else if (itsWhere == 1) {
					tdocs = client.getAllDocs();
					if (tdocs != null)
						for (int i = 0; i < tdocs.length; i++) {
							itsClient.index(client, tdocs[i], this);
				    	    if (itsDialogCancelled)
				    	    	break;
							}
					}
				else {
					tdoc = client.getCurrentDoc();
					if (tdoc != null)
						itsClient.index(client, tdoc, this);
					}
				}
			
	    	// Flushes the post-context of the final hit, which no later hit closed.
	    	if (itsLastMarker != null && itsChaffPost != null 
	    			&& itsLastMarkerLine == itsChaffPostLine)
				itsLastMarker.setContextPost(itsChaffPost);
	    			
			itsDialog.reenableModal();
			
			if (itsFoundSomething) {
				done = true;
				}
			else {
				AwtFISTuiUtils.beep(itsDialog);
		        // Clears a stop request so the next attempt can run.
		        itsDialogCancelled = false;
		        itsDialog.revertCancelText();

				if (itsDialogTabs != null) {
					itsDialogTabs.setTabEnabled("Status", false);
					itsDialogTabs.setTabEnabled("Find Text", true);
					itsDialogTabs.setTabEnabled("Bookmarks", true);
					itsDialogTabs.selectTab("Find Text");
					}
				itsDialog.setOkEnabled(true);
			
				AwtFISTuiOkCancelDialog msgBox = 
					new AwtFISTuiOkCancelDialog(true, true, false);
				String msg = "Finished searching <I>";
	    		switch (itsWhere) {
	    		case 2:
	    			msg += "Selected Pages";
	    			break;
				case 3:
	    			msg += "Bookmarked Pages";
	    			break;
	    		case 1:
	    			msg += "All Documents";
	    			break;
	    		default:
	    			msg += "Current Document";
	    			break;
	    			}
				msg += "</I>.  <B>Nothing was found.</B>";
				msgBox.setStyledMessage(msg);
				msgBox.doModal(itsDialog, true);
	
				itsDialogClearPrevious.setButtonEnabled(false);
				// Waits for the user again; a zero result ends the loop without success.
				result = itsDialog.continueModal();
				}
			}
		
			// Closed without a successful search:
		if (! done && itsDialogCleared)
			client.removeAllMarkers();
			
		itsDialog.destroy();
		
		if (done) {
			// Prefers the first word marker with a non-negative delta, else the first word marker.
			if (itsIndexNextMarker != null)
				client.showMarker(itsIndexNextMarker);
			else if (itsIndexFirstMarker != null)
				client.showMarker(itsIndexFirstMarker);
			}
			
		client.decExtBusy();
		// Clearing this reopens the guard at the top of performTool.
		itsDialog = null;
		return;
		}
		

	}
