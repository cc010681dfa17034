/*
 * Static helpers around the class loader and java.io.File that keep no state.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds resources and files by name for IoUtils and ZipUtils.
 */
class ObjectStore {

	/**
	 * The class-path resource with this name, or null when there is none.
	 */
	static InputStream openResource(String name) {
		// Resolved through ClassAnchor's class loader, so names are class-path paths without a
		// leading slash.
		return ClassAnchor.class.getClassLoader().getResourceAsStream(name);
	}

	static File toFile(String filename) {
		return filename == null ? null : new File(filename);
	}

	static void mkdirs(File dir) {
		// Whether the directory now exists is not checked here, unlike createParentDirs.
		dir.mkdirs();
	}

	static void createParentDirs(File file) throws IOException {
		File parent = file.getParentFile();
		// Throws only when a parent is needed, missing and cannot be made; a bare file name has no
		// parent and passes.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot create directory " + parent);
		}
	}
}
