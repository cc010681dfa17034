/*
 * Adds a multi-select mode to the duration binder. Selected rows are tracked by position in a set,
 * and each bound row shows a checked or unchecked icon only while selection mode is on. Turning
 * the mode off clears the set. The adapter must rebind rows after selection changes, because
 * nothing here redraws them.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.ralvitra.portal.R;

import java.util.HashSet;

public class SelectionBinder extends DurationBinder {
    boolean selectionMode=false;
    /**
     * Holds positions, not items, so it no longer matches the right rows if the list is reordered
     * or items are removed.
     */
    HashSet<Integer> selectedPositions=new HashSet<>();
    public boolean isSelectionMode() {
        return selectionMode;
    }
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode discards the selection; entering it keeps whatever was selected.
        if(!selectionMode){
            clearSelection();
        }
    }
    public void select(int position){
        selectedPositions.add(position);
    }
    public boolean isSelected(int position){
        return selectedPositions.contains(position);
    }
    public boolean deselect(int position){
        // Returns false when the position was not selected; the int is boxed, so this removes by
        // value rather than by index.
        return selectedPositions.remove(position);
    }
    public HashSet<Integer> getSelectedPositions() {
        // Returns the live set, so callers that change it change this binder's selection.
        return selectedPositions;
    }

    public void clearSelection(){
        selectedPositions.clear();
    }
    public int getSelectedCount(){
        return selectedPositions.size();
    }

    @Override
    public void onBound(View view, Object value, int position) {
        super.onBound(view, value, position);
        // Every row layout bound by this binder must contain a checkedItem view, or the cast
        // result is null and the next call throws.
        ImageView checkedItem = (ImageView) view.findViewById(R.id.checkedItem);
        if (!selectionMode) {
            checkedItem.setVisibility(View.GONE);
        }else {
            checkedItem.setVisibility(View.VISIBLE);
            boolean selected=selectedPositions.contains(position);
            checkedItem.setImageResource(selected ? R.drawable.abc_item_checked : R.drawable.abc_item_uncheck);
        }
    }
}
