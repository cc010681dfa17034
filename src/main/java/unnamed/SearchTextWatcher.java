package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.ralvitra.portal.SearchActivity;

/**
 * Shows the given icon only while the search field has text.
 */
public class SearchTextWatcher
        implements TextWatcher
{
    final SearchActivity activity;
    private final ImageView imageView;

    public SearchTextWatcher(SearchActivity paramActivity, ImageView paramImageView)
    {
        this.activity = paramActivity;
        this.imageView = paramImageView;
    }

    @Override
    public void afterTextChanged(Editable paramEditable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
        // 0 is View.VISIBLE and 8 is View.GONE. Empty text hides the icon completely.
        this.imageView.setVisibility(!TextUtils.isEmpty(paramCharSequence) ? 0 : 8);
    }
}
