/*
 * Holds one pending JavaScript invocation (applet, function name, arguments);
 * AppletJavascript.queueCall enqueues it only if valid(), and its worker thread later runs
 * perform().
 */
package elneRel;

import java.applet.Applet;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

//=========================================================
//
class AppletJavascriptCall
{
private Applet applet;
private String method;
private Object[] args;

//=========================================================
AppletJavascriptCall(Applet app,String meth, Object[] arg) {
  applet = app;
  method = meth;
  args = arg;
}

//=========================================================
boolean valid() {
  return (applet != null && method != null);
}

//=========================================================
void perform() {
  // A JSException, or a NoClassDefFoundError when the netscape.javascript classes are absent, is
  // swallowed, so a failed call is dropped and the queue thread keeps running.
  try {
    JSObject itsMain = JSObject.getWindow(applet);
    if (itsMain != null) {
      itsMain.call(method,args);
    }
  }
  catch (JSException jse) {
  }
  catch (NoClassDefFoundError nf) {
  }
}

}
