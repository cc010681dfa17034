/*
 * Plays either the episodes of an online course or one local video, chosen by the intent. For a
 * course, the activity requests course details and adds a comment fragment. applyCourseResult,
 * which reads a stored CouseResult, fills a horizontal episode list and places it as a header
 * inside the comment fragment's list. Playback starts at once or when the pause overlay is tapped.
 * The player's size and position follow that list: setPlayerLayout embeds the player in a list
 * row, shrinks it to a small window, or fills the screen in landscape, while updateGroupHeader
 * keeps a floating section title in step. The player manager receives the lifecycle callbacks, and
 * the public static accessors expose private fields and methods to code outside the class, such as
 * the message handler, gesture helper and course callback built with this activity.
 */
package com.ralvitra.portal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.fragment.CommentFragment;
import com.ralvitra.portal.model.Anchor;
import com.ralvitra.portal.model.CouseResult;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.Status;
import com.ralvitra.portal.model.Topic;
import com.umeng.socialize.UMShareAPI;
import com.youku.player.ApiManager;
import com.youku.player.VideoQuality;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActivityAnalytics;
import unnamed.ApiClient;
import unnamed.ActionCallback;
import unnamed.BindingListAdapter;
import unnamed.ClassAnchor;
import unnamed.CourseResultCallback;
import unnamed.DialogUtil;
import unnamed.GestureHelper;
import unnamed.HeaderSpacers;
import unnamed.HistoryStore;
import unnamed.Md5Utils;
import unnamed.Navigator;
import unnamed.NetworkState;
import unnamed.PlayerErrorDialogListener;
import unnamed.PlayerEpisodeBinder;
import unnamed.PlayerManagerCallback;
import unnamed.PlayerMessageHandler;
import unnamed.Prefs;
import unnamed.ShareHelper;
import unnamed.UrlBuilder;

/**
 * 使用支持添加头的RecyclerView
 * 使用PlayerMessageHandler来处理消息
 * */
