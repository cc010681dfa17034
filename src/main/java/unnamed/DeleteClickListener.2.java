package unnamed;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    DeleteClickListener(HistoryFragment paramHistoryFragment) {
        fragment = paramHistoryFragment;
    }

    /**
     * Deletion runs only through the confirm dialog's listener, never directly from this click.
     */
    public void onClick(View paramView) {
        DialogUtil.showConfirm(this.fragment.activity, (String) null, "要删除所选内容吗？", new DeleteConfirmListener(this));
    }

}
