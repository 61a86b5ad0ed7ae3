/*
 * Compresses or decompresses a whole input stream in memory with gzip. gzip reports failure by
 * returning null, and unzip reports it by throwing BearException with a message for the user.
 * Neither method closes the stream passed in.
 */
package com.galbedex.sm.net.base;

import com.galbedex.sm.util.BearException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtil {

	/**
	 * Compresses the stream in 1024-byte chunks into memory and returns the compressed bytes.
	 * Exceptions are printed rather than thrown, and then null is returned.
	 */
	public static byte[] gzip(InputStream suoruliu) {

		try {

			ByteArrayOutputStream tobyte = new ByteArrayOutputStream();

			GZIPOutputStream in = new GZIPOutputStream(tobyte);

			byte[] bytes = new byte[1024];
			int length = -1;

			while ((length = suoruliu.read(bytes)) != -1) {

				in.write(bytes, 0, length);

			}

			// finish writes the remaining compressed data and the gzip trailer into tobyte;
			// without it, toByteArray could return truncated output.
			in.finish();
			in.close();
			return tobyte.toByteArray();

		} catch (Exception e) {

			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Reads decompressed data in 4096-byte chunks until read signals end of stream. Input that is
	 * not valid gzip raises an IOException, which is turned into a BearException.
	 */
	public static byte[] unzip(InputStream inputStream) throws BearException {

		GZIPInputStream in = null;
		ByteArrayOutputStream out = null;

		try {
			in = new GZIPInputStream(inputStream);
			out = new ByteArrayOutputStream();

			byte[] buf = new byte[4096];

			int len;

			while ((len = in.read(buf)) > 0) {

				out.write(buf, 0, len);
			}
			in.close();
			out.close();

			return out.toByteArray();
		} catch (IOException e) {
			// Only the message is passed on; the cause from the original IOException is dropped.
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} finally {
			// Closes again on every path, including after an error. Close failures are ignored so
			// they cannot replace the returned bytes or the BearException.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e2) {
			}
		}

	}

}
