package elneRel;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class FISTnetUtilsTest
{
	private HttpServer server;
	private URL base;
	// what the server last received
	private String method, contentType, cookie;
	private byte[] body;

	@Before
	public void startServer() throws IOException
	{
		// Port 0 lets the system choose a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/save", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				record(x);
				reply(x, 200, "[message] saved\nline 2\n");
			}
		});
		server.createContext("/broken", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				record(x);
				reply(x, 500, "[failure] disk full\n");
			}
		});
		server.createContext("/moved", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				x.getResponseHeaders().set("Location", "/doc");
				// A length of -1 sends no body; this handler records nothing, so after a redirect
				// the fields hold what /doc received.
				x.sendResponseHeaders(302, -1);
				x.close();
			}
		});
		server.createContext("/doc", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				record(x);
				reply(x, 200, "DOC");
			}
		});
		server.start();
		// base points to a page inside /dir/, so "../save" resolves to /save.
		base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/dir/page.html");
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private void record(HttpExchange x) throws IOException
	{
		method = x.getRequestMethod();
		contentType = x.getRequestHeaders().getFirst("Content-Type");
		cookie = x.getRequestHeaders().getFirst("Cookie");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		InputStream in = x.getRequestBody();
		// Reads until end of stream, so body holds exactly the bytes the client sent.
		for (int c; (c = in.read()) >= 0; ) b.write(c);
		body = b.toByteArray();
	}

	private static void reply(HttpExchange x, int code, String text) throws IOException
	{
		byte[] bytes = text.getBytes("UTF-8");
		// The exact UTF-8 byte length goes in the headers before the bytes are written; closing
		// the stream ends the response.
		x.sendResponseHeaders(code, bytes.length);
		OutputStream out = x.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static ByteFISTbuffer bytes(byte[] b)
	{
		ByteFISTbuffer buf = new ByteFISTbuffer();
		buf.addBytes(b, 0, b.length);
		return buf;
	}

	@Test
	public void makeURLResolvesAgainstTheBaseAndRefusesWhatNamesNoURL() throws Exception
	{
		// Spaces around the name are expected to be trimmed, and "../save" from /dir/page.html
		// gives /save; a relative name with no base, or a blank name, gives null.
		assertEquals(new URL(base, "/save"), FISTnetUtils.makeURL(base, " ../save "));
		assertEquals("http://other/x", FISTnetUtils.makeURL(base, "http://other/x").toString());
		assertNull(FISTnetUtils.makeURL(null, "no-scheme"));
		assertNull(FISTnetUtils.makeURL(base, "  "));
	}

	@Test
	public void uploadFileSendsAMultipartFormWithCookiesAndReturnsTheReplyLines() throws Exception
	{
		Hashtable cookies = new Hashtable();
		cookies.put("session", "42");
		Hashtable params = new Hashtable();
		params.put("doc_url", new URL("http://h/d.tif"));
		Vector lines = new Vector();
		// The file is UTF-8 bytes including é and must appear unchanged in its part; the URL param
		// is sent as its text.
		boolean ok = FISTnetUtils.uploadFile(FISTnetUtils.makeURL(base, "/save"), cookies, "notes.txt",
			bytes("ann\u00e9es".getBytes("UTF-8")), params, lines);
		assertTrue(ok);
		assertEquals("POST", method);
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		assertEquals("session=42", cookie);
		String sent = new String(body, "UTF-8");
		assertTrue(sent.contains("name=\"doc_url\"\r\n\r\nhttp://h/d.tif\r\n"));
		assertTrue(sent.contains("filename=\"notes.txt\""));
		assertTrue(sent.contains("\r\n\r\nann\u00e9es\r\n--"));
		// "[message] saved\nline 2\n" yields two lines: the trailing newline adds no empty third
		// line.
		assertEquals(2, lines.size());
		assertEquals("[message] saved", lines.elementAt(0));
	}

	@Test
	public void postSendsAFormWhoseCharsBelow256TravelAsTheirBytes() throws Exception
	{
		Hashtable params = new Hashtable();
		// Ã is 0xC3 and © is 0xA9, both below 256, so each is expected as one byte: %C3 and %A9,
		// space as + and & as %26.
		params.put("annots", "a b\u00c3\u00a9&");
		Vector lines = new Vector();
		assertTrue(FISTnetUtils.post(FISTnetUtils.makeURL(base, "/save"), null, null, params, lines));
		assertEquals("application/x-www-form-urlencoded", contentType);
		// Passing null cookies sends no Cookie header.
		assertNull(cookie);
		assertEquals("annots=a+b%C3%A9%26", new String(body, "US-ASCII"));
	}

	@Test
	public void putFileFailsOnAServerErrorAndStillReturnsItsLines() throws Exception
	{
		Vector lines = new Vector();
		boolean ok = FISTnetUtils.putFile(FISTnetUtils.makeURL(base, "/broken"), null, bytes(new byte[] { 1, 2, 3 }), lines);
		// The 500 status makes putFile return false, yet the reply body is still split into lines.
		assertFalse(ok);
		assertEquals("PUT", method);
		assertArrayEquals(new byte[] { 1, 2, 3 }, body);
		assertEquals("[failure] disk full", lines.elementAt(0));
	}

	@Test
	public void openStreamFollowsRedirectsAndTellsTheDestination() throws Exception
	{
		final Vector told = new Vector();
		FISTnetResponseDest dest = new FISTnetResponseDest() {
			public void addRedirect(int code, String to) { told.addElement(code + " " + to); }
			public void setResponseCode(int code) { told.addElement("code " + code); }
			public void setResponseMessage(String m) { }
			public void readResponseContent(InputStream is) { told.addElement("content"); }
		};
		Hashtable cookies = new Hashtable();
		cookies.put("k", "v");
		// The cookie is checked as /doc recorded it, so it was sent again on the redirected
		// request; the redirect is reported with its raw Location value, followed by the final
		// code 200.
		InputStream in = FISTnetUtils.openStream(FISTnetUtils.makeURL(base, "/moved"), cookies, true, null, dest);
		assertNotNull(in);
		assertEquals('D', in.read());
		in.close();
		assertEquals("k=v", cookie);
		assertEquals("302 /doc", told.elementAt(0));
		assertEquals("code 200", told.elementAt(1));

		// With a destination, an error status returns null after reporting code 500 and passing
		// the error body to readResponseContent; with no destination, an IOException is thrown.
		assertNull(FISTnetUtils.openStream(FISTnetUtils.makeURL(base, "/broken"), null, true, null, dest));
		assertEquals("code 500", told.elementAt(2));
		assertEquals("content", told.elementAt(3));
		try {
			FISTnetUtils.openStream(FISTnetUtils.makeURL(base, "/broken"), null, true, null, null);
			fail("an HTTP error without a destination throws");
		} catch (IOException e) {
		}
	}
}
