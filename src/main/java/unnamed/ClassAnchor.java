/*
 * Reads and writes single serialized objects as files, creating a missing folder before writing.
 * Every failure becomes null or false.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept in files by Java serialization; also the class whose loader PathUtils searches.
 */
public class ClassAnchor {

	/**
	 * The object stored at path, or null when the file is missing or unreadable.
	 */
	public static Object readObject(String path) {
		return readObject(new File(path));
	}

	public static Object readObject(File file) {
		// A missing path or a folder yields null. Read and class failures are caught the same way,
		// so callers cannot tell an unreadable file from an absent one.
		if (!file.isFile()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Stores the object at path, creating its folder; false when it cannot be written.
	 */
	public static boolean writeObject(String path, Serializable object) {
		File file = new File(path);
		try {
			ensureDirectory(file.getParentFile());
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void ensureDirectory(File dir) throws IOException {
		// An existing folder passes; otherwise mkdirs must succeed, or writeObject returns false.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create directory " + dir);
		}
	}
}
