/*
 * read() resets all state, parses the logical screen header and global colour table, then reads
 * blocks until the trailer byte or the first error. A graphic control extension sets disposal,
 * transparency and delay for the next image. Each image's LZW data is expanded into an index
 * buffer, drawn over a canvas rebuilt from the previous frame, stored as a Bitmap with its delay,
 * and then moved into the "last" fields. Nothing throws: a helper that fails sets
 * STATUS_FORMAT_ERROR and returns zeros, every loop checks err(), and frames decoded before the
 * error are kept.
 */
package com.meltavex.meet.utils;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pure Java GIF decoder (GIF87a/89a, LZW, interlace, transparency and disposal): read() decodes
 * every frame into a full-size ARGB Bitmap; getFrame/getDelay give them by index and nextFrame()
 * steps through them in a loop.
 */
public class GIFDecode {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_STACK_SIZE = 4096;

	private InputStream in;
	private int status;
	private int width;
	private int height;
	private boolean gctFlag;
	private int gctSize;
	private int loopCount = 1;
	private int[] gct;
	private int[] lct;
	/**
	 * The active colour table is the very array held in lct or gct, so readImage's zeroing of the
	 * transparent entry writes into that table and must be undone after the frame.
	 */
	private int[] act;
	private int bgIndex;
	private int bgColor;
	private int lastBgColor;
	private boolean lctFlag;
	private boolean interlace;
	private int lctSize;
	private int ix, iy, iw, ih;
	/**
	 * Rectangle of the previous image; only disposal method 2 uses it, to clear that area.
	 */
	private int lrx, lry, lrw, lrh;
	private int[] image;
	private int[] lastImage;
	/**
	 * One data sub-block; its length byte is at most 255, so 256 bytes always fit.
	 */
	private final byte[] block = new byte[256];
	private int blockSize;
	private int dispose;
	private int lastDispose;
	private boolean transparency;
	private int delay;
	private int transIndex;
	/**
	 * LZW tables, allocated on first use in decodeImageData and reused by later frames; pixels
	 * only ever grows.
	 */
	private short[] prefix;
	private byte[] suffix;
	private byte[] pixelStack;
	private byte[] pixels;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	/**
	 * Starts at -1 so the first nextFrame() returns frame 0.
	 */
	private int currentFrame = -1;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public int getLoopCount() {
		return loopCount;
	}

	/** Delay of frame n in milliseconds, -1 for a bad index. */
	public int getDelay(int n) {
		if (n >= 0 && n < delays.size()) {
			return delays.get(n);
		}
		return -1;
	}

	/** Frame n, or null for a bad index. */
	public Bitmap getFrame(int n) {
		if (n >= 0 && n < frames.size()) {
			return frames.get(n);
		}
		return null;
	}

	public int getCurrentFrameIndex() {
		return currentFrame < 0 ? 0 : currentFrame;
	}

	/** Advances to the next frame (back to the first after the last) and returns it. */
	public Bitmap nextFrame() {
		if (frames.isEmpty()) {
			return null;
		}
		// With 3 frames the index runs 0, 1, 2, 0, and so on.
		currentFrame = (currentFrame + 1) % frames.size();
		return frames.get(currentFrame);
	}

