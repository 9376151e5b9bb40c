/*
 * Persists Java-serializable objects as one file per key, either in the app's files directory,
 * which is meant to persist, or in its cache directory, which the system may clear. Keys become
 * file names joined straight onto the directory. Every public method is synchronized on the
 * instance, so reads, writes and deletes through one instance never interleave. Writing serializes
 * the object to memory first and then copies those bytes to the file; reading deserializes the
 * whole file.
 */
package com.dorvevo.marketmob.cache.store;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileObjectCache {

	private String filesDir;

	private String cacheDir;

	public FileObjectCache(Context ctx) {
		cacheDir = ctx.getCacheDir().getAbsolutePath();
		filesDir = ctx.getFilesDir().getAbsolutePath();
	}

	/**
	 * Returns null both when the file is absent and when it cannot be read or deserialized,
	 * because readObject swallows errors.
	 */
	public synchronized Object loadFromFiles(String key) {
		File file = new File(filesDir + File.separator + key);
		if (file.exists()) {
			return readObject(file);
		}
		return null;
	}

	public synchronized void putToFiles(String key, Object obj) {
		writeObject(filesDir, key, obj);
	}

	public synchronized void putToCache(String key, Object obj) {
		writeObject(cacheDir, key, obj);
	}

	public synchronized boolean existsInFiles(String key) {
		File file = new File(filesDir + File.separator + key);
		return file.exists();
	}

	/**
	 * Returns false for a missing file as well as for a failed delete.
	 */
	public synchronized boolean removeFromFiles(String key) {
		File file = new File(filesDir + File.separator + key);
		if (file.exists()) {
			return file.delete();
		}

		return false;
	}

	public synchronized Object getFromCache(String key) {
		File file = new File(cacheDir + File.separator + key);
		if (file.exists()) {
			return readObject(file);
		}
		return null;
	}

	public synchronized boolean removeFromCache(String key) {
		File file = new File(cacheDir + File.separator + key);
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

	private byte[] serialize(Object obj) {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(ba);
			oos.writeObject(obj);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ba.toByteArray();
	}

	private void writeObject(String path, String key, Object obj) {
		byte[] byteArray = serialize(obj);
		if (byteArray == null)
			return;

		BufferedOutputStream bos = null;
		try {
			File file = new File(path + File.separator + key);
			// An existing file for the key is overwritten, not appended to.
			bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
			bos.write(byteArray);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private Object readObject(File file) {
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
				}
			}
		}
		// Null means any failure: a missing class, a corrupt stream or an I/O error.
		return obj;
	}
}
