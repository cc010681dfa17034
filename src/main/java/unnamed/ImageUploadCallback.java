/*
 * Counts finished image uploads for one DynamicListFragment and sends its post once enough have
 * arrived.
 */
package unnamed;

class ImageUploadCallback implements UploadManager.UploadCallback {
    /**
     * Never reset, so one instance serves one post.
     */
    private int uploadedCount;
    final DynamicListFragment fragment;

    ImageUploadCallback(DynamicListFragment fragment) {
        this.fragment = fragment;
        this.uploadedCount = 0;
    }

    /**
     * Called once per finished upload; each returned name becomes a full URL appended to
     * selectedImages.
     */
    public void onUploadResult(String name) {
        this.fragment.selectedImages.add("http://media-bucket.example/" + name);
        this.uploadedCount = uploadedCount + 1;
        // at most three images are uploaded; send once all of them are done
        if (this.uploadedCount >= Math.min(this.fragment.pendingImages.size(), 3)) {
            this.fragment.sendPost();
        }
    }
}
