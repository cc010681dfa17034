package unnamed;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final CollectionFragment owner;

    DeleteClickListener(CollectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Deletion waits for the user to confirm in a dialog; DialogConfirmListener receives this
        // listener.
        DialogUtil.showConfirmDialog(this.owner.activity, null, "要删除所选内容吗？", new DialogConfirmListener(this));
    }
}
