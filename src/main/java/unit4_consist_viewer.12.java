import elneRel.FISTcombo;
import elneRel.FISText;
import elneRel.FISTmemoryPolicy;
import elneRel.FISTqueue;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTtextUtils;
import elneRel.LocalFISTenvironment;
import elneRel.StdCharFISTreader;
import elneRel.StdFISTfileCache;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.client.tools.FISTclientToolAnnotProcessor;
import elneRel.doc.CompoundFISTdoc;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.FISTdocViewPlacement;
import elneRel.doc.load.FISTdocLoadConfig;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.load.FISTdocLoadStatus;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocSpecLoader;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocSpecUtils;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.screen.ProgressFISTscreenGroup;
import elneRel.ui.FISTuiProgressPanel;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiListPanel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;

import java.applet.Applet;
import java.awt.LayoutManager;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class unit4_consist_viewer extends Applet implements
    AwtFISTuiImageAccessor, FISTqueueRunnable, FISTdocLoadNotify,
    PrintFISTclientDest, FISTclientStorage,
    FISTclientResourceManager, FISTclientHelp,
    FISTqueueFilter, LayoutManager, FISText
{
    private boolean itsAutoCacheResources;
    private boolean itsInitedFileCache;

    private SharedFISTfonts itsSharedFonts;

    private DocviewFISTclient itsDocviewClient;
    private ProgressFISTscreenGroup itsProgressScreenGroup;

    private Hashtable itsDocsExtParams;

    private boolean itsDebugging = false;
    private boolean itsDebugThreads = false;

    private URL itsLoadingURL;
    private FISTdoc itsPartialAddedDoc;

    // Works through the document queue: loads documents, resources and specs, applies or
    // places them in the viewer, and reports failures with optional dialogs and commands.
    public void run(FISTqueue tq)
    {
        if (itsDebugging&&itsDebugThreads)
            log("RUN QUEUE START");

        // The file cache is installed only once per instance, on the first run with auto caching
        // enabled.
        if (itsAutoCacheResources&&(!itsInitedFileCache))
        {
            itsInitedFileCache=true;
            LocalFISTenvironment.setFileCache(new StdFISTfileCache("unit4_consist_viewer"));
        }
        DocviewFISTclient docviewClient=itsDocviewClient;
        FISTmemoryPolicy memPolicy=null;
        SharedFISTfonts sharedFonts=itsSharedFonts;
        // The loop ends when the queue has no next item, or when the client is gone.
        while ((tq!=null)&&(docviewClient!=null))
        {   Vector v;
            Object o, pendingQItem;
            // Taking the next item and its associated object under the queue lock keeps the pair
            // consistent with other threads adding to the queue.
            synchronized(tq)
            { itsLoadingURL=null;
                o = tq.getNext();
                if (o==null)
                    break;
                pendingQItem = tq.getAssoc();
                // itsLoadingURL is set only for plain document loads and is cleared at the start
                // of each item, so it never points at a finished load.
                if ((o instanceof URL)&&
                        ((pendingQItem==null)||(pendingQItem instanceof unit4_consist_viewerL)))
                { itsLoadingURL=(URL) o; }
            }
            // The memory policy is created lazily once per run and shared by every load in it;
            // canFail lets a load report out-of-memory rather than throw.
            if (memPolicy==null)
                memPolicy=new FISTmemoryPolicy().canFail();
            boolean useSingleBuffer=false;

            while (true)
            { FISTdoc genericDoc = null;
                boolean isres=false;
                boolean systemres=false;
                FISTdocGroup group = null;
                int index=-1;
                FISTdoc beforedoc,afterdoc;
                beforedoc=afterdoc=null;
                FISTdocLoadStatus status = null;
                String uid=null;
                URL dlurl=null;
                byte[] barr=null;
                FISTdocSpec spec=null;
                int states=-1;
                FISTdocViewableSpec viewspec = null;
                itsPartialAddedDoc = null;
                Hashtable extparams=null;

                if ((o instanceof URL)||((o instanceof String)&&(pendingQItem instanceof unit4_consist_viewerL)))
                {
                    if (pendingQItem instanceof unit4_consist_viewerL)
                    { unit4_consist_viewerL ld = (unit4_consist_viewerL) pendingQItem;
                        FISTdocLoadConfig loadconfig = null;

                        FISTdocLoadConfig config = ld.config;
                        extparams=ld.extparams;

                        v=ld.vec;
                        // The second argument to getGroup is passed as true.
                        group = getGroup(ld.group,true);
                        index=ld.index;
                        unit4_consist_viewerD starttemp=ld.d;
                        // The reference document is optional; when it resolves, ld.before chooses
                        // whether the new document goes before or after it.
                        if (starttemp!=null)
                        { FISTdoc dstart=getDoc(docviewClient, starttemp);
                            if (dstart!=null)
                            { if (ld.before)
                                beforedoc=dstart;
                                else afterdoc=dstart;
                            }
                        }

                        status = newDocLoadStatus(docviewClient, false, useSingleBuffer);
                        if (config !=null) uid=config.getOverrideUID();

                        if (o instanceof URL)
                            dlurl = (URL) o;
                        else if (o instanceof String)
                        { String docpath = (String) o;
                            barr=getContent(docpath);
                        }

                        // A non-null vector means a compound document: element 0 is a Boolean for
                        // the base document, and the rest are read in pairs.
                        if (v != null) //compound
                        {
                            CompoundFISTdoc ccombo = new CompoundFISTdoc();
                            if (config != null)
                            { String s = config.getDefaultName();
                                if (s != null)
                                    ccombo.setDocName(s);
                            }
                            if (uid != null)
                                ccombo.setDocUID(uid);
                            boolean failed = false;
                            long begtime = 0;
                            if (itsDebugging)
                            { log("LoadDoc: " + dlurl);
                                begtime = System.currentTimeMillis();
                            }
                            {
                                FISTdoc basedoc = null;
                                if (dlurl != null)
                                    basedoc = FISTdocLoadUtils.loadDoc(dlurl, status, memPolicy, sharedFonts);
                                else if (barr != null)
                                    basedoc = FISTdocLoadUtils.loadDoc(barr, 0, barr.length, status, memPolicy, sharedFonts);
                                if (basedoc != null)
                                    ccombo.addBaseDoc(basedoc, ((Boolean) v.elementAt(0)).booleanValue());
                                else
                                    failed = true;
                            }
                            // remaining entries come in pairs: a URL or kind code followed by its argument
                            int i = 1;
                            // Any failed part stops the scan; the compound is still completed,
                            // then destroyed rather than added.
                            while ((!failed) && (i < v.size()))
                            { Object p = v.elementAt(i);
                                if (p instanceof URL)
                                { Object q = v.elementAt(++i);
                                    // Kind 10 loads annotations and kind 20 loads a note from the
                                    // URL; other kinds load a whole extra document.
                                    if ((q instanceof Integer) && ((Integer) q).intValue() == 10)
                                    { Vector annots = FISTdocLoadUtils.loadDocAnnots((URL) p, status);
                                        if (annots != null)
                                            ccombo.addDocAnnots(annots, (URL) p);
                                        else
                                            failed = true;
                                    }
                                    else if ((q instanceof Integer) && ((Integer) q).intValue() == 20)
                                    { FISTdocSpecNote note = FISTdocLoadUtils.loadDocNote((URL) p, status);
                                        if (note != null)
                                            ccombo.addNote(note);
                                        else
                                            failed = true;
                                    }
                                    else
                                    { if (itsDebugging)
                                        log("LoadDoc(extra): " + (URL) p);
                                        FISTdoc extradoc = FISTdocLoadUtils.loadDoc((URL) p, status, memPolicy, sharedFonts);
                                        if (q instanceof Integer)
                                        { int kind = ((Integer) q).intValue();
                                            switch (kind)
                                            { case 1:
                                                case 2:
                                                    // Kinds 1 and 2 add a base document, and kind 2
                                                    // passes true as the flag; other integer kinds load
                                                    // the document and drop it.
                                                    if (extradoc != null)
                                                        ccombo.addBaseDoc(extradoc, kind == 2);
                                                    else
                                                        failed = true;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        else if (q instanceof FISTdocViewPlacement)
                                        { if (extradoc != null)
                                            ccombo.addOverlayDoc(extradoc, (FISTdocViewPlacement) q);
                                        else
                                            failed = true;
                                        }
                                    }
                                }
                                else if (p instanceof Integer)
                                { Object q = v.elementAt(++i);
                                    // Code 1 adds blank overlay pages, code 2 extends annotations
                                    // (argument 1) or adds an empty annotation set, and code 3
                                    // adds a given note.
                                    switch (((Integer) p).intValue())
                                    {
                                        case 1:
                                            if (q instanceof Integer)
                                                ccombo.addNullOverlayPages((Integer) q);
                                            break;
                                        case 2:
                                            if (q instanceof Integer)
                                                switch (((Integer) q).intValue())
                                                { case 1: ccombo.extendDocAnnots(); break;
                                                    default: ccombo.addDocAnnots(null); break;
                                                }
                                            break;
                                        case 3:
                                            if (q instanceof FISTdocSpecNote)
                                                ccombo.addNote((FISTdocSpecNote) q);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                ++i;
                            }
                            // complete(true) runs even on failure so the compound is finished
                            // before destroy is called.
                            ccombo.complete(true);
                            if (begtime != 0)
                                log("time elapsed: " + (System.currentTimeMillis() - begtime)/1000.0 + " secs.");
                            if (failed)
                                ccombo.destroy();
                            else
                                genericDoc = ccombo;
                        }
                        else
                        { long begtime = 0;
                            if (itsDebugging)
                            { log("LoadDoc: " + dlurl);
                                begtime = System.currentTimeMillis();
                            }
                            if (dlurl != null)
                            { loadconfig=adjustConfig(config);
                                setupPartial(status,docviewClient,index,beforedoc,afterdoc,group);
                                genericDoc=FISTdocLoadUtils.loadDoc(dlurl, status, loadconfig, memPolicy, sharedFonts);
                                if (begtime != 0)
                                    log("time elapsed: " + (System.currentTimeMillis() - begtime)/1000.0 + " secs.");
                            }
                            else if (barr != null)
                                genericDoc = FISTdocLoadUtils.loadDoc(barr, 0, barr.length, status, config, memPolicy, sharedFonts);
                        }
                    }
                    else if (pendingQItem instanceof FISTcombo)
                    { FISTcombo combo = (FISTcombo) pendingQItem;
                        Object p1 = combo.get1(), p2 = combo.get2();
                        if (p1 instanceof String)
                        { if (p2 instanceof Boolean)
                        { isres=true;
                            systemres=((Boolean)p2).booleanValue();
                        }
                            status = newDocLoadStatus(docviewClient, isres, useSingleBuffer);
                            dlurl=(URL)o;
                            long begtime = 0;
                            if (itsDebugging)
                            { log((isres ? "LoadRes: " : "LoadDoc: ") + dlurl);
                                begtime = System.currentTimeMillis();
                            }
                            FISTdocLoadConfig c = new FISTdocLoadConfig().defaultName((String) p1);
                            // Resources skip config adjustment and early placement because they
                            // are never shown as placed documents.
                            if (!isres)
                            { c=adjustConfig(c);
                                setupPartial(status,docviewClient,index,beforedoc,afterdoc,group);
                            }
                            genericDoc=FISTdocLoadUtils.loadDoc(dlurl, status, c, memPolicy, sharedFonts);
                            if (begtime != 0)
                                log("time elapsed: " + (System.currentTimeMillis() - begtime)/1000.0 + " secs.");
                        }
                    }
                    else
                    { if (pendingQItem instanceof Boolean)
                        { isres=true;
                            systemres = ((Boolean) pendingQItem).booleanValue();
                        }
                        status = newDocLoadStatus(docviewClient, isres, useSingleBuffer);
                        dlurl=(URL)o;
                        long begtime = 0;
                        if (itsDebugging)
                        { log((isres ? "LoadRes: " : "LoadDoc: ") + dlurl);
                            begtime = System.currentTimeMillis();
                        }
                        FISTdocLoadConfig conf = null;
                        if (!isres)
                        { conf=adjustConfig(conf);
                            setupPartial(status,docviewClient,index,beforedoc,afterdoc,group);
                        }
                        genericDoc=FISTdocLoadUtils.loadDoc(dlurl, status, conf, memPolicy, sharedFonts);
                        if (begtime != 0)
                            log("time elapsed: " + (System.currentTimeMillis() - begtime)/1000.0 + " secs.");
                    }
                }
                else if (o instanceof unit4_consist_viewerD)
                { unit4_consist_viewerD dtemp=(unit4_consist_viewerD) o;
                    if (pendingQItem instanceof Integer)
                    {
                        // Action codes: 1 selects by UID first and then by URL, 5 restores, and 10
                        // removes. The same codes are used for FISTdoc items further down.
                        switch (((Integer) (pendingQItem)).intValue())
                        {
                            case 1:
                            { String duid = dtemp.getUid();
                                if (duid != null)
                                { docviewClient.select(duid);
                                    break;
                                }
                                URL durl = dtemp.getUrl();
                                if (durl != null)
                                    docviewClient.select(durl);
                                break;
                            }
                            case 5:
                            { FISTdoc doc = getDoc(docviewClient, dtemp);
                                if (doc != null)
                                    docviewClient.restoreDoc(doc);
                                break;
                            }
                            case 10:
                            { FISTdoc doc = getDoc(docviewClient, dtemp);
                                if (doc != null)
                                    docviewClient.removeDoc(doc);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    else if (pendingQItem instanceof unit4_consist_viewerS)
                    { unit4_consist_viewerS so = (unit4_consist_viewerS) pendingQItem;
                        if (so.url != null)
                        { try
                        { FISTdocSpec[] specs = FISTdocSpecLoader.loadDocSpecs(new StdCharFISTreader(so.url.openStream()).UTF8());
                            if (specs != null)
                            { genericDoc = getDoc(docviewClient, dtemp);
                                if (genericDoc != null)
                                { int n = specs.length;
                                    // With several specs, the first one matching the descriptor is
                                    // used; a single spec is used without matching. With no match,
                                    // nothing is applied.
                                    if (n != 1)
                                    { for (int i = 0; i < n; ++i)
                                            if (match(dtemp, specs[i]))
                                            { spec = specs[i];
                                                break;
                                            }
                                    }
                                    else
                                        spec = specs[0];
                                    if (spec == null)
                                        genericDoc = null;
                                }
                            }
                        }
                            catch (IOException _x) {}
                        }
                        states = so.states;
                    }
                    else if (pendingQItem instanceof FISTdocViewableSpec)
                    { genericDoc = getDoc(docviewClient, dtemp);
                        if (genericDoc != null)
                        { viewspec = (FISTdocViewableSpec) pendingQItem;
                        }
                    }
                }
                else if (o instanceof unit4_consist_viewerS)
                { unit4_consist_viewerS s = (unit4_consist_viewerS) o;
                    if (s.url != null)
                    { try
                    { FISTdocSpec[] specs = FISTdocSpecLoader.loadDocSpecs(new StdCharFISTreader(s.url.openStream()).UTF8());
                        if (specs != null)
                            for (int i=0,n=specs.length; i<n; ++i)
                            { FISTdoc doc=null;
                                String docuid=specs[i].getUID();
                                // Each spec is matched to an open document by UID first, then by
                                // URL; specs with no open document are skipped.
                                if (docuid!=null)
                                    doc=docviewClient.getDoc(docuid);
                                if (doc==null)
                                { URL docurl=specs[i].getURL();
                                    if (docurl!=null)
                                        doc=docviewClient.getDoc(docurl);
                                }
                                if (doc!=null)
                                { FISTdocSpecUtils.processSpecAnnots(specs[i],new FISTclientToolAnnotProcessor());
                                    docviewClient.applyDocSpec(doc,specs[i],s.states);
                                }
                            }
                    }
                        catch (IOException _x) {}
                    }
                }
                else if (o instanceof String)
                { ProcessCmd((String)o); }
                else if (o instanceof FISTdoc && pendingQItem instanceof Integer)
                    switch (((Integer) (pendingQItem)).intValue())
                    { case 1:
                        docviewClient.select((FISTdoc) o);
                        break;
                        case 5:
                            docviewClient.restoreDoc((FISTdoc) o);
                            break;
                        case 10:
                            docviewClient.removeDoc((FISTdoc) o);
                            break;
                        default:
                            break;
                    }

                if (genericDoc != null)
                { if (spec != null)
                { FISTdocSpecUtils.processSpecAnnots(spec,new FISTclientToolAnnotProcessor());
                    docviewClient.applyDocSpec(genericDoc,spec,states);
                }
                    else if (viewspec!=null)
                        docviewClient.applyDocViewSpec(genericDoc,viewspec);
                    else if (isres)
                        docviewClient.addResourceDoc(genericDoc, systemres);
                    else
                    {
                        // A document placed early by setupPartial is already in the viewer, so
                        // adding it again is skipped and only the marker is cleared.
                        if (itsPartialAddedDoc != null) itsPartialAddedDoc = null;
                        else if (index>=0) docviewClient.addDocAt(genericDoc, group, index);
                        else if (beforedoc!=null) docviewClient.addDocBefore(genericDoc, group, beforedoc);
                        else if (afterdoc!=null) docviewClient.addDocAfter(genericDoc, group, afterdoc);
                        else docviewClient.addDoc(genericDoc, group);

                        // Extra parameters are recorded under both the UID and the URL, so later
                        // lookups by either one find them.
                        if (extparams!=null&&itsDocsExtParams!=null)
                        { if (uid!=null) itsDocsExtParams.put(uid,extparams);
                            if (dlurl!=null) itsDocsExtParams.put(dlurl,extparams);
                        }
                    }
                } //if (genericDoc != null)
                else if (status != null)
                { int rc = status.getResponseCode();
                    String rm = status.getResponseMessage();
                    String[] ioerr = status.getIoErrors();
                    boolean needsSingleBuffer = status.getNeedsSingleBuffer();
                    boolean oomem = status.getOutOfMemory();

                    // A partly added document is taken back out of the viewer on failure, before
                    // any retry, so a retry cannot leave two copies.
                    if (itsPartialAddedDoc != null)
                    { docviewClient.removeDoc(itsPartialAddedDoc);
                        itsPartialAddedDoc = null;
                    }
                    // retry once with a single buffer when the loader asks for it
                    if (needsSingleBuffer&&!useSingleBuffer)
                        {useSingleBuffer=true;continue;}
                    // Failures are reported only for URL loads, I/O errors or out-of-memory; a
                    // failed byte-array load with none of these stays silent.
                    if ((dlurl!=null)||(ioerr!=null)||oomem)
                    {
                        { String pfx = (isres ? "resloadfail" : "docloadfail");
                            boolean resumeany=getBoolParamT(pfx+"dialog");
                            if (resumeany)
                            { boolean tryag = getBoolParamT(pfx+"dialog_tryagain");
                                // Try Again is withheld when memory ran out without an I/O error,
                                // since a retry would just hit the same limit.
                                if (oomem&&(ioerr==null))
                                    tryag=false;
                                AwtFISTuiOkCancelDialog dlg = new AwtFISTuiOkCancelDialog(true,tryag,true);
                                AwtFISTuiListPanel listpanel = new AwtFISTuiListPanel();
                                dlg.setMain(new AwtFISTuiEnclosure(listpanel, 10));
                                if (tryag)
                                    dlg.setOkText("Try Again");
                                dlg.setStyledMessage("<B>"+(isres?"RESOURCE":"DOCUMENT")+" FAILED TO LOAD</B>");
                                AwtFISTuiList flist = listpanel.getList();
                                flist.setWrapText(true);
                                if (dlurl!=null) flist.addItem("Doc URL: "+dlurl);
                                boolean showioerr = (ioerr!=null);
                                // A negative response code means none was received; only the
                                // message is listed then.
                                if (rc >= 0)
                                { if (rm != null)
                                { flist.addItem(""+rc+": "+rm);
                                    // A non-200 response with a message replaces the I/O error
                                    // lines, which would only repeat the server failure.
                                    if (rc != 200)
                                        showioerr=false;
                                }
                                    else
                                        flist.addItem(""+rc);
                                }
                                else if (rm != null)
                                    flist.addItem(rm);
                                int nread = status.getBytesRead();
                                // A negative byte count is not shown.
                                if (nread >= 0)
                                    flist.addItem(""+nread+" bytes read.");
                                if (showioerr)
                                {for (int i=0; i<ioerr.length; ++i) flist.addItem(ioerr[i]);}
                                if (oomem) flist.addItem("OUT OF MEMORY");
                                // A result of 1 from the dialog (the "Try Again" button when
                                // shown) re-runs the same queue item through the inner loop; any
                                // other result falls through to the external failure commands.
                                if (dlg.doModal(this,true)==1) continue;
                            }
                        }
                        { String pfx=(isres?"resloadfail":"docloadfail");
                            // With either immed parameter set, failure commands run at once on
                            // this thread; otherwise they are queued behind the current queue
                            // contents.
                            boolean resumeall=getBoolParamF(pfx+"_extcmd_immed")||getBoolParamF(pfx+"_extcmds_immed");
                            // Parameters are read as <pfx>_extcmd, <pfx>_extcmd1, <pfx>_extcmd2
                            // and so on, up to 99. A gap at index 0 or 1 is tolerated, but the
                            // first missing name from index 2 on ends the scan; for example,
                            // _extcmd and _extcmd3 without _extcmd2 runs only the first.
                            for (int cn=0; cn<100; ++cn)
                            { String pname=pfx+"_extcmd";
                                if (cn>0) pname+=""+cn;
                                String cmd = getParameter(pname);
                                if (cmd!=null)
                                { Hashtable h=new Hashtable();
                                    if (uid!=null) h.put("DOCUID",uid);
                                    if (dlurl!=null) h.put("DOCURL",dlurl.toString());
                                    if (rc >= 0) h.put("RESPONSECODE",""+rc);
                                    if (rm != null) h.put("RESPONSEMESSAGE",""+rm);
                                    String rcont=status.getResponseContent();
                                    if (rcont!=null) h.put("RESPONSECONTENT",""+rcont);
                                    if (ioerr!=null)
                                    { StringBuffer b=new StringBuffer();
                                        for (int i=0; i<ioerr.length; ++i)
                                        { if (i!=0) b.append("\n");
                                            b.append(ioerr[i]);
                                        }
                                        h.put("IOERRORS",new String(b));
                                    }
                                    h.put("OUTOFMEMORY",oomem?"yes":"no");
                                    // Placeholders in the command are filled from this table; keys
                                    // are only present when the matching value exists, except
                                    // OUTOFMEMORY, which is always "yes" or "no".
                                    cmd=FISTtextUtils.substitute(cmd,h,null);
                                    h.clear();
                                    if (resumeall)
                                        ProcessCmd(cmd);
                                    else
                                        QueueCmd(cmd,tq,false);
                                }
                                else if (cn >= 2)
                                    break;
                            }
                        }
                    }
                }

                // The client is re-read after each item so a replaced or cleared client stops the
                // outer loop.
                docviewClient=itsDocviewClient;
                // The inner loop exists only so that retries can use continue; every normal path
                // leaves it after one pass.
                break;
            } //while(1)
        }
        // The progress display is cleared once the queue is drained, on the screen group if
        // present, otherwise on the client's panel.
        if (itsProgressScreenGroup!=null)
            itsProgressScreenGroup.setProgress(null);
            else if (docviewClient!=null)
            { FISTuiProgressPanel progPanel=docviewClient.getUiProgressPanel();
                if (progPanel!=null)
                    progPanel.setProgress(null);
            }
        if (itsDebugging&&itsDebugThreads)
            log("RUN QUEUE END");
    }

} //class unit4_consist_viewer
