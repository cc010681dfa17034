// Stands in for the analytics service the app reported screen visits and events to (not to be
// had here). It records nothing and sends nothing.
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class ActivityAnalytics {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
	}
}
