/*
 * Shows the comments of one target in a HeaderRecyclerView that BindingListAdapter fills from the
 * fragment's comments list. The arguments "id" and "commentType" are read in createContentView,
 * and both getRequestUrl and the CommentController depend on them, so they must be in place before
 * the view is made; setCourseId changes the target afterwards. Each load result replaces the list
 * in onSuccess before the base class continues. Sending a comment or switching target starts
 * reload. The controller is rebuilt for each target and released on detach.
 */
package com.ralvitra.portal.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Comment;
import com.ralvitra.portal.model.CommentResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListFragment;
import unnamed.BindingListAdapter;
import unnamed.CommentController;
import unnamed.CommentPageListener;
import unnamed.CommentRepliesFragment;
import unnamed.CommentSupportListener;
import unnamed.Navigator;
import unnamed.SupportClickListener;
import unnamed.UrlBuilder;

/**
 * The comments of one target ("id"): a course (commentType 1), a topic (0) or an article (-1).
 * Writing goes through CommentController and reloads the list; a tapped comment opens its replies
 * in CommentRepliesFragment. The host may add its own header views to the list.
 */
public class CommentFragment extends BaseListFragment implements
		CommentController.CommentListener, CommentPageListener {
	/**
	 * The two placeholders are filled with the comment type and then the target id.
	 */
	private static final String COMMENT_URL = UrlBuilder
			.build("http://203.0.113.18/mobile/comment/get/%s/%s");
	/**
	 * The adapter is given this exact instance in createContentView, and onSuccess refills it in
	 * place rather than assigning a new list.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private SupportClickListener supportHandler = new SupportClickListener();

	private String targetId;
	private int commentType;
	private CommentController controller;

	/**
	 * Static accessors that hand the fragment's view, the fragment itself, its comment list and
	 * its support handler to helpers that receive the fragment as an argument.
	 */
	public static ViewAnimator getViewFlipper(CommentFragment fragment) {
		return (ViewAnimator) fragment.getView();
	}

	public static CommentFragment getLoader(CommentFragment fragment) {
		return fragment;
	}

	public static List<Comment> getComments(CommentFragment fragment) {
		return fragment.comments;
	}

	public static SupportClickListener getSupportHandler(CommentFragment fragment) {
		return fragment.supportHandler;
	}

	@Override
	protected Class<CommentResult> getModelClass() {
		return CommentResult.class;
	}

	@Override
	protected String getRequestUrl() {
		// The values fill the placeholders in order: commentType 1 and targetId "42" give
		// ".../get/1/42". A null targetId is formatted as the text "null".
		return String.format(COMMENT_URL, commentType, targetId);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// With no arguments, targetId stays null and commentType stays 0, which is the topic type.
		if (args != null) {
			targetId = args.getString("id");
			commentType = args.getInt("commentType");
		}
		// One list without paging; it stays visible while loading so the host's headers show.
		setRefreshEnabled(false);
		setFooterEnabled(false);
		setEmptyViewEnabled(false);
		setCacheTime(1000);
		// This has to come after the arguments are read, because the controller is built from
		// targetId and commentType.
		createController();

		HeaderRecyclerView recyclerView = new HeaderRecyclerView(activity);
		recyclerView.setId(R.id.appRecycle);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setBackgroundColor(Color.WHITE);
		// Keys and view ids pair by index: "user_image" goes to image, "support_num" to
		// support_num, "comment_time" to duration, "user_name" to user and "content" to content.
		// Each key is a field name of Comment.
		BindingListAdapter adapter = new BindingListAdapter(
				activity,
				comments,
				R.layout.abc_repeated_item,
				new String[] { "user_image", "support_num",
						"comment_time", "user_name",
						"content" },
				new int[] { com.dralaza.v14.R.id.image, R.id.support_num,
						R.id.duration, R.id.user, R.id.content });
		adapter.setListener(new CommentSupportListener(this));
		recyclerView.setAdapter(adapter);
		recyclerView.setOnItemClickListener(this);
		return recyclerView;
	}

	private void createController() {
		// The previous controller is released before it is replaced, so the fragment owns only one
		// controller at a time.
		if (controller != null) {
			controller.release();
		}
		// The comment types are the controller's send types: 1 course, 0 topic, -1 article.
		controller = new CommentController((ToolbarActivity) activity, targetId,
				commentType);
		controller.setListener(this);
	}

	/**
	 * A new target (the host reloaded another course) gets its own comment box and list.
	 */
	public void setCourseId(String id) {
		// A null id, or the id already shown, is ignored, so repeated calls for the current course
		// neither rebuild nor reload.
		if (id != null && !id.equals(targetId)) {
			targetId = id;
			createController();
			reload();
		}
	}

	@Override
	public void onSuccess(Object data) {
		// A missing comments array leaves the list empty rather than keeping old rows. The list is
		// filled before super.onSuccess, so whatever the base class does next sees the new rows.
		ArrayList<Comment> result = ((CommentResult) data).getComments();
		comments.clear();
		if (result != null) {
			comments.addAll(result);
		}
		super.onSuccess(data);
	}

	public void loadData() {
		requestData();
	}

	/**
	 * Loads the list again from the server, past the cache.
	 */
	public void reload() {
		prepareReload();
		setRefreshing(true);
		loadData();
	}

	@Override
	public void onItemClick(RecyclerView recyclerView, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", targetId);
		// position is used directly as an index into comments. The target id goes along so the
		// replies screen knows which target the comment belongs to.
		bundle.putSerializable("comment", comments.get(position));
		Navigator.openFragment(activity, CommentRepliesFragment.class,
				getString(R.string.commentReplies), bundle);
	}

	@Override
	public void onCommentSent() {
		// The controller's callback can arrive after the fragment has left; in that case no reload
		// is started.
		if (!isDetached()) {
			reload();
		}
	}

	@Override
	public boolean isLoadingMore() {
		// Back first closes an open comment box.
		return controller != null && controller.hideComment();
	}

	@Override
	public void onRequestResult(Intent data) {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (controller != null) {
			// Nulling the field after release keeps isLoadingMore and createController from
			// touching a released controller.
			controller.release();
			controller = null;
		}
	}
}
