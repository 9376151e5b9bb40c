package com.dorvevo.patch;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 增量更新：把服务端给的 BSDIFF40 补丁打到已安装的旧版 apk 上，得到新版 apk（bspatch）。
 */
public class PatchUtil {

	/**
	 * @param overwrite 目标文件已存在时是否覆盖
	 * @param oldPath 旧版 apk
	 * @param patchPath 补丁文件
	 * @param newPath 生成的新版 apk
	 */
	public static void applyPatch(boolean overwrite, String oldPath, String patchPath, String newPath) throws IOException {
		File newFile = new File(newPath);
		if (newFile.exists() && !overwrite)
			throw new IOException("target exists: " + newPath);
		byte[] oldData = readFile(new File(oldPath));
		byte[] patch = readFile(new File(patchPath));
		if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, "ISO-8859-1")))
			throw new IOException("not a BSDIFF40 patch: " + patchPath);
		long ctrlLen = offtin(patch, 8);
		long diffLen = offtin(patch, 16);
		long newSize = offtin(patch, 24);
		if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patch.length)
			throw new IOException("corrupt patch: " + patchPath);
		DataInputStream ctrl = block(patch, 32, (int) ctrlLen);
		DataInputStream diff = block(patch, 32 + (int) ctrlLen, (int) diffLen);
		DataInputStream extra = block(patch, 32 + (int) (ctrlLen + diffLen), patch.length - 32 - (int) (ctrlLen + diffLen));
		byte[] newData = new byte[(int) newSize];
		byte[] buf = new byte[8];
		int oldPos = 0, newPos = 0;
		try {
			while (newPos < newSize) {
				long[] c = new long[3];
				for (int i = 0; i < 3; i++) {
					ctrl.readFully(buf);
					c[i] = offtin(buf, 0);
				}
				if (c[0] < 0 || c[1] < 0 || newPos + c[0] + c[1] > newSize)
					throw new IOException("corrupt patch: " + patchPath);
				// diff 块：与旧文件逐字节相加
				diff.readFully(newData, newPos, (int) c[0]);
				for (int i = 0; i < c[0]; i++)
					if (oldPos + i >= 0 && oldPos + i < oldData.length)
						newData[newPos + i] += oldData[oldPos + i];
				newPos += (int) c[0];
				oldPos += (int) c[0];
				// extra 块：原样写入
				extra.readFully(newData, newPos, (int) c[1]);
				newPos += (int) c[1];
				oldPos += (int) c[2];
			}
		} finally {
			ctrl.close();
			diff.close();
			extra.close();
		}
		FileOutputStream out = new FileOutputStream(newFile);
		try {
			out.write(newData);
		} finally {
			out.close();
		}
	}

	private static DataInputStream block(byte[] patch, int offset, int length) throws IOException {
		return new DataInputStream(new BZip2CompressorInputStream(new ByteArrayInputStream(patch, offset, length)));
	}

	/** 8 字节小端，最高位为符号位 */
	private static long offtin(byte[] b, int off) {
		long y = b[off + 7] & 0x7f;
		for (int i = 6; i >= 0; i--)
			y = (y << 8) | (b[off + i] & 0xff);
		return (b[off + 7] & 0x80) != 0 ? -y : y;
	}

	private static byte[] readFile(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			new DataInputStream(in).readFully(data);
		} finally {
			in.close();
		}
		return data;
	}
}
