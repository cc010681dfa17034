/*
 * Drop-down that lists image directories and reports the one the user picks. The constructor
 * stores a map from directory path to image paths and builds the list at once. A single directory
 * list is shared by the adapter, DirectoryBinder and DirectoryClickListener, so a row position
 * means the same entry everywhere. DirectoryClickListener updates selectedIndex and notifies the
 * listener given through setListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.PopupWindow;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectoryPopup extends PopupWindow {

    OnDirectorySelectedListener listener;
    /**
     * Keys are directory names shown in the list; values are image paths, whose first entry is
     * used as the row thumbnail.
     */
    HashMap<String, ArrayList<String>> directoryImages;
    protected BindingListAdapter adapter;
    /**
     * Position of the checked row; starts at 0, which initList makes the "all photos" entry.
     */
    int selectedIndex=0;

    public DirectoryPopup(int width, int height, HashMap<String, ArrayList<String>> directoryImages, View contentView) {
        // The final true makes the window focusable.
        super(contentView, width, height, true);
        this.directoryImages=directoryImages;
        setTouchable(true);
        setOutsideTouchable(true);
        initList(contentView);
    }
    public void initList(View contentView){
        final Context context=contentView.getContext();
        ArrayList<String> dirs=new ArrayList<>(directoryImages.keySet());
        // the "all photos" entry always comes first
        String all=context.getString(R.string.allPhotos);
        // Removing before inserting keeps the entry from appearing twice when the map already has
        // it as a key, and still inserts it when the map does not.
        dirs.remove(all);
        dirs.add(0,all);
        HeaderRecyclerView listView= (HeaderRecyclerView) contentView.findViewById(R.id.id_list_dir);
        listView.addItemDecoration(new DividerItemDecoration(1, 1,0xFFEEE3D9,0));
        this.adapter=new BindingListAdapter(context, dirs,R.layout.abc_thumbnail_list_item,new String[]{""},new int[1]);
        // Binder and click listener get the same dirs list the adapter was built from, keeping
        // positions aligned.
        adapter.setListener(new DirectoryBinder(this, dirs));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DirectoryClickListener(this, dirs));
        listView.setLayoutManager(new LinearLayoutManager(context));
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListener(OnDirectorySelectedListener listener){
        this.listener=listener;
    }

    public interface OnDirectorySelectedListener {
        void onDirectorySelected(String path);
    }
}
