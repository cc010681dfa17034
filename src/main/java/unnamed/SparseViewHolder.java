/*
 * View holder that caches its child views in a SparseArray keyed by resource id, looked up once in
 * the constructor, so later findView calls avoid searching the view tree. loadImage hands a cached
 * ImageView to the shared ImageFileLoader.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

public class SparseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;

    public SparseViewHolder(View itemView, int[] resIds) {
        super(itemView);
        views=new SparseArray<>(resIds.length);
        for(int i=0;i<resIds.length;i++){
            // Ids missing from the layout are stored as null, and findView then returns null for
            // them.
            views.append(resIds[i], itemView.findViewById(resIds[i]));
        }
    }

    /**
     * The position argument is not used; returns this so calls can be chained.
     */
    public SparseViewHolder loadImage(int position, int id,String imageUrl){
        ImageFileLoader.getInstance().displayImage(imageUrl, (ImageView) findView(id));
        return this;
    }

    public View findView(int resId) {
        return views.get(resId);
    }

}
