/*
 * Stand-in for the browser's Java plug-in that hosted the viewer applet (no registry serves such
 * a host). Given an HTML page's path or URL, it reads the <applet code=... width=... height=...>
 * tag and its <param name=... value=...> tags, loads the applet class by name from the class
 * path, gives it an AppletStub and AppletContext (parameters from the tags, document and code
 * base from the page's URL, showDocument and showStatus printed to stdout), puts it in a Frame of
 * the tag's size and calls init() and start(); closing the window calls stop() and destroy().
 * Lines read from stdin play the page's script: a line starting with '?' is passed to the
 * applet's ExtQuery(String) and the answer printed, any other line to ExtCmd(String).
 *
 *   java --limit-modules java.se -cp target/classes host.AppletHost samples/viewer.html
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext
{
  private static final Pattern theAttr = Pattern.compile(
      "([\\w-]+)\\s*(?:=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?");

  private final URL       itsPage;
  private final Hashtable itsTag;                         // <applet> attributes, lower-case names
  private final Hashtable itsParams = new Hashtable();    // <param> values, lower-case names
  private final Map<String, InputStream> itsStreams = new HashMap<String, InputStream>();
  private Applet          itsApplet;
  private Frame           itsFrame;
  private boolean         itsActive;

  public AppletHost(URL page) throws Exception
  { itsPage = page;
    String thtml;
    try (InputStream tin = page.openStream())
    { thtml = new String(tin.readAllBytes(), StandardCharsets.UTF_8);
    }
    // Only the first <applet> element on the page is read, and only that one applet is hosted. A
    // browser loads every applet on the page.
    Matcher tm = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet\\s*>").matcher(thtml);
    if (!tm.find()) throw new IllegalArgumentException("no <applet> tag in " + page);
    itsTag = attributes(tm.group(1));
    Matcher tp = Pattern.compile("(?is)<param\\b([^>]*)>").matcher(tm.group(2));
    while (tp.find())
    { Hashtable ta = attributes(tp.group(1));
      if (ta.get("name") != null)
        itsParams.put(((String)ta.get("name")).toLowerCase(), ta.get("value") == null ? "" : ta.get("value"));
    }
  }

  /** Attributes of one tag, names in lower case, values with the usual entities decoded. */
  private static Hashtable attributes(String text)
  { Hashtable tattrs = new Hashtable();
    Matcher tm = theAttr.matcher(text);
    while (tm.find())
    { String tvalue = tm.group(2) != null ? tm.group(2) : tm.group(3) != null ? tm.group(3) : tm.group(4);
      tattrs.put(tm.group(1).toLowerCase(), tvalue == null ? "" : entities(tvalue));
    }
    return tattrs;
  }

  private static String entities(String s)
  { Matcher tm = Pattern.compile("&(#\\d+|#x[0-9a-fA-F]+|amp|lt|gt|quot|apos);").matcher(s);
    StringBuffer tout = new StringBuffer();
    while (tm.find())
    { String te = tm.group(1);
      char tc = te.equals("amp") ? '&' : te.equals("lt") ? '<' : te.equals("gt") ? '>'
          : te.equals("quot") ? '"' : te.equals("apos") ? '\''
          : (char)(te.startsWith("#x") ? Integer.parseInt(te.substring(2), 16) : Integer.parseInt(te.substring(1)));
      tm.appendReplacement(tout, Matcher.quoteReplacement(String.valueOf(tc)));
    }
    tm.appendTail(tout);
    return tout.toString();
  }

  /** Loads the applet, shows it in its Frame and starts it. */
  public void open() throws Exception
  { String tcode = (String)itsTag.get("code");
    if (tcode == null) throw new IllegalArgumentException("<applet> has no code attribute");
    if (tcode.endsWith(".class")) tcode = tcode.substring(0, tcode.length() - 6);
    itsApplet = (Applet)Class.forName(tcode.replace('/', '.')).getDeclaredConstructor().newInstance();
    itsApplet.setStub(this);
    itsApplet.setPreferredSize(new Dimension(size("width"), size("height")));

    String ttitle = (String)itsTag.get("name");
    itsFrame = new Frame(ttitle != null ? ttitle : tcode);
    itsFrame.add(itsApplet);
    itsFrame.pack();
    itsFrame.addWindowListener(new WindowAdapter()
    { public void windowClosing(WindowEvent e)
      { close();
        // Closing the window ends the whole JVM, which a browser leaving the page would not do.
        System.exit(0);
      }
    });
    itsApplet.init();
    itsFrame.setVisible(true);
    itsActive = true;
    itsApplet.start();
    itsApplet.validate();
  }

  private int size(String name)
  { return Integer.parseInt(((String)itsTag.get(name)).trim());
  }

  /** As the browser leaving the page: stop(), destroy(), and the window goes. */
  public synchronized void close()
  { if (itsFrame == null) return;
    itsActive = false;
    itsApplet.stop();
    itsApplet.destroy();
    itsFrame.dispose();
    itsFrame = null;
  }

  /** Reads the page script's calls from stdin until it ends. */
  public void readCalls(BufferedReader in) throws Exception
  { Method tcmd = itsApplet.getClass().getMethod("ExtCmd", String.class);
    Method tquery = itsApplet.getClass().getMethod("ExtQuery", String.class);
    String tline;
    while ((tline = in.readLine()) != null)
    { if (tline.trim().length() == 0) continue;
      try
      { if (tline.startsWith("?"))
          System.out.println(tquery.invoke(itsApplet, tline.substring(1)));
        else
          tcmd.invoke(itsApplet, tline);
      }
      catch (java.lang.reflect.InvocationTargetException e)
      { e.getCause().printStackTrace();   // as the page's script would see an exception, and go on
      }
    }
  }

  public static void main(String[] args) throws Exception
  { if (args.length != 1)
    { System.err.println("usage: java host.AppletHost <page.html | URL>");
      System.exit(2);
    }
    URL tpage = args[0].contains("://") ? new URL(args[0]) : new File(args[0]).getAbsoluteFile().toURI().toURL();
    AppletHost thost = new AppletHost(tpage);
    thost.open();
    thost.readCalls(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
  }

  //------------------------------------ AppletStub --------------------------------------//

  public boolean isActive()
  { return itsActive;
  }

  public URL getDocumentBase()
  { return itsPage;
  }

  public URL getCodeBase()
  { try
    { String tbase = (String)itsTag.get("codebase");
      if (tbase == null) return new URL(itsPage, ".");
      return new URL(itsPage, tbase.endsWith("/") ? tbase : tbase + "/");
    }
    catch (Exception e)
    { return null;
    }
  }

  public String getParameter(String name)
  { String tkey = name.toLowerCase();
    if (itsParams.containsKey(tkey)) return (String)itsParams.get(tkey);
    return (String)itsTag.get(tkey);
  }

  public AppletContext getAppletContext()
  { return this;
  }

  public void appletResize(int width, int height)
  { itsApplet.setPreferredSize(new Dimension(width, height));
    if (itsFrame != null) itsFrame.pack();
  }

  //------------------------------------ AppletContext --------------------------------------//

  public AudioClip getAudioClip(URL url)
  { return Applet.newAudioClip(url);
  }

  public Image getImage(URL url)
  { return Toolkit.getDefaultToolkit().getImage(url);
  }

  public Applet getApplet(String name)
  { String tname = getParameter("name");
    return (tname != null && tname.equals(name)) ? itsApplet : null;
  }

  /**
   * This lists only the one hosted applet, where a browser lists every applet on the page.
   */
  public Enumeration<Applet> getApplets()
  { return Collections.enumeration(Collections.singletonList(itsApplet));
  }

  public void showDocument(URL url)
  { System.out.println("showDocument " + url);
  }

  public void showDocument(URL url, String target)
  { System.out.println("showDocument " + url + " " + target);
  }

  public void showStatus(String status)
  { System.out.println("status " + status);
  }

  public void setStream(String key, InputStream stream)
  { if (stream == null) itsStreams.remove(key);
    else itsStreams.put(key, stream);
  }

  public InputStream getStream(String key)
  { return itsStreams.get(key);
  }

  public Iterator<String> getStreamKeys()
  { return itsStreams.keySet().iterator();
  }
}
