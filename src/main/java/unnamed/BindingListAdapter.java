/*
 * Binds each object in a list to one inflated row layout by pairing view ids with keys: a view's
 * key picks a map entry, or names a comma-separated chain of fields read by reflection, and the
 * value found is written into the view according to the view's type. RowHolder looks up each
 * listed view once per inflated row, and bindRow then walks those views in array order. An
 * optional ItemListener is told about each row before it is filled and may take over any single
 * view's binding. Text goes to TextViews, Booleans to Checkables, Integers to ImageViews as
 * resource ids, and other non-null values to ImageViews as image URLs.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class BindingListAdapter extends RecyclerView.Adapter<BindingListAdapter.RowHolder> {
    /**
     * Optional hook; while it is null, every view gets the default binding.
     */
    private ItemListener listener;
    private ApiClient imageLoader;
    private List<? extends Object> items;
    /**
     * keys[i] belongs to viewIds[i], so keys needs at least as many entries as viewIds; a null or
     * empty key binds its view to a null value.
     */
    private String[] keys;
    private int[] viewIds;
    private int layoutResId;
    private int imageWidth;

    @Override
    public void onBindViewHolder(RowHolder rowHolder, int position) {
        bindHolder(rowHolder,position);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public BindingListAdapter(Context context, List<? extends Object> items, int layoutResId, String[] keys, int[] viewIds) {
        imageLoader = ApiClient.getInstance(context);
        this.items = items;
        this.keys = keys;
        this.viewIds = viewIds;
        this.layoutResId = layoutResId;
        // Default width passed to the image loader: a quarter of the screen width, e.g. a 1080 px
        // wide screen gives 270.
        this.imageWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.25F);
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public RowHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(layoutResId, viewGroup, false);
        return new RowHolder(itemView, viewIds);
    }

    public void bindHolder(RowHolder rowHolder, int position) {
        bindRow(position, rowHolder);
    }

    /**
     * Follows each name in turn, so "a,b" reads field b of the object held in field a.
     * getDeclaredField finds only fields declared on the value's own class, not inherited ones; a
     * missing field, a null link in the chain or any other exception is printed and yields null,
     * as does a null key.
     */
    private Object resolveField(Object item, String key) {
        try {
            if (key != null) {
                String[] split = key.split(",");
                Object value = item;
                for (int i = 0; i < split.length; i++) {
                    Field field = value.getClass().getDeclaredField(split[i]);
                    field.setAccessible(true);
                    value = field.get(value);
                }
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void bindRow(int position, RowHolder holder) {
        // A null item is skipped entirely, so the row's views keep whatever they last showed.
        Object item = items.get(position);
        if (item != null) {
            if (listener != null) {
                // onBound runs before any view is filled, so values it sets on the listed views
                // are overwritten unless interceptBind claims those views.
                listener.onBound(holder.itemView, item, position);
            }
            Object value;
            for (int i = 0; i < viewIds.length; i++) {
                View view = holder.views.get(viewIds[i]);
                if (view != null) {
                    if (!TextUtils.isEmpty(keys[i])) {
                        if (item instanceof Map) {
                            // Map items use the whole key as a map key; the comma path applies
                            // only to plain objects.
                            value = ((Map) item).get(keys[i]);
                        } else {
                            value = resolveField(item, keys[i]);
                        }
                    } else {
                        value = null;
                    }
                    boolean bind = true;
                    if (listener != null) {
                        // Returning true leaves that view to the listener and skips the default
                        // binding below.
                        if (listener.interceptBind(view, value, position)) {
                            bind = false;
                        }
                    }
                    if (bind) {
                        // A null value shows as an empty string in text views.
                        final String text = value == null ? "" : value.toString();
                        if (view instanceof Checkable) {
                            // A Checkable gets setChecked only for a Boolean value; a Checkable
                            // TextView such as a CheckBox shows any other value as text, and other
                            // Checkables are left untouched.
                            if (value instanceof Boolean) {
                                ((Checkable) view).setChecked((Boolean) value);
                            } else if (view instanceof TextView) {
                                setText((TextView) view, text);
                            }
                        } else if (view instanceof TextView) {
                            setText((TextView) view, text);
                        } else if (view instanceof ImageView) {
                            // A null value leaves the image unchanged; an Integer is used as a
                            // drawable resource id, and anything else is passed on as a URL
                            // through toString.
                            if (value != null) {
                                if (value instanceof Integer) {
                                    final int intValue = Integer.parseInt(text);
                                    setImageResourceId((ImageView) view, intValue);
                                } else {
                                    loadImage((ImageView) view, text);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void setText(TextView textView, String text) {
        textView.setText(text);
    }

    public void setImageResourceId(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    public void loadImage(ImageView imageView, String url) {
        imageLoader.loadImage(imageView, url, true, true, imageWidth, 0);
    }

    public ItemListener getListener() {
        return listener;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 自定义item扩展监听
     */
    public interface ItemListener {
        void onBound(View rowView, Object object, int position);

        boolean interceptBind(View bindView, Object object, int position);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Maps each view id to the view found in the row, or to null when the layout lacks that
         * id; bindRow skips null entries.
         */
        public SparseArray<View> views = new SparseArray<View>();

        public RowHolder(View view, int[] viewIds) {
            super(view);
            views = new SparseArray<View>(viewIds.length);
            for (int i = 0; i < viewIds.length; i++) {
                views.append(viewIds[i], view.findViewById(viewIds[i]));
            }
        }
    }
}
