package elneRel;

import java.applet.Applet;

//=========================================================
//  In this class, calls to the JavaScript are incorporated
//    in a queue for later execution, which is on a separate
//    thread so that an asynchronous call does not impact
//    any waiting calling object.
//
public class AppletJavascript implements Runnable,LocalFISTenvDestroyable
{
private static AppletJavascript itsSoleInstance;

private FISTqueue itsCalls = new FISTqueue();

//=========================================================
private static synchronized AppletJavascript getInstance() {
  // The instance is created lazily and again after clearInstance, so a destroyed environment gets
  // a fresh queue and thread on the next call.
  if (itsSoleInstance == null) {
    itsSoleInstance = new AppletJavascript();
  }
  return itsSoleInstance;
}

//=========================================================
private static synchronized void clearInstance() {
  itsSoleInstance = null;
}

//````````````````````````````````````````````````````````
AppletJavascript() { 
  // Registering first lets environment teardown stop the worker thread started next.
  LocalFISTenvironment.addDestroyable(this); 
  LocalFISTenvironment.newThread(this,"FIST APPLET JAVASCRIPT").start();
}

//=========================================================
protected void queueCall(AppletJavascriptCall call) {
  FISTqueue queue;
  // The queue is read under the lock so a concurrent destroy cannot leave a half-seen field; after
  // destroy, calls are silently dropped.
  synchronized (this) { queue = itsCalls; }
  if (queue != null && call != null) {
    queue.add(call);
  }
}

//=========================================================
//  Static entry point for queuing a call. If the queue has
//    not been instantiated, on the first call to getInstance
//    it will be instantiated.
//
public static void queueCall
  (Applet applet, String method, Object[] args )
{
  AppletJavascriptCall call = 
    new AppletJavascriptCall(applet,method,args);
  // Calls without an applet or method name never create the instance or its thread.
  if (call.valid()) {
    getInstance().queueCall(call);
  }
}

//=========================================================
public void run() {
  FISTqueue queue;
  synchronized (this) { queue = itsCalls; }
  while (queue != null) {
    AppletJavascriptCall call = 
      (AppletJavascriptCall)queue.waitNext(); 
    if (call == null) {
      break;
    } else {
      // Calls run one at a time in queue order, off the thread that queued them.
      call.perform();
    }
  }
}

//=========================================================
public synchronized void localFISTenvDestroy() {
  // The singleton is cleared before the queue is destroyed, so later queueCall invocations build a
  // new instance rather than reuse this dead one.
  clearInstance();
  if (itsCalls != null) {
    itsCalls.destroy();
    itsCalls = null;
  }
}
  
}
