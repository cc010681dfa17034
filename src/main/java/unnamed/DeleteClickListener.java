/*
 * Asks for confirmation before a batch delete for either a CollectionFragment or a
 * HistoryFragment. Each constructor sets one of the two fields and leaves the other null, and
 * onClick picks the dialog listener that matches the field that is set.
 */
package unnamed;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final CollectionFragment owner;
    final HistoryFragment fragment;

    DeleteClickListener(CollectionFragment owner) {
        this.owner = owner;
        this.fragment = null;
    }

    DeleteClickListener(HistoryFragment fragment) {
        this.owner = null;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.owner != null) {
            DialogUtil.showConfirmDialog(this.owner.activity, null, "要删除所选内容吗？", new DialogConfirmListener(this));
        } else {
            DialogUtil.showConfirmDialog(this.fragment.activity, null, "要删除所选内容吗？", new DeleteConfirmListener(this));
        }
    }
}
