import elneRel.FISTcombo;
import elneRel.FISText;
import elneRel.FISTqueue;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTtextUtils;
import elneRel.LocalFISTenvironment;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.DisplayClientXformWriter;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientPrintSpec;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclient;
import elneRel.client.PrintFISTclientDest;
import elneRel.doc.FISTdocViewPlacementLoader;
import elneRel.doc.StdFISTdocViewPlacement;
import elneRel.doc.load.FISTdocLoadConfig;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.doc.spec.FISTdocViewableSpecLoader;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiListPanel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;

import java.applet.Applet;
import java.awt.LayoutManager;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class unit4_consist_viewer extends Applet
    implements AwtFISTuiImageAccessor, LayoutManager, 
		       FISTqueueRunnable, FISTdocLoadNotify, PrintFISTclientDest,
		       FISTclientStorage, FISTclientResourceManager, FISTclientHelp,
		       FISTqueueFilter, FISText {

	private DocviewFISTclient         itsDocviewClient;

	// Errors collected during a print operation, shown in a dialog
	// once the operation completes.
	private AwtFISTuiList             itsPrintErrorsList;

	
	// Tracks extended parameter for documents.
	private  Hashtable itsDocsExtParams;

	private boolean itsDebugging; // Set to true to generate lots of log.


	private unit4_consist_viewerD makeD(String s) {
		String uid = null;
		URL url = null;
		if (s != null) { // Null strings make null objects.
			int typ = 0;
			if (s.regionMatches(true, 0, "uid=", 0, 4)) {
				typ = 1;
			} else if (s.regionMatches(true, 0, "url=", 0, 4)) {
				typ = 2;
			}
			if (typ != 0) {
				s = s.substring(4);
				int idx=0; String ws=null;
				char qt = '\u0000';
				while (idx < s.length()) {
					char c = s.charAt(idx);
					if (c == ' ') {
						if (qt == '\u0000') {
							if (idx+1 < s.length()) ws = s.substring(idx+1);
							s = s.substring(0, idx);
							break;
						}
					}
					else if (c == qt) qt = '\u0000';
					else if (idx == 0 && (c == '\'' || c == '"')) qt = c;
					idx += 1;
				}
				s = deQuote(s);
			}
			if (typ == 1) uid = s;
			else url = makeURL(s);
		}
		if (uid != null || url != null) return new unit4_consist_viewerD(uid, url);
		else return null;
	}


	private void QueueCmd(String s, FISTqueue queue, boolean front) {
		if (s.regionMatches(true, 0, "[setviewerdebugging]", 0, 20)) {
			itsDebugging = param2bool(deBracket(s.substring(20)),true);
			return;
		}
		if (itsDebugging) {
			if (front) log("QueueCmd(front): " + s);
			else       log("QueueCmd: " + s);
		}
		Object cmd = null;
		Object info = null;
		if (s.regionMatches(true, 0, "[load]", 0, 6)) {
			s = deBracket(s.substring(6));
			if (s != null && queue != null) {
				String purl   = null;
				boolean pisct = false;
				boolean hpag  = false;
				String mdta   = null;
				String dfnm   = null;
				String ovuid  = null;
				boolean came  = false;
				Vector papv   = null;
				Vector ocnv   = null;
				Vector anov   = null;
				Vector notv   = null;
				Hashtable parh= null;
				unit4_consist_viewerL ud = new unit4_consist_viewerL();
				while (s != null) {
					String ss;
					int idx = findX(s);
					if (idx < 0) { ss = s; s = null; }
					else { ss = s.substring(0, idx); s = s.substring(idx+2); }
					if (purl == null) {
						boolean isic = false;
						if (ss.regionMatches(true, 0, "url=", 0, 4)) {
							isic = true; ss = ss.substring(4);
						} else if (ss.regionMatches(true, 0, "content=", 0, 8)) {
							pisct = isic = true; ss = ss.substring(8);
						}
						if (isic) {
							String ws=null;
							char qt = '\u0000';
							idx = 0;
							while (idx < ss.length()) {
								char c = ss.charAt(idx);
								if (c == ' ') {
									if (qt == '\u0000') {
										if (idx+1 < ss.length()) ws = ss.substring(idx+1);
										ss = ss.substring(0, idx);
										break;
									}
								}
								else if (c == qt) qt = '\u0000';
								else if (idx == 0 && (c == '\'' || c == '"')) qt = c;
								idx += 1;
							}
							if (ws != null && ws.indexOf("hidepages") >= 0) {
								hpag = true;
							}
							ss = deQuote(ss);
						}
						purl = ss;
					} else if (ss.regionMatches(true, 0, "metadata=", 0, 9)) {
						mdta = deQuote(ss.substring(9));
					} else if (ss.regionMatches(true, 0, "uid=", 0, 4)) {
						ovuid = deQuote(ss.substring(4));
					} else if (ss.equalsIgnoreCase("compound")) {
						came = true;
					} else if (ss.regionMatches(true, 0, "append url=", 0, 11)) {
						String s1 = deQuote(ss.substring(11));
						int tmp = -1;
						String ws=null;
						char qt = '\u0000';
						idx = 0;
						while (idx < s1.length()) {
							char c = s1.charAt(idx);
							if (c == ' ') {
								if (qt == '\u0000') {
									if (idx+1 < s1.length()) ws = s1.substring(idx+1);
									s1 = s1.substring(0, idx);
									break;
								}
							}
							else if (c == qt) qt = '\u0000';
							else if (idx == 0 && (c == '\'' || c == '"')) qt = c;
							idx += 1;
						}
						if (ws != null) {
							ws = ws.toLowerCase();
							if (ws.indexOf("hidepages") >= 0) tmp = 2; else tmp = 1;
						} else {
							tmp = 1;
						}
						if (papv == null) papv = new Vector();
						papv.addElement(deQuote(s1));
						papv.addElement(new Integer(tmp));
					} else if (ss.regionMatches(true, 0, "overlay url=", 0, 12)) {
						String s1 = ss.substring(12);
						String ws = null;
						char qt = '\u0000';
						idx = 0;
						while (idx < s1.length()) {
							char c = s1.charAt(idx);
							if (c == ' ') {
								if (qt == '\u0000') {
									if (idx+1 < s1.length()) ws = s1.substring(idx+1);
									s1 = s1.substring(0, idx);
									break;
								}
							}
							else if (c == qt) qt = '\u0000';
							else if (idx == 0 && (c == '\'' || c == '"')) qt = c;
							idx += 1;
						}
						if (ocnv == null) ocnv = new Vector();
						ocnv.addElement(deQuote(s1)); ocnv.addElement(ws);
					} else if (ss.regionMatches(true, 0, "overlay null_pages=", 0, 19)) {
						try {
							int np = Integer.parseInt(ss.substring(19));
							if (ocnv == null) ocnv = new Vector();
							ocnv.addElement(new Integer(np));
						} catch (NumberFormatException nfe) { ; }
					} else if (ss.regionMatches(true, 0, "annots url=", 0, 11)) {
						String s2 = deQuote(ss.substring(11));
						if (anov == null) anov = new Vector();
						anov.addElement(s2);
					} else if (ss.regionMatches(true, 0, "annots type=", 0, 12)) {
						String s2 = deQuote(ss.substring(12));
						int t = 0;
						if (s2.equalsIgnoreCase("extend")) {
							t = 1;
						}
						if (anov == null) anov = new Vector();
						anov.addElement(new Integer(t));
					} else if (ss.regionMatches(true, 0, "note url=", 0, 9)) {
						String ntu = deQuote(ss.substring(9));
						if (notv == null) notv = new Vector();
						notv.addElement(ntu);
					} else if (ss.regionMatches(true, 0, "note text=", 0, 10)) {
						String ntt = deQuote(ss.substring(10));
						if (notv == null) notv = new Vector();
						FISTdocSpecNote nt = new FISTdocSpecNote();
						nt.setText(ntt);
						notv.addElement(nt);
					} else if (ss.regionMatches(true, 0, "extparam ", 0, 9)) {
						int eqi = ss.indexOf('=',10);
						if (eqi > 0) {
							String n = ss.substring(9,eqi);
							String v = deQuote(ss.substring(eqi+1));
							if (parh == null) parh = new Hashtable();
							parh.put(n,v);
						}
					} else if (ss.regionMatches(true, 0, "group=", 0, 6)) {
						ud.group = deQuote(ss.substring(6));
					} else if (ss.regionMatches(true, 0, "at index=", 0, 9)) {
						try {
							ud.index = Integer.parseInt(ss.substring(9));
						} catch (NumberFormatException nfe) { ; }
					} else if (ss.regionMatches(true, 0, "after uid=", 0, 10)) {
						ud.d = new unit4_consist_viewerD(deQuote(ss.substring(10)));
						ud.before = false;
					} else if (ss.regionMatches(true, 0, "after url=", 0, 10)) {
						ud.d = new unit4_consist_viewerD(makeURL(deQuote(ss.substring(10))));
						ud.before = false;
					} else if (ss.regionMatches(true, 0, "before uid=", 0, 11)) {
						ud.d = new unit4_consist_viewerD(deQuote(ss.substring(11)));
						ud.before = true;
					} else if (ss.regionMatches(true, 0, "before url=", 0, 11)) {
						ud.d = new unit4_consist_viewerD(makeURL(deQuote(ss.substring(11))));
						ud.before = true;
					} else {
						dfnm = ss;
					}
				}
				if (pisct) {
					cmd = purl;
				} else {
					cmd = makeURL(purl);
				}
				if (cmd != null) {
					if (parh != null) ud.extparams = parh;
					if (mdta != null || dfnm != null || ovuid != null) {
						ud.config = new FISTdocLoadConfig().metadata(mdta).defaultName(dfnm).overrideUID(ovuid);
					}
					if (came || hpag || papv != null || ocnv != null || anov != null || notv != null) {
						Vector vec = new Vector();
						vec.addElement(new Boolean(hpag));
						if (papv != null) {
							for (int n=0; n<papv.size(); n++) {
								String s1 = (String)papv.elementAt(n); n += 1;
								Integer t = (Integer)papv.elementAt(n);
								URL u = makeURL(s1);
								if (u != null) {
									vec.addElement(u); vec.addElement(t);
								}
							}
						}
						if (ocnv != null) {
							for (int n=0; n<ocnv.size(); n++) {
								Object o = (Object)ocnv.elementAt(n);
								if (o instanceof String) {
									n += 1;
									String ovpl = (String)ocnv.elementAt(n);
									URL url = makeURL((String)o);
									if (url != null) {
										vec.addElement(url);
										if (ovpl != null) {
											vec.addElement(FISTdocViewPlacementLoader.loadDocViewPlacement(ovpl));
										} else {
											vec.addElement(new StdFISTdocViewPlacement());
										}
									}
								}
								else if (o instanceof Integer) {
									vec.addElement(new Integer(1)); vec.addElement(o);
								}
							}
						}
						if (anov != null) {
							for (int n=0; n<anov.size(); n++) {
								Object o = anov.elementAt(n);
								if (o instanceof String) {
									URL url = makeURL((String)o);
									if (url != null) {
										vec.addElement(url);
										vec.addElement(new Integer(10));
									}
								}
								else if (o instanceof Integer) {
									vec.addElement(new Integer(2)); vec.addElement(o);
								}
							}
						}
						if (notv != null) {
							for (int n=0; n<notv.size(); n++) {
								Object o = (Object)notv.elementAt(n);
								if (o instanceof String) {
									URL url = makeURL((String)o);
									if (url != null) {
										vec.addElement(url);
										vec.addElement(new Integer(20));
									}
								}
								else if (o instanceof FISTdocSpecNote) {
									vec.addElement(new Integer(3)); vec.addElement(o);
								}
							}
						}
						ud.vec = vec;
					}
					info = ud;
				}
			}
		} else if (s.regionMatches(true, 0, "[loadresource]", 0, 14)) {
			s = deBracket(s.substring(14));
			if (s != null && queue != null) {
				String cm = null;
				int idx = findX(s);
				if (idx < 0) cm = null;
				else { cm = s.substring(idx+2); s = s.substring(0, idx); }
				URL url = makeURL(s);
				if (url != null) {
					cmd = url;
					info = new Boolean(true);
					if (cm != null) info = new FISTcombo(cm, info);
				}
			}
		} else if (s.regionMatches(true, 0, "[apply]", 0, 7)) {
			s = deBracket(s.substring(7));
			if (s != null && queue != null) {
				String cm = null;
				int idx = findX(s);
				if (idx < 0) cm = null;
				else { cm = s.substring(idx+2); s = s.substring(0, idx); }
				int ss = -1;
				if (s.regionMatches(true, 0, "subsets=", 0, 8)) {
					ss = specStates(s.substring(8));
					s = cm;
					idx = findX(s);
					if (idx < 0) cm = null;
					else { cm = s.substring(idx+2); s = s.substring(0, idx); }
				}
				if (cm != null) {
					unit4_consist_viewerD d = makeD(s);
					URL url = makeURL(cm);
					if (d != null && url != null) {
						cmd = d;
						info = new unit4_consist_viewerS(url,ss);
					}
				} else {
					URL url = makeURL(s);
					if (url != null) cmd = new unit4_consist_viewerS(url,ss);
				}
			}
		} else if (s.regionMatches(true, 0, "[applyview]", 0, 11)) {
			s = deBracket(s.substring(11));
			if (s != null && queue != null) {
				String cm = null;
				int idx = findX(s);
				if (idx < 0) cm = null;
				else { cm = s.substring(idx+2); s = s.substring(0, idx); }
				if (cm != null) {
					unit4_consist_viewerD d = makeD(s);
					FISTdocViewableSpec dvs = FISTdocViewableSpecLoader.load(cm);
					if (d != null && dvs != null) {
						cmd = d;
						info = dvs;
					}
				}
			}
		} else if (s.regionMatches(true, 0, "[select]", 0, 8)) {
			s = deBracket(s.substring(8));
			if (s != null && queue != null) {
				unit4_consist_viewerD d = makeD(s);
				if (d != null) {
					cmd = d;
					info = new Integer(1);
				}
			}
		} else if (s.regionMatches(true, 0, "[restoredoc]", 0, 12)) {
			s = deBracket(s.substring(12));
			if (s != null && queue != null) {
				unit4_consist_viewerD d = makeD(s);
				if (d != null) {
					cmd = d;
					info = new Integer(5);
				}
			}
		} else if (s.regionMatches(true, 0, "[removedoc]", 0, 11)) {
			s = deBracket(s.substring(11));
			if (s != null && queue != null) {
				unit4_consist_viewerD d = makeD(s);
				if (d != null) {
					cmd = d;
					info = new Integer(10);
				}
			}
		} else {
			cmd = s;
		}
		if (cmd != null) {
			if (info != null) {
				if (front) queue.frontAdd(cmd,info);
				else       queue.add(cmd,info);
			} else {
				if (front) queue.frontAdd(cmd);
				else       queue.add(cmd);
			}
		}
	}

	private DisplayFISTclient getDispClient() {
		if (itsDocviewClient != null)
			return itsDocviewClient.getDisplayClient();
		else
			return null;
	}

	private FISTrasterTransformWriter getDispXformWriter() {
		FISTrasterTransformWriter res = null;
		DisplayFISTclient  dfc = getDispClient();
		if (dfc != null) res = new DisplayClientXformWriter(dfc);
		return res;
	}

	private AnnotateFISTclient getAnnotClient() {
		DisplayFISTclient  dfc = getDispClient();
		if (dfc instanceof AnnotateFISTclient)
			return (AnnotateFISTclient)dfc;
		return null;
	}

	private void doPrintCmd(int page, String ps) {
		boolean ndlg = false;
		FISTclientPrintSpec prts = null;
		ps = deBracket(ps);
		if (ps != null) {
			ps = ps.toLowerCase();
			if (ps.indexOf("nodialogs") >= 0) ndlg = true;
		}

		if (itsDocviewClient != null) {
			PrintFISTclient pftc = new PrintFISTclient();
			if (ndlg) pftc.setNoDialogs(true);
			// No print spec: get some defaults from the doc.
			if (prts == null) {
				prts = itsDocviewClient.getDefaultPrintSpec();
			}
			pftc.print(itsDocviewClient, page, null, prts, true, this);
			pftc.destroy();
		}
		if (itsPrintErrorsList != null) {
			AwtFISTuiOkCancelDialog dlg = new AwtFISTuiOkCancelDialog(true, true, true);
			AwtFISTuiListPanel mainp = new AwtFISTuiListPanel(itsPrintErrorsList);
			dlg.setMain(new AwtFISTuiEnclosure(mainp, 10));
			dlg.setStyledMessage("<B>DOCUMENT FAILED TO PRINT</B>");
			dlg.doModal(this, true);
			// Start a fresh error list for the next print.
			itsPrintErrorsList = null;
		}
	}

	// PrintFISTclientDest interfaces.

	public void setPrintJobInfo(PrintFISTclient pftc, String title, String mime) {
	}

	public void startingPrint(PrintFISTclient pftc) {
	}

	public void enablePrintCancel(PrintFISTclient pftc) {
	}

	public void setPrintStatus(PrintFISTclient pftc, String msg) {
	}

	public void setPrintError(PrintFISTclient pftc, String msg) {
		if (itsPrintErrorsList == null) itsPrintErrorsList = new AwtFISTuiList();
		itsPrintErrorsList.addItem(msg);
	}

	public void setPrintPageErrors(PrintFISTclient pftc, String pgnm, String msg[]) {
		if (itsPrintErrorsList == null) itsPrintErrorsList = new AwtFISTuiList();
		if (msg != null) {
			if (pgnm==null) pgnm = "";
			FISTuiListItem tmp = itsPrintErrorsList.addItem(translate("<B>PAGE ") + pgnm + translate(" ERRORS:</B>"));
			for (int i=0; i<msg.length; i++) itsPrintErrorsList.addItem(tmp, msg[i]);
		}
	}

	public void finishingPrint(PrintFISTclient pftc) {
	}

	private Hashtable getExtParams(String uid, URL url) {
		if (itsDocsExtParams == null) return null;
		if (uid != null) return (Hashtable)itsDocsExtParams.get(uid);
		else             return (Hashtable)itsDocsExtParams.get(url);
	}

	private void setVar(String s, String v) {
		boolean isbool = false;
		boolean ishtml = false;
		if (v != null) {
			if (isbool) {
				if (param2bool(v,false)) v = "true";
				else v = "false";
			} else if (ishtml) {
				v = FISTtextUtils.styleHTML(v);
			}
		}
		if (s != null) LocalFISTenvironment.setProp(s, v);
	}


}