	/** Decodes the whole stream; returns STATUS_OK or an error status. */
	public int read(InputStream is) {
		init();
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		in = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
		readHeader();
		if (!err()) {
			readContents();
			// A header followed directly by the trailer yields no frame and counts as a format
			// error.
			if (frames.isEmpty()) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		try {
			is.close();
		} catch (IOException e) {
			// already read
		}
		return status;
	}

	private void init() {
		status = STATUS_OK;
		frames.clear();
		delays.clear();
		currentFrame = -1;
		gct = null;
		lct = null;
		image = null;
		lastImage = null;
		dispose = 0;
		lastDispose = 0;
		transparency = false;
		delay = 0;
	}

	private boolean err() {
		return status != STATUS_OK;
	}

	private int read() {
		try {
			int b = in.read();
			// End of stream flags the error but returns 0, so callers run on with zeros until
			// their next err() check.
			if (b < 0) {
				status = STATUS_FORMAT_ERROR;
				return 0;
			}
			return b;
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
			return 0;
		}
	}

	private int readShort() {
		// Little-endian, with the low byte read first: bytes 0x40, 0x01 give 0x0140 = 320.
		return read() | (read() << 8);
	}

	private int readBlock() {
		// A size of 0 is the block terminator; block is then left unchanged and 0 is returned.
		blockSize = read();
		int n = 0;
		if (blockSize > 0) {
			try {
				while (n < blockSize) {
					int count = in.read(block, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (IOException e) {
				// short block
			}
			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			while (n < nbytes) {
				int count = in.read(c, n, nbytes - n);
				if (count == -1) {
					break;
				}
				n += count;
			}
		} catch (IOException e) {
			// short table
		}
		if (n < nbytes) {
			status = STATUS_FORMAT_ERROR;
			return null;
		}
		// Always 256 entries, so any byte index from pixel data, bgIndex or transIndex stays in
		// bounds; entries past ncolors are 0, which setPixels does not draw.
		int[] tab = new int[256];
		for (int i = 0, j = 0; i < ncolors; i++) {
			int r = c[j++] & 0xff;
			int g = c[j++] & 0xff;
			int b = c[j++] & 0xff;
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return tab;
	}

	private void readHeader() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		gctFlag = (packed & 0x80) != 0;
		// The table holds 2^(n+1) colours: low bits 0 give 2, 7 give 256.
		gctSize = 2 << (packed & 7);
		bgIndex = read();
		read(); // pixel aspect ratio
		if (gctFlag && !err()) {
			gct = readColorTable(gctSize);
			if (gct != null) {
				bgColor = gct[bgIndex];
			}
		}
	}

	private void readContents() {
		boolean done = false;
		while (!(done || err())) {
			int code = read();
			switch (code) {
			// 0x2C starts an image, 0x21 an extension (0xF9 graphic control, 0xFF application),
			// 0x3B ends the file, and stray 0x00 terminators are ignored.
			case 0x2C:
				readImage();
				break;
			case 0x21:
				code = read();
				if (code == 0xf9) {
					readGraphicControlExt();
				} else if (code == 0xff) {
					readBlock();
					StringBuilder app = new StringBuilder();
					for (int i = 0; i < 11; i++) {
						app.append((char) block[i]);
					}
					if ("NETSCAPE2.0".equals(app.toString())) {
						readNetscapeExt();
					} else {
						skip();
					}
				} else {
					skip();
				}
				break;
			case 0x3b:
				done = true;
				break;
			case 0x00:
				break;
			default:
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	private void readGraphicControlExt() {
		read(); // block size
		int packed = read();
		// Disposal sits in bits 2 to 4; 0 (unspecified) is treated as 1, so a frame with a control
		// block always passes its canvas on to the next.
		dispose = (packed & 0x1c) >> 2;
		if (dispose == 0) {
			dispose = 1;
		}
		transparency = (packed & 1) != 0;
		// Hundredths of a second to milliseconds: 5 gives 50.
		delay = readShort() * 10;
		transIndex = read();
		read(); // block terminator
	}

	private void readNetscapeExt() {
		do {
			readBlock();
			// Sub-block 1 holds the loop count as a little-endian short in bytes 1 and 2.
			if (block[0] == 1) {
				loopCount = (block[1] & 0xff) | ((block[2] & 0xff) << 8);
			}
		} while (blockSize > 0 && !err());
	}

	private void skip() {
		do {
			readBlock();
		} while (blockSize > 0 && !err());
	}

	private void readImage() {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = read();
		lctFlag = (packed & 0x80) != 0;
		lctSize = 2 << (packed & 7);
		interlace = (packed & 0x40) != 0;
		if (lctFlag) {
			lct = readColorTable(lctSize);
			act = lct;
		} else {
			act = gct;
			if (bgIndex == transIndex) {
				bgColor = 0;
			}
		}
		int save = 0;
		if (transparency && act != null) {
			// Zeroing the transparent entry makes setPixels leave those pixels showing what lies
			// beneath; the colour is put back at the end of the frame.
			save = act[transIndex];
			act[transIndex] = 0;
		}
		if (act == null) {
			status = STATUS_FORMAT_ERROR;
		}
		if (err()) {
			return;
		}
		decodeImageData();
		// Consumes any sub-blocks left after the LZW end code, up to the terminator.
		skip();
		if (err()) {
			return;
		}
		setPixels();
		frames.add(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay);
		if (transparency) {
			act[transIndex] = save;
		}
		resetFrame();
	}

	private void resetFrame() {
		lastDispose = dispose;
		lrx = ix;
		lry = iy;
		lrw = iw;
		lrh = ih;
		// setPixels allocates a new canvas each frame, so this array, already wrapped in a Bitmap,
		// is never written again.
		lastImage = image;
		lastBgColor = bgColor;
		dispose = 0;
		transparency = false;
		delay = 0;
		lct = null;
	}

	private void setPixels() {
		int[] dest = new int[width * height];
		// resetFrame sets dispose to 0, so after a frame without a control block lastDispose is 0
		// and the next frame starts on a fully transparent canvas.
		if (lastDispose > 0 && lastImage != null) {
			if (lastDispose != 3) {
				System.arraycopy(lastImage, 0, dest, 0, dest.length);
			} else if (frames.size() >= 2) {
				// restore to the frame before the previous one
				Bitmap prev = frames.get(frames.size() - 2);
				prev.getPixels(dest, 0, width, 0, 0, width, height);
			}
			if (lastDispose == 2) {
				// Disposal 2 fills the previous rectangle with the background colour, or with 0
				// when this frame has transparency; the bounds test drops indices outside the
				// canvas.
				int c = transparency ? 0 : lastBgColor;
				for (int i = 0; i < lrh; i++) {
					int n1 = (lry + i) * width + lrx;
					int n2 = n1 + lrw;
					for (int k = n1; k < n2 && k < dest.length && k >= 0; k++) {
						dest[k] = c;
					}
				}
			}
		}
		// Interlaced rows arrive in four passes; for ih = 10 the order is 0, 8, 4, 2, 6, 1, 3, 5,
		// 7, 9.
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					default:
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line < height) {
				int k = line * width;
				int dx = k + ix;
				int dlim = dx + iw;
				// Clips the row at the right edge of the canvas; rows at or below height are
				// skipped.
				if (k + width < dlim) {
					dlim = k + width;
				}
				// Decoded row i is at i*iw in pixels, whichever canvas line it lands on.
				int sx = i * iw;
				while (dx < dlim) {
					int index = pixels[sx++] & 0xff;
					int c = act[index];
					if (c != 0) {
						dest[dx] = c;
					}
					dx++;
				}
			}
		}
		image = dest;
	}

	private void decodeImageData() {
		int nullCode = -1;
		int npix = iw * ih;
		if (pixels == null || pixels.length < npix) {
			pixels = new byte[npix];
		}
		if (prefix == null) {
			prefix = new short[MAX_STACK_SIZE];
		}
		if (suffix == null) {
			suffix = new byte[MAX_STACK_SIZE];
		}
		if (pixelStack == null) {
			pixelStack = new byte[MAX_STACK_SIZE + 1];
		}
		int dataSize = read();
		// For a minimum code size of 2: clear = 4, end = 5, the first free code is 6 and codes
		// start 3 bits wide.
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = nullCode;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int code;
		for (code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}
		int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
		for (int i = 0; i < npix;) {
			if (top == 0) {
				// Codes are packed least significant bit first, so each new byte goes above the
				// bits already held.
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						// Data ran out; pixels not yet filled are zeroed below.
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code beyond the next free slot cannot be decoded and ends the image.
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = nullCode;
					continue;
				}
				if (oldCode == nullCode) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code equal to the next free slot is the previous string plus its own first
				// character.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				// Walks the prefix chain pushing suffixes, so popping the stack yields the string
				// in order.
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				// Once the table holds 4096 codes, decoding stops and the remaining pixels are
				// zeroed.
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				// Width grows when the next slot reaches a power of two: at width 3, mask 7,
				// available 8 gives width 4 and mask 7 + 8 = 15; the bound keeps codes at most 12
				// bits.
				if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
			// Each pass of the outer loop emits one pixel from the stack.
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		for (int i = pi; i < npix; i++) {
			pixels[i] = 0;
		}
	}
}
