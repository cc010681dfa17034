/*
 * Shows the replies to one main comment, in a list below a header for that comment.
 * createContentView reads the arguments, then builds the header and the hidden group label. The
 * request is described through getRequestUrl and getModelClass, and the parsed result returns
 * through onSuccess. applyResult then cleans the replies, swaps them into the adapter's list, and
 * updates the label and the reply count. Taps on the header or on a reply go to CommentController,
 * and a sent reply reloads the list.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Comment;
import com.ralvitra.portal.model.CommentResult;

import java.util.ArrayList;

/**
 * Replies to one main comment: the main comment as a header, then a "newest" group label, then the
 * replies. Sending a reply goes through CommentController and reloads the list.
 */
public class CommentRepliesFragment extends BaseListFragment implements
		View.OnClickListener, CommentController.CommentListener, CommentPageListener {
	private static final String COMMENT_URL = UrlBuilder
			.build("http://203.0.113.18/mobile/comment/get/incomment/%s");
	/**
	 * The adapter holds this very list, and onItemClick looks up the tapped reply in it by
	 * position.
	 */
	ArrayList<Comment> comments = new ArrayList<Comment>();
	SupportClickListener supportHelper = new SupportClickListener();

	private String commentId;
	private String targetId;
	private TextView repeatCountView;
	private View newestLabel;
	/**
	 * Null when no comment argument was given. onClick, onItemClick and isLoadingMore call it
	 * without a check, so this fragment needs that argument.
	 */
	private CommentController actionHelper;

	/**
	 * The result arrives cast to CommentResult, the class that getModelClass names. applyResult
	 * calls super.onSuccess itself, and only when the reply list is not null.
	 */
	@Override
	public void onSuccess(Object data) {
		applyResult((CommentResult) data);
	}

	@Override
	protected Class<CommentResult> getModelClass() {
		return CommentResult.class;
	}

	@Override
	protected String getRequestUrl() {
		// Fills the single %s in the URL with commentId.
		return String.format(COMMENT_URL, commentId);
	}

	@Override
	public View createContentView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read first because buildHeader needs the comment.
		Comment comment = readArguments();
		
		// These settings reach the base list fragment before the view exists: no pull refresh, no
		// footer, and a cache time of 1000 in the base fragment's own unit.
		setRefreshEnabled(false);
		setFooterEnabled(false);
		setCacheTime(1000);

		return buildList(inflater, comment);
	}

	/**
	 * "id" gives the target and "comment" the serialized main comment. Missing ids become "". The
	 * controller exists only when a comment was passed.
	 */
	private Comment readArguments() {
		Bundle args = getArguments();
		Comment comment = null;
		if (args != null) {
			targetId = args.getString("id");
			// 获取点击的主评论对象
			comment = (Comment) args.getSerializable("comment");
		}

		if (targetId == null) {
			targetId = "";
		}

		if (comment != null) {
			commentId = comment.getId();
			// The hosting activity must be a ToolbarActivity, or this cast throws
			// ClassCastException.
			actionHelper = new CommentController((ToolbarActivity) activity,
					targetId, comment);
			actionHelper.setListener(this);
		}

		// Also covers a comment whose id is null, so the request URL never contains the text null.
		if (commentId == null) {
			commentId = "";
		}
		return comment;
	}

	private HeaderRecyclerView buildList(LayoutInflater inflater, Comment comment) {
		HeaderRecyclerView recyclerView = new HeaderRecyclerView(activity);
		recyclerView.setId(R.id.appRecycle);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// Each key sits at the same index as the view id it fills, for example comment_time with
		// duration and user_image with image. Change both arrays together.
		BindingListAdapter adapter = new BindingListAdapter(
				activity,
				comments,
				R.layout.abc_repeated_item,
				new String[] { "user_image", "support_num",
						"comment_time", "user_name",
						"content" },
				new int[] { com.dralaza.v14.R.id.image, R.id.support_num,
						R.id.duration, R.id.user, R.id.content });

		// Runs before each row binds so the support count gets its click handling.
		adapter.setListener(new CommentChildListener(this));

		recyclerView.setAdapter(adapter);
		recyclerView.setOnItemClickListener(this);

		// Header order: the main comment first, then the group label, which stays hidden until
		// replies arrive.
		View header = buildHeader(inflater, comment);
		// buildHeader reads the comment without a null check, so this step also needs the comment
		// argument.
		recyclerView.addHeaderView(header);

		// 最新评论组头部
		newestLabel= createGroupView(R.string.newestComment);
		newestLabel.setVisibility(View.GONE);
		recyclerView.setBackgroundColor(Color.WHITE);
		recyclerView.addHeaderView(newestLabel);
		
		return recyclerView;
	}

	private View buildHeader(LayoutInflater inflater, Comment comment) {
		View header = inflater.inflate(R.layout.abc_repeated_header_layout,
				null);
		View userView = header.findViewById(R.id.anchorImage);
		TextView userNameView = (TextView) header.findViewById(R.id.user);
		TextView durationView = (TextView) header
				.findViewById(R.id.duration);
		TextView supportView = (TextView) header
				.findViewById(R.id.support_num);
		TextView contentView = (TextView) header.findViewById(R.id.content);

		// Loads the avatar with both caches on, at full size.
		apiClient.loadImage(userView, comment.getUser_image());
		userNameView.setText(comment.getUser_name());
		supportView.setText(comment.getSupport_num());
		supportHelper.bindSupport(supportView, 2, comment.getId(),
				R.drawable.abc_comment_support);
		contentView.setText(comment.getContent());
		durationView.setText(comment.getComment_time());

		// Only this row has the fragment as its click listener, so it is the only id onClick has
		// to handle.
		header.findViewById(R.id.parent_comment_layout).setOnClickListener(this);
		// Kept so that applyResult can show the reply count after each load.
		repeatCountView = (TextView) header.findViewById(R.id.repeat_num);
		
		return header;
	}

	public void applyResult(CommentResult result) {
		// A null list changes nothing, and super.onSuccess is not called. A list that is empty
		// after cleaning keeps the previous replies and only hides the label.
		ArrayList<Comment> cmts = result.getComments();
		if (cmts != null) {
			cleanComments(cmts);

			if (!cmts.isEmpty()) {
				// The list is cleared and refilled rather than replaced, because the adapter and
				// onItemClick hold this list object.
				comments.clear();
				comments.addAll(cmts);
				if (newestLabel != null) {
					newestLabel.setVisibility(View.VISIBLE);
				}
			} else {
				if (newestLabel != null) {
					newestLabel.setVisibility(View.GONE);
				}
			}
			super.onSuccess(result);
			if (repeatCountView != null) {
				// Shows how many replies are held after cleaning.
				repeatCountView.setText(comments.size() + "");
			}
		}
	}

	/**
	 * 创建组头，标题参数未使用
	 */
	private View createGroupView(int commentTitle) {
		View groupView = LayoutInflater.from(activity).inflate(
				R.layout.abc_repeated_group_view, null);
		return groupView;
	}

	/**
	 * 清理非法的评论对象
	 * 
	 * @param comments
	 */
	private void cleanComments(ArrayList<Comment> comments) {
		// Walks backwards so removals do not skip entries. Content keeps at most one "//@" part,
		// so "a//@b//@c" becomes "a//@b", then it is trimmed.
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment comment = comments.get(i);
			if (comment == null) {
				comments.remove(i);
			} else {
				String content = comment.getContent();
				if (content != null) {
					// split takes a regex, but //@ contains no special characters. Trailing empty
					// pieces are dropped: "a//@" gives one piece and stays as it is before
					// trimming, while "//@b" gives an empty first piece and stays "//@b".
					String[] split = content.split("//@");
					if (split.length >= 2) {
						content = split[0] + "//@" + split[1];
					}
					content = content.trim();
					comment.setContent(content);
					String time = comment.getComment_time();
					// Shortens "yyyy-MM-dd HH:mm:ss" to "MM-dd HH:mm" (characters 5 to 15). This
					// happens only for comments whose content is non-null.
					if (time != null && time.length() >= 16) {
						comment.setComment_time(time.substring(5, 16));
					}
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reply list and releases the controller; neither can be used after detach.
		if (comments != null) {
			comments.clear();
			comments = null;
		}
		if (actionHelper != null) {
			actionHelper.release();
			actionHelper = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the main-comment row is handled; it opens reply input through the controller.
		switch (v.getId()) {
		case R.id.parent_comment_layout:
			// 点击主评论栏，发表跟评
			actionHelper.onClick(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(RecyclerView recyclerView, View view, int position,
			long id) {
		// position indexes comments, the list bound to the adapter. The tapped reply becomes the
		// reply target before the input opens.
		Comment comment = comments.get(position);
		actionHelper.setReplyTo(comment);
		actionHelper.showComment();
	}

	@Override
	public boolean isLoadingMore() {
		// Back handling is left entirely to the controller's hideComment.
		return actionHelper.hideComment();
	}

	@Override
	public void onRequestResult(Intent intent) {
	}

	@Override
	public void onCommentSent() {
		// After a reply is sent, the list is reset and loaded again unless the fragment is
		// detached.
		if (!isDetached()) {
			prepareReload();
			onLoadMore();
		}
	}
}
