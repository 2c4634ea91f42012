/*
 * Stand-in for the browser's Java-to-JavaScript bridge, netscape.javascript.JSObject (the Java
 * plug-in's LiveConnect; JDK 17's jdk.jsobject module no longer has getWindow(Applet)). There is
 * no page script behind it: each call is printed to stdout as the function name and arguments
 * the page would have received. Only the members the viewer calls are here. Compile and run with
 * --limit-modules java.se so that this class, not the JDK's, is taken.
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject
{
  private JSObject()
  {
  }

  /** The window of the page holding the applet. */
  public static JSObject getWindow(Applet applet) throws JSException
  { if (applet == null) throw new JSException("no applet");
    return new JSObject();
  }

  /** Calls the page's function: printed as JS name(arg, ...); there is no result. */
  public Object call(String methodName, Object[] args) throws JSException
  { StringBuilder tline = new StringBuilder("JS ").append(methodName).append('(');
    if (args != null)
    { for (int i = 0; i < args.length; i++)
      { if (i > 0) tline.append(", ");
        tline.append(args[i] instanceof String ? "\"" + args[i] + "\"" : String.valueOf(args[i]));
      }
    }
    System.out.println(tline.append(')'));
    // Always null; the real bridge returns the page function's result.
    return null;
  }
}
