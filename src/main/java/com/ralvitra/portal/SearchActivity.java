/*
 * Runs the search screen, where one HeaderRecyclerView switches between the saved search history
 * and the results of the last query. startSearch checks the word and the network, moves the word
 * to the top of the history in memory and in HistoryStore, shows a loading dialog, and requests
 * SEARCH_URL with this activity as listener. filter cancels the dialog, and onSuccess switches the
 * list to results. showingResults then decides what an item click opens and makes finish go back
 * to the history instead of closing. Hot words arrive through SearchHotWordCallback and are drawn
 * as clickable chips in a FlowLayout.
 */
package com.ralvitra.portal;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.VideoListResult;
import com.ralvitra.portal.util.HotSearchResult;
import com.ralvitra.portal.widget.FlowLayout;

import java.util.ArrayList;

import unnamed.ActionCallback;
import unnamed.ActivityAnalytics;
import unnamed.ApiClient;
import unnamed.BindingListAdapter;
import unnamed.DialogUtil;
import unnamed.HeaderSpacers;
import unnamed.GestureHelper;
import unnamed.HistoryStore;
import unnamed.Navigator;
import unnamed.NetworkState;
import unnamed.SearchEditorActionListener;
import unnamed.SearchHistoryClickListener;
import unnamed.SearchHotWordCallback;
import unnamed.SearchTextWatcher;
import unnamed.StringListAdapter;
import unnamed.UrlBuilder;

