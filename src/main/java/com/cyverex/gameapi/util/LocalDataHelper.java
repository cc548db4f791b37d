/*
 * Persists Java-serialized values, one file per key under a "localdata" folder in the app's files
 * directory. The single instance is created lazily under a lock. Every failure is printed and
 * swallowed: a failed save leaves no sign, and a failed read returns null, so null means either
 * absent or unreadable.
 */
package com.cyverex.gameapi.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps values on the device, one file a key in the app's private files. */
public class LocalDataHelper {
	private static LocalDataHelper instance;

	public static synchronized LocalDataHelper instance() {
		if (instance == null) {
			instance = new LocalDataHelper();
		}
		return instance;
	}

	private File file(String key, Context context) {
		File dir = new File(context.getFilesDir(), "localdata");
		// Called on every access so the folder exists before a write. Its result is ignored
		// because it is false when the folder already exists.
		dir.mkdirs();
		// The key is used as the file name as given.
		return new File(dir, key);
	}

	public void saveData(String key, Serializable value, Context context) {
		// Replaces any earlier value for the key. try-with-resources closes the stream even when
		// the write throws.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key, context)))) {
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The kept value, or null when there is none. */
	public Object getData(String key, Context context) {
		File f = file(key, context);
		if (!f.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void deleteData(String key, Context context) {
		// Deleting an absent key does nothing; the false result is ignored.
		file(key, context).delete();
	}
}
