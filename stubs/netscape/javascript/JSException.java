/*
 * Stand-in for netscape.javascript.JSException, the error of the browser's JavaScript bridge
 * (see JSObject here); the viewer catches it around its calls.
 */
package netscape.javascript;

public class JSException extends RuntimeException
{
  public JSException(String message)
  { super(message);
  }
}
