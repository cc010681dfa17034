/*
 * Passes hot search words from a JSON response to the search screen for display. Responses that
 * arrive after the activity starts finishing, or that carry no words, change nothing.
 */
package unnamed;

import android.content.Context;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.SearchActivity;
import com.ralvitra.portal.util.HotSearchResult;

public class SearchHotWordCallback extends JsonAjaxCallback.BaseResponesListenerImpl<HotSearchResult>
{
    final SearchActivity activity;

    public SearchHotWordCallback(SearchActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    public void onSearchWordsLoaded(HotSearchResult result)
    {
        if (this.activity.isFinishing())
            return;
        String[] words = result.getWord();
        // A null or empty array leaves any words already shown in place.
        if ((words != null) && (words.length > 0))
            SearchActivity.renderHotWords(this.activity, words);
    }

    @Override
    public void onSuccess(HotSearchResult result)
    {
        onSearchWordsLoaded(result);
    }
}
