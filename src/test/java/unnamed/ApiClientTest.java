/*
 * Tests ApiClient directly against the class's stub server. get() issues one request with a plain
 * AjaxCallback and waits until the callback has run, using an array because the lambda can only
 * capture effectively final locals. send() posts a form through JsonAjaxCallback and returns the
 * Status text. The cache test depends on the order of its steps: a first fetch fills the file
 * cache, posts then change the server's list, and the cache file's modification time is pushed
 * back to make it expire.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.model.DynamicResult;
import com.ralvitra.portal.model.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import testsupport.ServerTest;
import testsupport.StubEnv;

/** The request rules every screen rests on: the file cache and its expiry, the form POST, the error codes. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends ServerTest {
	/**
	 * Posts to this URL are expected to reach the stub server, whose list then shows them,
	 * although the host differs.
	 */
	private static final String SEND_URL = "http://203.0.113.10/mobile/recent/send";
	/** Long enough that no answer inside the test ages past it on a slow machine. */
	private static final long EXPIRY = 60000;

	/** Runs one request (expireMs 0 = no cache) and returns what reached the callback on the main thread. */
	private static <T> T get(String url, Class<T> type, long expireMs, boolean refresh) throws Exception {
		// got[1] marks arrival apart from the object, so a null object from a failed request still
		// ends the wait.
		final Object[] got = { null, false };
		AjaxCallback<T> cb = new AjaxCallback<T>() {
			@Override
			public void callback(String u, T object, AjaxStatus status) {
				got[0] = object;
				got[1] = true;
			}
		};
		// refresh(true) forces a network fetch even while a cached answer is within expireMs.
		ApiClient.getInstance(RuntimeEnvironment.getApplication()).request(url, type, expireMs, cb.refresh(refresh));
		StubEnv.waitUntil(url, () -> (Boolean) got[1]);
		@SuppressWarnings("unchecked")
		T result = (T) got[0];
		return result;
	}

	private static String send(String content, String images) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("id", "302");
		params.put("content", content);
		params.put("type", images == null ? "-1" : "0");
		if (images != null) params.put("images", images);
		final Status[] got = { null };
		ApiClient.getInstance(RuntimeEnvironment.getApplication()).post(SEND_URL, params, Status.class,
				new JsonAjaxCallback<>(new JsonAjaxCallback.BaseResponesListenerImpl<Status>(null) {
					@Override
					public void onSuccess(Status json) {
						got[0] = json;
					}
				}));
		// Only onSuccess fills got[0], so a failed post ends in a timeout after PATIENCE_MS.
		StubEnv.waitUntil("post", () -> got[0] != null);
		return got[0].getStatus();
	}

	private static String firstPost(DynamicResult result) {
		return result.getDynamic().get(0).getContent();
	}

	@Test
	public void formPostReachesServerAndListsWithItsPictures() throws Exception {
		// The text carries &, =, + and %, so the round trip shows that the form body is encoded
		// and decoded intact.
		String text = "周末 a=1&b=2 + 100%";
		assertEquals("0", send(text, "http://images.example/x1.png,http://images.example/x2.png"));

		// expireMs 0 skips the cache, so the list reflects the post just made.
		DynamicResult list = get(String.format(DynamicListFragment.listUrl, 1, 302), DynamicResult.class, 0, false);
		assertEquals(text, firstPost(list));
		assertEquals(Arrays.asList("http://images.example/x1.png", "http://images.example/x2.png"),
				list.getDynamic().get(0).getImageTopic().getImageUrls());
	}

	@Test
	public void cachedAnswerInsideExpiryNewFetchOnRefreshAndPastExpiry() throws Exception {
		String url = String.format(DynamicListFragment.listUrl, 1, -1);
		// This first fetch writes the cache file that the later steps read.
		String before = firstPost(get(url, DynamicResult.class, EXPIRY, false));

		send("缓存之后的第一条", null);
		// Within EXPIRY and without refresh, the cached answer comes back even though the server
		// now has a newer post.
		assertEquals(before, firstPost(get(url, DynamicResult.class, EXPIRY, false)));
		// The refresh fetches anew and rewrites the cache with this answer.
		assertEquals("缓存之后的第一条", firstPost(get(url, DynamicResult.class, EXPIRY, true)));

		send("过期之后的第一条", null);
		// Still served from the cache: the refreshed answer, not the newest post.
		assertEquals("缓存之后的第一条", firstPost(get(url, DynamicResult.class, EXPIRY, false)));
		// The cached body's age is its file's age: make it older than the expiry.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http/" + Md5Utils.md5(url));
		// Pushing the file's time back by EXPIRY plus one second makes it stale; setLastModified
		// returns false if the time could not be set.
		assertTrue(cached.setLastModified(System.currentTimeMillis() - EXPIRY - 1000));
		assertEquals("过期之后的第一条", firstPost(get(url, DynamicResult.class, EXPIRY, false)));
	}

	@Test
	public void listenerHearsErrorCodes() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final int[] code = { 0 };
		final boolean[] filterSaw = { false };
		JsonAjaxCallback.ResponseListener<Status> rejecting = new JsonAjaxCallback.BaseResponesListenerImpl<Status>(app) {
			@Override
			public Status filter(Status json) {
				// Records that the filter was reached with a parsed object.
				filterSaw[0] = json != null;
				// Returning null refuses the object, which the listener reports as error 204.
				return null;
			}

			@Override
			public void onError(int c) {
				code[0] = c;
			}
		};

		// No object (the server answers 404): 400.
		ApiClient.getInstance(app).request("http://203.0.113.10/mobile/no/such/path", Status.class,
				new JsonAjaxCallback<>(rejecting));
		// Right after the call nothing has arrived, because the error reaches the listener later
		// on the main thread.
		assertEquals(0, code[0]);
		StubEnv.waitUntil("error 400", () -> code[0] != 0);
		assertEquals(400, code[0]);

		// An object the filter refuses: 204.
		code[0] = 0;
		ApiClient.getInstance(app).request("http://203.0.113.10/mobile/member/check/account/test", Status.class,
				new JsonAjaxCallback<>(rejecting));
		StubEnv.waitUntil("error 204", () -> code[0] != 0);
		assertEquals(204, code[0]);
		// The filter saw an object, so this 204 came from its refusal and not from a missing
		// answer.
		assertTrue(filterSaw[0]);
	}
}
