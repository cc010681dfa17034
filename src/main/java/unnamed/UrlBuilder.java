/*
 * Maps server URLs by prefix so that one system property can redirect every known host to a single
 * server. The real mapping happens in resolve; build hands URLs back unchanged.
 */
package unnamed;

/**
 * Builds the server URLs. They keep the hosts the code names; when the system property
 * portal.server is set (for example http://127.0.0.1:8123), resolve points those hosts at that
 * server. The property is read on every call, and ApiClient and the upgrade download resolve just
 * before they connect, so a URL built at class load follows the setting in force at request time.
 */
public class UrlBuilder {
	/**
	 * Each pair is a host prefix and the path that replaces it after the configured server; the
	 * first prefix that matches wins, so the order of the rows matters.
	 */
	private static final String[][] HOSTS = {
			{ "http://203.0.113.10", "" },
			{ "http://203.0.113.18", "" },
			{ "https://203.0.113.18", "" },
			{ "http://images.example/", "/images/" },
			{ "http://media-bucket.example/", "/media/" },
			{ "http://uploads.example/", "/uploads/" } };

	public static String build(String url) {
		return url;
	}

	public static String resolve(String url) {
		String server = System.getProperty("portal.server");
		// A null URL, or a property that is unset or empty, leaves the URL untouched.
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		for (String[] host : HOSTS) {
			if (url.startsWith(host[0])) {
				return server + host[1] + url.substring(host[0].length());
			}
		}
		return url;
	}
}
