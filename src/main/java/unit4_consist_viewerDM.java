/*
 * Queues a no-argument JavaScript call when a revised display client's image object differs from
 * the one last seen; the constructor hands the client to monitor.
 */
import java.applet.Applet;

//=========================================================
//
class unit4_consist_viewerDM extends elneRel.BaseFIST
{
private Applet itsApplet;
private String itsJavascriptMethod;

/**
 * Image object from the previous revision, starting as null.
 */
private Object itsImageObject = null;

//=========================================================
unit4_consist_viewerDM(elneRel.client.DisplayFISTclient tclient
  , Applet applet, String methodname) {
  itsApplet = applet;
  itsJavascriptMethod = methodname;
  monitor(tclient);
}

//=========================================================
protected void monitoredObjRevised(elneRel.FISTobj tobj) {
  if (tobj instanceof elneRel.client.DisplayFISTclient) {
    elneRel.client.DisplayFISTclient tclient = 
      (elneRel.client.DisplayFISTclient)tobj;
    Object o = tclient.getImageObject();
    // Compares references, not equals: the first non-null image queues a call, a revision keeping
    // the same object queues none, and a change back to null also queues one.
    if (o != itsImageObject) {
      itsImageObject = o;
      elneRel.AppletJavascript.queueCall
        (itsApplet,itsJavascriptMethod,null);
    }
  }
}

} // unit4_consist_viewerDM
