/*
 * Stand-in part: the market servers' patch maker. Writes BSDIFF40 patches (the format bspatch reads: a header,
 * then bzip2-compressed control, diff and extra blocks), bzip2 by commons-compress.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

final class BsDiff {
	private BsDiff() {
	}

	/** A patch that turns oldData into newData: byte-wise differences over the common length, the rest as extra. */
	static byte[] diff(byte[] oldData, byte[] newData) {
		int common = Math.min(oldData.length, newData.length);
		byte[] diff = new byte[common];
		for (int i = 0; i < common; i++)
			diff[i] = (byte) (newData[i] - oldData[i]);
		byte[] extra = Arrays.copyOfRange(newData, common, newData.length);
		ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
		off(ctrl, common);
		off(ctrl, extra.length);
		off(ctrl, 0);
		byte[] c = bzip2(ctrl.toByteArray()), d = bzip2(diff), e = bzip2(extra);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("BSDIFF40".getBytes(), 0, 8);
		off(out, c.length);
		off(out, d.length);
		off(out, newData.length);
		out.write(c, 0, c.length);
		out.write(d, 0, d.length);
		out.write(e, 0, e.length);
		return out.toByteArray();
	}

	/** bsdiff's offtout: 8 bytes little-endian magnitude, sign in the top bit. */
	private static void off(ByteArrayOutputStream out, long v) {
		long m = Math.abs(v);
		for (int i = 0; i < 8; i++)
			out.write((int) ((m >>> (8 * i)) & 0xff) | (i == 7 && v < 0 ? 0x80 : 0));
	}

	private static byte[] bzip2(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
			bz.write(data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
