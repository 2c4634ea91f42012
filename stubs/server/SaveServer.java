/*
 * Stand-in for the web server the viewer loads its documents from and saves to (save_url,
 * saveannots_url, savenotes_url, or a PUT to an annotation's ref URL). Built on the JDK's
 * com.sun.net.httpserver; it listens on 127.0.0.1 at the port given. GET serves the files of a
 * folder; POST and PUT store what was sent in that folder: a PUT's body at its path, each part of
 * a multipart/form-data POST under its file name (or field name), each field of a form POST under
 * its name, both in the folder of the POST's path (/saved/x: saved/), any other POST body at its
 * path (a path ending in '/': as "upload" there). The reply is text/plain with one line per stored
 * file: "stored <name> <size> bytes", then "cookies <Cookie header>" if the request sent cookies.
 *
 *   java --limit-modules java.se,jdk.httpserver -cp target/classes server.SaveServer 8123 samples
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaveServer
{
  private final Path itsFolder;

  public SaveServer(Path folder)
  { itsFolder = folder.toAbsolutePath().normalize();
  }

  public static void main(String[] args) throws IOException
  { if (args.length < 1)
    { System.err.println("usage: java server.SaveServer <port> [folder (default samples)]");
      System.exit(2);
    }
    SaveServer tsaver = new SaveServer(Paths.get(args.length > 1 ? args[1] : "samples"));
    HttpServer thttp = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    thttp.createContext("/", tsaver::handle);
    thttp.start();
    System.out.println("serving " + tsaver.itsFolder + " at http://127.0.0.1:" + thttp.getAddress().getPort() + "/");
  }

  private void handle(HttpExchange ex) throws IOException
  { try
    { String tmethod = ex.getRequestMethod();
      String tpath = ex.getRequestURI().getPath();
      System.out.println(tmethod + " " + ex.getRequestURI());
      if (tmethod.equals("GET") || tmethod.equals("HEAD"))
      { Path tfile = inFolder(tpath);
        if (tfile == null || !Files.isRegularFile(tfile))
        { reply(ex, 404, "not found " + tpath + "\n");
          return;
        }
        String ttype = URLConnection.guessContentTypeFromName(tfile.getFileName().toString());
        ex.getResponseHeaders().set("Content-Type", ttype != null ? ttype : "application/octet-stream");
        ex.sendResponseHeaders(200, tmethod.equals("HEAD") ? -1 : Files.size(tfile));
        if (tmethod.equals("GET"))
        { try (OutputStream tout = ex.getResponseBody())
          { Files.copy(tfile, tout);
          }
        }
        ex.close();
        return;
      }
      byte[] tbody = ex.getRequestBody().readAllBytes();
      String tcontent = ex.getRequestHeaders().getFirst("Content-Type");
      StringBuilder treply = new StringBuilder();
      String tdir = tpath.substring(0, tpath.lastIndexOf('/') + 1);   // POSTed parts and fields go beside the path
      if (tmethod.equals("PUT"))
        store(tpath, tbody, treply);
      else if (tmethod.equals("POST") && tcontent != null && tcontent.toLowerCase().startsWith("multipart/form-data"))
        storeParts(tdir, tbody, boundary(tcontent), treply);
      else if (tmethod.equals("POST") && tcontent != null && tcontent.toLowerCase().startsWith("application/x-www-form-urlencoded"))
      { for (String tfield : new String(tbody, StandardCharsets.ISO_8859_1).split("&"))
        { if (tfield.length() == 0) continue;
          int teq = tfield.indexOf('=');
          String tname = URLDecoder.decode(teq < 0 ? tfield : tfield.substring(0, teq), StandardCharsets.UTF_8);
          String tvalue = teq < 0 ? "" : URLDecoder.decode(tfield.substring(teq + 1), StandardCharsets.UTF_8);
          store(tdir + tname, tvalue.getBytes(StandardCharsets.UTF_8), treply);
        }
      }
      else if (tmethod.equals("POST"))
        store(tpath, tbody, treply);
      else
      { reply(ex, 405, "method " + tmethod + " not served\n");
        return;
      }
      String tcookies = ex.getRequestHeaders().getFirst("Cookie");
      if (tcookies != null) treply.append("cookies ").append(tcookies).append('\n');
      reply(ex, 200, treply.toString());
    }
    catch (IOException | RuntimeException e)
    { e.printStackTrace();
      reply(ex, 500, "failed: " + e + "\n");
    }
  }

  /** The file a request path names inside the folder, or null if it would leave the folder. */
  private Path inFolder(String path)
  { Path tfile = itsFolder.resolve(path.replaceFirst("^/+", "")).normalize();
    return tfile.startsWith(itsFolder) ? tfile : null;
  }

  /** Stores data at the given path in the folder. */
  private void store(String path, byte[] data, StringBuilder reply) throws IOException
  { Path tfile = inFolder(path.endsWith("/") ? path + "upload" : path);
    if (tfile == null) tfile = itsFolder.resolve("upload");
    Files.createDirectories(tfile.getParent());
    Files.write(tfile, data);
    String tname = itsFolder.relativize(tfile).toString().replace('\\', '/');
    reply.append("stored ").append(tname).append(' ').append(data.length).append(" bytes\n");
    System.out.println("  stored " + tfile + " (" + data.length + " bytes)");
  }

  private static byte[] boundary(String contentType)
  { Matcher tm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
    if (!tm.find()) throw new IllegalArgumentException("multipart without boundary");
    return ("--" + tm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
  }

  /** Stores each part of a multipart/form-data body in dir under its file name, else its field name. */
  private void storeParts(String dir, byte[] body, byte[] boundary, StringBuilder reply) throws IOException
  { int tat = indexOf(body, boundary, 0);
    while (tat >= 0)
    { int tstart = tat + boundary.length;
      if (tstart + 1 < body.length && body[tstart] == '-' && body[tstart + 1] == '-') break;   // closing boundary
      int thead = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), tstart);
      int tnext = indexOf(body, boundary, thead + 4);
      if (thead < 0 || tnext < 0) break;
      String theaders = new String(body, tstart, thead - tstart, StandardCharsets.UTF_8);
      int tend = tnext - 2;                               // the CRLF before the next boundary
      byte[] tdata = new byte[Math.max(0, tend - (thead + 4))];
      System.arraycopy(body, thead + 4, tdata, 0, tdata.length);
      Matcher tfile = Pattern.compile("filename=\"([^\"]*)\"").matcher(theaders);
      Matcher tname = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(theaders);
      String tn = tfile.find() && tfile.group(1).length() > 0 ? tfile.group(1) : tname.find() ? tname.group(1) : "part";
      tn = tn.replace('\\', '/');
      store(dir + tn.substring(tn.lastIndexOf('/') + 1), tdata, reply);
      tat = tnext;
    }
  }

  private static int indexOf(byte[] data, byte[] what, int from)
  { outer:
    for (int i = Math.max(0, from); i <= data.length - what.length; i++)
    { for (int j = 0; j < what.length; j++)
        if (data[i + j] != what[j]) continue outer;
      return i;
    }
    return -1;
  }

  private static void reply(HttpExchange ex, int code, String text) throws IOException
  { byte[] tbytes = text.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    ex.sendResponseHeaders(code, tbytes.length == 0 ? -1 : tbytes.length);
    if (tbytes.length > 0)
    { try (OutputStream tout = ex.getResponseBody())
      { tout.write(tbytes);
      }
    }
    ex.close();
  }
}
