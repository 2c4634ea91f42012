import elneRel.CharFISTbuffer;
import elneRel.FISText;
import elneRel.FISTqueue;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.beans.FISTbeanUtils;
import elneRel.beans.awt.ComponentLayoutAwtFISTbean;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.client.SaveAnnotsFISTclient;
import elneRel.client.SaveNotesFISTclient;
import elneRel.client.tools.ZoomBackFISTclientTool;
import elneRel.doc.FISTdoc;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocSpecSaver;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.ui.awt.AwtFISTuiImageAccessor;

import java.applet.Applet;
import java.awt.LayoutManager;
import java.net.URL;
import java.util.Hashtable;

///////////////////////////////////////////////////////////////////////////////

public class unit4_consist_viewer extends Applet
	implements 	AwtFISTuiImageAccessor, LayoutManager, 
				FISTqueueRunnable, FISTdocLoadNotify, PrintFISTclientDest, 
				FISTclientStorage, FISTclientResourceManager, FISTclientHelp,
				FISTqueueFilter, FISText
{
	private DocviewFISTclient 		itsDocviewClient;
	private ZoomBackFISTclientTool 	itsZoomBack = null;
	private String 					itsLastCpLoc;
	private int 					itsLastCpState = -1;
	private ComponentLayoutAwtFISTbean 	itsAnnotLayout;
	private FISTqueue 				itsDocQueue;
	private boolean 				itsDebugging = false;
	private URL 					itsLoadingURL;
	private int 					itsLastNumFilesSaved = -1;

	///////////////////////////////////////////////////////////////////////////////
	
	public void ExtCmd (String cmd)
	{
		// Null or empty commands are dropped here, before a queue is created, so a bare call never
		// allocates one.
		if ((cmd != null) && (cmd.length() > 0))
		{
			// Make sure queue is not being concurrently modified elsewhere.
			
		    FISTqueue queue = null;
			// The queue is created lazily under the applet's monitor; ExtQuery reads itsDocQueue
			// under the same lock, so it sees either null or a fully built queue.
			synchronized (this)
			{
				if (itsDocQueue == null)
				{
					itsDocQueue = new FISTqueue ();
				}
	
				queue = itsDocQueue;
		    }

		    // Queueing happens outside the monitor, so the lock on this is held only for the field
		    // access and not for the duration of QueueCmd.
		    QueueCmd (cmd, queue, false);
	    }
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	private String retSpecChanged (String optspecstr, FISTdoc doc, boolean current)
	{
		// The result is "no" when there is no docview client, so callers get "no" rather than
		// "error" before the viewer is set up.
		String res = "no";
		
		// The mask from specStates selects which state bits count as a change; a bit set in both
		// the state and the mask gives "yes".
		int mask = specStates (optspecstr);
		
		if (itsDocviewClient != null)
		{
			int state;
			
			// A specific document takes precedence; otherwise the flag chooses between the current
			// document and all documents together.
			if (doc != null)
			{
				state = itsDocviewClient.getDocState (doc);
			}
			else
			{
				state = (current ? itsDocviewClient.getCurrentDocState () : itsDocviewClient.getAllDocsState ());
			}			
			
			// -1 is checked before the mask test because, with every bit set, it would otherwise
			// match any nonzero mask and report "yes".
			if (state == -1)
			{
				res = "error";
			}
			else if ((state & mask) != 0)
			{
				res = "yes";
			}
		}
		
		return (res);
	}

	///////////////////////////////////////////////////////////////////////////////
	
	public String ExtQuery (String cmd)
	{
		// Null means no branch produced an answer; it is turned into an empty string before
		// returning, so callers never receive null.
		String res = null;

		if ((cmd != null) && (cmd.length() > 0))
		{
			// Each tag is matched case-insensitively against the start of the command, and the
			// length argument equals the tag's length including brackets. Any text after the tag
			// is the argument, taken with substring of that same length.
			if (cmd.regionMatches (true, 0, "[getviewerdebugging]", 0, 20))
			{
				res = (itsDebugging ? "on" : "off");
			}
			else if (cmd.regionMatches (true, 0, "[getcontrolpanellocation]", 0, 25))
			{
				String loc;

				// A control panel location recorded at run time takes precedence over the
				// "cp_location" parameter, whose default is "left".
				if (itsLastCpLoc != null)
				{
					loc = itsLastCpLoc;
				}
				else
				{
					loc = getParam ("cp_location", "left");
				}

				res = loc.toLowerCase ();
			}
			else if (cmd.regionMatches (true, 0, "[getcontrolpanelcollapsed]", 0, 26))
			{
				boolean collapsed;

				// itsLastCpState stays -1 until a state is recorded; only then does it override
				// the "cp_collapsed" parameter, and 1 means collapsed.
				if (itsLastCpState >= 0)
				{
					collapsed = (itsLastCpState == 1);
				}
				else
				{
					collapsed = getBoolParamF ("cp_collapsed");
				}

				res = (collapsed ? "yes" : "no");
			}
			else if (cmd.regionMatches (true, 0, "[getannottoolshidden]", 0, 21))
			{
				boolean hidden;

				// Once the annotation layout exists, its live on/off state is reported; before
				// that the "annottools_hidden" parameter is used.
				if (itsAnnotLayout != null)
				{
					hidden = !itsAnnotLayout.getOn ();
				}
				else
				{
					hidden = getBoolParamF ("annottools_hidden");
				}

				res = (hidden ? "yes" : "no");
			}
			else if (cmd.regionMatches (true, 0, "[containsdoc]", 0, 13))
			{
				res = "no";

				String data = deBracket (cmd.substring (13));
				if ((data != null) && (itsDocviewClient != null))
				{
					URL url = makeURL (data);

			  	        if (itsDocviewClient.getDoc (url) != null)
			  	        {
						res = "yes";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[loadingdoc]", 0, 12))
			{
				res = "no";

				String data = deBracket (cmd.substring (12));

				FISTqueue queue = null;
				synchronized (this)
				{
					queue = itsDocQueue;
				}

				if ((data != null) && (queue != null))
				{
					// The check runs while holding the queue's monitor, so it cannot interleave
					// with code that changes itsLoadingURL under the same lock.
					synchronized (queue)
					{
				  	        URL url = makeURL (data);

						if ((itsLoadingURL != null) && itsLoadingURL.equals (url))
						{
							res = "yes";
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[queueddoc]", 0, 11))
			{
				res = "no";

				String data = deBracket (cmd.substring (11));

				FISTqueue queue = null;
				synchronized (this)
				{
					queue = itsDocQueue;
				}

				if ((data != null) && (queue != null))
				{
			  	        URL url = makeURL (data);

					// This queue lookup has no lock of its own; the queue object is fetched under
					// the applet's monitor only to get a stable reference.
					if (queue.containsF (url, this))
					{
						res = "yes";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getalldocspecs]", 0, 16))
			{
				// Returns all documents that are in viewer with all document parts & view pages.
				
				if (itsDocviewClient != null)
				{
					// First get all document specs.
					
					FISTdocSpec[] specs = itsDocviewClient.getAllDocSpecs ();
					
					if (specs != null)
					{
						// Transform to string form.
				
						CharFISTbuffer buf = FISTdocSpecSaver.saveDocSpecs (specs);
						
						if (buf != null)
						{
							res = buf.makeString ();
							
							// The buffer is destroyed only after makeString has copied its
							// contents, so the order of these two calls matters.
							buf.destroy ();
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getalldocspecschanged]", 0, 23))	
			{
				// Returns no/yes/error. Optional parameter selects which kinds of change to report.

				String data = deBracket (cmd.substring (23));

				res = retSpecChanged (data, null, false);
			}
			else if (cmd.regionMatches (true, 0, "[getalldocnames]", 0, 16))
			{
				if (itsDocviewClient != null)
				{
					FISTdoc[] docs = itsDocviewClient.getAllDocs ();

					if (docs != null)
					{
						for (int i = 0;  i < docs.length;  i ++)
						{
							if (docs [i] != null)
							{
								String prefix;
								// Names are joined with newlines and no newline at the end. For
								// three documents named a, b and c the result is "a\nb\nc". Null
								// entries are skipped and add no blank line.
								if (res == null)
								{
									prefix = "";
								}
								else
								{
									prefix = res + "\n";
								}

								res = prefix + docs [i].getDocName ();
							}
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getalldocurls]", 0, 15))
			{
				if (itsDocviewClient != null)
				{
					FISTdoc[] docs = itsDocviewClient.getAllDocs ();

					if (docs != null)
					{
						for (int i = 0;  i < docs.length;  i ++)
						{
							if (docs [i] != null)
							{
								URL url = docs [i].getDocURL ();

								if (url != null)
								{
									String prefix;
									// As with names, null documents and documents without a URL
									// are skipped, so the line count can be smaller than the
									// number of documents.
									if (res == null)
									{
										prefix = "";
									}
									else
									{
										prefix = res + "\n";
									}

									res = prefix + url.toExternalForm ();
								}
							}
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocspec]", 0, 15))
			{
				// Returns document with all document parts & view pages that is currently in viewer.
				
				if (itsDocviewClient != null)
				{
					// First get the current document spec.
					
					FISTdocSpec spec = itsDocviewClient.getCurrentDocSpec ();
					
					if (spec != null)
					{
						// Transform to string form.
				
						CharFISTbuffer buf = FISTdocSpecSaver.saveDocSpec (spec);
						
						if (buf != null)
						{
							res = buf.makeString ();
							
							buf.destroy ();
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocspecchanged]", 0, 22))	
			{
				// Returns no/yes/error. Optional parameter selects which kinds of change to report.

				String data = deBracket (cmd.substring (22));

				res = retSpecChanged (data, null, true);
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocname]", 0, 15))
			{
				if (itsDocviewClient != null)
				{
					FISTdoc doc = itsDocviewClient.getCurrentDoc ();

					if (doc != null)
					{
						res = doc.getDocName ();
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocurl]", 0, 14))
			{
				if (itsDocviewClient != null)
				{
					FISTdoc doc = itsDocviewClient.getCurrentDoc ();

					if (doc != null)
					{
						URL url = doc.getDocURL ();
						if (url != null)
						{
							res = url.toExternalForm ();
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocnumparts]", 0, 19))
			{
				if (itsDocviewClient != null)
				{
					// Number of parts of current document.

					FISTdoc doc = itsDocviewClient.getCurrentDoc ();

					if (doc != null)
					{
						int parts = doc.getNumDocParts ();

						res = "" + parts;
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocpartindex]", 0, 20))
			{
				if (itsDocviewClient != null)
				{
					FISTdocPartSpec spec = itsDocviewClient.getCurrentDocPartSpec ();

					if (spec != null)
					{
						res = "" + spec.getIndex ();
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocpartaggindex]", 0, 23))
			{
				if (itsDocviewClient != null)
				{
					// Index of the current document part across all open documents.
					// Cumulative.

					FISTdocPartSpec spec = itsDocviewClient.getCurrentDocPartSpec ();

					if (spec != null)
					{
						// The aggregate index is the part count of the documents before the
						// current one plus the part's own index. For example, 5 earlier parts and
						// index 2 give 7.
						res = "" + (itsDocviewClient.getPriorDocsNumParts () + spec.getIndex ());
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocnumpages]", 0, 19))
			{
				if (itsDocviewClient != null)
				{
					// Number of pages in current document.

					FISTdoc doc = itsDocviewClient.getCurrentDoc ();

					if (doc != null)
					{
						int pages = 0;

						// The page count is the sum of view pages over all views. For example,
						// views with 3 and 4 pages give 7.
						for (int i = 0;  i < doc.getNumDocViews ();  i ++)
						{
							pages += doc.getDocView (i).getNumViewPages ();
						}

						res = "" + pages;
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocpageindex]", 0, 20))
			{
				if (itsDocviewClient != null)
				{
					FISTdocViewPageSpec spec = itsDocviewClient.getCurrentDocViewPageSpec ();

					if (spec != null)
					{
						res = "" + spec.getIndex ();
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocpageaggindex]", 0, 23))
			{
				if (itsDocviewClient != null)
				{
					// Index of the current document page across all open documents.
					// Cumulative.

					FISTdocViewPageSpec spec = itsDocviewClient.getCurrentDocViewPageSpec ();

					if (spec != null)
					{
						// Built the same way as the part aggregate index. For example, 10 earlier
						// pages and index 0 give 10.
						res = "" + (itsDocviewClient.getPriorDocsNumPages () + spec.getIndex ());
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getdocspecchanged]", 0, 19))	
			{
				// Returns no/yes/error. Error if document not present.
				// Optional parameter after the URL selects which kinds of change to report.

				res = "error";

				String data = deBracket (cmd.substring (19));

				if (data != null)
				{
					// Split into URL and optional option.
					
					String optspecstr = null;
					
					int x = findX (data);
					// The separator that findX locates is two characters wide. The option starts
					// right after it, and the URL is everything before it.
					if (x >= 0)
					{
						optspecstr = data.substring (x + 2);
						data = data.substring (0, x);
					}
					
					URL url = makeURL (data);

					if ((url != null) && (itsDocviewClient != null))
					{
						FISTdoc doc = itsDocviewClient.getDoc (url);

						if (doc != null)
						{
							res = retSpecChanged (optspecstr, doc, false);
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[canfirst]", 0, 10))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.canFirst () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[canprev]", 0, 9))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.canPrev () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[cannext]", 0, 9))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.canNext () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[canlast]", 0, 9))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.canLast () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[getdisplayzoom]", 0, 16))
			{
				DisplayFISTclient ac = getDispClient ();

				if (ac != null)
				{
					res = ac.getZoom () + "";
				}
			}
			else if (cmd.regionMatches (true, 0, "[canzoomback]", 0, 13))
			{
				res = ((itsZoomBack != null) && itsZoomBack.toolEnabled () ? "yes" : "no");
			}
			else if (cmd.regionMatches (true, 0, "[isbusy]", 0, 8))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.isBusy () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[getbuildversion]", 0, 17))
			{
				res = "fistu4c2014A1";
			}
			else if (cmd.regionMatches (true, 0, "[getbuilddate]", 0, 14))
			{
				res = "2014/01/19";
			}
			else if (cmd.regionMatches (true, 0, "[annot_cancopy]", 0, 15))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					res = (ac.getCopyableElem () != null ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_candelete]", 0, 17))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					boolean candel = ac.canDeleteAnnotateElem ();

					res = (candel ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_cancut]", 0, 14))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					// Cut is allowed exactly when delete is allowed, so this answer is the same as
					// "[annot_candelete]".
					boolean candel = ac.canDeleteAnnotateElem ();

					res = (candel ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_canpaste]", 0, 16))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					// The paste check uses the shared "AnnotElem" clipboard count, but it is
					// reported only when an annotate client exists; with no client the answer is
					// an empty string.
					int n = FISTbeanUtils.clipboardGetNumCopied ("AnnotElem");

					res = (n > 0 ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_canundo]", 0, 15))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					res = (ac.canUndo () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_canredo]", 0, 15))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					res = (ac.canRedo () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[savecurrentdocannotsmodca]", 0, 27))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (27));
					// The "messages" option makes the call collect messages into a buffer and
					// return them instead of the file count. Any other option value is ignored.
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveAnnotsFISTclient sa = new SaveAnnotsFISTclient ();

					int n = sa.saveCurrent (itsDocviewClient, "MODCA", this, res2);

					if (res2 != null)
					{
						// When messages were requested, the count n is thrown away and only the
						// collected text is returned.
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savealldocsannotsmodca]", 0, 24))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (24));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveAnnotsFISTclient sa = new SaveAnnotsFISTclient ();

					int n = sa.saveAll (itsDocviewClient, "MODCA", this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savechangeddocsannotsmodca]", 0, 28))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (28));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveAnnotsFISTclient sa = new SaveAnnotsFISTclient ();

					int n = sa.saveChanged (itsDocviewClient, "MODCA", this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savedocannotsmodca]", 0, 20))
			{
				// Optional parameter "messages" after the URL.
				// Returns number of files saved or messages.

				String data = deBracket (cmd.substring (20));

				if (data != null)
				{
					// Split into URL and optional modifier.
					
					String modif = null;
					
					int x = findX (data);
					if (x >= 0)
					{
						modif = data.substring (x + 2);
						data = data.substring (0, x);
					}
				
					URL url = makeURL (data);

					if ((url != null) && (itsDocviewClient != null))
					{
						FISTdoc doc = itsDocviewClient.getDoc (url);

						if (doc != null)
						{
							StringBuffer res2 = null;

							// After a URL the modifier comes from findX's split, and only
							// "messages" (in any case) is recognised.
							if ((modif != null) && modif.equalsIgnoreCase ("messages"))
							{
								res2 = new StringBuffer ();
							}

							SaveAnnotsFISTclient sa = new SaveAnnotsFISTclient ();

							int n = sa.save (doc, itsDocviewClient, "MODCA", this, res2);

							if (res2 != null)
							{
								res = new String (res2);
							}
							else
							{
								res = n + "";
							}
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savecurrentdocnotes]", 0, 21))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (21));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveNotesFISTclient sa = new SaveNotesFISTclient ();

					int n = sa.saveCurrent (itsDocviewClient, this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savealldocsnotes]", 0, 18))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (18));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveNotesFISTclient sa = new SaveNotesFISTclient ();

					int n = sa.saveAll (itsDocviewClient, this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savechangeddocsnotes]", 0, 22))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (22));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveNotesFISTclient sa = new SaveNotesFISTclient ();

					int n = sa.saveChanged (itsDocviewClient, this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savedocnotes]", 0, 14))
			{
				// Optional parameter "messages" after the URL.
				// Returns number of files saved or messages.

				String data = deBracket (cmd.substring (14));

				if (data != null)
				{
					// Split into URL and optional modifier.
					
					String modif = null;
					
					int x = findX (data);
					if (x >= 0)
					{
						modif = data.substring (x + 2);
						data = data.substring (0, x);
					}
				
					URL url = makeURL (data);

					if ((url != null) && (itsDocviewClient != null))
					{
						FISTdoc doc = itsDocviewClient.getDoc (url);

						if (doc != null)
						{
							StringBuffer res2 = null;

							if ((modif != null) && modif.equalsIgnoreCase ("messages"))
							{
								res2 = new StringBuffer ();
							}

							SaveNotesFISTclient sa = new SaveNotesFISTclient ();

							int n = sa.save (doc, itsDocviewClient, this, res2);

							if (res2 != null)
							{
								res = new String (res2);
							}
							else
							{
								res = n + "";
							}
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getdocextparam]", 0, 16))
			{
				String data = deBracket (cmd.substring (16));
				if (data != null)
				{
					// Split into document reference and parameter name.

					String param = null;

					int x = findX (data);
					if (x >= 0)
					{
						param = data.substring (x + 2);

						data = data.substring (0, x);
					}

					unit4_consist_viewerD d = makeD (data);
					// Both a resolved document reference and a parameter name after the separator
					// are needed. Otherwise the result stays null and an empty string is returned.
					if ((d != null) && (param != null))
					{
						Hashtable eps = getExtParams (d.getUid (), d.getUrl ());

						if (eps != null)
						{
							// A parameter missing from the table gives null, and that becomes an
							// empty string below.
							res = (String) eps.get (param);
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getlastnumfilessaved]", 0, 22))
			{
				// Number of files last saved; -1 if unknown.

				res = itsLastNumFilesSaved + "";
			}
		}

		// Unknown commands, null or empty commands, and branches whose lookups fail all end up
		// here as an empty string.
		if (res == null)
		{
			res = "";
		}

		return (res);
    }

	///////////////////////////////////////////////////////////////////////////////
}

// end of class
///////////////////////////////////////////////////////////////////////////////
