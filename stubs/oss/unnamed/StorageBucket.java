// Stand-in for the old Aliyun OSS Android SDK's bucket (OSSBucket), which cannot be had here.
// The stub server's object store has one space, so the bucket keeps nothing.
package unnamed;

public class StorageBucket {

	StorageBucket(String name) {
	}
}
