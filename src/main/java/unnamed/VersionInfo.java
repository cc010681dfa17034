/*
 * The server's answer to the version check; toString shows only the code and the download URL.
 */
package unnamed;

public class VersionInfo {
	public String title;
	public String downloadUrl;
	public int versionCode;
	public String versionName;
	
	@Override
	public String toString() {
		return "Version [code=" + versionCode + ", url=" + downloadUrl + "]";
	}
}
