package unnamed;

/**
 * The status of a request: the HTTP code, or a negative code when no answer could be read or
 * parsed, and whether the body came from the file cache.
 */
public class ky {
	public static final int NETWORK_ERROR = -101;
	public static final int TRANSFORM_ERROR = -103;

	public final int code;
	public final boolean fromCache;

	public ky(int code, boolean fromCache) {
		this.code = code;
		this.fromCache = fromCache;
	}
}
