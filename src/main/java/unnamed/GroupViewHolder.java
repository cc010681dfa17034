/*
 * Caches the group title text and the "more" area of a group header row, looking both up once when
 * the holder is created.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvitra.portal.R;

public class GroupViewHolder extends RecyclerView.ViewHolder{
    public TextView groupTitle;
    public View moreLayout;

    public GroupViewHolder(View itemView) {
        super(itemView);
        groupTitle= (TextView) itemView.findViewById(R.id.group_title);
        moreLayout=itemView.findViewById(R.id.more_layout);
    }
}
