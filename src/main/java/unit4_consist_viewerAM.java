/*
 * Queues a no-argument call of the configured JavaScript function whenever a revised annotation
 * client reports modified annotations; the constructor hands the client to monitor, and revisions
 * arrive in monitoredObjRevised.
 */
import elneRel.client.AnnotateFISTclient;

import java.applet.Applet;

//=========================================================
//
class unit4_consist_viewerAM extends elneRel.BaseFIST
{
private Applet itsApplet;
private String itsJavascriptMethod;

/**
 * Passed to takeAnnotsModified on every revision.
 */
private boolean itsTextOnly;

//=========================================================
unit4_consist_viewerAM(AnnotateFISTclient tclient
  , Applet applet, String methodname, boolean textonly) {
  itsApplet = applet;
  itsJavascriptMethod = methodname;
  itsTextOnly = textonly;
  monitor(tclient);
}

//=========================================================
protected void monitoredObjRevised(elneRel.FISTobj tobj) {
  if (tobj instanceof elneRel.client.AnnotateFISTclient) {
    elneRel.client.AnnotateFISTclient tclient = 
      (elneRel.client.AnnotateFISTclient)tobj;
    // Only a true result queues a call; if itsApplet or itsJavascriptMethod is null,
    // AppletJavascript.queueCall discards it as invalid.
    if (tclient.takeAnnotsModified(itsTextOnly)) {
      elneRel.AppletJavascript.queueCall
        (itsApplet,itsJavascriptMethod,null);
    }
  }
}

} // unit4_consist_viewerAM
