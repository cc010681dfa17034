/*
 * Shows a paged list of a user's posts (text, image and video entries) in a header RecyclerView,
 * with a floating button for writing a new post. getRequestUrl builds each page's URL from
 * pageNumber and anchorId, and handleResult clears the rows on page 1, appends each page, advances
 * pageNumber and treats an empty page as the last. Row views are bound through the adapter's item
 * callback into bindItemView and the bind* helpers, which tag clickable views with their row
 * position so onClick can look the item up in items. A finished write comes back through
 * onActivityResult: uploads start, or sendPost runs at once when there are no images, and a
 * placeholder row is put at the top. prepareReload must run before a reload so paging restarts at
 * page 1.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.EMediaApplication;
import com.ralvitra.portal.GalleryActivity;
import com.ralvitra.portal.LoginActivity;
import com.ralvitra.portal.PlayerActivity;
import com.ralvitra.portal.PrimaryActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.StarActivity;
import com.ralvitra.portal.WebActivity;
import com.ralvitra.portal.WriteActivity;
import com.ralvitra.portal.fragment.CommentFragment;
import com.ralvitra.portal.model.Anchor;
import com.ralvitra.portal.model.DynamicItem;
import com.ralvitra.portal.model.DynamicResult;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.Status;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户动态列表
 *
 */
