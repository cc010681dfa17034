/*
 * Starts a search from the search input when the keyboard's search action fires. All other editor
 * actions are ignored.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralvitra.portal.SearchActivity;

public class SearchEditorActionListener
        implements TextView.OnEditorActionListener
{
    final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
            SearchActivity.startSearch(this.activity, SearchActivity.getSearchInput(this.activity).getText().toString());
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
}
