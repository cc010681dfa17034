// Stand-in for the old Aliyun OSS Android SDK's object (OSSFile), which cannot be had here.
// upload PUTs the file by its key to the object store on a worker thread: ${portal.server}/media/<key>
// when the system property portal.server is set, otherwise the code's own host http://media-bucket.example/<key>.
package unnamed;

import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StorageFile {
	private final String key;
	private File file;
	private String contentType;

	StorageFile(String key) {
		this.key = key;
	}

	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		File f = new File(path);
		if (!f.isFile()) {
			throw new FileNotFoundException(path);
		}
		this.file = f;
		this.contentType = contentType;
	}

	public void upload(final SaveListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					put(listener);
					listener.onSuccess(key);
				} catch (Exception e) {
					listener.onFailure(key, new OSSException(e));
				}
			}
		}, "StorageFile-upload").start();
	}

	private void put(SaveListener listener) throws Exception {
		String server = System.getProperty("portal.server");
		String base = server != null && server.length() > 0 ? server + "/media/" : "http://media-bucket.example/";
		HttpURLConnection conn = (HttpURLConnection) new URL(base + key).openConnection();
		try {
			int total = (int) file.length();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(total);
			InputStream in = new FileInputStream(file);
			try {
				OutputStream out = conn.getOutputStream();
				byte[] buffer = new byte[8192];
				int done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					listener.onProgress(key, done, total);
				}
				out.close();
			} finally {
				in.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " for " + key);
			}
		} finally {
			conn.disconnect();
		}
	}
}
