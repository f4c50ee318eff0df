/*
 * Tests NetLoader against a local server, logging each state and value the listener receives. It
 * covers progress up to 100 for a known length, reading a chunked body to its end, the failure
 * report for a bad status, a non-HTTP address or no address, and percent-encoding of non-ASCII
 * URLs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class NetLoaderTest {

	static HttpServer server;
	/**
	 * The long text is 3000 ASCII bytes.
	 */
	static final String LONG = "0123456789".repeat(300);

	@BeforeClass
	public static void serve() throws Exception {
		server = DownloadTest.serve();
		// a long text sent chunked, with no length given
		server.createContext("/long.txt", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(LONG.getBytes("UTF-8"));
			}
		});
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	/** downloads url, returns the states reported, "state:value " each */
	static String download(String url, NetLoader loader) throws Exception {
		StringBuffer states = new StringBuffer();
		// download is called directly, and the states are read only after it returns.
		loader.setListener((state, value) -> states.append(state + ":" + value + " "));
		loader.download(url);
		return states.toString();
	}

	static String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void progressIsReportedUpTo100ThenLoading() throws Exception {
		NetLoader loader = new NetLoader();
		String states = download(url("/news.txt"), loader);
		// Progress climbs in steps of 3 and ends at exactly 100 before the completion report.
		assertTrue(states, states.startsWith("0:0 2:3 2:6 "));
		assertTrue(states, states.endsWith(" 2:93 2:96 2:100 1:0 "));
		assertEquals(DownloadTest.TEXT, loader.getText());
	}

	@Test
	public void aTextOfUnknownLengthIsReadToItsEnd() throws Exception {
		NetLoader loader = new NetLoader();
		String states = download(url("/long.txt"), loader);
		assertTrue(states, states.endsWith(" 2:100 1:0 "));
		assertEquals(LONG.length(), loader.getText().length());
	}

	@Test
	public void anHttpErrorAnSmsAddressAndNoAddressFail() throws Exception {
		// Each bad address must report 3 with value 101 and never the completion report 1:0.
		for (String url : new String[] { url("/missing.txt"), "sms:+4912345", null }) {
			String states = download(url, new NetLoader());
			assertTrue(url + " " + states, states.contains("3:101"));
			assertFalse(url + " " + states, states.contains("1:0"));
		}
	}

	@Test
	public void encodeUrlPercentEncodesNonAsciiAsUtf8() {
		// Each non-ASCII character becomes its UTF-8 bytes as lower-case %xx, such as ä as %c3%a4;
		// ASCII, including '/', '?' and '=', stays as it is.
		assertEquals("http://h/a%c3%a4/%e2%82%ac?q=%c3%bc", NetLoader.encodeUrl("http://h/aä/€?q=ü"));
	}
}
