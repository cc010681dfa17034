/*
 * Two static joins, one over any Iterable and one over a slice of an array.
 */
package unnamed;

/**
 * Joins strings with a separator, for PathUtils.
 */
class StringJoiner {

	/**
	 * Returns the builder so callers can keep appending; an empty Iterable gives an empty builder.
	 */
	static StringBuilder join(String separator, Iterable<String> parts) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String part : parts) {
			if (!first) {
				sb.append(separator);
			}
			sb.append(part);
			first = false;
		}
		return sb;
	}

	/**
	 * Joins count parts from index start.
	 */
	static String joinRange(int start, int count, Character separator, String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < start + count; i++) {
			if (i > start) {
				sb.append(separator.charValue());
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