public class PlayerActivity extends ToolbarActivity implements
		View.OnClickListener, View.OnTouchListener, HeaderRecyclerView.ItemClickListener, ActionCallback {
	/**
	 * Assigned only through setYoukuPlayer, so it stays null until that is called; changeQuality
	 * checks it for null before use.
	 */
	private YoukuPlayer youkuPlayer;
	private YoukuBasePlayerManager playerManager;
	/**
	 * currentVideoId is the online episode id, set by onItemClick and applyCourseResult;
	 * localVideoId comes from the "video_id" extra.
	 */
	private String currentVideoId, localVideoId;
	/**
	 * True when the intent carries a non-empty "video_id", which switches every path in this class
	 * to local playback.
	 */
	private boolean isLocal = false;
	/**
	 * Holds the playable episodes in reverse order of the server list (see addTopics); the episode
	 * adapter and the batch download bundle use this same list, and currentIndex points into it.
	 */
	private ArrayList<Topic> topics = new ArrayList<Topic>();

	/**
	 * screenWidth is captured once in onCreate; smallPlayerWidth is 0.382 of it, for example 1080
	 * px gives 412 px. scrollY and contentBottom are written from outside through the static
	 * setters, and contentBottom positions the small window.
	 */
	private int screenWidth, smallPlayerWidth, scrollY, contentBottom;
	private LinearLayout groupModule;
	private TextView groupModuleTitle, courseDescView;
	private View moreView, pauseButton;

	/**
	 * Set by onNewIntent to true when a comment fragment already existed, so its setup was reused
	 * instead of rebuilt.
	 */
	public boolean reloaded;
	private HeaderRecyclerView topicList;
	private View courseInfoView, playerContainer;
	private ListItem courseItem;
	private CouseResult courseResult;

	/**
	 * smallScreen and inFullscreenMode make setPlayerLayout rebuild layout params only on the
	 * first switch into a mode; playerClosed makes the small window sit off screen.
	 */
	private boolean smallScreen, playerClosed, inFullscreenMode;
	private RelativeLayout playerLayout;
	private ImageView closeButton;

	/**
	 * Position of the last ACTION_DOWN on the pause overlay, compared on ACTION_UP to tell a tap
	 * from a drag.
	 */
	private float touchDownX, touchDownY;
	/**
	 * Zero-based index into topics; finish stores it as index + 1 and applyCourseResult converts
	 * it back.
	 */
	private int currentIndex;
	/**
	 * Filled by showCourseInfo when the course has a teacher, and passed into the collection
	 * record.
	 */
	private String teacherName;

	/**
	 * Formatted with the course id and then the user id.
	 */
	public static final String CONCERN_URL = UrlBuilder
			.build("http://203.0.113.18/mobile/course/detail/concern/%s/%s");
	/**
	 * Formatted with the course id.
	 */
	private static final String COURSE_DETAIL_URL = UrlBuilder.build("http://203.0.113.18/mobile/course/detail/%s");

	private CommentFragment commentFragment;
	private GestureHelper touchHelper;

	/**
	 * Rebuilt on every loadCourse call.
	 */
	private JsonAjaxCallback.ResponseListener<CouseResult> courseCallback;

	/**
	 * Kept so that a configuration change can dismiss the open share dialog.
	 */
	private ShareHelper shareTask;
	/**
	 * Runs on the main looper; onDestroy clears its queue and sets it to null.
	 */
	private Handler handler = new PlayerMessageHandler(this,
			Looper.getMainLooper());

    // 供外部回调类访问的方法
    public static int getCurrentIndex(PlayerActivity activity) {
        return activity.currentIndex;
    }

    public static boolean isLocal(PlayerActivity activity) {
        return activity.isLocal;
    }

    public static YoukuPlayer getYoukuPlayer(PlayerActivity activity) {
        return activity.youkuPlayer;
    }

    public static void setYoukuPlayer(PlayerActivity activity, YoukuPlayer player) {
        activity.youkuPlayer = player;
    }

    public static ListItem getCourseItem(PlayerActivity activity) {
        return activity.courseItem;
    }

    public static void setCourseResult(PlayerActivity activity, CouseResult result) {
        activity.courseResult = result;
    }

    public static CouseResult getCourseResult(PlayerActivity activity) {
        return activity.courseResult;
    }

    public static CommentFragment getCommentFragment(PlayerActivity activity) {
        return activity.commentFragment;
    }

    public static void setPlayerContainer(PlayerActivity activity, View container) {
        activity.playerContainer = container;
    }

    public static View getPlayerContainer(PlayerActivity activity) {
        return activity.playerContainer;
    }

    public static void setScrollY(PlayerActivity activity, int scrollY) {
        activity.scrollY = scrollY;
    }

    public static int getScrollY(PlayerActivity activity) {
        return activity.scrollY;
    }

    public static void setContentBottom(PlayerActivity activity, int contentBottom) {
        activity.contentBottom = contentBottom;
    }

    public static int getContentBottom(PlayerActivity activity) {
        return activity.contentBottom;
    }

    public static int getScreenWidth(PlayerActivity activity) {
        return activity.screenWidth;
    }

    public static Handler getHandler(PlayerActivity activity) {
        return activity.handler;
    }

    public static View createGroupHeaderFor(PlayerActivity activity, int titleRes) {
        return activity.createGroupHeader(titleRes);
    }

    public static void updateGroupHeaderFor(PlayerActivity activity, RecyclerView parent, View v) {
        activity.updateGroupHeader(parent, v);
    }

    public static void setPlayerLayoutFor(PlayerActivity activity, int playerTop, boolean recyclerview,
            boolean fixed) {
        activity.setPlayerLayout(playerTop, recyclerview, fixed);
    }

    public static void startPlaybackFor(PlayerActivity activity) {
        activity.startPlayback();
    }

    public static void changeQualityFor(PlayerActivity activity) {
        activity.changeQuality();
    }

    public static void applyCourseResultFor(PlayerActivity activity) {
        activity.applyCourseResult();
    }

    public static void showCourseInfoFor(PlayerActivity activity, CouseResult result) {
        activity.showCourseInfo(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());

        // With a 1080 px wide display, the small window becomes (int)(1080 * 0.382) = 412 px wide.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        smallPlayerWidth = (int) (screenWidth * 0.382);

        setTranslucentEnabled(false);
        setContentView(R.layout.activity_youku_player);
        groupModule = (LinearLayout) findViewById(R.id.group_module);
        groupModuleTitle = (TextView) findViewById(R.id.group_module_title);

        // Runs even when parseIntent has already called finish, because the player manager is
        // always created.
        initPlayerView();
        // Local playback hides the toolbar and skips the comment fragment, course request and
        // gesture helper. An intent without a course, which parseIntent has finished, skips them too.
        if (isLocal) {
            getToolbar().setVisibility(View.GONE);
        } else if (!isFinishing()) {
            addCommentFragment();
            loadCourse();
            handler.sendEmptyMessage(4);
            touchHelper = GestureHelper.create(this, this);
        }
    }

    private void initPlayerView() {
        pauseButton = findViewById(R.id.btn_player_pause);
        playerLayout = (RelativeLayout) findViewById(R.id.player_layout);
        closeButton = (ImageView) findViewById(R.id.player_close);
        closeButton.setOnClickListener(this);
        // The manager is created and its onCreate called before the player view is initialized
        // with it.
        playerManager = new PlayerManagerCallback(this,this); // Create your extended
        // VideoPlayerManager
        playerManager.onCreate();
        // 播放器view时需要的layoutparams
        RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The small-screen params wrap the player's height, while the full-screen params fill the
        // parent in both directions.
        RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        YoukuPlayerView playerView = (YoukuPlayerView) findViewById(R.id.full_holder);
        // 设置小屏模式下的布局参数
        playerView.setSmallScreenLayoutParams(smallParams);
        // 设置全屏模式下的布局参数
        playerView.setFullScreenLayoutParams(fullParams);

        playerView.initialize(playerManager);
    }

    /**
     * Stores the inflated view in courseInfoView, which showCourseInfo and loadTeacherAvatar read,
     * so this must run before either of them.
     */
    public View createCourseInfoView() {
        courseInfoView = LayoutInflater.from(this).inflate(
                R.layout.abc_course_infor_layout, null, false);
        courseInfoView.findViewById(R.id.expand_activities_button).setOnClickListener(this);
        courseInfoView.findViewById(R.id.archerLayout).setOnClickListener(this);
        return courseInfoView;
    }

    /**
     * Needs a non-null courseItem. Because replace is used, a second call swaps out the fragment
     * instead of stacking a new one.
     */
    private void addCommentFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("id", courseItem.getId());
        bundle.putInt("commentType", 1);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        commentFragment = (CommentFragment) Fragment.instantiate(this,
                CommentFragment.class.getName(), bundle);
        transaction.replace(R.id.comment_fragment, commentFragment);
        transaction.commit();
    }

    /**
     * Built once by applyCourseResult and added as a header of the comment list; later calls only
     * refresh the adapter.
     */
    private void createTopicList() {
        topicList = new HeaderRecyclerView(this);
        topicList.setOnItemClickListener(this);
        topicList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        topicList
                .setLayoutManager(new LinearLayoutManager(this,
                        LinearLayoutManager.HORIZONTAL, false));
        topicList.setBackgroundColor(Color.WHITE);

        // The row height is 10 dp + 44 dp = 54 dp, which is 108 px at density 2.
        int dp10 = HeaderSpacers.dpToPx(this, 10.0F);
        int dp44 = HeaderSpacers.dpToPx(this, 44.0F);
        // 修改FrameLayout参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp10 + dp44);
        params.bottomMargin = HeaderSpacers.dpToPx(this, 6.0F);
        topicList.setLayoutParams(params);

        // 播放列表
        BindingListAdapter listAdapter = new BindingListAdapter(this,
                topics, R.layout.abc_course_item, new String[] { "topicTitle" },
                new int[] { R.id.title });
        listAdapter.setListener(new PlayerEpisodeBinder(this));
        topicList.setAdapter(listAdapter);

        HeaderSpacers.addFooterSpacerDp(this, topicList, 6.0F);
        HeaderSpacers.addHeaderSpacerDp(this, topicList, 8.0F);
    }

    /**
     * The detail request is sent only for a non-empty course id; the cover and overlay setup below
     * still run either way.
     */
    private void loadCourse() {
        courseCallback = new CourseResultCallback(this, this);
        ApiClient apiClient = ApiClient.getInstance(this);
        String id = courseItem.getId();
        if (!TextUtils.isEmpty(id)) {
            apiClient.request(String.format(COURSE_DETAIL_URL, id),
                    CouseResult.class, 600000L, new JsonAjaxCallback(
                            courseCallback));
        }

        boolean autoPlay = Prefs.getBoolean(this, "pre_auto_play",
                false);
        // With auto play on, the pause overlay is hidden; without it, the course cover image is
        // loaded behind the ready screen.
        if (autoPlay) {
            pauseButton.setVisibility(View.GONE);
        } else {
            String imageUrl = courseItem.getImage_url();
            if (!TextUtils.isEmpty(imageUrl)) {
                apiClient.loadImage(findViewById(R.id.player_ready_layout), imageUrl);
            }
        }
    }

    private View createGroupHeader(int titleRes) {
        View groupView = LayoutInflater.from(this).inflate(
                R.layout.abc_course_group_item, null);
        TextView group = (TextView) groupView.findViewById(R.id.group_title);
        group.setText(titleRes);
        return groupView;
    }

    /**
     * Loads the avatar into courseInfoView at 85 dp, so createCourseInfoView must have run first.
     */
    private void loadTeacherAvatar(Anchor teacher) {
        ImageView avatar = (ImageView) courseInfoView
                .findViewById(R.id.archerIcon);
        int size = HeaderSpacers.dpToPx(this, 85.0F);
        ApiClient.getInstance(this).loadImage(avatar, teacher.getImageUrl(), true, true, size,
                0);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Position is used directly as an index into topics.
        Topic topic = topics.get(position);
        if (topic != null) {
            String videoId = topic.getYoukuID();
            if (TextUtils.isEmpty(videoId)) {
                Toast.makeText(this, R.string.notOpen, Toast.LENGTH_LONG).show();
            } else {
                currentVideoId = videoId;
                // Resets the saved playback position so the newly chosen episode starts from its
                // beginning.
                courseItem.setCurr(0);
                currentIndex = position;
                // Refreshes the rows so that the binder can mark the new currentIndex.
                topicList.getAdapter().notifyDataSetChanged();
                playWithNetworkCheck(true);
            }
        }
    }

    /** 更新悬浮分组标题的显示和位置 */
    private void updateGroupHeader(RecyclerView parent, View v) {
        if (groupModule == null)
            return;

        int position = parent.getChildAdapterPosition(v);
        int offset = 0;
        // Because && binds tighter than ||, the title is hidden for positions 0 and 1, and for 2
        // and 3 when the episode list exists but is hidden; for example, position 3 with a visible
        // list shows the "course list" title.
        if (position < 2
                || position < 4
                && topicList != null
                && topicList.getVisibility() != View.VISIBLE) {
            groupModule.setVisibility(View.GONE);
            return;
        }

        groupModule.setVisibility(View.VISIBLE);
        if (groupModuleTitle != null) {
            Integer tag = (Integer) groupModuleTitle.getTag();
            // Positions 4 and above show the "other" title, and positions 2 and 3 show the list
            // title.
            int titleRes = position >= 4 ? R.string.courseOther
                    : R.string.courseList;
            // The tag caches the last title resource, so text is set only when the title changes.
            if (tag == null || tag != titleRes) {
                groupModuleTitle.setText(titleRes);
                groupModuleTitle.setTag(titleRes);
            }
        }

        // When v is child 0, index 4 - position is the child at adapter position 4; for example,
        // position 2 reads child 2. Positions above 4 give a negative index, getChildAt returns
        // null and no offset is applied.
        View groupView = parent.getChildAt(4 - position);
        if (groupView != null) {
            int top = groupView.getTop();
            int bottom = groupModule.getMeasuredHeight();
            // While that next section header overlaps the floating title, the title is pushed up
            // by the overlap: a top of 20 px under a 60 px title gives an offset of 40 px.
            if (top > 0 && top < bottom) {
                offset = bottom - top;
            }
        }
        groupModule.scrollTo(0, offset);
    }

    /** 设置播放模块的位置和大小 */
    private void setPlayerLayout(int playerTop, boolean recyclerview,
			boolean fixed) {
        // The fixed mode is used in landscape: it fills the parent with no margins and shows the
        // seek bar.
        if (fixed) {
            // 充满全屏
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerLayout
                    .getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            playerLayout.setLayoutParams(layoutParams);
            playerLayout.scrollTo(0, 0);
            findViewById(R.id.rl_seek).setVisibility(View.VISIBLE);
        } else if (recyclerview) {
            // 播放窗口随列表滚动
            playerLayout.scrollTo(0, -playerTop + 1);
            smallScreen = false;
            // When entering in-list mode, the player is sized to the screen width at 16:9, so 1080
            // px gives a height of 607 px, and the ABOVE rule left by small mode is cleared.
            if (!inFullscreenMode) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerLayout
                        .getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = (int) (screenWidth * 0.5625);
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ABOVE, 0);
                playerLayout.setLayoutParams(layoutParams);
                findViewById(R.id.rl_seek).setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                inFullscreenMode = true;
                playerClosed = false;
            }
        } else {
            inFullscreenMode = false;
            // 播放窗口缩小为小窗
            if (!smallScreen) {
                smallScreen = true;

                int padding = HeaderSpacers.dpToPx(this, 10.0F);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerLayout
                        .getLayoutParams();

                layoutParams.width = smallPlayerWidth;
                // At 16:9, a 412 px wide window is 231 px high.
                layoutParams.height = (int) (layoutParams.width * 0.5625);
                layoutParams.addRule(RelativeLayout.ABOVE,
                        R.id.comment_module);
                // A closed player keeps its small size, but a left margin of a full screen width
                // pushes it off the right edge.
                if (playerClosed) {
                    layoutParams.setMargins(screenWidth, 0, 0, 0);
                } else {
                    // The top margin places the window's bottom one padding above contentBottom,
                    // and the right margin is half a padding.
                    layoutParams.setMargins(0, contentBottom
                            - layoutParams.height - padding, padding / 2, 0);
                }

                playerLayout.setLayoutParams(layoutParams);
                playerLayout.scrollTo(0, 0);
                findViewById(R.id.rl_seek).setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player manager receives the new configuration before any layout change here.
        playerManager.onConfigurationChanged(newConfig);
        if (shareTask != null) {
            shareTask.dismiss();
            shareTask = null;
        }

        // Cleared so the next non-fixed layout pass rebuilds the small window or the in-list
        // player for the new orientation.
        smallScreen = false;
        inFullscreenMode = false;
        // Landscape always uses the fixed full-screen layout and hides the divider, floating title
        // and close button.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPlayerLayout(0, false, true);
            findViewById(R.id.divider).setVisibility(View.GONE);
            groupModule.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            // 更新底部偏移
            if (commentFragment != null) {
                HeaderRecyclerView recyclerView = commentFragment
                        .getRecyclerView();
                if (recyclerView != null) {
                    // Portrait takes its layout again from the comment list's first visible child.
                    // The in-list mode is chosen when that child is the row holding
                    // playerContainer, so playerContainer must already be set.
                    smallScreen = false;
                    View v = recyclerView.getChildAt(0);
                    if (v != null) {
                        setPlayerLayout(v.getTop(), v == playerContainer.getParent(), false);
                        updateGroupHeader(recyclerView, v);
                        findViewById(R.id.divider).setVisibility(
                                View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player manager is informed after the default back handling has run.
        playerManager.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerManager.onDestroy();
        if (handler != null) {
            // Removing pending messages stops queued handler work from reaching this activity
            // after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (topics != null) {
            topics.clear();
            topics = null;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In course mode with an id, the collection icon shows whether HistoryStore already holds
        // this course.
        if (!isLocal) {
            String id = courseItem.getId();
            if (!TextUtils.isEmpty(id)) {
                updateMenuItem(R.id.menu_collection,
                        HistoryStore.getInstance(this).isCollected(id) ? R.drawable.menu_toolbar_collectioned
                                : R.drawable.menu_toolbar_collection, null);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Expects currentIndex to be inside topics; its one caller first checks that topics is not
     * empty.
     */
    private String getCurrentShareUrl() {
        return topics.get(currentIndex).getShareUrl();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        playerManager.onLowMemory();
        // After forwarding to the player, the method also asks the runtime for a garbage
        // collection.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerManager.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        return playerManager.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerManager.onStop();
    }

    /**
     * Toggles the stored collection state and icon. Adding records the course's name, duration,
     * student count, teacher name and image URL, with the other fields left empty, and teacherName
     * is null if showCourseInfo found no teacher.
     */
    private void toggleCollection(String id) {
        ActivityAnalytics.onEvent(this, "collection");
        HistoryStore store = HistoryStore.getInstance(this);
        if (store.isCollected(id)) {
            Toast.makeText(this, R.string.collect_cancel, Toast.LENGTH_SHORT)
                    .show();
            store.removeCollect(id);
            updateMenuItem(R.id.menu_collection,
                    R.drawable.menu_toolbar_collection, null);
            return;
        }
        updateMenuItem(R.id.menu_collection,
                R.drawable.menu_toolbar_collectioned, null);
        Toast.makeText(this, R.string.collect_success, Toast.LENGTH_SHORT)
                .show();
        store.addCollect(id, courseItem.getName(),
                courseItem.getDuration(), courseItem.getNum_of_student(),
                this.teacherName, "", courseItem.getImage_url(), "",
                "");
    }

	@Override
	protected int getMenuResId() {
		return R.menu.abc_player_toolbar;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// parseIntent resets currentIndex to 0 and may call finish when the intent holds neither a
		// video nor a course.
		parseIntent(intent);
		if (isLocal) {// 播放本地视频
			this.getToolbar().setVisibility(View.GONE);
			// Local videos are forced into landscape and played immediately, without a network
			// check.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			startPlayback();
		} else if (!isFinishing()) {// 播放在线课程
			// After a local video the toolbar, comment list, headers and gesture are set up as
			// onCreate does for a course; otherwise they are reused.
			getToolbar().setVisibility(View.VISIBLE);
			reloaded = commentFragment != null;
			if (!reloaded) {
				addCommentFragment();
				handler.sendEmptyMessage(4);
				touchHelper = GestureHelper.create(this, this);
			}
			loadCourse();
			supportInvalidateOptionsMenu();
			// The pause overlay is shown again and made tappable for the new course.
			pauseButton.setVisibility(View.VISIBLE);
			pauseButton.setOnTouchListener(this);
		}
	}

	/**
	 * 解析传递过来的数据，并初始化数据
	 */
    private void parseIntent(Intent intent) {
        // Resetting currentIndex here means each new intent starts from the first episode until a
        // course result restores the saved index.
        currentIndex = 0;
        if (intent != null) {
            localVideoId = intent.getStringExtra("video_id");
            // A missing or empty "video_id" selects course mode.
            isLocal = !TextUtils.isEmpty(localVideoId);
            courseItem = (ListItem) intent.getSerializableExtra("item");
            if (!isLocal && courseItem == null) {// 既不是播放本地视频也没有数据
                // Callers check isFinishing afterwards so that no course setup runs with a null
                // courseItem.
                finish();
            }
        }
    }

    // 播放
    private void startPlayback() {
        // In course mode, playback needs a current episode id; without one, only a toast is shown.
        if (!isLocal && TextUtils.isEmpty(currentVideoId)) {
            Toast.makeText(this, R.string.notOpen, Toast.LENGTH_LONG).show();
        } else {
            pauseButton.setVisibility(View.GONE);
            findViewById(R.id.player_ready_layout).setVisibility(View.GONE);
            findViewById(R.id.layout_play_control).setVisibility(View.GONE);
            if (isLocal) {
                youkuPlayer.playLocalVideo(localVideoId);
            } else {
                youkuPlayer.playVideo(currentVideoId);
                // Online playback also posts message 1 after 100 ms; local playback posts nothing.
                handler.sendEmptyMessageDelayed(1, 100L);
            }
            ActivityAnalytics.onEvent(this, "play");
        }
    }

    private void launchBatchDownload() {
        Bundle bundle = new Bundle();
        // Passes the full topics list, in its reversed order, under the "datas" key.
        bundle.putSerializable("datas", topics);
        Navigator.startActivity(this, BatchDownloadActivity.class, bundle);
    }

    public void share(String name, String title, String shareUrl, String imageUrl) {
        // Sharing is attempted only while connected; otherwise a network error toast is shown.
        if (NetworkState.getInstance().isConnected()) {
            shareTask = new ShareHelper(this,
                    shareUrl, name, title, 
                    imageUrl).show(this);
            ActivityAnalytics.onEvent(this, "share");
        } else {
            Toast.makeText(this, R.string.network_err_title, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Until a course result has been stored, every item goes to the default handling.
        if (courseResult == null) {
            ret = super.onOptionsItemSelected(item);
        } else {
            switch (item.getItemId()) {
            case R.id.menu_collection:
                String id = courseItem.getId();
                if (!TextUtils.isEmpty(id)) {
                    toggleCollection(id);
                    // Builds a path under the files directory from the short MD5 of the literal
                    // "token", reads a stored Anchor from it, and if one is found sends the
                    // concern request with the course id and that user's id, ignoring the
                    // response.
                    String userPath = this.getFilesDir()
                            .getAbsolutePath()
                            + "/"
                            + Md5Utils.md5Short("token");
                    Anchor user = (Anchor) ClassAnchor.readObject(userPath);
                    if (user != null)
                        ApiClient.getInstance(this).request(
                                String.format(CONCERN_URL, id, user.getId()),
                                Status.class, new JsonAjaxCallback(null));
                }
                break;
            case R.id.menu_share:
                // Share needs at least one episode, because the title and URL come from topics at
                // currentIndex.
                if (topics.isEmpty()) {
                    ret = super.onOptionsItemSelected(item);
                } else {
                    share(courseItem.getName(), topics.get(currentIndex)
                            .getTopicTitle(), getCurrentShareUrl(),
                            courseItem.getImage_url());
                }
                break;
            case R.id.menu_download:
                launchBatchDownload();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
            }
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In course mode, a landscape display rotates back to portrait instead of leaving, and
        // while the comment fragment is loading more, Back is swallowed; returning true means the
        // default key handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isLocal) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            if (metrics.widthPixels > metrics.heightPixels) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                return true;
            } else if (commentFragment.isLoadingMore()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

	// 切换为超清画质
	private void changeQuality() {
		// Any pending message 1 is removed first. If the player is not yet playing, message 1 is
		// posted again after 100 ms instead of switching; once playing, it requests SUPER quality,
		// ignores any exception and sends message 5.
		if (youkuPlayer != null && youkuPlayer.mMediaPlayerDelegate != null) {
			handler.removeMessages(1);
			if (!youkuPlayer.mMediaPlayerDelegate.isPlaying()) {
				handler.sendEmptyMessageDelayed(1, 100L);
			} else {
				try {
					ApiManager.getInstance().changeVideoQuality(
							VideoQuality.SUPER,
							playerManager);
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(5);
			}
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture helper is skipped when the touch lands on the comment-list row holding the
        // episode list and that list is scrolled, meaning its first visible child is past adapter
        // position 0 or has a non-zero top.
        if (commentFragment != null && topicList != null
                && topicList.getVisibility() == View.VISIBLE) {
            HeaderRecyclerView recyclerView = commentFragment.getRecyclerView();
            ViewGroup vg = (ViewGroup) recyclerView.findChildViewUnder(ev.getX(), ev.getY());
            if (vg != null && vg.getChildAt(0) == topicList) {
                View v = topicList.getChildAt(0);
                if (v != null
                        && (topicList.getChildAdapterPosition(v) > 0 || v
                                .getTop() != 0)) {
                    // 播课列表已横向滚动时，不交给手势处理
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        // Otherwise the gesture helper gets the event first, and the views receive it only when
        // the helper does not consume it.
        return touchHelper != null && touchHelper.onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onActionSelected(int gesture) {
        boolean ret = false;
        // Only gesture code 2 is handled: it closes the activity and reports the gesture as
        // consumed.
        switch (gesture) {
        case 2:
            finish();
            ret = true;
            break;
        default:
            break;
        }
        return ret;
    }

    @Override
    public void finish() {
        if (courseItem != null) {
            try {
                courseItem.setLastModified(System.currentTimeMillis());
                // Saves a one-based episode index and the player position to filesDir/cache under
                // the short MD5 of the course id. Any exception, including one from a player that
                // was never set, is dropped so that finishing still proceeds.
                courseItem.setIndex(currentIndex + 1);
                courseItem.setCurr(youkuPlayer.mMediaPlayerDelegate
                        .getCurrentPosition());
                File cache = new File(this.getFilesDir(), "/cache");

                ClassAnchor.writeObject(
                        cache.getAbsolutePath()
                                + "/"
                                + Md5Utils.md5Short(courseItem.getId()),
                        courseItem);
            } catch (Exception e) {
            }
        }
        // When the primary activity is not alive, it is started so that leaving does not end on an
        // empty task.
        if (!EMediaApplication.primaryAlive) {
            Navigator.startActivity(this, PrimaryActivity.class);
        }
        super.finish();
    }

    /**
     * Needs courseResult and commentFragment to be set. It copies counts, duration and name into
     * courseItem, and takes the image URL only when courseItem has none.
     */
    private void applyCourseResult() {
        courseItem.setNum_of_student(courseResult.getNum_of_student());
        courseItem.setDuration(courseResult.getDuration());
        courseItem.setName(courseResult.getName());
        boolean autoPlay = Prefs.getBoolean(this,
                "pre_auto_play", false);

        if (TextUtils.isEmpty(courseItem.getImage_url())) {
            String url = courseResult.getImage_url();
            courseItem.setImage_url(url);
            if (!autoPlay && !TextUtils.isEmpty(url)) {// 没有加载成功播放界面背景图片
                ApiClient.getInstance(this).loadImage(
                        findViewById(R.id.player_ready_layout), url);// 加载播放界面背景图片
            }
        }

		// The list is cleared before refilling, so repeated results replace the episodes instead
		// of appending to them.
		topics.clear();
		ArrayList<Topic> topicsList = courseResult.getTopics();
		if (topicsList != null && !topicsList.isEmpty()) {
			addTopics(topicsList);
			int count = this.topics.size();
			int curr = courseItem.getIndex();

            // A stored one-based index is restored, for example 3 becomes currentIndex 2, while -1
            // leaves the current value.
            if (curr != -1) {
                currentIndex = curr - 1;
            }

            currentVideoId = topics.get(currentIndex).getYoukuID();

            // 设置播放列表
            HeaderRecyclerView recyclerView = commentFragment
                    .getRecyclerView();
            if (recyclerView != null) {
                // 初始化“播课列表”章节头
                if (moreView == null) {
                    // The section header is created once and kept in moreView across results.
                    moreView = createGroupHeader(R.string.courseList);
                    recyclerView.addHeaderView(moreView);
                }

                // 更新“播课列表”总件数
                if (count >= 3) {
                    ((TextView) moreView.findViewById(R.id.more_text))
                            .setText(getString(R.string.courseSize, count));
                    moreView.findViewById(R.id.more_layout).setVisibility(
                            View.VISIBLE);
                } else {
                    moreView.findViewById(R.id.more_layout).setVisibility(
                            View.GONE);
                }

                // 设置播课列表
                if (topicList == null) {
                    createTopicList();
                    recyclerView.addHeaderView(topicList);
                } else {
                    topicList.getAdapter().notifyDataSetChanged();
                }

                // 播课数量<=1时，隐藏播课列表
                boolean listHidden = count <= 1;
                moreView.setVisibility(listHidden ? View.GONE
                        : View.VISIBLE);
                topicList.setVisibility(listHidden ? View.GONE
                        : View.VISIBLE);

                // 滚动到当前播课
                topicList.scrollToPosition(currentIndex);
            }
        }

        // Without auto play, taps on the pause overlay start playback, and
        // playWithNetworkCheck(false) below does nothing.
        if (!autoPlay) {
            pauseButton.setOnTouchListener(this);
        } else {
            pauseButton.setVisibility(View.GONE);
        }
        playWithNetworkCheck(autoPlay);
    }

    private void addTopics(ArrayList<Topic> topicsList) {
        // Walks the server list backwards, skipping null topics and those without a video id, and
        // prefixes each title with its one-based server position; for example, server list [A, B,
        // C] becomes "3. C", "2. B", "1. A".
        for (int i = topicsList.size() - 1; i >= 0; i--) {
            Topic topic = topicsList.get(i);
            if (topic != null && !TextUtils.isEmpty(topic.getYoukuID())) {
                topic.setTopicTitle((i + 1) + ". " + topic.getTopicTitle());
                topics.add(topic);
            }
        }
    }

    /**
     * A false argument does nothing. Off Wi-Fi, unless the "pre_no_wifi" preference is set, a
     * confirmation dialog comes first; otherwise playback starts directly.
     */
    private void playWithNetworkCheck(boolean autoPlay) {
        if (autoPlay) {
            if (!NetworkState.getInstance().isWifi()
                    && !Prefs.getBoolean(this,
                            "pre_no_wifi", false)) {
                DialogUtil
                        .showConfirmDialog(this,
                                "提醒",
                                "在非Wi-Fi下播放视频会消耗大量流量，确认要继续播放吗？",
                                new PlayerErrorDialogListener(this));
            } else {
                startPlayback();
            }
        }
    }

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = Math.abs(event.getX() - touchDownX);
			float dy = Math.abs(event.getY() - touchDownY);
			// A tap counts only when the finger moved at most 50 px on each axis; for example, a
			// movement of 30 px by 60 px does not start playback.
			if (dx <= 50 && dy <= 50) {
				playWithNetworkCheck(true);
			}
			break;
		}
		// Returning true keeps the rest of the gesture on this view.
		return true;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the share SDK so it can finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showCourseInfo(CouseResult couseResult) {
        // 设置课程介绍
        String courseDesc = couseResult.getCourse_desc();
        courseDescView = (TextView) courseInfoView
                .findViewById(R.id.courseDesc);
        courseDescView.setText(courseDesc);
        // The expand button is shown when the description drawn on one line would be wider than
        // two screen widths; this method never hides the button again.
        if (courseDescView.getPaint().measureText(courseDesc) > getResources()
                .getDisplayMetrics().widthPixels * 2) {
            courseInfoView.findViewById(R.id.expand_activities_button)
                    .setVisibility(View.VISIBLE);
        }

        // 设置课程简介
        Anchor anchor = couseResult.getTeacher();
        TextView courseTitle = (TextView) courseInfoView
                .findViewById(R.id.course_title);
        String title = couseResult.getName();
        courseTitle.setText(title);

        // The result's name and id overwrite courseItem, so later saves and collection entries use
        // the server values.
        courseItem.setName(title);
        courseItem.setId(couseResult.getId());
        if (anchor != null) {
            courseItem.setTeacher(anchor);
            TextView anchorName = (TextView) courseInfoView
                    .findViewById(R.id.archerName);
            teacherName = anchor.getName();
            anchorName.setText(teacherName);
            loadTeacherAvatar(anchor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 关闭播放
        case R.id.player_close:
            // Clearing smallScreen forces setPlayerLayout to rebuild the small window, which
            // playerClosed then moves off screen, and playback is paused if it is running.
            playerClosed = true;
            smallScreen = false;
            setPlayerLayout(0, false, false);
            if (youkuPlayer.mMediaPlayerDelegate.isPlaying()) {
                youkuPlayer.mMediaPlayerDelegate.pause();
            }
            break;
        // 展开/收起课程简介
        case R.id.expand_activities_button:
            if (courseInfoView != null && courseDescView != null) {
				int maxLines = TextViewCompat.getMaxLines(courseDescView);
				ImageView button = (ImageView) v;
				// Toggles the description between 2 and 10 lines and swaps the button icon to
				// match.
				if (maxLines == 2) {
					courseDescView.setMaxLines(10);
					button.setImageResource(R.drawable.abc_course_anchor_close);
				} else {
					courseDescView.setMaxLines(2);
					button.setImageResource(R.drawable.abc_course_anchor_expand);
				}
			}
            break;
        // 点击老师信息项
        case R.id.archerLayout:
            // The teacher page opens only when showCourseInfo has stored a teacher, and it is
            // passed the teacher's id and type 1.
            if (courseItem.getTeacher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("id", courseItem.getTeacher().getId());
                bundle.putInt("type", 1);
                Navigator.startActivity(this, StarActivity.class, bundle);
            }
            break;
        default:
            break;
        }
    }
}
