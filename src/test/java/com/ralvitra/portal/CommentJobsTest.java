/*
 * Drives the player's comment list against the stub server. Each test opens a course through
 * PlayerJobsTest.openFromList and waits for the comment rows to load. It then acts on the screen
 * and checks both the list and the comments the server stored, read back through StubEnv.get.
 * Posting and liking need a saved user, so logIn runs before them. The last test skips logIn and
 * shows that submitting then starts LoginActivity. Replies live in a separate FragmentContainer,
 * built from the intent the comment row started.
 */
package com.ralvitra.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.StubEnv.row;
import static testsupport.StubEnv.started;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerTest;
import testsupport.StubEnv;
import unnamed.CommentRepliesFragment;

/** The comments under a course in the player, their replies and likes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CommentJobsTest extends ServerTest {
	@Test
	public void commentIsWrittenAndAReplyPostedUnderAnother() throws Exception {
		PlayerActivity player = PlayerJobsTest.openFromList("Java 入门").get();
		// The comment fragment's list also holds the comments, so waiting on its texts means the
		// server's comments for the course have arrived.
		RecyclerView list = PlayerActivity.getCommentFragment(player).getRecyclerView();
		StubEnv.waitUntil("comments", () -> StubEnv.texts(list).containsAll(java.util.Arrays.asList("请问有课件吗？", "讲得很好，期待下一集。")));
		// Logging in after the list loads and before writing matters: without a saved user, submit
		// starts the login screen instead of posting.
		PlayerJobsTest.logIn(player, "lily", "lily2024");
		// An empty comment is refused; a written one is posted and shows after the reload.
		player.findViewById(R.id.write_comment).performClick();
		// The write button only reveals the input module; nothing is sent until submit is clicked.
		assertEquals(View.VISIBLE, player.findViewById(R.id.comment_module).getVisibility());
		player.findViewById(R.id.submit_comment).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) player.findViewById(R.id.comment_editText)).setText("第一次来，支持！");
		player.findViewById(R.id.submit_comment).performClick();
		StubEnv.waitUntil("comment shown", () -> StubEnv.texts(list).contains("第一次来，支持！"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Reads the course's comments straight from the stub server, so the check proves the
		// comment was stored and not only shown locally.
		assertTrue(StubEnv.get("/mobile/comment/get/1/101").contains("第一次来，支持！"));
		// A comment opens its replies, where a reply is posted.
		row(list, "讲得很好，期待下一集。").performClick();
		// started returns the intent the row click asked for; its class extra names the fragment
		// FragmentContainer is to host.
		Intent open = started(player, FragmentContainer.class);
		assertEquals(CommentRepliesFragment.class.getName(), open.getStringExtra("class"));
		FragmentContainer replies = Robolectric.buildActivity(FragmentContainer.class, open).setup().get();
		RecyclerView replyList = (RecyclerView) replies.findViewById(R.id.appRecycle);
		StubEnv.waitUntil("replies", () -> StubEnv.texts(replyList).contains("同感！"));
		// Tapping the parent comment opens the reply input for that comment.
		replies.findViewById(R.id.parent_comment_layout).performClick();
		((EditText) replies.findViewById(R.id.comment_editText)).setText("谢谢分享");
		// Typing takes a moment: the reply list reloads through its 1 s cache.
		Thread.sleep(1100);
		replies.findViewById(R.id.submit_comment).performClick();
		StubEnv.waitUntil("reply shown", () -> StubEnv.texts(replyList).contains("谢谢分享"));
		// Replies are fetched under their parent comment's own path, apart from the course's
		// comment list.
		assertTrue(StubEnv.get("/mobile/comment/get/incomment/601").contains("谢谢分享"));
	}

	@Test
	public void aLikeCountsOnceAndASecondTapTakesItBack() throws Exception {
		PlayerActivity player = PlayerJobsTest.openFromList("Java 入门").get();
		RecyclerView list = PlayerActivity.getCommentFragment(player).getRecyclerView();
		StubEnv.waitUntil("comments", () -> row(list, "请问有课件吗？") != null);
		TextView like = (TextView) row(list, "请问有课件吗？").findViewById(R.id.support_num);
		// The stub data starts this comment at zero likes.
		assertEquals("0", like.getText().toString());
		like.performClick();
		// settle gives the like request time to run before the label is read.
		StubEnv.settle(400);
		assertEquals("1", like.getText().toString());
		// Matches the whole record of comment 602, so the count checked belongs to this comment
		// and not to another row with the same count.
		StubEnv.waitUntil("counted", () -> StubEnv.get("/mobile/comment/get/1/101").contains("\"id\":\"602\",\"user_name\":\"扣扣网友\",\"user_image\":\"http://images.example/u303.png\",\"support_num\":\"1\""));
		like.performClick();
		StubEnv.settle(400);
		assertEquals("0", like.getText().toString());
		// After the second tap the label is back at 0, while the server record read here still
		// holds 1.
		assertTrue(StubEnv.get("/mobile/comment/get/1/101").contains("\"support_num\":\"1\",\"content\":\"请问有课件吗？\""));
	}

	@Test
	public void writingWithoutALoginOpensTheLogin() throws Exception {
		PlayerActivity player = PlayerJobsTest.openFromList("Java 入门").get();
		player.findViewById(R.id.write_comment).performClick();
		((EditText) player.findViewById(R.id.comment_editText)).setText("你好");
		player.findViewById(R.id.submit_comment).performClick();
		// Without a saved user, submitting starts LoginActivity with the successBack extra set to
		// true.
		Intent login = started(player, LoginActivity.class);
		assertTrue(login.getBooleanExtra("successBack", false));
	}
}
