/*
 * Routes BindingListAdapter row binding to DynamicListFragment: interceptBind passes through the
 * answer of accessBindItemView, and onBound treats each item as a DynamicItem and binds its
 * gallery, support and video parts in that order.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.model.DynamicItem;

class ItemBindCallback implements BindingListAdapter.ItemListener {
    final DynamicListFragment fragment;

    ItemBindCallback(DynamicListFragment fragment)
    {
        this.fragment = fragment;
    }

    public boolean interceptBind(View convertView, Object o, int position)
    {
        return DynamicListFragment.accessBindItemView(this.fragment, convertView, o, position);
    }

    public void onBound(View convertView, Object o, int position)
    {
        DynamicItem item = (DynamicItem)o;
        this.fragment.bindGallery(convertView, item, position);
        DynamicListFragment.accessBindSupport(this.fragment, convertView, item, position);
    	DynamicListFragment.accessBindVideo(this.fragment, convertView, item, position);
    }
}