public class DynamicListFragment extends BaseListFragment implements View.OnClickListener,
		CommentPageListener {
	private static final String sendUrl = UrlBuilder.build("http://203.0.113.10/mobile/recent/send");
	private static final String deleteUrl = UrlBuilder.build("http://203.0.113.10/mobile/recent/delete/%S");
	/**
	 * Filled by getRequestUrl with the page number and then anchorId; page 2 of the home feed
	 * formats as get/2/-1.
	 */
	public static final String listUrl = UrlBuilder.build("http://203.0.113.10/mobile/recent/get/%s/%s");

	/**
	 * 底部占位视图
	 */
	private View footerSpacer;
	/**
	 * 用户标识
	 */
	private String anchorId;
	/**
	 * 0为主场，1为个人资料页
	 */
	int sourceType;
	/**
	 * 缩略图宽度
	 */
	private int imageWidth;
	/**
	 * 数据项
	 */
	List<DynamicItem> items = new ArrayList<DynamicItem>();
	/**
	 * Set when a page comes back empty; isLastPage reports it and prepareReload clears it.
	 */
	private boolean noMoreData;
	/**
	 * 支持处理
	 */
	private SupportClickListener supportHandler = new SupportClickListener();

	/**
	 * Logged-in user read by loadUserToken, or null; it becomes the author shown on the
	 * placeholder row.
	 */
	private Anchor currentUser;

	/**
	 * Next page to fetch, starting at 1; handleResult advances it after every page, and
	 * prepareReload resets it.
	 */
	private int pageNumber = 1;
	/**
	 * 当前用户id
	 */
	private String currentUserId = "";
	/**
	 * 浮动按钮
	 */
	private ImageView floatButton;

	@Override
	protected String getRequestUrl() {

		return String.format(listUrl, pageNumber, anchorId);
	}

	@Override
	protected Class<DynamicResult> getModelClass() {
		return DynamicResult.class;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		Intent intent = activity.getIntent();
		if (intent != null) {
			anchorId = intent.getStringExtra("id");
			sourceType = intent.getIntExtra("type", 0);
		}
		// The home feed (type 0, also the default when no type extra is given) discards any passed
		// id and requests with "-1"; a profile page keeps the id and turns pull-to-refresh off.
		if (sourceType == 0) {
			anchorId = "-1";
		} else {
			setRefreshEnabled(false);
		}

		setCacheTime(1000);

		// 当前用户标识
		loadUserToken();

		HeaderSpacers.applyRefreshOffsets(activity,this, 42.0f, 56.0f, Color.RED);

		// Thumbnails are requested at 40% of the screen width, e.g. 432 px on a 1080 px wide
		// screen.
		imageWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.4F);

		// The RelativeLayout lets the float button sit over the list at its bottom right corner.
		RelativeLayout layout = new RelativeLayout(activity);
		layout.addView(buildRecycler(inflater, group));
		// 浮动按钮
		layout.addView(buildFloatButton());
		return layout;
	}

	/**
	 * 为避免跳转到登录页返回时获不到登录
	 * 
	 */
	private void loadUserToken() {
		// The file name is the short MD5 of "token" inside the app files directory; when nothing
		// is read, currentUserId becomes empty, which hides every row's action menu.
		currentUser = (Anchor) ClassAnchor.readObject(activity.getFilesDir().getAbsolutePath() + "/"
				+ Md5Utils.md5Short("token"));
		if (currentUser == null) {
			currentUserId = "";
		} else {
			currentUserId = currentUser.getId();
		}
	}

	private View buildRecycler(LayoutInflater inflater, ViewGroup group) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.abc_base_recycler_layout, group,
				false);
		HeaderRecyclerView recycler = (HeaderRecyclerView) view.findViewById(R.id.appRecycle);
		recycler.setLayoutManager(new LinearLayoutManager(activity));
		// Keys and view ids are paired by index; the action_menu entry passes the author's id that
		// bindItemView compares with currentUserId, and share has no key.
		BindingListAdapter adapter = new BindingListAdapter(this.activity, this.items,
				R.layout.abc_dynamic_item, new String[] { "content", null, "commentCounts",
						"user,name", "user,imageUrl", "time", "user,id" }, new int[] { R.id.content,
						R.id.share, R.id.comment, R.id.user, R.id.archerIcon, R.id.duration,
						R.id.action_menu });
		adapter.setListener(new ItemBindCallback(this));
		recycler.setAdapter(adapter);

		// Under StarActivity the activity's header helper manages the list top; under
		// PrimaryActivity a toolbar-height spacer is added instead.
		if (activity instanceof StarActivity) {
			StarActivity starActivity = (StarActivity) activity;
			starActivity.headerHelper.attach(recycler);
		} else if (activity instanceof PrimaryActivity) {
			HeaderSpacers.addHeaderSpacerAtRes(activity, 0, R.dimen.toolbar_height, recycler);
		}
		HeaderSpacers.addHeaderSpacerDp(activity, recycler, 6);
		recycler.addHeaderView(buildGroupHeader());
		// The footer spacer starts at 0 px; updateHeaderHeight resizes it from the item count.
		footerSpacer = HeaderSpacers.addFooterSpacerDp(activity, recycler, 0);
		recycler.getAdapter().registerAdapterDataObserver(new AdapterObserver(this));
		return view;
	}

	View groupHeader;

	private View buildGroupHeader() {
		groupHeader = LayoutInflater.from(activity).inflate(R.layout.abc_course_group_item, null);
		TextView text = (TextView) groupHeader.findViewById(R.id.group_title);
		text.setText("全部动态(0)");
		text.setTextColor(getResources().getColor(R.color.ff737373));
		text.setTextSize(13.0F);
		groupHeader.setVisibility(View.GONE);
		groupHeader.setBackgroundResource(0);
		return groupHeader;
	}

	private ImageView buildFloatButton() {
		floatButton = new ImageView(activity);
		floatButton.setImageResource(R.drawable.abc_dynamic_newact);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		int padding = HeaderSpacers.dpToPx(activity, 9);
		layoutParams.bottomMargin = padding;
		floatButton.setPadding(padding, padding, padding, padding);
		floatButton.setLayoutParams(layoutParams);
		// The button has no id, so onClick sends its taps to the default branch, openWriteOrLogin.
		floatButton.setOnClickListener(this);
		// Stays hidden until updateFloatButton runs, which happens on page 1 results and after
		// login.
		floatButton.setVisibility(View.GONE);
		return floatButton;
	}

	/**
	 * Package-level entry so ItemBindCallback can reach the private binder; the other access*
	 * methods do the same for their targets.
	 */
	static boolean accessBindItemView(DynamicListFragment fragment, View view, Object value, int position) {
		return fragment.bindItemView(view, value, position);
	}

	/**
	 * 绑定特定的视图
	 */
	private boolean bindItemView(View view, Object value, int position) {
		// Returns true when the view is fully bound here; false lets the adapter apply its default
		// binding too.
		boolean processed = true;
		switch (view.getId()) {
			case R.id.duration: {
				TextView time = (TextView) view;
				try {
					// A value that does not parse as a long is shown as raw text; a null value
					// throws inside the try and leaves the old text.
					time.setText(TimeFormatter.format(Long.parseLong(value.toString())));
				} catch (Exception exception) {
					if (value != null) {
						time.setText(value.toString());
					}
				}
				// Tapping the time opens the author's profile, like the name and icon.
				bindClick(view, position);
				break;
			}
			case R.id.action_menu:
				if (value != null) {
					String userId = value.toString();
					// Only the logged-in user's own posts show the menu; a null value leaves
					// whatever visibility a recycled row had.
					if (TextUtils.isEmpty(userId) || !TextUtils.equals(userId, currentUserId)) {
						view.setVisibility(View.INVISIBLE);
					} else {
						view.setVisibility(View.VISIBLE);
						bindClick(view, position);
					}
				}
				break;
			case R.id.content:
				setLinkedText((TextView) view, value.toString());
				break;
			case R.id.share:
				bindClick(view, position);
				break;
			case R.id.user:
			case R.id.archerIcon:
				bindClick(view, position);
				// 头像与名称仍交由适配器默认绑定; a user without a picture gets none, not the
				// recycled row's picture or its pending load.
				if (value == null && view instanceof ImageView) {
					ApiClient.getInstance(activity).loadImage(view, null);
					((ImageView) view).setImageDrawable(null);
				}
				// Click wiring is done here, but the adapter still fills in the name or avatar.
				processed = false;
				break;
			case R.id.comment:
				bindComment(view, value, position);
				break;
			default:
				processed = false;
				break;
		}
		return processed;
	}

	/**
	 * 绑定评论
	 */
	private void bindComment(View view, Object value, int position) {
		// The count text is the FrameLayout's first child, while the frame itself takes the click.
		bindClick(view, position);
		((TextView) ((FrameLayout) view).getChildAt(0)).setText(value.toString());
	}

	static void accessBindSupport(DynamicListFragment fragment, View holder, DynamicItem dynamic, int position) {
		fragment.bindSupport(holder, dynamic, position);
	}

	/**
	 * 绑定点赞
	 */
	private void bindSupport(View holder, DynamicItem dynamic, int position) {
		FrameLayout supportFrame = (FrameLayout) holder.findViewById(R.id.ding);
		TextView supportView = (TextView) supportFrame.getChildAt(0);
		supportView.setText(dynamic.getSuportCounts());

		// The support target is the image topic's id for type 0, the video's id for type 1 and the
		// post's own id for any other type; a missing topic or video leaves it null.
		int type = dynamic.getType();
		String sourceId = null;
		switch (type) {
			case 0:
				ListItem topic = dynamic.getImageTopic();
				if (topic != null) {
					sourceId = topic.getId();
				}
				break;
			case 1:
				ListItem video = dynamic.getVideo();
				if (video != null) {
					sourceId = video.getId();
				}
				break;
			default:
				sourceId = dynamic.getId();
				break;
		}
		supportHandler.bindSupport(supportView, type, sourceId, R.drawable.abc_comment_support);

		// Only rows with a target id make the frame clickable; the text view is made non-clickable
		// so the tap reaches the frame, and onClick's ding case forwards it to the handler.
		if (!TextUtils.isEmpty(sourceId)) {
			supportView.setClickable(false);
			bindClick(supportFrame, position);
		}
	}

	static void accessBindVideo(DynamicListFragment fragment, View holder, DynamicItem dynamic, int position) {
		fragment.bindVideo(holder, dynamic, position);
	}

	private void bindVideo(View holder, DynamicItem dynamic, int position) {
		// 查找视频背景视图容器
		LinearLayout videoFrame = (LinearLayout) holder.findViewById(R.id.video);
		// Only type 1 posts with a video id show the frame; every other row hides it, which also
		// clears a recycled row's video.
		if (dynamic.getType() == 1) {
			ListItem video = dynamic.getVideo();
			if (video != null && !TextUtils.isEmpty(video.getId())) {

				// 加载封面
				apiClient.loadImage(videoFrame.findViewById(com.dralaza.v14.R.id.image),
						video.getImageUrl(), true, true, imageWidth, 0);

				// 标题
				((TextView) videoFrame.getChildAt(1)).setText(video.getName());
				videoFrame.setVisibility(View.VISIBLE);
				bindClick(videoFrame, position);
				return;
			}
		}
		videoFrame.setVisibility(View.GONE);
	}

	final void bindGallery(View holder, DynamicItem data, int position) {
		LinearLayout imageFrame = (LinearLayout) holder.findViewById(R.id.gallery);
		int type = data.getType();
		if (type == 0) {
			ListItem item = data.getImageTopic();
			if (item != null) {
				ArrayList<String> images = item.getImageUrls();
				if (images != null) {
					int count = images.size();
					if (count > 0) {
						imageFrame.setVisibility(View.VISIBLE);
						// All three slots are walked: slots below count get images, the slot right
						// after the last image is INVISIBLE and keeps its space, later slots are
						// GONE; e.g. 2 images show slots 0 and 1 with slot 2 invisible, and more
						// than three URLs show only the first three.
						for (int i = 0; i < 3; i++) {
							ImageView imageView = (ImageView) imageFrame.getChildAt(i);
							if (i < count) {
								bindClick(imageView, position);
								apiClient.loadImage(imageView, images.get(i), true, true, imageWidth, 0);
								imageView.setVisibility(View.VISIBLE);
							} else {
								imageView.setVisibility(i == count ? View.INVISIBLE : View.GONE);
							}
						}
						return;
					}
				}
				// A topic whose image list is null or empty hides the frame.
				imageFrame.setVisibility(View.GONE);
				return;
			}
		}
		imageFrame.setVisibility(View.GONE);
	}

	public void setLinkedText(TextView textView, String text) {
		// URLSpans are read back from the TextView's own text, so there are only spans to rework
		// if the view created them when the text was set (for example through autoLink).
		textView.setText(text);
		SpannableStringBuilder builder = SpannableStringBuilder.valueOf(textView.getText());
		URLSpan[] spans = builder.getSpans(0, text.length(), URLSpan.class);
		if (spans.length > 0) {
			String placeholder = getString(R.string.dynamicLink);
			for (int i = 0; i < spans.length; i++) {
				URLSpan urlSpan = spans[i];
				String url = urlSpan.getURL();
				// Only http and https links are replaced; other spans keep their original text.
				if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
					if (i == spans.length - 1) {
						// Only for the last link, the URL's tail from its first CJK ideograph
						// onward is appended to the end of the text.
						builder.append(extractTitleSuffix(url));
					}
					int spanStart = builder.getSpanStart(urlSpan);
					builder.replace(spanStart, builder.getSpanEnd(urlSpan), placeholder);
					builder.setSpan(new LinkSpan(url), spanStart, builder.getSpanEnd(urlSpan),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(0xff507daf), spanStart,
							builder.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The link flag image covers just the first character of the placeholder.
					builder.setSpan(new ImageSpan(activity, R.drawable.abc_dynamic_link_flag), spanStart,
							spanStart + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
			textView.setText(builder);
		}
	}

	/**
	 * Clickable link that opens its URL in WebActivity; updateDrawState sets no underline or link
	 * color itself, so the ForegroundColorSpan decides the color.
	 */
	class LinkSpan extends ClickableSpan {

		private String url;

		LinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			// 取消下划线
			paint.baselineShift = 0;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Returns the URL from its first CJK ideograph to the end, or an empty string when it has
	 * none; e.g. ".../topic新闻" gives "新闻".
	 */
	private String extractTitleSuffix(String url) {
		String suffix = "";
		Matcher matcher = Pattern.compile("[\u4e00-\u9fa5]").matcher(url);
		if (matcher.find()) {
			suffix = url.substring(matcher.end() - 1);
		}
		return suffix;
	}

	/**
	 * Visible on the home feed, and on a profile page when nobody is logged in or the profile is
	 * the user's own; hidden only on another user's profile while logged in.
	 */
	private void updateFloatButton() {
		if (floatButton != null) {
			int visibility = View.VISIBLE;
			if (!TextUtils.equals(anchorId, "-1")) {
				if (!TextUtils.isEmpty(currentUserId)) {
					if (!TextUtils.equals(currentUserId, anchorId)) {
						visibility = View.GONE;
					}
				}
			}
			floatButton.setVisibility(visibility);
		}
	}

	/**
	 * The row position stored as the tag is what every click path uses to look up items.
	 */
	private void bindClick(View view, int position) {
		view.setTag(position);
		view.setOnClickListener(this);
	}

	@Override
	public boolean isLastPage() {
		return noMoreData;
	}

	@Override
	public void onSuccess(Object object) {
		handleResult((DynamicResult) object);
	}

	@Override
	public boolean isLoadingMore() {
		return false;
	}

	/**
	 * A null list counts as empty and so also ends paging; e.g. after a 10-item page 1 pageNumber
	 * is 2, and an empty page 2 sets noMoreData and leaves pageNumber at 3.
	 */
	public void handleResult(DynamicResult result) {
		List<DynamicItem> list = result.getDynamic();
		if (list == null) {
			list = new ArrayList<DynamicItem>();
		}
		if (pageNumber == 1) {
			items.clear();
			// The float button is refreshed only with the first page.
			updateFloatButton();
		}
		items.addAll(list);
		pageNumber++;
		this.noMoreData = list.isEmpty();
		// The base class is told only after items and paging state are updated.
		super.onSuccess(result);
		// 调整底部占位视图的高度
		updateHeaderHeight();
	}

	/**
	 * Needs a tabsCopy view in the activity and a live footerSpacer. With 0 items the spacer fills
	 * the space below that view minus 40dp; with 3 or more it is 0; with 1 or 2 it adds a third of
	 * that space plus 12dp for each missing row. E.g. 1800 px below the tabs, 1 item, density 3:
	 * 600 * 2 + 2 * 36 = 1272 px.
	 */
	final void updateHeaderHeight() {
		View tabViewPager = activity.findViewById(R.id.tabsCopy);
		if (tabViewPager != null) {
			int itemCount = items.size();
			ViewGroup.LayoutParams layoutParams = footerSpacer.getLayoutParams();
			if (itemCount <= 0) {
				int visibleSpan = getResources().getDisplayMetrics().heightPixels
						- tabViewPager.getBottom();
				layoutParams.height = visibleSpan
						- HeaderSpacers.dpToPx(activity, 40);
				setFooterEnabled(false);
			} else if (itemCount >= 3) {
				layoutParams.height = 0;
			} else {
				int visibleSpan = getResources().getDisplayMetrics().heightPixels
						- tabViewPager.getBottom();
				layoutParams.height = Math.max(0, visibleSpan / 3 * (3 - itemCount)
						+ (3 - itemCount) * HeaderSpacers.dpToPx(activity, 12));
				setFooterEnabled(false);
			}
			footerSpacer.setLayoutParams(layoutParams);
		}
	}

	/**
	 * The next load then fetches page 1, which handleResult uses to clear the old rows.
	 */
	@Override
	public void prepareReload() {
		pageNumber = 1;
		noMoreData = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.user:
			case R.id.duration:
			case R.id.archerIcon:
				openUserProfile(view);
				break;
			case R.id.action_menu:
				showPopupMenu(view);
				break;
			case R.id.image1:
			case R.id.image2:
			case R.id.image3:
				openGallery(view);
				break;
			case R.id.video:
				openVideo(view);
				break;
			case R.id.share:
				// The app name serves as the share title, and the first image or the video cover
				// as the preview.
				int position = (Integer) view.getTag();
				DynamicItem dynamic = items.get(position);
				if (dynamic != null) {
					String title = getString(com.dralaza.v14.R.string.app_name);
					String content = dynamic.getContent();
					String url = dynamic.getShareUrl();
					String previewUrl = getPreviewUrl(dynamic);
					share(title, content, url, previewUrl);
				}
				break;
			case R.id.comment:
				onCommentClick(view);
				break;
			case R.id.ding:
				// The support handler gets the count text view, not the frame that was tapped.
				supportHandler.onClick(((FrameLayout) view).getChildAt(0));
				break;
			default:
				openWriteOrLogin();
		}
	}

	/**
	 * Null for text posts, for topics without images and for videos without a cover.
	 */
	private String getPreviewUrl(DynamicItem dynamic) {
		String previewUrl = null;
		if (dynamic.getType() == 0) {
			ListItem imageTopic = dynamic.getImageTopic();
			if (imageTopic != null) {
				ArrayList<String> images = imageTopic.getImageUrls();
				if (images != null && images.size() > 0) {
					previewUrl = images.get(0);
				}
			}
		} else if (dynamic.getType() == 1) {
			ListItem video = dynamic.getVideo();
			if (video != null) {
				previewUrl = video.getImageUrl();
			}
		}
		return previewUrl;
	}

	static void accessDeleteItem(DynamicListFragment fragment, int index) {
		fragment.deleteItem(index);
	}

	/**
	 * 删除项目
	 * 
	 * @param index
	 *            项目下标
	 */
	private void deleteItem(int index) {
		// Out-of-range indexes and items without an id are ignored; otherwise a loading dialog
		// shows and DeleteCallback gets the index and the dialog.
		if (index >= 0 && index < items.size()) {
			DynamicItem item = items.get(index);
			if (item != null && !TextUtils.isEmpty(item.getId())) {
				AlertDialog dialog = DialogUtil.createLoadingDialog(activity,
						getString(com.dralaza.v14.R.string.login_loading));
				dialog.show();
				apiClient.request(String.format(deleteUrl, item.getId()), Status.class,
						new JsonAjaxCallback(new DeleteCallback(this, activity, index, dialog)));
			}
		}
	}

	private void showPopupMenu(View view) {
		// A view without a position tag opens no menu.
		Integer tag = (Integer) view.getTag();
		if (tag != null) {
			View popupView = LayoutInflater.from(activity).inflate(R.layout.abc_dynamic_popup_layout,
					null);
			PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupView.findViewById(R.id.action_delete).setOnClickListener(
					new PopupDeleteListener(this, popupWindow, tag));
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.showAsDropDown(view);
		}
	}

	private void openVideo(View view) {
		int position = (Integer) view.getTag();
		DynamicItem item = items.get(position);
		if (item != null) {
			ListItem video = item.getVideo();
			if (video != null && !TextUtils.isEmpty(video.getId())) {
				Navigator.openPlayer(activity, video);
			}
		}
	}

	private void openWriteOrLogin() {
		// Login is judged by the "ancherInfo" preference flag, not by currentUserId; when logged
		// out, the primary screen is flagged to reload and the login result comes back as
		// REQUEST_LOGIN.
		boolean logined = Prefs.getBoolean(activity, "ancherInfo", false);
		if (!logined) {
			EMediaApplication.primaryNeedsReload = true;

			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("successBack", true);
			startActivityForResult(intent, REQUEST_LOGIN);
		} else {
			Intent intent = new Intent(activity, WriteActivity.class);
			startActivityForResult(intent, REQUEST_WRITE);
		}
	}

	private void openUserProfile(View view) {
		int position = (Integer) view.getTag();
		DynamicItem item = items.get(position);
		if (item != null) {
			Anchor user = item.getUser();
			if (user != null) {
				String id = user.getId();
				if (!TextUtils.isEmpty(id)) {
					// The profile already on screen is not opened again; on the home feed anchorId
					// is "-1", so every author opens.
					if (!TextUtils.equals(anchorId, id)) {
						Bundle bundle = new Bundle();
						bundle.putString("id", id);
						bundle.putInt("type", 1);
						Navigator.startActivity(activity, StarActivity.class, bundle);
					}
				}
			}
		}
	}

	private void onCommentClick(View view) {
		int position = (Integer) view.getTag();
		DynamicItem item = items.get(position);
		if (item != null && !TextUtils.isEmpty(item.getId())) {
			int dynamicType = item.getType();
			// Type -1 opens the comment page, type 1 the player and any other type the gallery;
			// the default sitting before case 1 does not change matching.
			switch (dynamicType) {
				case -1:
					// 打开评论页面
					Bundle bundle = new Bundle();
					bundle.putString("id", item.getId());
					bundle.putInt("commentType", dynamicType);
					Navigator.openFragment(activity, CommentFragment.class,
							getString(R.string.commentHot), bundle);
					break;
				default:
					openGallery(view);
					break;
				case 1:
					// 打开播放页
					Intent intent = new Intent(activity, PlayerActivity.class);
					intent.putExtra("item", item.getVideo());
					startActivity(intent);
					break;
			}

		}
	}

	private void openGallery(View view) {
		int position = (Integer) view.getTag();
		DynamicItem dynamic = items.get(position);
		if (dynamic != null && !TextUtils.isEmpty(dynamic.getId())) {
			ListItem imageTopic = dynamic.getImageTopic();
			if (imageTopic != null) {
				// The topic gets the post's share URL, author and text before it is sent to the
				// gallery.
				imageTopic.setShareUrl(dynamic.getShareUrl());
				imageTopic.setTeacher(dynamic.getUser());
				imageTopic.setContent(dynamic.getContent());
				Intent intent = new Intent(activity, GalleryActivity.class);
				intent.putExtra("item", imageTopic);
				startActivityForResult(intent, REQUEST_GALLERY);
			}
		}
	}

	public void share(String title, String content, String url, String image) {
		// When offline, only a toast shows and no share event is logged.
		if (NetworkState.getInstance().isConnected()) {
			new ShareHelper(activity, url, title, content, image).show(activity);
			ActivityAnalytics.onEvent(activity, "share");
		} else {
			Toast.makeText(activity, com.dralaza.v14.R.string.network_err_title, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Local image paths of the post being written; uploadImages reads them and sendPost clears
	 * them.
	 */
	ArrayList<String> pendingImages;
	/**
	 * Text of the post being written, sent by sendPost and shown on the placeholder row.
	 */
	private String pendingContent;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Uploads start before the placeholder row is added; with no images sendPost has already
		// run by then.
		if (requestCode == REQUEST_WRITE && data != null) {
			// 解析数据
			pendingImages = data.getStringArrayListExtra("dynamic");
			pendingContent = data.getStringExtra("content");
			// 上传图片
			uploadImages();
			// 显示数据
			addPendingItem();
		} else if (requestCode == REQUEST_LOGIN) {
			// 加载用户id
			loadUserToken();
			updateFloatButton();
		} else {
			// Every other result, including a write result without data, goes to the share SDK.
			UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The rows are released with the view, and a view made again (back stack) loads from page 1.
		// The images of a post on its way stay: its upload callbacks still read them.
		if (items != null) {
			items.clear();
			prepareReload();
		}
		// updateHeaderHeight needs the new spacer from buildRecycler before it can run again.
		footerSpacer = null;
	}

	/**
	 * Joined with commas into the "images" parameter by sendPost; uploadImages empties it before
	 * each new round.
	 */
	ArrayList<String> selectedImages = new ArrayList<String>();

	/**
	 * 按请求码处理回调
	 */
	@Override
	public void onRequestResult(Intent data) {
		// The request code travels inside the intent under "request"; after login the rows are
		// rebound so action menus follow the new user.
		int requestCode = data.getIntExtra("request", 0);
		switch (requestCode) {
			case REQUEST_LOGIN:
				loadUserToken();
				getRecyclerView().getAdapter().notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	/**
	 * Request codes for startActivityForResult; only write and login results are handled here.
	 */
	final int REQUEST_WRITE = 100;
	final int REQUEST_LOGIN = 101;
	private final int REQUEST_GALLERY = 102;

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared first so one change gives one refresh, and the list returns to the
		// top before reloading.
		if (EMediaApplication.postsChanged) {
			EMediaApplication.postsChanged = false;
			getRecyclerView().scrollToPosition(0);
			onRefresh();
		}
	}

	/**
	 * With uploaded images the post has type "0" and a comma-joined "images" value (a and b give
	 * "a,b"); without them it is type "-1", text only, and the id sent is currentUserId, empty
	 * when nobody is logged in.
	 */
	final void sendPost() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", pendingContent);
		params.put("id", currentUserId);
		int imageSize = selectedImages.size();
		if (imageSize > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < imageSize; i++) {
				buffer.append(selectedImages.get(i));
				if (i < imageSize - 1) {
					buffer.append(",");
				}
			}
			params.put("images", buffer.toString());
			// 图文类型
			params.put("type", "0");
		} else {
			// 文字类型
			params.put("type", "-1");
		}
		apiClient.post(sendUrl, params, Status.class, new JsonAjaxCallback(new PostCallback(this,
				activity)));
		if (pendingImages != null) {
			pendingImages.clear();
		}
	}

	/**
	 * 在列表顶部显示正在发布的动态
	 */
	private void addPendingItem() {
		// Does nothing while the list view does not exist.
		HeaderRecyclerView recyclerView = getRecyclerView();
		if (recyclerView != null) {
			DynamicItem item = new DynamicItem();
			item.setContent(pendingContent);
			item.setSuportCounts("");
			item.setCommentCounts("");
			item.setTime("正在发布...");
			// The type stays unset without images; the time field holds "正在发布...", which
			// bindItemView shows as raw text because it does not parse as a long.
			if (pendingImages.size() > 0) {
				item.setType("0");
			}
			ListItem listItem = new ListItem();
			listItem.setImageUrls(pendingImages);

			item.setImageTopic(listItem);

			item.setUser(currentUser);

			items.add(0, item);
			updateHeaderHeight();

			// Header views come before the rows, so items[0] sits at the header count in adapter
			// positions.
			int selectedPosition = recyclerView.getHeaderViewsCount();
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

			View headerView = activity.findViewById(R.id.header);
			int headerOffset = headerView != null ? (int) headerView.getTranslationY() : 0;
			// 滚动到此item
			((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, headerOffset);
			RecyclerView.Adapter adapter = recyclerView.getAdapter();
			// Every row after the insert is marked changed so its position tag is rebound; stale
			// tags would open the wrong item.
			adapter.notifyItemInserted(selectedPosition);
			adapter.notifyItemRangeChanged(selectedPosition, adapter.getItemCount()
					- selectedPosition);
		}
	}

	private UploadManager createUploader() {
		return new UploadManager(new ImageUploadCallback(this));
	}

	/**
	 * 上传到服务器
	 */
	private void uploadImages() {
		// With no images the post is sent at once; otherwise each path is uploaded under "cache/."
		// plus its MD5 and sendPost is not called here.
		selectedImages.clear();
		if (pendingImages == null || pendingImages.isEmpty()) {
			sendPost();
		} else {
			UploadManager uploader = createUploader();
			for (String path : pendingImages) {
				uploader.uploadAsync(path, String.format("cache/%s",
						"." + Md5Utils.md5(path)));
			}
		}
	}
}
