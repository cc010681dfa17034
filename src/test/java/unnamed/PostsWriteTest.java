/*
 * Robolectric tests of the post composer, from the float button through the picture picker and the
 * camera to publishing. A MediaStoreProvider registered under MediaStore's authority answers the
 * app's media queries with real PNG files written to external storage, so the picker's grid and
 * folder list come from it. Each test signs in and opens WriteActivity. It drives the picker or
 * the camera by following started intents and feeding their results back by hand, then publishes
 * and awaits the server's copy as the list's first item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.R;
import com.ralvitra.portal.ThumbnailPickActivity;
import com.ralvitra.portal.WriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import testsupport.ServerTest;
import testsupport.StubEnv;

/** Writing a post, with pictures from the device and the camera, and publishing it. */
@RunWith(RobolectricTestRunner.class)
public class PostsWriteTest extends ServerTest {
	/** The device's picture store: the files put in it, newest last. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Absolute paths of the files the current test created; the list is static so that the
		 * provider instance Robolectric creates sees what deviceHasPictures put in.
		 */
		static final List<String> pictures = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns all the pictures whatever the projection, selection or order
			// asked for; the row index serves as the modification date, so later paths count as
			// newer.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "mime_type", "date_modified" });
			for (int i = 0; i < pictures.size(); i++) cursor.addRow(new Object[] { pictures.get(i), "image/png", i });
			return cursor;
		}

		/** The scan a file:// capture target goes through; it answers with the file itself. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Builds a file URI from arg, treated as a path, and returns it under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Only query and call are used; the other members return fixed values and do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static File picture(String path) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		// A real 64x48 PNG, so code that decodes the pictures gets a valid image.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static void deviceHasPictures(String... paths) throws Exception {
		// External storage is marked as mounted before the files are written under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears the paths left by an earlier test, since the list is static.
		MediaStoreProvider.pictures.clear();
		for (String path : paths) MediaStoreProvider.pictures.add(picture(path).getAbsolutePath());
		// Registered after the list is filled, under MediaStore's authority, so media queries
		// reach this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** Signed in from the posts tab, the float button's composer. */
	private static WriteActivity openComposer(DynamicListFragment list, Intent[] started) throws Exception {
		// Sign-in comes first: signed out, the float button opens the login page; after it, the
		// same button opens the composer, whose intent goes out through started[0] so that publish
		// can hand its result back.
		PostsScreens.signInFromFloatButton(list);
		PostsScreens.floatButton(list).performClick();
		started[0] = StubEnv.started(list.getActivity(), WriteActivity.class);
		return Robolectric.buildActivity(WriteActivity.class, started[0]).setup().get();
	}

	/** The composer's picker, its grid shown. */
	private static ThumbnailPickActivity openPicker(WriteActivity composer, Intent[] started) throws Exception {
		((ViewGroup) composer.findViewById(R.id.gallery)).getChildAt(0).performClick();
		started[0] = shadowOf(composer).getNextStartedActivity();
		ThumbnailPickActivity picker = Robolectric.buildActivity(ThumbnailPickActivity.class, started[0]).setup().get();
		HeaderRecyclerView grid = (HeaderRecyclerView) picker.findViewById(R.id.id_gridView);
		// Waits until the grid has an adapter and at least one laid-out cell.
		StubEnv.waitUntil("the picture grid", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
		return picker;
	}

	private static void pick(ThumbnailPickActivity picker, int cell) throws InterruptedException {
		RecyclerView grid = (RecyclerView) picker.findViewById(R.id.id_gridView);
		StubEnv.settle(100);
		// Taps the cell's select control rather than the cell itself, because tapping the cell
		// opens the preview instead.
		grid.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.id_item_select).performClick();
	}

	private static void publish(DynamicListFragment list, WriteActivity composer, Intent started) throws Exception {
		composer.findViewById(R.id.commit).performClick();
		assertTrue(composer.isFinishing());
		// Hands the composer's result to the posts tab's host together with the composer's own
		// intent, as the framework would.
		shadowOf(list.getActivity()).receiveResult(started, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
	}

	@Test
	public void postWithPicturesFromTheDeviceAndTheCamera() throws Exception {
		// Two files in a Camera folder and one in Screenshots, so the picker's total is 3 and the
		// Camera folder holds 2.
		deviceHasPictures("DCIM/Camera/a.png", "DCIM/Camera/b.png", "Pictures/Screenshots/c.png");
		DynamicListFragment list = PostsScreens.openPostsTab();
		Intent[] started = new Intent[1];
		WriteActivity composer = openComposer(list, started);
		Intent write = started[0];

		// The picker lists all pictures, then one folder's; two are picked and one is previewed.
		ThumbnailPickActivity picker = openPicker(composer, started);
		assertEquals("3张", ((TextView) picker.findViewById(R.id.id_total_count)).getText().toString());
		// The bottom bar opens the folder popup.
		picker.findViewById(R.id.id_bottom_ly).performClick();
		RecyclerView folders = (RecyclerView) ThumbnailPickActivity.getPopupWindow(picker).getContentView().findViewById(R.id.id_list_dir);
		assertTrue(ThumbnailPickActivity.getPopupWindow(picker).isShowing());
		StubEnv.settle(100);
		// The folder rows' order is not relied on; the row whose texts include the Camera folder
		// name is searched for.
		int camera = -1;
		for (int i = 0; i < folders.getChildCount(); i++)
			if (StubEnv.texts(folders.getChildAt(i)).contains("Camera")) camera = i;
		folders.getChildAt(camera).performClick();
		StubEnv.waitUntil("the Camera folder", () -> ((RecyclerView) picker.findViewById(R.id.id_gridView)).getAdapter().getItemCount() == 2);
		assertEquals("Camera", ((TextView) picker.findViewById(R.id.id_choose_dir)).getText().toString());
		pick(picker, 0);
		pick(picker, 1);
		assertEquals("完成(2)", ((TextView) picker.findViewById(R.id.commit)).getText().toString());
		((RecyclerView) picker.findViewById(R.id.id_gridView)).findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.vPager).getVisibility());
		// Tapping the second cell previews it in a pager titled position over count, here 2/2.
		assertEquals("2/2", picker.getTitle().toString());
		picker.findViewById(R.id.commit).performClick();
		// The picker's result is fed to the composer with the picker's intent, as the framework
		// would.
		shadowOf(composer).receiveResult(started[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// The camera adds a third.
		composer.findViewById(R.id.video).performClick();
		Intent capture = shadowOf(composer).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture target is a file URI; the test writes a picture there itself, in the
		// camera's place.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
		// RESULT_OK comes with no data, so the composer must take the picture from the file it
		// asked the camera for.
		shadowOf(composer).receiveResult(capture, Activity.RESULT_OK, null);
		ViewGroup gallery = (ViewGroup) composer.findViewById(R.id.gallery);
		// Three gallery slots are shown: two picked pictures and one captured.
		for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, gallery.getChildAt(i).getVisibility());

		((EditText) composer.findViewById(R.id.content)).setText("三张图的动态");
		StubEnv.settle(1000);
		publish(list, composer, write);
		// Laid out at once: running the main looper could hand over the uploads' answers first.
		HeaderRecyclerView recycler = list.getRecyclerView();
		// Measuring with EXACTLY specs of the recycler's current size and then laying it out binds
		// the rows without running the looper.
		recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
		recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
		// The first row after the headers holds the post that is still being published.
		View top = recycler.findViewHolderForAdapterPosition(recycler.getHeaderViewsCount()).itemView;
		// The pending row shows the user, a publishing notice and the text before the server
		// answers.
		assertTrue(StubEnv.texts(top).toString(), StubEnv.texts(top).containsAll(java.util.Arrays.asList("测试用户", "正在发布...", "三张图的动态")));

		// The pictures go to the object store, the post to the server, and the list shows it from there.
		StubEnv.waitUntil("the post from the server", () -> list.items.size() > 0 && list.items.get(0).getId() != null);
		assertEquals("三张图的动态", list.items.get(0).getContent());
		List<String> urls = list.items.get(0).getImageTopic().getImageUrls();
		assertEquals(3, urls.size());
		for (String url : urls) {
			// Each URL must match the object store's cache prefix; the captured key is then
			// fetched from the stub server's media path and must not be empty.
			Matcher key = Pattern.compile("http://media-bucket.example/(cache/\\..+)").matcher(url);
			assertTrue(url, key.matches());
			assertFalse(StubEnv.get("/media/" + key.group(1)).isEmpty());
		}
		// Once the server's copy is in, the publishing notice is gone from the row.
		assertFalse(StubEnv.texts(PostsScreens.row(list, 0)).contains("正在发布..."));
	}

	@Test
	public void composerRules() throws Exception {
		// Four pictures, one more than the picker allows.
		deviceHasPictures("DCIM/a.png", "DCIM/b.png", "DCIM/c.png", "DCIM/d.png");
		DynamicListFragment list = PostsScreens.openPostsTab();
		Intent[] started = new Intent[1];
		WriteActivity composer = openComposer(list, started);
		Intent write = started[0];

		// The picker takes three at most.
		ThumbnailPickActivity picker = openPicker(composer, started);
		// The fourth pick is refused with a toast, and the count stays at 3.
		for (int i = 0; i < 4; i++) pick(picker, i);
		assertEquals("最多选择3张", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(3)", ((TextView) picker.findViewById(R.id.commit)).getText().toString());
		// No result is handed back to the composer, so the post below carries no pictures.
		picker.finish();

		// The counter shows what is left once ten or fewer remain; over 250 is refused.
		EditText content = (EditText) composer.findViewById(R.id.content);
		TextView counter = (TextView) composer.findViewById(R.id.contentTextCount);
		// Worked numbers with the 250 limit: 239 characters leave 11 and show nothing, 240 leave
		// 10 and show 10, and 251 leave -1.
		content.setText(new String(new char[239]).replace('\0', '字'));
		assertEquals("", counter.getText().toString());
		content.setText(new String(new char[240]).replace('\0', '字'));
		assertEquals("10", counter.getText().toString());
		content.setText(new String(new char[251]).replace('\0', '字'));
		assertEquals("-1", counter.getText().toString());
		composer.findViewById(R.id.commit).performClick();
		assertEquals("内容不能超过250字", ShadowToast.getTextOfLatestToast());
		// The commit with 251 characters is refused with a toast, and the composer stays open.
		assertFalse(composer.isFinishing());

		// Text alone is posted at once, as a text post.
		content.setText("只有文字");
		publish(list, composer, write);
		StubEnv.waitUntil("the text post from the server", () -> list.items.size() > 0 && list.items.get(0).getId() != null
				&& "只有文字".equals(list.items.get(0).getContent()));
		// -1 is the type a text-only post gets from the server.
		assertEquals(-1, list.items.get(0).getType());
	}
}
