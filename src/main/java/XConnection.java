/*
 * Implements HttpConnection so that every attempt to read or write fails with IOException, while
 * the other methods give fixed answers. Setters and close change no state, so the order of calls
 * makes no difference to any result.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * Stand-in for the phone network's SMS channel, which NetLoader uses for
 * "sms" addresses. The host has no such channel, so every request is refused:
 * opening a stream throws IOException and NetLoader reports STATE_FAILED.
 */
public class XConnection implements HttpConnection {

	/**
	 * All four stream openers throw, so a caller fails here before any bytes are sent or received.
	 */
	public InputStream openInputStream() throws IOException { throw new IOException("no SMS channel"); }
	public DataInputStream openDataInputStream() throws IOException { throw new IOException("no SMS channel"); }
	public OutputStream openOutputStream() throws IOException { throw new IOException("no SMS channel"); }
	public DataOutputStream openDataOutputStream() throws IOException { throw new IOException("no SMS channel"); }

	/**
	 * Given values are discarded: after setRequestMethod(POST), getRequestMethod still returns
	 * GET.
	 */
	public void setRequestProperty(String key, String value) { }
	public void setRequestMethod(String method) { }
	public void close() { }

	/**
	 * The address getters return null or 0, since no URL is ever stored.
	 */
	public String getURL() { return null; }
	public String getProtocol() { return "sms"; }
	public String getHost() { return null; }
	public String getFile() { return null; }
	public String getRef() { return null; }
	public String getQuery() { return null; }
	public int getPort() { return 0; }
	public String getRequestMethod() { return GET; }
	public String getRequestProperty(String key) { return null; }
	/**
	 * Under the HttpConnection contract, -1 means no valid response code.
	 */
	public int getResponseCode() { return -1; }
	public String getResponseMessage() { return null; }
	public long getExpiration() { return 0; }
	public long getDate() { return 0; }
	public long getLastModified() { return 0; }
	public String getHeaderField(String name) { return null; }
	/**
	 * The caller's default is handed back unchanged, so getHeaderFieldInt("x", 5) yields 5.
	 */
	public int getHeaderFieldInt(String name, int def) { return def; }
	public long getHeaderFieldDate(String name, long def) { return def; }
	public String getHeaderField(int n) { return null; }
	public String getHeaderFieldKey(int n) { return null; }
	public String getType() { return null; }
	public String getEncoding() { return null; }
	/**
	 * A length of -1 means the length is unknown.
	 */
	public long getLength() { return -1; }
}
