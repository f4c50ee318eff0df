/*
 * Runs a download end to end. A local HTTP server serves TEXT, a JAD property points the program
 * at it, the keys choose Download, and the test waits up to five seconds for an Alert holding
 * exactly the served text.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Alert;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class DownloadTest {

	/**
	 * The text mixes several scripts, so the check fails if any step decodes it other than as
	 * UTF-8.
	 */
	static final String TEXT = "Grüße aus dem Netz – 你好";

	/** serves TEXT on 127.0.0.1, answers 404 to any other path */
	static HttpServer serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = TEXT.getBytes("UTF-8");
			// Every path gets the same body and only the status differs, so a 404 still arrives
			// with content.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/news.txt") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	@Test
	public void downloadShowsTheServedTextInAnAlert() throws Exception {
		HttpServer server = serve();
		File jad = File.createTempFile("program", ".jad");
		try (FileWriter out = new FileWriter(jad)) {
			out.write("Download-URL: http://127.0.0.1:" + server.getAddress().getPort() + "/news.txt\n");
		}
		Phone.start("--propertiesjad", jad.getPath());
		// From Music, two presses of -2 move the highlight to Download (index 2), and -5 selects
		// it.
		Phone.press(-2, -2, -5);
		for (int i = 0; i < 50 && !(Phone.display().getCurrent() instanceof Alert); i++) {
			Thread.sleep(100);
		}
		assertEquals(TEXT, ((Alert) Phone.display().getCurrent()).getString());
		server.stop(0);
	}
}
