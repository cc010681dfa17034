/*
 * Runs on the thread started by uploadAsync: it stores the application's shared storage service in
 * the manager, then uploads into the bucket named by a fixed string.
 */
package unnamed;

import com.ralvitra.portal.EMediaApplication;

class UploadRunnable implements Runnable {
    private final String localFile;
    private final String saveFileName;
    final UploadManager owner;

    UploadRunnable(UploadManager owner, String localFile, String saveFileName) {
        this.owner = owner;
        this.localFile = localFile;
        this.saveFileName = saveFileName;
    }

    @Override
    public void run() {
        owner.ossClient = EMediaApplication.ossService;
        owner.upload(this.localFile, this.saveFileName, owner.ossClient.getBucket("taijie"));
    }
}
