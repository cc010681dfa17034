// Stand-in for the old Aliyun OSS Android SDK's service (OSSService), which cannot be had here.
// It hands out buckets and files of the object store; uploads go to the stub server's object store.
package unnamed;

public class StorageService {

	public StorageBucket getBucket(String name) {
		return new StorageBucket(name);
	}

	public StorageFile getFile(StorageBucket bucket, String key) {
		// The bucket is ignored here; in the real service the returned file belongs to that
		// bucket.
		return new StorageFile(key);
	}
}
