/*
 * Shows the given image view while the search text has content and hides it when the text is
 * empty. Only onTextChanged does work; the other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.ralvitra.portal.SearchActivity;

public class SearchTextWatcher
        implements TextWatcher
{
    final SearchActivity activity;
    private final ImageView imageView;

    public SearchTextWatcher(SearchActivity activity, ImageView imageView)
    {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Empty text hides the icon completely.
        this.imageView.setVisibility(!TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
    }
}
