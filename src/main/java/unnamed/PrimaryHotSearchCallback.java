/*
 * Fills the main search box with a random hot search word once the word list arrives. The words
 * are also stored on the activity with setHotWords. Nothing is shown when the list is null or
 * empty.
 */
package unnamed;

import android.content.Context;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.PrimaryActivity;
import com.ralvitra.portal.util.HotSearchResult;

import java.util.Random;

public class PrimaryHotSearchCallback extends JsonAjaxCallback.BaseResponesListenerImpl<HotSearchResult>
{
    final PrimaryActivity activity;

    public PrimaryHotSearchCallback(PrimaryActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    public void onHotSearchLoaded(HotSearchResult result)
    {
        // Responses arriving after the activity starts finishing are ignored.
        if (this.activity.isFinishing())
            return;
        PrimaryActivity.setHotWords(this.activity, result.getWord());
        // The stored list is re-read, so a null word array ends here before any indexing.
        if (PrimaryActivity.getHotWords(this.activity) == null)
            return;
        if (PrimaryActivity.getHotWords(this.activity).length > 0)
        {
            // With four words, nextInt(4) yields 0 to 3, so each word can be picked. An empty
            // array never reaches this line, because nextInt(0) would throw.
            PrimaryActivity.getSearchText(this.activity).setText(PrimaryActivity.getHotWords(this.activity)[new Random().nextInt(PrimaryActivity.getHotWords(this.activity).length)]);
            return;
        }
    }

    @Override
    public void onSuccess(HotSearchResult result)
    {
        onHotSearchLoaded(result);
    }
}
