/*
 * Writes a little-endian wire format over a DataOutputStream by reversing each multi-byte value
 * before the stream writes it big-endian, the inverse of DataReader. Single-byte, boolean and
 * whole-array writes pass through; the other DataOutput methods throw
 * UnsupportedOperationException. flush and writeShort use rethrow so an IOException escapes
 * without being declared.
 */
package com.dorvevo.marketmob.push;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataWriter implements DataOutput {
	private DataOutputStream stream;

	public DataWriter(DataOutputStream out) {
		stream = out;
	}

	/**
	 * PushThread wraps the socket in a BufferedOutputStream, so nothing written here reaches the
	 * peer until this is called.
	 */
	public void flush() {
		try {
			stream.flush();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void close() throws IOException {
		stream.close();
	}

	public void write(int b) {
		throw new UnsupportedOperationException();
	}

	public void write(byte[] buffer) throws IOException {
		stream.write(buffer);
	}

	public void write(byte[] buffer, int offset, int length) {
		throw new UnsupportedOperationException();
	}

	public void writeBoolean(boolean v) throws IOException {
		stream.writeBoolean(v);
	}

	public void writeByte(int v) throws IOException {
		stream.writeByte(v);
	}

	public void writeBytes(String s) {
		throw new UnsupportedOperationException();
	}

	public void writeChar(int v) throws IOException {
		stream.writeChar(Character.reverseBytes((char) v));
	}

	public void writeChars(String s) {
		throw new UnsupportedOperationException();
	}

	public void writeDouble(double v) {
		throw new UnsupportedOperationException();
	}

	public void writeFloat(float v) {
		throw new UnsupportedOperationException();
	}

	public void writeInt(int v) throws IOException {
		stream.writeInt(Integer.reverseBytes(v));
	}

	public void writeLong(long v) throws IOException {
		stream.writeLong(Long.reverseBytes(v));
	}

	public void writeShort(int v) {
		try {
			// writeShort(8) reverses to 0x0800, which the stream writes as bytes 08 00, the
			// little-endian form of 8.
			stream.writeShort(Short.reverseBytes((short) v));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void writeUTF(String str) {
		throw new UnsupportedOperationException();
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
