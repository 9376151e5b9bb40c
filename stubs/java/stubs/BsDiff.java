/*
 * Stand-in part: the market servers' patch maker. Writes BSDIFF40 patches (the format bspatch reads: a header,
 * then bzip2-compressed control, diff and extra blocks) with a small bzip2 encoder, using the JDK alone.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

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

	private static final int[] CRC = new int[256];
	static {
		for (int i = 0; i < 256; i++) {
			int c = i << 24;
			for (int k = 0; k < 8; k++)
				c = (c & 0x80000000) != 0 ? (c << 1) ^ 0x04c11db7 : c << 1;
			CRC[i] = c;
		}
	}

	/** A bzip2 stream (level 9) of data: RLE1, Burrows-Wheeler, move-to-front, fixed-length Huffman codes. */
	static byte[] bzip2(byte[] data) {
		Bits out = new Bits();
		out.put(8, 'B');
		out.put(8, 'Z');
		out.put(8, 'h');
		out.put(8, '9');
		int combined = 0;
		for (int pos = 0; pos < data.length; pos += 100000) {
			int end = Math.min(data.length, pos + 100000), crc = -1;
			for (int i = pos; i < end; i++)
				crc = (crc << 8) ^ CRC[((crc >>> 24) ^ data[i]) & 0xff];
			crc = ~crc;
			combined = ((combined << 1) | (combined >>> 31)) ^ crc;
			block(out, rle1(data, pos, end), crc);
		}
		out.put(24, 0x177245);
		out.put(24, 0x385090);
		out.put(32, combined);
		return out.finish();
	}

	private static int[] rle1(byte[] data, int pos, int end) {
		int[] r = new int[(end - pos) * 5 / 4 + 5];
		int n = 0;
		for (int i = pos; i < end;) {
			int run = 1;
			while (i + run < end && run < 255 && data[i + run] == data[i])
				run++;
			for (int k = 0; k < Math.min(run, 4); k++)
				r[n++] = data[i] & 0xff;
			if (run >= 4)
				r[n++] = run - 4;
			i += run;
		}
		return Arrays.copyOf(r, n);
	}

	private static void block(Bits out, final int[] s, int crc) {
		final int n = s.length;
		// sort the rotations by prefix doubling
		Integer[] idx = new Integer[n];
		int[] rank = new int[n];
		for (int i = 0; i < n; i++) {
			idx[i] = i;
			rank[i] = s[i];
		}
		for (int k = 1;; k <<= 1) {
			final int[] r = rank;
			final int step = k;
			Arrays.sort(idx, (a, b) -> r[a] != r[b] ? Integer.compare(r[a], r[b])
					: Integer.compare(r[(a + step) % n], r[(b + step) % n]));
			int[] next = new int[n];
			for (int j = 1; j < n; j++) {
				int a = idx[j - 1], b = idx[j];
				boolean same = r[a] == r[b] && r[(a + step) % n] == r[(b + step) % n];
				next[b] = next[a] + (same ? 0 : 1);
			}
			rank = next;
			if (rank[idx[n - 1]] == n - 1 || k >= n)
				break;
		}
		int origPtr = 0;
		boolean[] used = new boolean[256];
		for (int v : s)
			used[v] = true;
		int[] seq = new int[256];
		int nInUse = 0;
		for (int v = 0; v < 256; v++)
			if (used[v])
				seq[v] = nInUse++;
		// move-to-front with RUNA/RUNB zero runs
		int[] mtf = new int[nInUse];
		for (int i = 0; i < nInUse; i++)
			mtf[i] = i;
		int[] syms = new int[n + 2];
		int ns = 0, zeros = 0;
		for (int j = 0; j < n; j++) {
			if (idx[j] == 0)
				origPtr = j;
			int v = seq[s[(idx[j] + n - 1) % n]], p = 0;
			while (mtf[p] != v)
				p++;
			System.arraycopy(mtf, 0, mtf, 1, p);
			mtf[0] = v;
			if (p == 0) {
				zeros++;
				continue;
			}
			ns = runs(syms, ns, zeros);
			zeros = 0;
			syms[ns++] = p + 1;
		}
		ns = runs(syms, ns, zeros);
		syms[ns++] = nInUse + 1;
		int alpha = nInUse + 2, len = 1;
		while ((1 << len) < alpha)
			len++;

		out.put(24, 0x314159);
		out.put(24, 0x265359);
		out.put(32, crc);
		out.put(1, 0);
		out.put(24, origPtr);
		int ranges = 0;
		for (int i = 0; i < 16; i++)
			for (int j = 0; j < 16; j++)
				if (used[i * 16 + j])
					ranges |= 0x8000 >> i;
		out.put(16, ranges);
		for (int i = 0; i < 16; i++)
			if ((ranges & (0x8000 >> i)) != 0)
				for (int j = 0; j < 16; j++)
					out.put(1, used[i * 16 + j] ? 1 : 0);
		int selectors = (ns + 49) / 50;
		out.put(3, 2);
		out.put(15, selectors);
		for (int i = 0; i < selectors; i++)
			out.put(1, 0);
		for (int t = 0; t < 2; t++) {
			out.put(5, len);
			for (int i = 0; i < alpha; i++)
				out.put(1, 0);
		}
		for (int i = 0; i < ns; i++)
			out.put(len, syms[i]);
	}

	/** A run of zeros as bijective base-2 digits, RUNA = 0, RUNB = 1. */
	private static int runs(int[] syms, int ns, int zeros) {
		if (zeros == 0)
			return ns;
		for (int z = zeros - 1;; z = (z - 2) / 2) {
			syms[ns++] = z & 1;
			if (z < 2)
				return ns;
		}
	}

	private static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private long buf;
		private int count;

		void put(int n, int v) {
			buf = (buf << n) | (v & ((1L << n) - 1));
			count += n;
			while (count >= 8) {
				count -= 8;
				out.write((int) (buf >>> count) & 0xff);
			}
		}

		byte[] finish() {
			if (count > 0)
				put(8 - count, 0);
			return out.toByteArray();
		}
	}
}
