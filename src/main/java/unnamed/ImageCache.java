/*
 * A table of 150 image slots keyed by base name (the text before the first dot) plus an id, with a
 * reference count for each slot and deferred load and unload lists. loadSlot and releaseImage only
 * adjust counts and queue slot indices. Images are actually read later by loadQueued, loadUpTo,
 * loadImage or ensureLoaded, and queued releases take effect in unloadAll. Each image comes from a
 * ".rsp" resource whose payload is unscrambled, given its 16 leading header bytes and, for a
 * non-negative id, a replacement palette before Image.createImage. All state is static and is set
 * up by the constructor.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageCache {
	private static final int RSP_MAGIC = 0x30322E31;
	private static final int HEADER_OFFSET = 10;
	private static InputStream stream, palStream;
	private static int dataSize;
	private static byte[] data;
	private static int dataPos;
	private static byte[] PNG_HEADER = { 
		(byte) 0x89,0x50,0x4e,0x47,0x0d,0x0a,0x1a,0x0a,
		0x00,0x00,0x00,0x0d,0x49,0x48,0x44,0x52
	};

	public static final int SLOT_FREE = 0;
	public static final int SLOT_USED = 1;
	public static int capacity;
	/**
	 * Number of named slots, including those still queued; the lookups stop scanning after passing
	 * this many.
	 */
	public static int count;
	public static Image images[];
	public static String names[];
	public static int ids[];
	/**
	 * Holders per slot; a slot at SLOT_FREE or below is due to be unloaded.
	 */
	public static byte refCounts[];
	public static int loadCount;
	/**
	 * Only the first loadCount entries are valid. The array grows by 10 when full, and the unload
	 * list is handled the same way.
	 */
	public static int loadList[];
	public static int unloadCount;
	public static int unloadList[];

	public ImageCache() {
		dataPos = 0;
		capacity = 150;
		count = 0;
		images = new Image[capacity];
		names = new String[capacity];
		ids = new int[capacity];
		refCounts = new byte[capacity];

		int pos = capacity - 1;
		do {
			refCounts[pos] = SLOT_FREE;
		} while (--pos >= 0);

		loadCount = 0;
		loadList = new int[10];
		unloadCount = 0;
		unloadList = new int[10];
	}

	/**
	 * Reads four bytes, lowest first, and advances dataPos by 4. & 0xff maps each signed byte to 0
	 * to 255, so the bytes 01 00 00 00 read as 1.
	 */
	private int readInt() {
		return (data[dataPos++] + 256 & 0xff)
				+ ((data[dataPos++] + 256 & 0xff) << 8)
				+ ((data[dataPos++] + 256 & 0xff) << 16)
				+ ((data[dataPos++] + 256 & 0xff) << 24);
	}

	public void clear() {
		dataPos = 0;
		dataSize = 0;
		data = null;
		images = null;
		names = null;
		ids = null;
		refCounts = null;
	}

	/**
	 * A slot still waiting to be unloaded is just taken off the unload list, so its image stays in
	 * memory. Any other slot is appended to the load list unless it is already there.
	 */
	private static void queueLoad(int slot) {
		if (unloadCount > 0) {
			boolean found = false;
			int pos = unloadCount - 1;
			while (pos >= 0) {
				if (unloadList[pos] == slot) {
					found = true;
					break;
				}
				pos--;
			}

			if (found) {
				while (pos < unloadCount - 1) {
					unloadList[pos] = unloadList[pos + 1];
					pos++;
				}
				unloadCount--;
				return;
			}
		}

		int pos = loadCount - 1;
		// Walks the load list from its end, and pos < 0 means the slot was not found. With
		// loadList {4, 7}, queueLoad(7) matches at once and returns without adding a duplicate.
		do {
			if (pos < 0) {
				if (loadCount == loadList.length) {
					int old[] = loadList;
					loadList = new int[loadCount + 10];
					System.arraycopy(old, 0, loadList, 0, loadCount);
					old = null;
				}
				loadList[loadCount++] = slot;
				return;
			}
		} while (loadList[pos--] != slot);
		return;
	}

	public static int load(String name) {
		return loadSlot(name, -1);
	}

	public static int loadSlot(String name, int id) {
		int pos = 0;
		int loadedPos = 0;
		int emptyPos = -1;

		int nameIndex = name.indexOf(".");
		if (nameIndex > -1) {
			name = name.substring(0, nameIndex);
		}

		// Walks slots from 0, counting named slots in loadedPos and remembering the first hole. It
		// stops at a slot with the same name and id, or once count named slots have been passed.
		while (loadedPos < count
				&& (names[pos] == null || !name.equals(names[pos]) || id != ids[pos])) {
			if (names[pos] == null) {
				if (emptyPos == -1) {
					emptyPos = pos;
				}
			} else {
				loadedPos++;
			}

			pos++;
			if (pos == capacity) {
				break;
			}
		}

		// The scan ran off the table, so the first hole is reused; with no hole there is no room
		// and -1 is returned.
		if (pos == capacity) {
			if (emptyPos != -1) {
				names[emptyPos] = name;
				ids[emptyPos] = id;
				refCounts[emptyPos] = 1;

				count++;
				queueLoad(emptyPos);
				return emptyPos;
			}

			// Memory buffer is full.
			System.out.println("Error: Image buffer overflow.");

			return -1;
		} else {
			// Remember image.

			if (loadedPos == count) {
				// No match was found. A hole met earlier is reused. With no hole met, slots 0 to
				// count-1 are all named, so slot loadedPos, which equals count, is the next free
				// one.
				if (emptyPos != -1) {
					names[emptyPos] = name;
					ids[emptyPos] = id;
					refCounts[emptyPos] = 1;

					queueLoad(emptyPos);
					count++;

					return emptyPos;
				} else {
					names[loadedPos] = name;
					ids[loadedPos] = id;
					refCounts[loadedPos] = 1;

					queueLoad(loadedPos);
					count++;

					return loadedPos;
				}
			} else {
				// A match whose count had dropped to SLOT_FREE is still on the unload list, and
				// queueLoad takes it off so the image survives.
				if (refCounts[pos] == SLOT_FREE) {
					queueLoad(pos);
				}

				refCounts[pos]++;

				return pos;
			}
		}
	}

	/**
	 * A slot still waiting to be loaded is taken off the load list and freed at once. Any other
	 * slot is appended to the unload list unless it is already there.
	 */
	private static void queueUnload(int slot) {
		if (loadCount > 0) {
			boolean found = false;
			int pos = loadCount - 1;
			while (pos >= 0) {
				if (loadList[pos] == slot) {
					found = true;
					break;
				}
				pos--;
			}

			if (found) {
				while (pos < loadCount - 1) {
					loadList[pos] = loadList[pos + 1];
					pos++;
				}
				loadCount--;
				// The image was never read, so the slot becomes a hole at once.
				names[slot] = null;
				count--;
				return;
			}
		}

		int pos = unloadCount - 1;
		do {
			if (pos < 0) {
				if (unloadCount == unloadList.length) {
					int old[] = unloadList;
					unloadList = new int[unloadCount + 10];

					System.arraycopy(old, 0, unloadList, 0, unloadCount);
					old = null;
				}

				unloadList[unloadCount++] = slot;
				return;
			}
		} while (unloadList[pos--] != slot);

		return;
	}

	public static void release(String imageName) {
		releaseImage(imageName, -1);
	}

	public static void releaseImage(String imageName, int id) {
		int pos = 0;
		int cnt = 0;
		int nameIndex = imageName.indexOf(".");
		if (nameIndex > -1) {
			imageName = imageName.substring(0, nameIndex);
		}

		while (cnt < count
				&& (names[pos] == null || !imageName.equals(names[pos]) || id != ids[pos])) {
			if (names[pos] != null) {
				cnt++;
			}

			pos++;
			if (pos == capacity) {
				break;
			}
		}

		// The scan passed all count named slots without finding this name and id.
		if (cnt == count) {
			System.out.println("Error: " + imageName
					+ ".rsp not exist when deleteImage.");
			return;
		}

		refCounts[pos]--;

		// The name stays in place until unloadAll runs, so a loadSlot before then finds the slot
		// again.
		if (refCounts[pos] <= SLOT_FREE) {
			queueUnload(pos);
		}

		return;
	}

	/**
	 * Remove image by a special buffer slot.
	 * 
	 * @param slot
	 *            Buffer slot.
	 */
	public static void releaseSlot(int slot) {
		if (slot < 0 || slot >= refCounts.length) {
			return;
		}

		refCounts[slot]--;

		if (refCounts[slot] <= SLOT_FREE) {
			queueUnload(slot);
		}

		return;
	}

	/**
	 * Pending unloads are applied first so dropped slots give up their images before new ones are
	 * read. The load list is then read from its end back to its start and emptied.
	 */
	public void loadQueued() {
		unloadAll();
		
		int pos = loadCount - 1;
		do {
			if (pos < 0) {
				break;
			}

			images[loadList[pos]] = readImage(names[loadList[pos]],
					ids[loadList[pos]]);
		} while (--pos >= 0);

		loadCount = 0;
	}

	/**
	 * Reads only the image at load-list position num-1 and leaves the list in place. Stepping num
	 * from 1 to loadCount reads every queued image, one per call, and the last call empties the
	 * list. A num of 0 applies pending unloads instead.
	 */
	public void loadUpTo(int num) {
		if (num > loadCount || num < 0) {
			return;
		}

		if (num == 0) {
			unloadAll();
			return;
		}

		num--;
		images[loadList[num]] = readImage(names[loadList[num]],
				ids[loadList[num]]);

		if (num == loadCount - 1) {
			loadCount = 0;
		}

		return;
	}

	/**
	 * num indexes the load list, not the slot table.
	 */
	public String getName(int num) {
		return names[loadList[num]];
	}

	/**
	 * Reads one queued slot out of order, and the slot must be on the load list. It is removed
	 * from the list only when the read succeeds, so a failed read stays queued.
	 */
	public int loadImage(int pos) {
		int loadIndex;

		if (loadCount == 0) {
			System.out.println("Error: image " + names[pos]
					+ ".rsp not found in load list.");

			return -1;
		}

		loadIndex = loadCount - 1;

		while (!(loadIndex >= 0 && loadList[loadIndex] == pos)) {
			if (loadIndex-- == 0) {
				System.out.println("Error: image " + names[pos]
						+ ".rsp not found in load list.");

				return -1;
			}
		}

		images[pos] = readImage(names[pos], ids[pos]);

		if (images[pos] == null) {
			return -1;
		}

		while (loadIndex < loadCount - 1) {
			loadList[loadIndex] = loadList[loadIndex + 1];

			loadIndex++;
		}

		loadCount--;

		return pos;
	}

	/**
	 * Clears image, name and count for each queued slot, and lowers count by one per slot.
	 */
	public static void unloadAll() {
		int pos = unloadCount - 1;
		do {
			if (pos < 0) {
				break;
			}

			count--;
			images[unloadList[pos]] = null;
			names[unloadList[pos]] = null;
			refCounts[unloadList[pos]] = SLOT_FREE;
		} while (--pos >= 0);
		unloadCount = 0;

		return;
	}

	private Image readImage(String name, int id) {
		int nameIndex = name.indexOf(".");
		if (nameIndex > -1) {
			name = name.substring(0, nameIndex);
		}

		try {
			stream = openStream(name + ".rsp");
			if (stream == null) {
				System.out.println(name + ".rsp not exist!");
				return null;
			}

			data = new byte[8];
			stream.read(data, 0, 8);
			dataPos = 0;
			if (readInt() != RSP_MAGIC) {
				System.out.println("RSPacker version error.Please update your RSPacker.exe to version 1.20.");
				stream.close();
				return null;
			}

			// The buffer keeps 16 bytes in front of the payload; they are filled from PNG_HEADER
			// below. For example, a stored length of 1000 gives a 1016-byte buffer that is read
			// from index 16.
			dataSize = 16 + readInt();
			data = null;
			data = new byte[dataSize];
			new DataInputStream(stream).readFully(data, 16, dataSize - 16);
			dataPos = 0;
			stream.close();
		} catch (IOException e) {
			System.out.println("Resource() error:" + e);
			return null;
		}

		// Undo the scrambling of every eighth byte
		int i = 16;
		// Stepping from 16 changes indexes 16, 24, 32 and so on, so the 16 header bytes are never
		// touched by this pass.
		while (i < dataSize) {
			data[i] = (byte) ~(data[i] - 170);
			i += 8;
		}

		// Restore the PNG signature and IHDR chunk header
		i = 0;
		while (i < 16) {
			data[i] = PNG_HEADER[i];
			i++;
		}

		// The palette comes from "/pal/<name>_<id>.pal". load passes -1, so images loaded through
		// it keep their stored palette.
		if (id >= 0) {
			applyPalette(name + "_" + id);
		}

		System.gc();

		return Image.createImage(data, 0, dataSize);
	}

	/**
	 * Unlike loadSlot it changes no counts, and it scans all 150 slots from the end.
	 */
	public static int findSlot(String imageName, int id) {
		int nameIndex = imageName.indexOf(".");
		if (nameIndex > -1) {
			imageName = imageName.substring(0, nameIndex);
		}

		for (int pos = capacity - 1; pos >= 0; pos--) {
			if (names[pos] != null && imageName.equals(names[pos]) && id == ids[pos]) {
				return pos;
			}
		}

		return -1;
	}

	/**
	 * Drops only the Image; the name and count stay, so ensureLoaded can read the image again.
	 */
	public static void free(int slot) {
		if (slot < 0) {
			return;
		}

		images[slot] = null;
	}

	public void ensureLoaded(int slot) {
		if (slot < 0) {
			return;
		}

		if (images[slot] == null && names[slot] != null) {
			images[slot] = readImage(names[slot], ids[slot]);
		}
	}

	/**
	 * Finds the first PLTE chunk and reads the big-endian length from the 4 bytes before it.
	 * Adding 4 covers the chunk data plus its CRC, so a 768-byte palette replaces 772 bytes.
	 */
	private void applyPalette(String name) {
		int p = 0;
		for (int i = 0; i < dataSize; i++) {
			if (data[i] == 'P' && data[i + 1] == 'L' && data[i + 2] == 'T'
				&& data[i + 3] == 'E') {
				p = i;
				break;
			}
		}

		// p is 0 only if no PLTE chunk was found, and the image then keeps its own palette.
		if (p == 0) {
			return;
		}

		int len = ((data[p - 4] & 255) << 24 | (data[p - 3] & 255) << 16
			| (data[p - 2] & 255) << 8 | (data[p - 1] & 255)) + 4;

		byte palette[] = null;
		try {
			palStream = openStream("/pal/" + name + ".pal");
			if (palStream == null) {
				return;
			}
			palette = new byte[len];

			palStream.read(palette, 0, len);
			palStream.close();
		} catch (IOException ex) {
			System.out.println("Resource() error:" + ex);
		}

		for (int i = 0; i < len; i++) {
			data[p + 4 + i] = palette[i];
		}
	}

	synchronized private InputStream openStream(String s) {
		return getClass().getResourceAsStream(s);
	}
}
