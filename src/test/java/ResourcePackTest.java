/*
 * Tests ResourcePack on the shipped res.pak and on archives built in memory. It covers text,
 * images, and byte and stream access to entries stored plain, behind a marker, large or
 * LZSS-compressed, plus lookups of unknown names.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcePackTest {

	static final String DESCRIPTIONS = "A sword\nA shield\nA potion\nA ring\nA map";

	@BeforeClass
	public static void device() throws Exception {
		Phone.start();
	}

	/** an archive as ResourcePack reads it: header, index of length, name and CR, then the entries */
	static ResourcePack pack(String[] names, byte[][] entries) throws Exception {
		// Each index entry is a 4-byte big-endian length, the UTF-8 name and byte 13. Names are
		// stored without the leading slash that the lookups use.
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(index);
		for (int i = 0; i < names.length; i++) {
			out.writeInt(entries[i].length);
			out.write(names[i].getBytes("UTF-8"));
			out.write(13);
			body.write(entries[i]);
		}
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		out = new DataOutputStream(archive);
		// The header is the total size (these 12 header bytes plus index and body), the index size
		// and the entry count.
		out.writeInt(12 + index.size() + body.size());
		out.writeInt(index.size());
		out.writeInt(names.length);
		index.writeTo(out);
		body.writeTo(out);
		ResourcePack pack = new ResourcePack();
		// at most 1000 bytes a read, as a stream from a JAR may give
		pack.load(new ByteArrayInputStream(archive.toByteArray()) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1000));
			}
		});
		return pack;
	}

	@Test
	public void theShippedPackHoldsTheMenuIconsOverlayAndCompressedDescriptions() throws Exception {
		ResourcePack pack = new ResourcePack("/res.pak");
		assertTrue(pack.loaded);
		assertEquals("Program\nMusic\nItems\nDownload\nExit", pack.getText("/menu.txt"));
		Image icons = pack.createImage("/icons.png");
		// 80 x 16 is five 16-pixel icons.
		assertEquals(80, icons.getWidth());
		assertEquals(16, icons.getHeight());
		assertEquals(80, pack.createImage("/wheel.png").getWidth());
		byte[] text = pack.getEntryBytes("/items.txt");
		assertEquals(DESCRIPTIONS, new String(text, "UTF-8"));
		InputStream stream = pack.openStream("/items.txt");
		assertArrayEquals(text, stream.readAllBytes());
	}

	@Test
	public void plainMarkedLargeAndLzssEntriesAndUnknownNames() throws Exception {
		// literals a, b, c (flag bits 1), then a match of 6 bytes from ring position 4078 (flag bit 0)
		byte[] lzss = { 10, 11, 12, '!', 0x07, 'a', 'b', 'c', (byte) 0xEE, (byte) 0xF3 };
		// The bytes 10, 11, 12 and '.' are dropped and the rest, "ok", is returned as it is.
		byte[] marked = { 10, 11, 12, '.', 'o', 'k' };
		ResourcePack pack = pack(new String[] { "plain.txt", "large.bin", "marked.txt", "packed.txt" },
			new byte[][] { "Grüße".getBytes("UTF-8"), new byte[40000], marked, lzss });
		assertEquals(40000, pack.getEntryBytes("/large.bin").length);
		assertEquals("ok", new String(pack.getEntryBytes("/marked.txt"), "UTF-8"));
		assertEquals("Grüße", pack.getText("/plain.txt"));
		assertArrayEquals("Grüße".getBytes("UTF-8"), pack.getEntryBytes("/plain.txt"));
		assertEquals("abcabcabc", new String(pack.getEntryBytes("/packed.txt"), "UTF-8"));
		// indexOf gives the entry's position in the index, 3 for the fourth. An unknown name gives
		// -1, and both openStream and getText give null.
		assertEquals(3, pack.indexOf("/packed.txt"));
		assertEquals(-1, pack.indexOf("/missing.txt"));
		assertNull(pack.openStream("/missing.txt"));
		assertNull(pack.getText("/missing.txt"));
	}
}
