/*
 * Queues a no-argument JavaScript call for each revision of a docview client in which
 * takeDoubleClickedItem returns an item; the constructor hands the client to monitor.
 */
import java.applet.Applet;

//=========================================================
//
class unit4_consist_viewerTM extends elneRel.BaseFIST
{
private Applet itsApplet;
private String itsJavascriptMethod;

//=========================================================
unit4_consist_viewerTM
  (elneRel.client.DocviewFISTclient tclient
  , Applet applet, String methodname) {
  itsApplet = applet;
  itsJavascriptMethod = methodname;
  monitor(tclient);
}

//=========================================================
protected void monitoredObjRevised(elneRel.FISTobj tobj) {
  if (tobj instanceof elneRel.client.DocviewFISTclient) {
    elneRel.client.DocviewFISTclient tclient = 
      (elneRel.client.DocviewFISTclient)tobj;
    Object o = tclient.takeDoubleClickedItem();
    // The item itself is not forwarded; the JavaScript function receives a null argument array.
    if (o != null) {
      elneRel.AppletJavascript.queueCall
        (itsApplet,itsJavascriptMethod,null);
    }
  }
}

} // unit4_consist_viewerTM
