/*
 * Loads a packed archive of named resources into memory and serves its entries as images, text,
 * byte arrays or streams. load reads a 12-byte header of three ints: total size, index size and
 * entry count. It passes the index to parseIndex, which builds parallel arrays of names, lengths
 * and offsets for entries laid end to end. load then reads the entry bytes into archiveData.
 * Lookups go through indexOf. getEntryBytes also checks a 4-byte entry header and then either
 * decompresses the rest with LZSS or strips the header.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourcePack {

    public static final byte[] headerKeyBang = { 10, 11, 12, (byte) '!' };
    public static final byte[] headerKeyDot = { 10, 11, 12, (byte) '.' };
    private byte[][] entryNames;
    private int[] entryLengths;
    public int[] entryOffsets;
    public byte[] archiveData;
    private int indexSize;
    private int entryCount;
    private int totalSize;
    public boolean loaded;

    private static final int headerSize = 12;

    /**
     * Any failure, including a missing resource, is swallowed and leaves loaded false.
     */
    public ResourcePack(String resourcePath) {
	try {
	    InputStream is = "o".getClass().getResourceAsStream(resourcePath);
	    load(is);
	    is.close();
	} catch (Exception e) {
	}
    }
    public ResourcePack() {
    }

    public void load(InputStream is) {
	if (is != null) {
	try {
	    byte[] temp = new byte[4];
	    DataInputStream in = new DataInputStream(is);

	    in.readFully(temp);
	    totalSize = MagieGameCanvas.bytesToInt(temp);
	    in.readFully(temp);
	    indexSize = MagieGameCanvas.bytesToInt(temp);
	    in.readFully(temp);
	    entryCount = MagieGameCanvas.bytesToInt(temp);

	    byte[] fileIndex = new byte[indexSize];
	    in.readFully(fileIndex);
	    parseIndex(fileIndex);

	    // The entry data is what remains after the header and the index.
	    archiveData = new byte[totalSize - indexSize - headerSize];
	    in.readFully(archiveData);

	    loaded = true;
	} catch (IOException e) {
	    loaded = false;
	}
	}
    }

    public void release() {
	entryNames = null;
	entryLengths = null;
	entryOffsets = null;
	archiveData = null;
    }
    

    /**
     * Decodes the stored bytes directly, without the header check that getEntryBytes does; returns
     * null for an unknown name or a decoding failure.
     */
    public Image createImage(String res) {
	Image img = null;
	int index = indexOf(res);
	if (index == -1) {
	    return null;
	}
	try {
	    img = Image.createImage(archiveData, entryOffsets[index], entryLengths[index]);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return img;
    }

    public String getText(String resourceName) {
	int index = indexOf(resourceName);
	if (index == -1) {
	    return null;
	}
	return textAt(index);
    }

    public String textAt(int index) {
	return MagieGameCanvas.bytesToString(archiveData, entryOffsets[index], entryLengths[index]);
    }

    /**
     * Returns null on any failure, including an unknown name, because getEntryBytes then uses
     * index -1 and throws.
     */
    public InputStream openStream(String resourceName) {
	InputStream inputStream;
	try {
	    inputStream = new ByteArrayInputStream(getEntryBytes(resourceName));
	} catch (Exception e) {
	    inputStream = null;
	}
	return inputStream;
    }

    /**
     * The key must exist, because an unknown key gives index -1 and the array access throws. A '!'
     * header gives the decompressed data, a '.' header gives the bytes after the header, and
     * anything else returns the entry unchanged, header included.
     */
    public byte[] getEntryBytes(String key) {
	int index = indexOf(key);
	byte[] temp = new byte[entryLengths[index]];
	System.arraycopy(archiveData, entryOffsets[index], temp, 0, temp.length);

	// 0 = compressed entry, 1 = plain data, 2 = uncompressed marker
	int type = 0;
	ByteArrayInputStream is = new ByteArrayInputStream(temp);
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	try {
	    byte[] buffer = new byte[4];
	    is.read(buffer);

	    // A mismatch in any of the first three bytes marks the entry as plain.
	    for (int i = 2; i >= 0; i--) {
		if (buffer[i] != headerKeyBang[i]) {
		    type = 1;
		}
	    }

	    if (type == 0) {
		if (buffer[3] != headerKeyBang[3]) {
		    if (buffer[3] == headerKeyDot[3]) {
			type = 2;
		    } else {
		    type = 1;
		    }
		}
	    }

	    if (type == 0) {
		lzDecompress(is, os, 0, 1);
		temp = os.toByteArray();
	    } else if (type == 2) {
		temp = new byte[is.available()];
		is.read(temp);
	    }
	} catch (Exception ex) {
	}
	return temp;
    }

    // LZSS decoder with a 4096-byte ring buffer and matches of up to 18 bytes
    public final int lzDecompress(ByteArrayInputStream is, ByteArrayOutputStream os, int size, int offset) {
		int N = 4096;
		int F = 18;
		int THRESHOLD = 2;
		int flags = 0;
		int len = 0;
		int j = 0;
		int k = 0;
		int i = 0;
		int l = 0;
		int pl = 0;
		int pu = 0;
		int c;
		// Writing into the ring starts at N - F = 4078, and the ring starts out filled with zeros.
		int tml = N - F;

		byte buffer[] = new byte[N + F - 1];

		for (;;) {
			if (l != 2 || k > i) {
				// flags holds the current flag byte with 0xff00 set above it. Each token shifts
				// out one bit, and once the eight high bits are gone bit 8 is zero and a new flag
				// byte is read, so each flag byte covers eight tokens.
				if (((flags >>>= 1) & 256) == 0) {
					if ((c = is.read()) == -1) {
						break;
					}
					flags = c | 0xff00;
				}
				// A flag bit of 1 marks a literal byte, which goes to both the output and the
				// ring.
				if ((flags & 1) == 1) {
					if ((c = is.read()) == -1) {
						break;
					}
					buffer[tml++] = (byte) c;
					tml &= (N - 1);
					os.write((byte) c);
					size++;
					len++;
					l = 1;
				} else {
					if ((pl = is.read()) == -1) {
						break;
					}
					if ((pu = is.read()) == -1) {
						break;
					}
					// A 0 bit marks a back-reference. Its 12-bit ring position is pl plus the high
					// nibble of pu, and i = low nibble + 2. Copying runs while k <= i, so i + 1
					// bytes are copied, 3 to 18 in all. For example, pl 0x34 and pu 0x12 give
					// position 0x134 and 5 bytes.
					j = pl | (((pu & 0xf0) << 4));
					i = (pu & 0x0f) + THRESHOLD;
					k = 0;
					l = 2;
				}
			} else {
				c = buffer[(j + k) & (N - 1)];
				buffer[tml++] = (byte) c;
				os.write((byte) c);
				size++;
				tml &= (N - 1);
				k++;
				len++;
			}
		}
		// Returns the number of bytes written, or -1 if none; input that ends in the middle of a
		// token just stops decoding.
		if (len == 0) {
			return -1;
		}
		return len;
    }

    /**
     * Needs a loaded pack; the name is trimmed and compared as platform-default bytes, and the
     * first match wins.
     */
    public int indexOf(String resourceName) {
	int index = -1;
	byte[] nameBytes = resourceName.trim().getBytes();

	for (int i = 0; i < entryOffsets.length; i++) {
	    if (nameMatchesBytes(i, nameBytes)) {
		index = i;
		break;
	    }
	}
	if (index == -1) {
	    System.out.println(resourceName + " not found");
	}
	return index;
    }

    // the key's first byte (the leading '/') is skipped
    private boolean nameMatchesBytes(int index, byte[] key) {
	boolean ok = true;
	// Stored names lack the key's first byte, so '/img/a.png' matches the stored 'img/a.png'; the
	// first byte itself is never checked.
	if (key.length - 1 != entryNames[index].length) {
	    ok = false;
	} else {
	    for (int i = 1; i < key.length; i++) {
		if (key[i] != entryNames[index][i - 1]) {
		    ok = false;
		    break;
		}
	    }
	}
	return ok;
    }

    /**
     * 比较索引项与传入的字符串名是否一致
     *
     */
    private boolean nameMatchesString(int index, String key) {
	String indexName = "";
	try {
	    indexName = new String(entryNames[index], "ISO_8859_1");
	    indexName = "/" + indexName;
	} catch (Exception ex) {
	}
	if (indexName.compareTo(key) == 0) {
	    return true;
	} else {
	    return false;
	}
    }

    private void parseIndex(byte[] indexData) {
	int p = 0;
	int entryIndex = 0;
	int entryOffset = 0;
	int nameLen = 0;

	entryNames = new byte[entryCount][];
	entryOffsets = new int[entryCount];
	entryLengths = new int[entryCount];

	// each entry: 4-byte length followed by the name, terminated by CR
	for (int i = 0; i < indexData.length; i++) {
	    // A segment ends at a CR or at the last index byte and needs at least one name byte after
	    // its 4 length bytes. Offsets are running sums of the lengths, so the index order must
	    // match the order of the data in archiveData.
	    if ((indexData[i] == 13 || i == indexData.length - 1) && i - p - 4 > 0) {
	    	byte[] temp = new byte[4];
		for (int k = 0; k < 4; k++) {
			temp [k] = indexData[p+k];
		}

			entryLengths[entryIndex] = MagieGameCanvas.bytesToInt(temp);
		entryOffsets[entryIndex] = entryOffset;
			entryOffset += entryLengths[entryIndex];
			nameLen = i - p - 4;
			entryNames[entryIndex] = new byte[nameLen];

			for (int j = 0; j < nameLen; j++) {
				entryNames[entryIndex][j] = indexData[p + 4 + j];
			}

			// The next segment starts just past the CR.
			p = i + 1;

			entryIndex++;

		}
	    }

    }

    /**
     * Removes every '/' and '.', so '/img/a.png' becomes 'imgapng'.
     */
    public static String stripSlashesAndDots(String str) {
	String out = "";
	for (int i = 0; i < str.length(); i++) {
	    if (str.charAt(i) != '/' && str.charAt(i) != '.') {
		out = out + str.charAt(i);
	    }
	}
	return out;
    }
}
