/*
 * Drives a toolbar activity's comment input: it wires the write bar, the expandable comment module
 * and the text field. It then submits the text either as a new comment, with the encoded text in
 * the URL, or as a reply posted in a body field. The sending flag blocks double submits until a
 * response callback clears it, and the field's tag holds the comment being answered. Constructors
 * look up views at once, so the layout must already be set.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Anchor;
import com.ralvitra.portal.model.Comment;
import com.ralvitra.portal.model.Status;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommentController implements View.OnClickListener {
	/**
	 * Each send template takes the target id, the anchor id and the encoded text; URL_REPLY takes
	 * only the replied comment's id and the anchor id.
	 */
	private static final String URL_SEND = UrlBuilder
			.build("http://203.0.113.10/mobile/comment/send/%s/%s?data=%s");
	private static final String URL_TOPIC_SEND = UrlBuilder
			.build("http://203.0.113.10/mobile/comment/send/topic/%s/%s?data=%s");
	private static final String URL_ARTICLE_SEND =UrlBuilder
	.build("http://203.0.113.10/mobile/comment/send/artical/%s/%s?data=%s");
	private static final String URL_REPLY = UrlBuilder
			.build("http://203.0.113.10/mobile/comment/incomment/%s/%s");
	public static final int TYPE_TOPIC = 0;
	public static final int TYPE_ARTICLE = -1;
	public static final int TYPE_SEND = 1;
	public static final int TYPE_REPLY = 2;

	private int type = TYPE_TOPIC;

	EditText editText;

	View commentModule;

	View writeView;

	ToolbarActivity activity;

	/**
	 * Comment answered when the text field carries no tagged comment; its id always forms the
	 * reply URL.
	 */
	private Comment replyTo;

	private String targetId;

	/**
	 * True from a submit until a response callback's filter clears it; further submits meanwhile
	 * only show a toast.
	 */
	boolean sending;

	CommentListener listener;

	public interface CommentListener {
		void onCommentSent();
	}

	private CommentController(ToolbarActivity activity, String targetId) {
		super();
		this.activity = activity;
		this.targetId = targetId;
		initViews();
	}

	public CommentController(ToolbarActivity activity, String targetId,
			int action) {
		this(activity, targetId);
		type = action;
	}

	public CommentController(ToolbarActivity activity, String targetId,
			Comment target) {
		this(activity, targetId);
		replyTo = target;
		type = TYPE_REPLY;
	}

	public CommentListener getListener() {
		return listener;
	}

	public void setListener(CommentListener listener) {
		this.listener = listener;
	}

	public void initViews() {
		writeView = activity.findViewById(R.id.write_comment);
		writeView.setVisibility(View.VISIBLE);
		View writeLabel = activity.findViewById(R.id.writeLab);
		if (writeLabel != null) {
			writeLabel.setOnClickListener(this);
		} else {
			writeView.setOnClickListener(this);
		}
		activity.findViewById(R.id.close_commment).setOnClickListener(this);
		activity.findViewById(R.id.submit_comment).setOnClickListener(this);
		commentModule = activity.findViewById(R.id.comment_module);
		editText = (EditText) activity.findViewById(R.id.comment_editText);
		editText.setOnEditorActionListener(new CommentEditorActionListener(
				this));
	}

	public void submit() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (TextUtils.isEmpty(targetId)) {
			return;
		}
		if (sending) {
			Toast.makeText(activity, R.string.commentTime, Toast.LENGTH_LONG)
					.show();
			return;
		}
		ApiClient client = ApiClient.getInstance(activity);
		// An Anchor is read from a file in the app's files directory named by the short MD5 of
		// "token"; if none is found the login screen opens instead.
		Anchor anchor = (Anchor) ClassAnchor.readObject(activity.getFilesDir()
				.getAbsolutePath() + "/" + Md5Utils.md5Short("token"));
		if (anchor == null) {
			Navigator.openLogin(activity, true);
			return;
		}
		if (editText == null)
			editText = (EditText) activity.findViewById(R.id.comment_editText);
		final String msg = editText.getText().toString();
		if (TextUtils.isEmpty(editText.getText().toString())) {
			Toast.makeText(activity, R.string.commentNull, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Set only after every check passes, so an early return never leaves the controller
		// blocked.
		sending = true;
		if (type != TYPE_REPLY) {
			sendComment(client, anchor, msg);
		} else {
			sendReply(client, anchor, msg);
		}
	}

	private void sendReply(ApiClient client, Anchor anchor, String msg) {
		final Comment target = (Comment) editText.getTag();
		// With text "ok" and a tagged comment by "amy" saying "hi", the sent content is
		// "ok//@amy:hi"; without a tag the text is sent as typed.
		String message=msg;
		Comment c = target;
		if (c == null)
			c = replyTo;
		else {
			// quote the comment being answered
			message += ("//@" + c.getUser_name() + ":" + c.getContent());
		}
		Map<String, Object> body = new HashMap<>();
		body.put("content", message);
		// The URL is built from replyTo's id and the anchor id, and the text travels only in the
		// body under "content".
		client.post(String.format(getUrl(), replyTo.getId(), anchor.getId()),
				body, Status.class, new JsonAjaxCallback(
						new CommentSendCallback(this, activity)));

	}

	private String getUrl() {
		String url = null;
		switch (type) {
		case TYPE_TOPIC:
			url = URL_TOPIC_SEND;
			break;
		case TYPE_SEND:
			url = URL_SEND;
			break;
		case TYPE_REPLY:
			url = URL_REPLY;
			break;
		case TYPE_ARTICLE:
			url = URL_ARTICLE_SEND;
		default:
			break;
		}
		return url;
	}

	private void sendComment(ApiClient client, Anchor anchor, final String msg) {
		// The text is encoded for the query string, so "a b&c" is sent as "a+b%26c".
		client.request(String.format(getUrl(),
				targetId, anchor.getId(), encodeQueryValue(msg)),
				Status.class, 1000L, new JsonAjaxCallback(
						new ReplySendCallback(this, activity)));
	}

	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onClick(View v) {
		if (commentModule == null || editText == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.parent_comment_layout:
		case R.id.write_comment:
			// Clearing the tag makes the next submit answer replyTo without quoting a comment
			// picked earlier.
			editText.setTag(null);
			if (replyTo != null)
				editText.setHint(R.string.repeatHint);
			showComment();
			break;
		case R.id.writeLab:
			showComment();
			break;
		case R.id.close_commment:
			commentModule.setVisibility(View.GONE);
			writeView.setVisibility(View.VISIBLE);
			editText.requestFocus();
			activity.hideKeyboard();
			break;
		case R.id.submit_comment:
			submit();
			break;
		}
	}

	/**
	 * replied must be non-null; it is kept in the field's tag for sendReply to quote, and the
	 * field is emptied for the new answer.
	 */
	public void setReplyTo(Comment replied) {
		editText.setTag(replied);
		editText.setText("");
		editText.setHint("回复 " + replied.getUser_name() + "：");
	}

	public boolean hideComment() {
		if (commentModule != null
				&& commentModule.getVisibility() == View.VISIBLE) {
			commentModule.setVisibility(View.GONE);
			writeView.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	public void showComment() {
		if (commentModule != null) {
			writeView.setVisibility(View.GONE);
			editText.requestFocus();
			commentModule.setVisibility(View.VISIBLE);
			activity.showKeyboard(0);
		}
	}

	/**
	 * After this, submit returns at once because activity is null, and onClick ignores taps
	 * because editText is null.
	 */
	public void release() {
		if (editText != null) {
			editText.setTag(null);
		}
		editText=null;
		activity=null;
	}
}
