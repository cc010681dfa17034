package unnamed;

import android.content.Context;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.SearchActivity;
import com.ralvitra.portal.util.HotSearchResult;

/**
 * Shows hot search words on the search screen.
 */
public class SearchHotWordCallback extends JsonAjaxCallback.BaseResponesListenerImpl
{
    final SearchActivity activity;

    public SearchHotWordCallback(SearchActivity paramActivity, Context paramContext)
    {
        super(paramContext);
        this.activity = paramActivity;
    }

    public void onSearchWordsLoaded(HotSearchResult paramHotSearchResult)
    {
        // Results are dropped once the activity is finishing.
        if (this.activity.isFinishing())
            return;
        String[] arrayOfString = paramHotSearchResult.getWord();
        // A null or empty array leaves the view as it was.
        if ((arrayOfString != null) && (arrayOfString.length > 0))
            SearchActivity.renderHotWords(this.activity, arrayOfString);
    }

    @Override
    public void onSuccess(Object paramObject)
    {
        // The response must be a HotSearchResult; any other type throws ClassCastException.
        onSearchWordsLoaded((HotSearchResult)paramObject);
    }
}
