import elneRel.AppletJavascript;
import elneRel.CharFISTbuffer;
import elneRel.FISText;
import elneRel.FISTposition;
import elneRel.FISTqueue;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTtextUtils;
import elneRel.beans.FISTbeanUtils;
import elneRel.beans.awt.AwtFISTbeanUtils;
import elneRel.beans.awt.BaseToolAwtFISTbean;
import elneRel.beans.awt.ComponentLayoutAwtFISTbean;
import elneRel.beans.awt.PrintAwtFISTbean;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.client.SaveAnnotsFISTclient;
import elneRel.client.SaveNotesFISTclient;
import elneRel.client.tools.AnnotNewNoteIconFISTclientTool;
import elneRel.client.tools.AnnotNewTextStampFISTclientTool;
import elneRel.client.tools.ZoomBackFISTclientTool;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocSpecSaver;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiCollapsablePanel;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiPanel;

import java.applet.Applet;
import java.awt.Component;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class unit4_consist_viewer extends Applet implements /* AWT UI */ AwtFISTuiImageAccessor, LayoutManager, /* FISTqueue */ FISTqueueRunnable, /* FISTdocLoad */ FISTdocLoadNotify, /* FISTclient */ PrintFISTclientDest, FISTclientStorage, FISTclientResourceManager, FISTclientHelp, FISTqueueFilter, FISText
{
  private AwtFISTuiPanel itsContent;
  private DocviewFISTclient itsDocviewClient;
  private ZoomBackFISTclientTool itsZoomBack = null;
  private Hashtable itsTools = new Hashtable();
  private PrintAwtFISTbean itsUiPrintBean = null;
  private ComponentLayoutAwtFISTbean itsAnnotLayout;
  private boolean itsAnnotLayoutHidesAnnots;
  private FISTqueue itsDocQueue;
  private boolean itsDebugging = false;
  private int itsLastNumFilesSaved = -1;

  /* Command Processor */

  private void ProcessCmd(String s)
  {
    if (itsDebugging) log("ProcessCmd: "+s);
    if (s.regionMatches(true,0,"[define]",0,"[define]".length())) {
      String ss = s.substring("[define]".length());
      ss = deBracket(ss);
      if (ss.regionMatches(true,0,"group=",0,"group=".length())) {
        String arg[] = new String[1];
        makeGroup(deQuotePlus(ss.substring("group=".length()),arg),arg[0]);
      } else if (ss.regionMatches(true,0,"content=",0,"content=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        makeContent(deQuotePlus(ss.substring("content=".length()),arg2),arg2[0],arg);
      } else if (ss.regionMatches(true,0,"cookies=",0,"cookies=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        makeCookies(deQuotePlus(ss.substring("cookies=".length()),arg2),arg2[0],arg);
      } else if (ss.regionMatches(true,0,"params=",0,"params=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        makeParams(deQuotePlus(ss.substring("params=".length()),arg2),arg2[0],arg);
      }
    } else if (s.regionMatches(true,0,"[add]",0,"[add]".length())) {
      String ss = s.substring("[add]".length());
      ss = deBracket(ss);
      if (ss.regionMatches(true,0,"content=",0,"content=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        addContent(deQuotePlus(ss.substring("content=".length()),arg2),arg2[0],arg);
      } else if (ss.regionMatches(true,0,"cookies=",0,"cookies=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        addCookies(deQuotePlus(ss.substring("cookies=".length()),arg2),arg2[0],arg);
      } else if (ss.regionMatches(true,0,"params=",0,"params=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        addParams(deQuotePlus(ss.substring("params=".length()),arg2),arg2[0],arg);
      }
    } else if (s.regionMatches(true,0,"[flushqueue]",0,"[flushqueue]".length())) {
      FISTqueue q;
      synchronized (this) { q = itsDocQueue; }
      if (q!=null) {
        q.removeAll();
      }
    } else if (s.regionMatches(true,0,"[command]",0,"[command]".length())) {
      String ss = s.substring("[command]".length());
      ss = deBracket(ss);
      FISTqueue q;
      synchronized (this) { q = itsDocQueue; }
      if (ss!=null && q!=null) {
        URL n = makeURL(ss);
        if (n!=null) {
          try {
            InputStream ins = n.openStream();
            if (ins!=null) {
              DataInputStream dins = new DataInputStream(ins);
              Vector cmds = new Vector();
              for (;;) {
                String line = dins.readLine();
                if (line==null) break;
                cmds.addElement(line);
              }
              for (int i=cmds.size()-1;i>=0;--i) {
                QueueCmd((String)cmds.elementAt(i),q,true);
              }
              cmds.removeAllElements();
              dins.close();
            }
          } catch (IOException e) {}
        }
      }
    } else if (s.regionMatches(true,0,"[restorealldocs]",0,"[restorealldocs]".length())) {
      DisplayFISTclient c = getDispClient();
      if (c!=null) c.cancelModals();
      if (itsDocviewClient!=null) { itsDocviewClient.cancelModals(); itsDocviewClient.restoreAllDocs(); }
    } else if (s.regionMatches(true,0,"[removealldocs]",0,"[removealldocs]".length())) {
      DisplayFISTclient c = getDispClient();
      if (c!=null) c.cancelModals();
      if (itsDocviewClient!=null) { itsDocviewClient.cancelModals(); itsDocviewClient.removeAllDocs(false); }
    } else if (s.regionMatches(true,0,"[clear]",0,"[clear]".length())) {
      DisplayFISTclient c = getDispClient();
      if (c!=null) c.cancelModals();
      if (itsDocviewClient!=null) { itsDocviewClient.cancelModals(); itsDocviewClient.removeAllDocs(true); }
    } else if (s.regionMatches(true,0,"[resetalldocspecschanges]",0,"[resetalldocspecschanges]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.resetAllDocStates(); }
    } else if (s.regionMatches(true,0,"[resetcurdocspecchanges]",0,"[resetcurdocspecchanges]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.resetCurrentDocState(); }
    } else if (s.regionMatches(true,0,"[resetdocspecchanges]",0,"[resetdocspecchanges]".length())) {
      String ss = s.substring("[resetdocspecchanges]".length());
      ss = deBracket(ss);
      if (ss!=null) {
        URL n = makeURL(ss);
        if (n!=null && itsDocviewClient!=null) {
          FISTdoc d = itsDocviewClient.getDoc(n);
          if (d!=null) { itsDocviewClient.resetDocState(d); }
        }
      }
    } else if (s.regionMatches(true,0,"[first]",0,"[first]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.first(); }
    } else if (s.regionMatches(true,0,"[prev]",0,"[prev]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.prev(); }
    } else if (s.regionMatches(true,0,"[next]",0,"[next]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.next(); }
    } else if (s.regionMatches(true,0,"[last]",0,"[last]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.last(); }
    } else if (s.regionMatches(true,0,"[selectcurdocpart]",0,"[selectcurdocpart]".length())) {
      String ss = s.substring("[selectcurdocpart]".length());
      ss = deBracket(ss);
      if (ss!=null && itsDocviewClient!=null) {
        try {
          int n = Integer.parseInt(ss);
          FISTdoc d = itsDocviewClient.getCurrentDoc();
          if (d!=null) {
            FISTdocPart p = d.getDocPart(n);
            if (p!=null) { itsDocviewClient.select(p); }
          }
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[selectcurdocpage]",0,"[selectcurdocpage]".length())) {
      String ss = s.substring("[selectcurdocpage]".length());
      ss = deBracket(ss);
      if (ss!=null && itsDocviewClient!=null) {
        try {
          int n = Integer.parseInt(ss);
          FISTdoc d = itsDocviewClient.getCurrentDoc();
          if (d!=null) {
            search: {
              for (int i=0;i<d.getNumDocViews();++i) {
                FISTdocView v = d.getDocView(i);
                int nv = v.getNumViewPages();
                if (n<nv) {
                  FISTdocViewPage p = v.getViewPage(n);
                  if (p!=null) { itsDocviewClient.select(p); }
                  break search;
                }
                n-=nv;
              }
              /*Not Found*/
            }
          }
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[fitdisplay]",0,"[fitdisplay]".length())) {
      String ss = s.substring("[fitdisplay]".length());
      ss = deBracket(ss);
      DisplayFISTclient c = getDispClient();
      if (c!=null) {
        boolean fx = true, fy = true;
        if (ss!=null) {
          String lc = ss.toLowerCase();
          if (lc.indexOf("window")<0) {
            fx = (lc.indexOf("width")>=0);
            fy = (lc.indexOf("height")>=0);
          }
        }
        c.fit(fx,fy);
      }
    } else if (s.regionMatches(true,0,"[setdisplaypan]",0,"[setdisplaypan]".length())) {
      String ss = s.substring("[setdisplaypan]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        int n = findX(ss);
        if (n>0) try {
          int x = Integer.parseInt(ss.substring(0,n));
          int y = Integer.parseInt(ss.substring(n+"&&".length()));
          xf.setPan(x,y);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[pandisplay]",0,"[pandisplay]".length())) {
      String ss = s.substring("[pandisplay]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        int n = findX(ss);
        if (n>0) try {
          int x = Integer.parseInt(ss.substring(0,n));
          int y = Integer.parseInt(ss.substring(n+"&&".length()));
          xf.pan(x,y);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[setdisplayzoom]",0,"[setdisplayzoom]".length())) {
      String ss = s.substring("[setdisplayzoom]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        if (ss.endsWith("%")) ss = ss.substring(0,ss.length()-1);
        try {
          Double n = Double.valueOf(ss);
          xf.setZoom(n);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[zoomdisplay]",0,"[zoomdisplay]".length())) {
      String ss = s.substring("[zoomdisplay]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        try {
          Double n = Double.valueOf(ss);
          xf.scaleZoom(n);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[setdisplayrotation]",0,"[setdisplayrotation]".length())) {
      String ss = s.substring("[setdisplayrotation]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        try {
          int i = Integer.parseInt(ss);
          xf.setCoarseRotation(i);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[rotatedisplay]",0,"[rotatedisplay]".length())) {
      String ss = s.substring("[rotatedisplay]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        try {
          int i = Integer.parseInt(ss);
          xf.coarseRotate(i);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[setdisplayinverted]",0,"[setdisplayinverted]".length())) {
      String ss = s.substring("[setdisplayinverted]".length());
      ss = deBracket(ss);
      DisplayFISTclient c = getDispClient();
      if (c!=null) {
        FISTrasterMap m = c.getDisplayMap();
        boolean n = false;
        if (m==null) { m = new StdFISTrasterMap(); n = true; }
        if (m instanceof StdFISTrasterMap)
          ((StdFISTrasterMap)m).setInvert(param2bool(ss,true));
        if (n) c.setDisplayMap(m);
      }
    } else if (s.regionMatches(true,0,"[invertdisplay]",0,"[invertdisplay]".length())) {
      DisplayFISTclient c = getDispClient();
      if (c!=null) {
        FISTrasterMap m = c.getDisplayMap();
        boolean n = false;
        if (m==null) { m = new StdFISTrasterMap(); n = true; }
        if (m instanceof StdFISTrasterMap)
          ((StdFISTrasterMap)m).setInvert(!((StdFISTrasterMap)m).getInvert());
        if (n) c.setDisplayMap(m);
      }
    } else if (s.regionMatches(true,0,"[tool_apply]",0,"[tool_apply]".length())) {
      String ss = s.substring("[tool_apply]".length());
      ss = deBracket(ss);
      BaseToolAwtFISTbean t = (BaseToolAwtFISTbean)itsTools.get(ss);
      if (t!=null) t.apply();
    } else if (s.regionMatches(true,0,"[zoomback]",0,"[zoomback]".length())) {
      if (itsZoomBack!=null) itsZoomBack.performTool();
    } else if (s.regionMatches(true,0,"[collapseControlPanel]",0,"[collapseControlPanel]".length())) {
      Component c = getControlPanel();
      if (c instanceof AwtFISTuiCollapsablePanel) ((AwtFISTuiCollapsablePanel)c).collapse();
    } else if (s.regionMatches(true,0,"[openControlPanel]",0,"[openControlPanel]".length())) {
      Component c = getControlPanel();
      if (c instanceof AwtFISTuiCollapsablePanel) ((AwtFISTuiCollapsablePanel)c).open();
    } else if (s.regionMatches(true,0,"[hideannottools]",0,"[hideannottools]".length())) {
      if (itsAnnotLayout!=null) {
        itsAnnotLayout.setOn(false);
        AnnotateFISTclient c = (AnnotateFISTclient)itsAnnotLayout.getAutoObject("AnnotateClient");
        if (c!=null) c.setAnnotateMode(0);
        if (itsAnnotLayoutHidesAnnots && itsDocviewClient!=null) {
          itsDocviewClient.setAnnotsHidden(true);
        }
      }
    } else if (s.regionMatches(true,0,"[showannottools]",0,"[showannottools]".length())) {
      if (itsAnnotLayout!=null) {
        itsAnnotLayout.setOn(true);
        if (itsAnnotLayoutHidesAnnots && itsDocviewClient!=null) {
          itsDocviewClient.setAnnotsHidden(false);
        }
      }
    } else if (s.regionMatches(true,0,"[annot_copy]",0,"[annot_copy]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        FISTannotElem e = c.getCopyableElem();
        if (e!=null) {
          FISTannotElem e2 = e.makeCopy();
          if (e2!=null) {
            FISTbeanUtils.clipboardAddCopy("AnnotElem",e2);
          }
        }
      }
    } else if (s.regionMatches(true,0,"[annot_delete]",0,"[annot_delete]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        c.deleteAnnotateElem();
      }
    } else if (s.regionMatches(true,0,"[annot_cut]",0,"[annot_cut]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        FISTannotElem e = c.getCopyableElem();
        if (e!=null) {
          FISTannotElem e2 = e.makeCopy();
          if (e2!=null) {
            FISTbeanUtils.clipboardAddCopy("AnnotElem",e2);
            c.deleteAnnotateElem();
          }
        }
      }
    } else if (s.regionMatches(true,0,"[annot_paste]",0,"[annot_paste]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        Object o = FISTbeanUtils.clipboardGetCopied("AnnotElem");
        if (o instanceof FISTannotElem) {
          FISTannotElem e = ((FISTannotElem)o).makeCopy();
          if (e!=null) {
            FISTannotElem ae[] = c.getAnnotations();
            if (ae!=null) {
              // shift the pasted copy until it no longer sits on an existing annotation
              boolean collision = true;
              while (collision) {
                collision = false;
                FISTposition p = e.getPos();
                if (p!=null) {
                  for (int i=0;i<ae.length;++i) {
                    if (p.equals(ae[i].getPos())) {
                      p.move(16,16);
                      FISTposition p2 = e.get2ndPos();
                      if (p2!=null) { p2.move(16,16); }
                      collision = true;
                      break;
                    }
                  }
                }
              }
            }
            c.addAnnotation(e);
            c.setAnnotateModeAndElem(1,e);
          }
        }
      }
    } else if (s.regionMatches(true,0,"[annot_undo]",0,"[annot_undo]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        c.doUndo();
      }
    } else if (s.regionMatches(true,0,"[annot_redo]",0,"[annot_redo]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        c.doRedo();
      }
    } else if (s.regionMatches(true,0,"[annot_newnoteicon]",0,"[annot_newnoteicon]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        AnnotNewNoteIconFISTclientTool t = new AnnotNewNoteIconFISTclientTool(c);
        if (getBoolParamF("noteicon_single_mode")) { t.setSingleMode(true); }
        if (getBoolParamF("noteicon_deletewhenempty")) { t.setDeleteWhenEmpty(true); }
        String ss = getParameter("noteicon_addbefore");
        if (ss!=null) { t.setAddBefore(FISTtextUtils.styleHTML(ss)); }
        ss = getParameter("noteicon_addafter");
        if (ss!=null) { t.setAddAfter(FISTtextUtils.styleHTML(ss)); }
        t.performTool();
      }
    } else if (s.regionMatches(true,0,"[annot_newtextstamp]",0,"[annot_newtextstamp]".length())) {
      String ss = s.substring("[annot_newtextstamp]".length());
      ss = deBracket(ss);
      String arg = null;
      int n = findX(ss);
      if (n>=0) {
        arg = ss.substring(n+"&&".length());
        ss = ss.substring(0,n);
      }
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        AnnotNewTextStampFISTclientTool t = new AnnotNewTextStampFISTclientTool(c);
        if (arg!=null) { t.setText(arg); }
        if (ss!=null) { t.setToolOptions(ss); }
        t.performTool();
      }
    } else if (s.regionMatches(true,0,"[printall]",0,"[printall]".length())) {
      doPrintCmd(1,s.substring("[printall]".length()));
    } else if (s.regionMatches(true,0,"[printcurrent]",0,"[printcurrent]".length())) {
      doPrintCmd(3,s.substring("[printcurrent]".length()));
    } else if (s.regionMatches(true,0,"[uiprint]",0,"[uiprint]".length())) {
      if (itsUiPrintBean==null) itsUiPrintBean = makePrintBean();
      itsUiPrintBean.standalone(itsDocviewClient,itsContent);
    } else if (s.regionMatches(true,0,"[saveall]",0,"[saveall]".length())) {
      if (itsDocviewClient!=null) {
        FISTdocSpec s2[] = itsDocviewClient.getAllDocSpecs();
        if (s2!=null) {
          String guid = null;
          URL nguid = null;
          if (s2.length==1) {
            guid = s2[0].getUID();
            nguid = s2[0].getURL();
          }
          CharFISTbuffer cb = FISTdocSpecSaver.saveDocSpecs(s2);
          if (cb!=null) {
            store(null,cb,guid,nguid,null);
          }
        }
      }
    } else if (s.regionMatches(true,0,"[savecurrent]",0,"[savecurrent]".length())) {
      if (itsDocviewClient!=null) {
        FISTdocSpec s2 = itsDocviewClient.getCurrentDocSpec();
        if (s2!=null) {
          CharFISTbuffer cb = FISTdocSpecSaver.saveDocSpec(s2);
          if (cb!=null) {
            store(null,cb,s2.getUID(),s2.getURL(),null);
          }
        }
      }
    } else if (s.regionMatches(true,0,"[savecurrentdocannotsmodca]",0,"[savecurrentdocannotsmodca]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveAnnotsFISTclient helper = new SaveAnnotsFISTclient();
        n = helper.saveCurrent(itsDocviewClient,"MODCA",this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savealldocsannotsmodca]",0,"[savealldocsannotsmodca]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveAnnotsFISTclient helper = new SaveAnnotsFISTclient();
        n = helper.saveAll(itsDocviewClient,"MODCA",this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savechangeddocsannotsmodca]",0,"[savechangeddocsannotsmodca]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveAnnotsFISTclient helper = new SaveAnnotsFISTclient();
        n = helper.saveChanged(itsDocviewClient,"MODCA",this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savedocannotsmodca]",0,"[savedocannotsmodca]".length())) {
      int n = -1;
      String ss = s.substring("[savedocannotsmodca]".length());
      ss = deBracket(ss);
      if (ss!=null) {
        URL nguid = makeURL(ss);
        if (nguid!=null && itsDocviewClient!=null) {
          FISTdoc d = itsDocviewClient.getDoc(nguid);
          if (d!=null) {
            SaveAnnotsFISTclient helper = new SaveAnnotsFISTclient();
            n = helper.save(d,itsDocviewClient,"MODCA",this,null);
          }
        }
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savecurrentdocnotes]",0,"[savecurrentdocnotes]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveNotesFISTclient helper = new SaveNotesFISTclient();
        n = helper.saveCurrent(itsDocviewClient,this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savealldocsnotes]",0,"[savealldocsnotes]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveNotesFISTclient helper = new SaveNotesFISTclient();
        n = helper.saveAll(itsDocviewClient,this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savechangeddocsnotes]",0,"[savechangeddocsnotes]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveNotesFISTclient helper = new SaveNotesFISTclient();
        n = helper.saveChanged(itsDocviewClient,this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savedocnotes]",0,"[savedocnotes]".length())) {
      int n = -1;
      String ss = s.substring("[savedocnotes]".length());
      ss = deBracket(ss);
      if (ss!=null) {
        URL nguid = makeURL(ss);
        if (nguid!=null && itsDocviewClient!=null) {
          FISTdoc d = itsDocviewClient.getDoc(nguid);
          if (d!=null) {
            SaveNotesFISTclient helper = new SaveNotesFISTclient();
            n = helper.save(d,itsDocviewClient,this,null);
          }
        }
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[javascript]",0,"[javascript]".length())) {
      String ss = s.substring("[javascript]".length());
      ss = deBracket(ss);
      if (ss!=null) {
        String fnm = null;
        Vector args = null;
        while (ss!=null) {
          String arg;
          int n = findX(ss);
          if (n<0) { arg = ss; ss = null; }
          else { arg = ss.substring(0,n); ss = ss.substring(n+"&&".length()); }
          if (fnm==null) { fnm = arg; continue; }
          Object o = null;
          if (arg.equalsIgnoreCase("true")) { o = new Boolean(true); }
          else if (arg.equalsIgnoreCase("false")) { o = new Boolean(false); }
          else if (arg.equals("%%LASTNUMFILESSAVED%%")) { o = new Integer(itsLastNumFilesSaved); }
          if (o==null) try { o = Integer.valueOf(arg); } catch (NumberFormatException e) {}
          if (o==null) try { o = Double.valueOf(arg); } catch (NumberFormatException e) {}
          if (o==null) o = deQuote(arg);
          if (args==null) args = new Vector();
          args.addElement(o);
        }
        if (fnm!=null) {
          Object arg[] = null;
          if (args!=null) { arg = new Object[args.size()]; args.copyInto(arg); }
          AppletJavascript.queueCall(this,fnm,arg);
        }
      }
    } else if (s.regionMatches(true,0,"[alert]",0,"[alert]".length())) {
      String ss = s.substring("[alert]".length());
      ss = deBracket(ss);
      doAlert(ss);
    } else if (s.regionMatches(true,0,"[delay]",0,"[delay]".length())) {
      String ss = s.substring("[delay]".length());
      ss = deBracket(ss);
      try {
        Double n = Double.valueOf(ss);
        long ms = (long)(n.doubleValue()*1000.0);
        Thread.sleep(ms);
      } catch (NumberFormatException e) {
      } catch (InterruptedException e) {}
    } else if (s.regionMatches(true,0,"[focus]",0,"[focus]".length())) {
      String ss = s.substring("[focus]".length());
      ss = deBracket(ss);
      doFocus(ss);
    } else if (s.regionMatches(true,0,"[refreshviewerui]",0,"[refreshviewerui]".length())) {
      if (itsContent!=null) {
        itsContent.setInsets(4,4,4,4);
        AwtFISTbeanUtils.safeRevalidate(itsContent);
        itsContent.setInsets(0,0,0,0);
        AwtFISTbeanUtils.safeRevalidate(itsContent);
      }
    } else if (s.regionMatches(true,0,"[setvar]",0,"[setvar]".length())) {
      String ss = s.substring("[setvar]".length());
      ss = deBracket(ss);
      String arg = "true";
      int n = findX(ss);
      if (n>=0) {
        arg = ss.substring(n+"&&".length());
        ss = ss.substring(0,n);
      }
      setVar(ss,arg);
    } else if (s.regionMatches(true,0,"[clearvar]",0,"[clearvar]".length())) {
      String ss = s.substring("[clearvar]".length());
      ss = deBracket(ss);
      setVar(ss,null);
    }
  }

}
