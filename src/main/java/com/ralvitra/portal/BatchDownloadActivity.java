/*
 * Builds a selectable list of the topics passed in and keeps a count label and a select-all icon
 * in step with the SelectionBinder, then turns the selection into download tasks. Every selection
 * change goes through updateSelection, which redraws the rows and recounts. The download button
 * starts at once on Wi-Fi or when mobile downloads are allowed. Otherwise it defers to a confirm
 * dialog whose listener reaches back through the static accessors.
 */
package com.ralvitra.portal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.model.Topic;
import com.youku.service.download.DownloadManager;

import java.util.ArrayList;

import unnamed.BindingListAdapter;
import unnamed.DialogUtil;
import unnamed.Download3GDialogListener;
import unnamed.NetworkState;
import unnamed.SelectionBinder;

/**
 * Picks episodes of a course (extra "datas", the player's topics) and downloads them. Off Wi-Fi,
 * unless mobile downloads are allowed, it asks first through Download3GDialogListener.
 */
public class BatchDownloadActivity extends ToolbarActivity implements
        HeaderRecyclerView.ItemClickListener, View.OnClickListener {
    private DownloadManager downloadManager;
    /**
     * Filled once in onCreate and never changed afterwards, so selected positions stay valid
     * indices into it.
     */
    private ArrayList<Topic> topics = new ArrayList<Topic>();
    private SelectionBinder selection;
    private BindingListAdapter adapter;
    private TextView allSelectedView, countText;

    public static DownloadManager getDownloadManager(BatchDownloadActivity activity) {
        return activity.downloadManager;
    }

    public static void startDownload(BatchDownloadActivity activity) {
        activity.startDownload();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_download);
        setTitle(R.string.batchDownload);
        downloadManager = DownloadManager.getInstance();

        // A missing extra leaves the list empty instead of failing.
        ArrayList<Topic> datas = (ArrayList<Topic>) getIntent().getSerializableExtra("datas");
        if (datas != null) {
            topics.addAll(datas);
        }
        selection = new SelectionBinder();
        selection.setSelectionMode(true);
        // Binds each row's topicTitle to R.id.title, and passes the selection binder to the
        // adapter as its listener.
        adapter = new BindingListAdapter(this, topics, R.layout.abc_batch_download_item,
                new String[]{"topicTitle"}, new int[]{R.id.title});
        adapter.setListener(selection);

        HeaderRecyclerView recyclerView = (HeaderRecyclerView) findViewById(R.id.appRecycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);

        ((TextView) findViewById(R.id.text)).setText(R.string.downloadSelected);
        findViewById(R.id.downloadBtn).setOnClickListener(this);
        allSelectedView = (TextView) findViewById(R.id.allSelected);
        allSelectedView.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.count);
        countText.setText("(0)");
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // A row click toggles the selection at that position.
        if (selection.isSelected(position)) {
            selection.deselect(position);
        } else {
            selection.select(position);
        }
        updateSelection();
    }

    private void updateSelection() {
        adapter.notifyDataSetChanged();
        int count = selection.getSelectedCount();
        countText.setText("(" + count + ")");
        // The icon is checked only when every topic is selected and there is at least one topic,
        // so an empty list never shows it checked.
        allSelectedView.setCompoundDrawablesWithIntrinsicBounds(
                count > 0 && count == topics.size() ? R.drawable.abc_item_checked
                        : R.drawable.abc_item_uncheck, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allSelected:
                // Toggles between all and none.
                if (selection.getSelectedCount() == topics.size()) {
                    // With an empty list the count 0 equals the size 0, so this branch clears an
                    // empty selection.
                    selection.clearSelection();
                } else {
                    for (int i = 0; i < topics.size(); i++) {
                        selection.select(i);
                    }
                }
                updateSelection();
                break;
            case R.id.downloadBtn:
                // When nothing is selected the button does nothing and shows no message.
                if (selection.getSelectedCount() == 0) {
                    break;
                }
                // The dialog appears only when off Wi-Fi and mobile downloads are not allowed, and
                // the activity then stays open; the direct path finishes the activity right after
                // queueing.
                if (!NetworkState.getInstance().isWifi() && !downloadManager.canUse3GDownload()) {
                    DialogUtil.showConfirmDialog(this, "提醒", "在非Wi-Fi下缓存视频会消耗大量流量，确认要继续吗？",
                            new Download3GDialogListener(this));
                } else {
                    startDownload();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * One task per selected episode; episodes already downloading or downloaded are skipped.
     */
    private void startDownload() {
        // Tasks are created in the order getSelectedPositions returns, each from its topic's video
        // id and title.
        for (int position : selection.getSelectedPositions()) {
            Topic topic = topics.get(position);
            downloadManager.createDownload(topic.getYoukuID(), topic.getTopicTitle());
        }
        Toast.makeText(this, R.string.downloadAdded, Toast.LENGTH_SHORT).show();
    }
}
