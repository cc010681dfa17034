/*
 * Handles taps in the directory list. Every tap closes the popup. Only a tap on a row other than
 * the current one moves the popup's selectedIndex, redraws the list so the check mark moves, and
 * reports the chosen directory path to the popup's listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralaza.v14.widget.HeaderRecyclerView;

import java.util.ArrayList;

class DirectoryClickListener implements HeaderRecyclerView.ItemClickListener {
    final DirectoryPopup popup;
    private final ArrayList<String> directories;

    DirectoryClickListener(DirectoryPopup popup, ArrayList<String> directories) {
        this.popup=popup;
        this.directories=directories;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        popup.dismiss();
        // Tapping the already-selected row only dismisses, so the listener never receives the same
        // directory twice in a row.
        if(popup.selectedIndex !=position){
            popup.selectedIndex =position;
            if(popup.adapter !=null){
                popup.adapter.notifyDataSetChanged();
            }
            if(popup.listener !=null){
                popup.listener.onDirectorySelected(directories.get(position));
            }
        }
    }
}
