package com.prilevex.tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/** 流的帮助类 */
public class StreamHelper {
	/** 将流转换为字符串 */
	public static String readAsString(InputStream stream) {
		byte[] buffer = new byte[10 * 1024]; // 缓冲器
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			int count;
			// The whole content is decoded as UTF-8 at once, so characters that cross a buffer
			// boundary stay intact.
			while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
				data.write(buffer, 0, count);
			}
			// The stream is closed in every case. On error the method returns null.
			stream.close();
			return new String(data.toByteArray(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(stream);
		}
		return null;
	}

	/** Closes the stream if there is one, ignoring a failure to close. */
	public static void closeQuietly(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (Exception ignored) {
		}
	}

	/** 写入流 */
	public static void writeStream(OutputStream output, InputStream inputStream) {
		int len = 0;
		byte[] buf = new byte[1 * 1024];
		try {
			// Neither stream is closed or flushed. On error the output keeps whatever was already
			// written.
			while ((len = inputStream.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
