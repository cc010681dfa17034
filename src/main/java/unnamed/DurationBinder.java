/*
 * Row binder that takes over any view with the duration id and writes its value through
 * TextUtil.formatDuration. All other views are left to the adapter's default binding, and the
 * empty onBound gives subclasses a hook after each row is bound.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitra.portal.R;

public class DurationBinder implements BindingListAdapter.ItemListener{
    @Override
    public void onBound(View view, Object value, int position) {

    }

    @Override
    public boolean interceptBind(View view, Object value, int position) {
        if(view.getId()==R.id.duration){
            if(value!=null){
                String duration=value.toString();
                if(!TextUtils.isEmpty(duration)){
                    ((TextView)view).setText(TextUtil.formatDuration(duration));
                }
            }
            // True even when the value is null or empty, so the view keeps its old text instead of
            // receiving default binding.
            return true;
        }
        return false;
    }
}
