/*
 * Contract for a page that takes a result Intent and answers isLoadingMore.
 */
package unnamed;

import android.content.Intent;

public interface CommentPageListener{
	public void onRequestResult(Intent data);

	public boolean isLoadingMore();
}
