/*
 * Caches the title, child title and right-hand channel image views of one channel row, looking
 * each up once when the holder is created so binding code can set them without further view
 * searches.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaza.v14.R;

public class ChannelViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView childTitle;
    public ImageView channelImage;

    public ChannelViewHolder(View itemView) {
        super(itemView);
        title= (TextView) itemView.findViewById(R.id.title);
        childTitle= (TextView) itemView.findViewById(com.ralvitra.portal.R.id.childTitle);
        channelImage= (ImageView) itemView.findViewById(com.ralvitra.portal.R.id.channel_right_image);
    }
}
