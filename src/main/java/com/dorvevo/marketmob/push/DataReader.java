/*
 * Adapts a DataInputStream to DataInput for a little-endian wire format: each multi-byte read
 * takes the stream's big-endian value and reverses its bytes, while single-byte reads pass
 * straight through. Float, double, line, UTF, skip and readFully calls throw
 * UnsupportedOperationException. readChunk, readUnsignedByte and readUnsignedShort let an
 * IOException escape unchecked through rethrow, so PushThread can call them without declaring it.
 */
package com.dorvevo.marketmob.push;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class DataReader implements DataInput {
	public DataInputStream stream;

	public DataReader(DataInputStream in) {
		stream = in;
	}

	public int available() throws IOException {
		return stream.available();
	}

	public final int readBytes(byte[] buffer) throws IOException {
		return stream.read(buffer);
	}

	/**
	 * Returns how many bytes were actually read, which can be fewer than length, so readPacket
	 * calls this in a loop until the buffer is full.
	 */
	public final int readChunk(byte[] buffer, int offset,
			int length) {
		try {
			return stream.read(buffer, offset, length);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void close() throws IOException {
		stream.close();
	}

	public boolean readBoolean() throws IOException {
		return stream.readBoolean();
	}

	public byte readByte() throws IOException {
		return stream.readByte();
	}

	public char readChar() throws IOException {
		// Reversal turns the stream's big-endian char into the little-endian one sent on the wire,
		// as readInt, readLong and readShort do for their sizes.
		return Character.reverseBytes(stream.readChar());
	}

	public double readDouble() {
		throw new UnsupportedOperationException();
	}

	public float readFloat() {
		throw new UnsupportedOperationException();
	}

	public void readFully(byte[] buffer) {
		throw new UnsupportedOperationException();
	}

	public void readFully(byte[] buffer, int offset,
			int length) {
		throw new UnsupportedOperationException();
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(stream.readInt());
	}

	public String readLine() {
		throw new UnsupportedOperationException();
	}

	public long readLong() throws IOException {
		return Long.reverseBytes(stream.readLong());
	}

	public short readShort() throws IOException {
		return Short.reverseBytes(stream.readShort());
	}

	public String readUTF() {
		throw new UnsupportedOperationException();
	}

	public int readUnsignedByte() {
		try {
			return stream.readUnsignedByte();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public int readUnsignedShort() {
		try {
			// Wire bytes 0x34 0x12 arrive as 0x3412; reversing gives 0x1234 (4660), and the mask
			// drops the sign that the short cast would otherwise add above 0x7FFF.
			return Short.reverseBytes((short) stream.readUnsignedShort()) & 0xffff;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public int skipBytes(int count) {
		throw new UnsupportedOperationException();
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		// T is inferred as RuntimeException at each call site, so the compiler accepts the throw,
		// while the cast is unchecked and the original exception propagates unchanged.
		throw (T) e;
	}
}
