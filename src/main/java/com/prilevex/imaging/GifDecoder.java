/*
 * Decodes a GIF file into a list of full-size composited frames. read opens the file and
 * readContents parses the header and global palette. It then walks the blocks: a graphic control
 * extension stores delay, disposal and transparency for the next image, and an image descriptor
 * hands off to readImage. readImage LZW-decodes the indices through decodeImageData and paints
 * them onto a canvas that persists across frames. It turns the canvas into a Bitmap and then
 * applies the disposal, so later frames build on earlier ones. Parsing stops at the trailer or any
 * unknown block, or after one image when decodeFirstFrame is set.
 */
package com.prilevex.imaging;

import android.graphics.Bitmap;

import com.prilevex.Size;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** GIF解码，每一帧都是合成后的整幅图像，延迟以毫秒计 */
public class GifDecoder {
	/**
	 * When true, read stops after the first image.
	 */
	private boolean decodeFirstFrame;
	private ArrayList<AnimationImageFrame> frames = new ArrayList<AnimationImageFrame>();
	private int width;
	private int height;

	private InputStream in;
	private int[] globalColorTable;
	/**
	 * delay, disposal and transparentIndex come from the latest control extension. readImage
	 * resets disposal and transparency, but delay carries over to an image that has no extension.
	 */
	private int delay;
	private int disposal;
	private int transparentIndex = -1;
	/**
	 * The full logical-screen ARGB buffer is kept between frames so that each Bitmap shows the
	 * composed picture.
	 */
	private int[] canvas;

	public void setDecodeFirstFrame(boolean decodeFirstFrame) {
		this.decodeFirstFrame = decodeFirstFrame;
	}

