import java.io.UnsupportedEncodingException;

public class MagieGameCanvas {

	// four bytes, big-endian
	public static int bytesToInt(byte[] b) {
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
	}

	// UTF-8 text of length bytes from offset
	public static String bytesToString(byte[] b, int offset, int length) {
		try {
			return new String(b, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(b, offset, length);
		}
	}
}
