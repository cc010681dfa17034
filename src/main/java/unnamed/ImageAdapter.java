/*
 * Grid adapter for picking images. Each cell shows an image path's thumbnail and a check box. The
 * selected list is shared by reference with every SelectClickListener the adapter creates, which
 * add to and remove from it and refresh countView. Cells are SparseViewHolders created in
 * onCreateViewHolder, whose image and check-box views are cached once per holder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitra.portal.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by SelectClickListener for strings and toasts.
     */
    Context context;
    private List<String> items;
    /**
     * Selection state lives here rather than in the views, so recycled cells are redrawn correctly
     * from it in onBindViewHolder.
     */
    ArrayList<String> selected;
    protected TextView countView;

    public ImageAdapter(Context context,List<String> items,ArrayList<String> selected,TextView countView){
        this.selected=selected;
        this.items=items;
        this.context=context;
        this.countView=countView;
    }
    public ArrayList<String> getSelected(){
        return selected;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        // Safe cast only because onCreateViewHolder always produces a SparseViewHolder.
        SparseViewHolder holder= (SparseViewHolder) holder0;
        final String path = getItem(position);
        holder.loadImage(position, R.id.id_item_image, path);
        ImageView imageView= (ImageView) holder.findView(R.id.id_item_image);
        ImageView checkBox= (ImageView) holder.findView(R.id.id_item_select);

        // A new listener is attached on every bind so a recycled cell toggles the path it
        // currently shows, not the one it showed before.
        checkBox.setOnClickListener(new SelectClickListener(this, path, checkBox, imageView));

        if(selected.contains(path)){
            checkBox.setImageResource(R.drawable.abc_item_checked);
            // Same tint SelectClickListener applies on selection; the else branch clears it
            // because recycled views keep their old filter.
            imageView.setColorFilter(0x70000000);
        }else {
            imageView.setColorFilter(null);
            checkBox.setImageResource(R.drawable.abc_pick_item_uncheck);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.abc_thumbnail_grid_item, parent,false);
        // Only these two ids are cached; findView returns null for any other id.
        return new SparseViewHolder(itemView,new int[]{R.id.id_item_image,R.id.id_item_select});
    }

    public String getItem(int position) {
        return items.get(position);
    }

}
