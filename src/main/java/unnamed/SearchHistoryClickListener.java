/*
 * Repeats a past search when a history entry is clicked.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.ralvitra.portal.SearchActivity;

public class SearchHistoryClickListener implements View.OnClickListener
{
    final SearchActivity activity;
    private final TextView textView;

    public SearchHistoryClickListener(SearchActivity activity, TextView textView)
    {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View view)
    {
        // The text comes from the TextView captured at construction, not from the clicked view.
        // Concatenating with "" turns the CharSequence into a String.
        SearchActivity.startSearch(this.activity, "" + this.textView.getText());
    }
}