	/** 读取文件，出错时已解码的帧保留 */
	public boolean read(String filePath) {
		// Frames from an earlier read are dropped; on a failure, frames already decoded stay.
		frames.clear();
		try {
			in = new BufferedInputStream(new FileInputStream(filePath));
			try {
				readContents();
			} finally {
				// The stream is closed whether or not parsing threw.
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int index) {
		return frames.get(index).image;
	}

	public ArrayList<AnimationImageFrame> getFrames() {
		return frames;
	}

	public Size getFrameSize() {
		return new Size(width, height);
	}

	private void readContents() throws IOException {
		byte[] signature = new byte[6];
		readFully(signature);
		// Any version after "GIF" is accepted.
		if (!new String(signature, "US-ASCII").startsWith("GIF")) {
			throw new IOException("Not a GIF file");
		}
		width = readShort();
		height = readShort();
		int packed = readByte();
		// The background index and aspect ratio are skipped.
		readByte();
		readByte();
		if ((packed & 0x80) != 0) {
			// The table holds 2 << n entries, so field 7 gives 256 and field 0 gives 2.
			globalColorTable = readColorTable(2 << (packed & 7));
		}
		// The canvas starts as all zeros, which is transparent black.
		canvas = new int[width * height];

		while (true) {
			int code = readByte();
			// 0x2C is an image and 0x21 an extension; anything else, including the 0x3B trailer,
			// ends decoding.
			if (code == 0x2C) {
				readImage();
				if (decodeFirstFrame) return;
			} else if (code == 0x21) {
				if (readByte() == 0xF9) {
					// This skips the extension's block-size byte.
					readByte();
					int flags = readByte();
					// Disposal is bits 4–2 of the flags byte.
					disposal = (flags >> 2) & 7;
					// Hundredths of a second become milliseconds, so 10 becomes 100.
					delay = readShort() * 10;
					int index = readByte();
					transparentIndex = (flags & 1) != 0 ? index : -1;
				}
				// This consumes the control block's terminator, or the whole body of any other
				// extension.
				skipBlocks();
			} else {
				return;
			}
		}
	}

	private void readImage() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = readByte();
		// A local table overrides the global one for this image only.
		int[] colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColorTable;
		boolean interlaced = (packed & 0x40) != 0;
		if (colorTable == null) throw new IOException("No color table");

		byte[] pixels = decodeImageData(iw * ih);
		// Disposal 3 restores the canvas after the frame, so it is copied before drawing.
		int[] previous = disposal == 3 ? canvas.clone() : null;

		// Interlaced rows arrive in four passes, so with ih = 10 the row order is 0, 8, 4, 2, 6,
		// 1, 3, 5, 7, 9.
		int[] passStart = { 0, 4, 2, 1 }, passStep = { 8, 8, 4, 2 };
		int pass = 0, line = 0;
		for (int row = 0; row < ih; row++) {
			int y = row;
			if (interlaced) {
				// A loop rather than an if, because short images skip passes; with ih = 3, pass 1
				// starts at 4 and is skipped entirely.
				while (line >= ih) {
					pass++;
					line = passStart[pass];
				}
				y = line;
				line += passStep[pass];
			}
			for (int col = 0; col < iw; col++) {
				int index = pixels[row * iw + col] & 0xFF;
				int cx = ix + col, cy = iy + y;
				// Transparent indices keep what the canvas already holds, and pixels outside the
				// screen or the table are ignored.
				if (index != transparentIndex && cx < width && cy < height && index < colorTable.length) {
					canvas[cy * width + cx] = colorTable[index];
				}
			}
		}
		frames.add(new AnimationImageFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));

		// Disposal 2 clears the frame's rectangle to transparent for the next frame; disposal 3
		// puts back the copy.
		if (disposal == 2) {
			for (int y = iy; y < Math.min(iy + ih, height); y++) {
				for (int x = ix; x < Math.min(ix + iw, width); x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (previous != null) {
			canvas = previous;
		}
		// Reset so that an image without a control extension has no disposal and no transparency.
		disposal = 0;
		transparentIndex = -1;
	}

	/** LZW解码 */
	private byte[] decodeImageData(int pixelCount) throws IOException {
		int minCodeSize = readByte();
		// With a minimum code size of 8, 256 clears, 257 ends, and the first free code is 258.
		int clear = 1 << minCodeSize, end = clear + 1;
		// Each code's string is its prefix code's string followed by its suffix byte.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		// Strings are unwound from their last byte, so the stack reverses them.
		byte[] stack = new byte[4097];
		byte[] pixels = new byte[pixelCount];

		int codeSize = minCodeSize + 1, available = clear + 2, oldCode = -1, first = 0;
		int bits = 0, datum = 0, count = 0, pi = 0;
		byte[] block = new byte[256];
		int blockIndex = 0;
		// Root codes stand for themselves.
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}

		while (pi < pixelCount) {
			// Bits are pulled a byte at a time from the current sub-block; a zero-length block
			// stops decoding.
			if (bits < codeSize) {
				if (count == 0) {
					count = readByte();
					if (count <= 0) break;
					readFully(block, count);
					blockIndex = 0;
				}
				datum |= (block[blockIndex++] & 0xFF) << bits;
				bits += 8;
				count--;
				continue;
			}
			// Codes are packed least-significant bit first.
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;

			if (code == clear) {
				codeSize = minCodeSize + 1;
				available = clear + 2;
				oldCode = -1;
				continue;
			}
			// A code past the next free slot stops decoding, and any pixels not yet filled stay 0.
			if (code == end || code > available) break;
			// The first code after a clear is a root and is written directly.
			if (oldCode == -1) {
				pixels[pi++] = suffix[code];
				oldCode = first = code;
				continue;
			}
			int inCode = code, top = 0;
			// A code not yet in the table stands for the previous string plus its own first byte.
			if (code == available) {
				stack[top++] = (byte) first;
				code = oldCode;
			}
			while (code > clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[top++] = (byte) first;
			// Once 4096 codes exist, codes are still decoded but no new ones are added.
			if (available < 4096) {
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				// The width grows when available reaches a power of two, so 512 at 9 bits moves to
				// 10.
				if ((available & ((1 << codeSize) - 1)) == 0 && available < 4096) codeSize++;
			}
			oldCode = inCode;
			// Output is capped at pixelCount, so surplus data is dropped.
			while (top > 0 && pi < pixelCount) {
				pixels[pi++] = stack[--top];
			}
		}
		// The remaining sub-blocks are skipped so that the next block starts at the right byte.
		skipBlocks();
		return pixels;
	}

	private int[] readColorTable(int size) throws IOException {
		byte[] rgb = new byte[size * 3];
		readFully(rgb);
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// The RGB triples become opaque ARGB.
			table[i] = 0xFF000000 | ((rgb[i * 3] & 0xFF) << 16) | ((rgb[i * 3 + 1] & 0xFF) << 8) | (rgb[i * 3 + 2] & 0xFF);
		}
		return table;
	}

	private void skipBlocks() throws IOException {
		int size;
		byte[] block = new byte[256];
		// Sub-blocks are read until the zero-length terminator.
		while ((size = readByte()) > 0) {
			readFully(block, size);
		}
	}

	private int readByte() throws IOException {
		int b = in.read();
		// End of file becomes an IOException, so a truncated file makes read return false.
		if (b < 0) throw new IOException("Unexpected end of GIF");
		return b;
	}

	private int readShort() throws IOException {
		// The low byte comes first.
		return readByte() | (readByte() << 8);
	}

	private void readFully(byte[] buffer) throws IOException {
		readFully(buffer, buffer.length);
	}

	private void readFully(byte[] buffer, int length) throws IOException {
		int offset = 0;
		while (offset < length) {
			// read may return fewer bytes than asked, so it loops until the length is filled.
			int n = in.read(buffer, offset, length - offset);
			if (n < 0) throw new IOException("Unexpected end of GIF");
			offset += n;
		}
	}
}
