package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ralvitra.portal.SearchActivity;

/**
 * Starts a search when the keyboard's search action fires.
 */
public class SearchEditorActionListener
        implements TextView.OnEditorActionListener
{
    final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
    {
        // 3 is the IME search action
        if (paramInt == 3)
            SearchActivity.startSearch(this.activity, SearchActivity.getSearchInput(this.activity).getText().toString());
        // Always returns false, so the action is never consumed and the IME default behaviour
        // still runs.
        return false;
    }
}