public class SearchActivity extends ToolbarActivity implements View.OnClickListener, JsonAjaxCallback.ResponseListener<VideoListResult>,
        HeaderRecyclerView.ItemClickListener, ActionCallback {
    /**
     * %s receives the URL-encoded search word; for example, the word java basics becomes
     * words=java%20basics.
     */
    private static final String SEARCH_URL = UrlBuilder.build("http://203.0.113.10/mobile/course/search?words=%s");

    private EditText searchInput;
    private ApiClient requestManager;
    private View historyGroup, emptyView;
    private HeaderRecyclerView recyclerView;
    private StringListAdapter historyAdapter;
    private HistoryStore historyStore;
    private ArrayList<String> historyWords;
    private Dialog loadingDialog;
    /**
     * Created up front and reused for every result set. onDestroy sets it to null, which onSuccess
     * checks for.
     */
    private ArrayList<ListItem> resultItems = new ArrayList<ListItem>();
    /**
     * True while the list shows results. It decides what onItemClick opens, what finish does and
     * which adapter is attached.
     */
    private boolean showingResults = false;
    /**
     * Null until hot words are rendered, so every later use is null-checked.
     */
    private View hotSearchLayout;
    private GestureHelper touchHelper;
    /**
     * Built on the first successful search and reused for later ones.
     */
    private BindingListAdapter resultAdapter;

    /**
     * Gives code outside the class access to the private input field.
     */
    public static EditText getSearchInput(SearchActivity activity) {
        return activity.searchInput;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyStore = HistoryStore.getInstance(this);
        requestManager = ApiClient.getInstance(this);
        // The history is loaded before initHistoryList, which needs it for the header's visibility
        // and for the adapter.
        historyWords = historyStore.getHistory();
        touchHelper = GestureHelper.create(this, this);
        setTranslucentEnabled(false);
        setContentView(R.layout.activity_search_layout);
        setStatusBarColor(getResources().getColor(R.color.dkblue));
        initHistoryList();
        initSearchInput();
        loadHotWords();
    }

    private void loadHotWords() {
        ApiClient.getInstance(this).request(SplashActivity.HOT_SEARCH_URL, HotSearchResult.class,
                new JsonAjaxCallback(new SearchHotWordCallback(this, this)));
    }

    /**
     * Static entry points such as this one and startSearch let code outside the class reach the
     * private methods.
     */
    public static void renderHotWords(SearchActivity activity, String[] hotWords) {
        activity.renderHotWords(hotWords);
    }

    // 加载热搜关键字
    private void renderHotWords(String[] hotWords) {
        hotSearchLayout = findViewById(R.id.hotSearchLayout);
        // Made visible here, so the hot-word area appears only after a response has been rendered.
        hotSearchLayout.setVisibility(View.VISIBLE);
        FlowLayout layout = (FlowLayout) findViewById(R.id.flowlayout);
        layout.setVerticalSpacing(HeaderSpacers.dpToPx(this, 8.0F));
        layout.setHorizontalSpacing(HeaderSpacers.dpToPx(this, 10.0F));
        TextView textView;
        View view;
        for (int i = 0; i < hotWords.length; i++) {
            view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.abc_search_hotword_item, layout, false);
            // Each chip is a FrameLayout whose first child is the TextView. The click listener
            // receives that TextView, so a click acts on the chip's word.
            textView = (TextView) ((FrameLayout) view).getChildAt(0);
            textView.setText(hotWords[i]);
            view.setOnClickListener(new SearchHistoryClickListener(this, textView));
            layout.addView(view);
        }
    }

    private void initSearchInput() {
        ImageView clearBtn = (ImageView) findViewById(R.id.searchClear);
        clearBtn.setOnClickListener(this);
        // A hot word passed by the launching screen is prefilled and fully selected in the
        // highlight colour, so typing replaces it. The clear button is shown because the field is
        // not empty.
        String hotsearch = getIntent().getStringExtra("hotsearch");
        searchInput = (EditText) findViewById(R.id.search);
        if (hotsearch != null) {
            searchInput.setText(hotsearch);
            searchInput.setHighlightColor(0xff1ed7bb);
            searchInput.setSelection(0, hotsearch.length());
            clearBtn.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.searchCommit).setOnClickListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this, clearBtn));
    }

    private void initHistoryList() {
        historyGroup = findViewById(R.id.historyGroup);
        // GONE removes the history header entirely when no words are saved.
        historyGroup.setVisibility(historyWords.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView = findViewById(R.id.searchEmpty);
        recyclerView = (HeaderRecyclerView) findViewById(R.id.list);
        recyclerView.setOnItemClickListener(this);
        findViewById(R.id.all_clear_text).setOnClickListener(this);
        historyAdapter = new StringListAdapter(historyWords, R.layout.abc_search_word_item, R.id.title);
        recyclerView.setAdapter(historyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void startSearch(SearchActivity activity, String word) {
        activity.startSearch(word);
    }

    private void startSearch(String word) {
        // Empty words and calls made while finishing are ignored. Without a network connection a
        // toast is shown, and neither the history nor a request is touched.
        if (isFinishing() || TextUtils.isEmpty(word))
            return;
        if (!NetworkState.getInstance().isConnected()) {
            Toast.makeText(this, R.string.networkError, Toast.LENGTH_LONG).show();
            return;
        }
        ActivityAnalytics.onEvent(this, "search");
        hideKeyboard();
        // A new word goes to the top through the adapter. A known word is moved to the front and
        // deleted from the store first, so addHistory below leaves a single stored entry. Example:
        // history [a, b, c] with word c gives [c, a, b].
        if (!historyWords.contains(word))// 保存搜索历史
            historyAdapter.insert(0, word);
        else {
            historyWords.remove(word);
            historyWords.add(0, word);
            historyAdapter.notifyDataSetChanged();
            historyStore.removeHistory(word);
        }
        historyGroup.setVisibility(historyWords.isEmpty() ? View.GONE : View.VISIBLE);
        historyStore.addHistory(word);
        // The loading dialog is created once and reused for later searches.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createLoadingDialog(this, getString(R.string.header_hint_loading));
        }
        loadingDialog.show();
        // The word is URL-encoded before formatting so spaces and reserved characters keep the
        // query valid. The response returns to filter, onSuccess or onError on this activity.
        requestManager.request(String.format(SEARCH_URL, Uri.encode(word)), VideoListResult.class, new JsonAjaxCallback(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture helper sees each event first, and normal dispatch is skipped when it
        // consumes the event. With no helper, events go straight to super.
        return touchHelper != null ? touchHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev) : super
                .dispatchTouchEvent(ev);
    }

    @Override
    public boolean onActionSelected(int actionId) {
        boolean result = false;
        // Only action 2 is handled. It goes through the overridden finish, so from results it
        // returns to the history list.
        if (actionId == 2) {
            finish();
            result = true;
        }
        return result;
    }

    private void showHistory() {
        // Reattaching the history adapter and restoring the header and hot-word views undoes what
        // onSuccess hid.
        recyclerView.setAdapter(historyAdapter);
        historyGroup.setVisibility(historyWords.isEmpty() ? View.GONE : View.VISIBLE);
        showingResults = false;
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (hotSearchLayout != null)
            hotSearchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // While results are shown, finish only switches back to the history; a second call then
        // closes the activity.
        if (showingResults)
            showHistory();
        else
            super.finish();
    }

    @Override
    public void onError(int code) {
        if (isFinishing())
            return;
        // After a failed request the list is shown again without the empty-state view, and the
        // previous content stays in place.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public VideoListResult filter(VideoListResult result) {
        // Cancels the loading dialog and returns the result unchanged. The dialog exists because
        // startSearch creates it before every request.
        loadingDialog.cancel();
        return result;
    }

    @Override
    public void onSuccess(VideoListResult result) {
        // Ignored once the activity is finishing, or destroyed (e.g. turned) with its lists
        // dropped.
        if (isFinishing() || resultItems == null)
            return;
        showingResults = true;
        // The input is cleared after a successful search, but the word stays in the history list.
        searchInput.setText("");
        resultItems.clear();
        if (resultAdapter == null) {
            // Created once with resultItems, which later searches clear and refill in place. Each
            // key pairs with the view id at the same index.
            resultAdapter = new BindingListAdapter(this, resultItems, R.layout.abc_collection_item, new String[] {
                    "name", "image_url", "num_of_student", "teacher,name" }, new int[] { R.id.title,
                    R.id.channel_right_image, R.id.counts, R.id.user });
        }

        if (hotSearchLayout != null)
            hotSearchLayout.setVisibility(View.GONE);
        historyGroup.setVisibility(View.GONE);
        ArrayList<ListItem> data = result.getData();
        // A null or empty data list shows the empty view and hides the list; otherwise the items
        // are added to resultItems.
        boolean empty = data == null || data.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (data != null)
            resultItems.addAll(data);
        recyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void onClick(View v) {
        // Clearing the history empties the in-memory list, hides its header, wipes the store's
        // history table and refreshes the adapter.
        if (R.id.all_clear_text == v.getId()) {
            historyWords.clear();
            historyGroup.setVisibility(View.GONE);
            historyStore.clearTable("history");
            historyAdapter.notifyDataSetChanged();
        } else if (R.id.searchCommit == v.getId()) {
            startSearch(searchInput.getText().toString());
        } else if (R.id.searchClear == v.getId()) {
            searchInput.setText("");
            // The clear button hides itself once the field has been emptied.
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long itemId) {
        // The position indexes historyWords in history mode and resultItems in results mode,
        // matching whichever adapter is attached.
        if (!showingResults) {
            String searchText = historyWords.get(position);
            startSearch(searchText);
        } else {
            ListItem listItem = resultItems.get(position);
            Navigator.openPlayer(SearchActivity.this, listItem);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive the window. The lists are emptied and set
        // to null, which makes a late onSuccess return early.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (historyWords != null) {
            historyWords.clear();
            historyWords = null;
        }
        if (resultItems != null) {
            resultItems.clear();
            resultItems = null;
        }
        super.onDestroy();
    }

}
