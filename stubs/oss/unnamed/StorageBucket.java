// Stand-in for the old Aliyun OSS Android SDK's bucket (OSSBucket), which cannot be had here.
// The stub server's object store has one space, so the bucket only keeps its name.
package unnamed;

public class StorageBucket {
	final String name;

	StorageBucket(String name) {
		this.name = name;
	}
}
