/*
 * Writes an animated GIF89a to a stream in a fixed order: start, addFrame one or more times, then
 * finish. start writes the signature. The first addFrame also writes the logical screen and a
 * fixed global palette, plus a loop extension when repeat is set. Each frame then writes a control
 * extension, a full-size image descriptor and LZW-compressed pixels. Pixels are quantized straight
 * to palette indices by keeping the top bits of each channel, so no colour search takes place.
 * finish writes the trailer, closes the stream and clears out, after which addFrame returns false.
 * Failures are printed and returned as false.
 */
package com.prilevex.imaging;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/** GIF编码，使用固定的256色调色板（红绿各8级，蓝4级） */
public class AnimatedGifEncoder {
	private int width;
	private int height;
	/**
	 * While this stays negative, no loop extension is written.
	 */
	private int repeat = -1;
	private int delay;
	private OutputStream out;
	private boolean firstFrame = true;

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** 0 表示无限循环 */
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	/** 毫秒 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	public boolean start(OutputStream out) {
		this.out = out;
		try {
			// Only the 6-byte signature is written here, since the screen size may come from the
			// first frame.
			out.write("GIF89a".getBytes("US-ASCII"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean addFrame(Bitmap image) {
		if (out == null || image == null) return false;
		try {
			if (firstFrame) {
				// An unset or non-positive size is taken from the first frame, and every frame is
				// then scaled to it.
				if (width <= 0 || height <= 0) setSize(image.getWidth(), image.getHeight());
				writeShort(width);
				writeShort(height);
				// Packed byte: a global table is present, with colour resolution 7 and size field
				// 7, that is 2^(7+1) = 256 entries.
				out.write(0xF7);
				// Background index 0 and no aspect ratio.
				out.write(0);
				out.write(0);
				for (int i = 0; i < 256; i++) {
					// Entry i takes red from bits 7–5, green from bits 4–2 and blue from bits 1–0,
					// each stretched to 0–255, so i = 255 is white.
					out.write((i >> 5) * 255 / 7);
					out.write(((i >> 2) & 7) * 255 / 7);
					out.write((i & 3) * 255 / 3);
				}
				if (repeat >= 0) {
					// The application extension header; the sub-block after it holds 1 followed by
					// the 16-bit loop count.
					out.write(new byte[] { 0x21, (byte) 0xFF, 11 });
					out.write("NETSCAPE2.0".getBytes("US-ASCII"));
					out.write(new byte[] { 3, 1 });
					writeShort(repeat);
					out.write(0);
				}
				firstFrame = false;
			}
			// The graphic control block has packed byte 0, meaning no disposal and no
			// transparency.
			out.write(new byte[] { 0x21, (byte) 0xF9, 4, 0 });
			// GIF delays are in hundredths of a second, so 250 ms is stored as 25.
			writeShort(Math.round(delay / 10f));
			// A transparent index that is unused because the flag is 0, then the block terminator.
			out.write(0);
			out.write(0);

			// The image descriptor covers the full size at 0,0, with no local table and no
			// interlacing.
			out.write(0x2C);
			writeShort(0);
			writeShort(0);
			writeShort(width);
			writeShort(height);
			out.write(0);

			int[] argb = new int[width * height];
			Bitmap frame = image.getWidth() == width && image.getHeight() == height ? image : Bitmap.createScaledBitmap(image, width, height, true);
			frame.getPixels(argb, 0, width, 0, 0, width, height);
			byte[] pixels = new byte[argb.length];
			for (int i = 0; i < argb.length; i++) {
				int c = argb[i];
				// For example, 0xFF8040 gives 224 | 16 | 1 = 241, which is palette entry (255,
				// 145, 85).
				pixels[i] = (byte) ((((c >> 16) & 0xFF) >> 5 << 5) | (((c >> 8) & 0xFF) >> 5 << 2) | ((c & 0xFF) >> 6));
			}
			writePixels(pixels);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 写入结尾并关闭流 */
	public boolean finish() {
		// out is null before start and after finish.
		if (out == null) return false;
		try {
			out.write(0x3B);
			out.flush();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Cleared even when writing fails, which ends the session.
			out = null;
		}
	}

	/** LZW编码，码表满时发送清除码 */
	private void writePixels(byte[] pixels) throws IOException {
		// A minimum code size of 8 covers 256 colours, so 256 clears, 257 ends, and new codes
		// start at 258.
		final int minCodeSize = 8, clear = 256, end = 257;
		out.write(minCodeSize);
		java.util.HashMap<Integer, Integer> table = new java.util.HashMap<Integer, Integer>();
		BitWriter writer = new BitWriter();
		int codeSize = minCodeSize + 1, next = end + 1;
		writer.write(clear, codeSize);
		// prefix holds the code of the longest run matched so far.
		int prefix = pixels.length > 0 ? pixels[0] & 0xFF : 0;
		for (int i = 1; i < pixels.length; i++) {
			int c = pixels[i] & 0xFF;
			// The key packs the prefix code, at most 4095, with the next byte.
			Integer code = table.get((prefix << 8) | c);
			if (code != null) {
				prefix = code;
				continue;
			}
			writer.write(prefix, codeSize);
			if (next < 4096) {
				table.put((prefix << 8) | c, next);
				// The width grows once the code just added needs it, so adding 512 raises 9 bits
				// to 10.
				if (next == (1 << codeSize)) codeSize++;
				next++;
			} else {
				// When the table holds 4096 codes, a clear is sent at the current width and coding
				// restarts at 9 bits.
				writer.write(clear, codeSize);
				table.clear();
				codeSize = minCodeSize + 1;
				next = end + 1;
			}
			prefix = c;
		}
		// An empty frame writes only the clear and end codes.
		if (pixels.length > 0) writer.write(prefix, codeSize);
		writer.write(end, codeSize);
		writer.flush();
		// The zero-length sub-block ends the image data.
		out.write(0);
	}

	/**
	 * GIF stores 16-bit values low byte first.
	 */
	private void writeShort(int value) throws IOException {
		out.write(value & 0xFF);
		out.write((value >> 8) & 0xFF);
	}

	/**
	 * Packs codes least-significant-bit first into bytes and emits them as length-prefixed
	 * sub-blocks of at most 255 bytes.
	 */
	private class BitWriter {
		private byte[] block = new byte[255];
		private int size;
		private int bits;
		private int datum;

		void write(int code, int codeSize) throws IOException {
			// The new code goes above the bits still waiting to be written.
			datum |= code << bits;
			bits += codeSize;
			while (bits >= 8) {
				put(datum & 0xFF);
				datum >>= 8;
				bits -= 8;
			}
		}

		private void put(int b) throws IOException {
			block[size++] = (byte) b;
			if (size == 255) flushBlock();
		}

		private void flushBlock() throws IOException {
			if (size > 0) {
				out.write(size);
				out.write(block, 0, size);
				size = 0;
			}
		}

		void flush() throws IOException {
			// Leftover bits are padded with zeros into one final byte.
			if (bits > 0) put(datum & 0xFF);
			bits = 0;
			datum = 0;
			flushBlock();
		}
	}
}
