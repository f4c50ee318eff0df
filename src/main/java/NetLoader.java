/*
 * Downloads a URL on a background thread into the byte array data and reports progress to a
 * ScrollListener as a state code plus a number. startDownload percent-encodes the URL, stores it
 * and starts a thread whose run calls download. download sends STATE_IDLE first. When the length
 * is known, it sends STATE_PROGRESS each time the whole percent changes. It ends with
 * STATE_PROGRESS 100 and STATE_DONE, or with STATE_FAILED and ERROR_CODE. getText then decodes the
 * bytes actually read.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class NetLoader extends Thread {
    public String url;
    ScrollListener listener;

    public static final byte STATE_IDLE         = 0;
    public static final byte STATE_DONE         = 1;
    public static final byte STATE_PROGRESS     = 2;
    public static final byte STATE_FAILED       = 3;

    public static final byte ERROR_CODE = 101;

    private int percent;
    public byte[] data;
    private boolean cancelled;
    private int bytesRead;
    private int state;

    /**
     * If encoding fails, url keeps its previous value; the new Thread runs this object's run, so
     * the download does not block the caller.
     */
    public void startDownload(String url) {
	try {
	    this.url = encodeUrl(url);
		System.out.println(this.url);
	} catch (Exception e) {
	}
	percent = 0;

	new Thread(this).start();
    }

    // percent-encodes every non-ASCII character as UTF-8 bytes
    public static String encodeUrl(String url) {
	char[] utfchar = new char[url.length()];
	url.getChars(0, url.length(), utfchar, 0);
	StringBuffer phex = new StringBuffer();
	int t;
	for (int i = 0; i < utfchar.length; i++) {
	    if (utfchar[i] == 0) {
		break;
	    }
	    if (utfchar[i] < 0x0080) {
		phex.append(utfchar[i]);
	    } else if (utfchar[i] < 0x0800) {
		t = utfchar[i];
		phex.append("%").append(Integer.toHexString((t >> 6 & 0x1F) | 0xC0));
		phex.append("%").append(Integer.toHexString((t & 0x3F) | 0x80));
	    } else if (utfchar[i] < 0x10000) {
		t = utfchar[i];
		phex.append("%").append(Integer.toHexString((t >> 12 & 0x0F) | 0xE0));
		phex.append("%").append(Integer.toHexString((t >> 6 & 0x3F) | 0x80));
		phex.append("%").append(Integer.toHexString((t & 0x3F) | 0x80));
	    } else if (utfchar[i] < 0x200000) {
		t = utfchar[i];
		phex.append("%").append(Integer.toHexString((t >> 18 & 0x07) | 0xF8));
		phex.append("%").append(Integer.toHexString((t >> 12 & 0x3F) | 0x80));
		phex.append("%").append(Integer.toHexString((t >> 6 & 0x3F) | 0x80));
		phex.append("%").append(Integer.toHexString((t & 0x3F) | 0x80));
	    }
	}
	return phex.toString();
    }

    public void setPercent(int percent) {
	this.percent = percent;
    }

    public int getPercent() {
	return percent;
    }

    /**
     * An IOException thrown while closing the stream or connection in download is dropped here,
     * because run cannot throw it.
     */
    public void run() {
	try {
	    download(url);
	} catch (IOException e) {
	}
    }

    public void download(String url) throws IOException {
	HttpConnection c = null;
	InputStream dataInputstream = null;
	int ch;
	int m = 0;

	notifyListener(STATE_IDLE, 0);
	percent = 0;
	try {
	    String proxy = "wap.portal.example:8080";
	    if (url.startsWith("sms")) {
		// URLs that start with "sms" go through XConnection instead of Connector.
		c = new XConnection();
	    } else {
		c = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
	    }
	    // Every request carries the same fixed X-Online-Host header.
	    c.setRequestProperty("X-Online-Host", proxy);
	    dataInputstream = c.openInputStream();
	    int len = (int) c.getLength();
	    // Without a Content-Length, 1024 serves only as the starting buffer size; sized stays
	    // false, so reading goes on until the end of the stream.
	    boolean sized = len != -1;
	    if (len == -1) {
		len = 1024;
	    }
	    data = new byte[Math.min(len, 1024)];
	    bytesRead = 0;
	    while ((ch = dataInputstream.read()) != -1) {
		// The response code is checked for each byte read. A non-OK code clears data, reports
		// failure and returns, and the finally block still runs.
		if (c.getResponseCode() != HttpConnection.HTTP_OK) {
		    dataInputstream.close();

		    if (c != null) {
			c.close();
		    }
		    data = null;
		    notifyListener(STATE_FAILED, ERROR_CODE);
		    return;
		}

		bytesRead++;

		if (m == data.length) {
		    // A full buffer grows toward len when the size is known, so len 3000 gives sizes 1024,
		    // 2048 and then 3000; otherwise the buffer doubles.
		    data = growBuffer(data, sized ? len : m * 2);
		}
		data[m] = (byte) ch;
		m++;
		// A download of known size stops once m reaches len, and any download stops when it is
		// cancelled.
		if ((m < len || !sized) && !cancelled) {
		    if (sized && m * 100 / len != percent) {
			percent = m * 100 / len;
			notifyListener(STATE_PROGRESS, (m * 100 / len));
		    }
		} else {
		    // buffer full or download cancelled
		    break;
		}
	    }
	    percent = 100;
	    notifyListener(STATE_PROGRESS, percent);
	    notifyListener(STATE_DONE, 0);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    notifyListener(STATE_FAILED, ERROR_CODE);
	} finally {
	    // A null stream or connection also reports STATE_FAILED, so one failed open can notify the
	    // listener more than once.
	    if (dataInputstream != null) {
		dataInputstream.close();
	    } else {
		notifyListener(STATE_FAILED, ERROR_CODE);
	    }
	    if (c != null) {
		c.close();
	    } else {
		notifyListener(STATE_FAILED, ERROR_CODE);
	    }
	}
    }

    /**
     * Doubles the length of buf up to limit; size <= 0 covers an empty buffer and int overflow,
     * and both fall back to limit.
     */
    private static byte[] growBuffer(byte[] buf, int limit) {
	int size = buf.length * 2;
	if (size > limit || size <= 0) {
	    size = limit;
	}
	byte[] grown = new byte[size];
	System.arraycopy(buf, 0, grown, 0, buf.length);
	return grown;
    }

    public String getText() {
	// Only the first bytesRead bytes are decoded, so spare capacity in data is ignored.
	return MagieGameCanvas.bytesToString(data, 0, bytesRead).trim();
    }

    protected final void notifyListener(int state, int percent) {
	if (listener != null) {
	    listener.onScroll(state, percent);
	}
    }

    public String getDataAsString() {
	// Unlike getText, this decodes the whole array, spare capacity included, with the platform
	// default encoding.
	String tempStr = new String(data);
	return tempStr;
    }

    public void setState(int s) {
	state = s;
    }

    public void setListener(ScrollListener l) {
	listener = l;
    }

    public final int sourceKind = 0;
    public final int targetKind = 1;

}
