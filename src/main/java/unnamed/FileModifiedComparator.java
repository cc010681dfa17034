/*
 * Orders file paths by modification time, newest first.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator<String> {
	final FileSortThread owner;

	FileModifiedComparator(FileSortThread fileSortThread) {
		owner = fileSortThread;
	}

	@Override
	public int compare(String lhs, String rhs) {
		return compareByModified(lhs, rhs);
	}

	public int compareByModified(String lhs, String rhs) {
		// Arguments are swapped: with lhs at 100 and rhs at 200, ra 200 exceeds rb 100, returning
		// 1, so lhs sorts after rhs.
		File f1 = new File(rhs);
		File f2 = new File(lhs);
		final long ra = f1.lastModified(), rb = f2.lastModified();

		return (ra == rb) ? 0 : ((ra > rb) ? 1 : -1);
	}
}
