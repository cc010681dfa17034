/*
 * Starts the app's screens: every open helper packs its extras into a Bundle and ends in launch,
 * which builds an explicit Intent. From an Activity the start always goes through
 * startActivityForResult, with -1 as the request code when none is given; from any other Context
 * it is a plain startActivity. openPrimary and openLogin also set
 * EMediaApplication.primaryNeedsReload, to false and true respectively.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralvitra.portal.EMediaApplication;
import com.ralvitra.portal.FragmentContainer;
import com.ralvitra.portal.LoginActivity;
import com.ralvitra.portal.PlayerActivity;
import com.ralvitra.portal.PrimaryActivity;

import java.io.Serializable;

public class Navigator {
	
	/**
	 * Sent only as the "request" extra by openPrimary; the start itself uses request code -1,
	 * because it goes through the Bundle overload.
	 */
	public static final int primaryRequestCode = 101;
	
	public static void openPrimary(Context context) {
		if (context != null) {
			EMediaApplication.primaryNeedsReload = false;
			Bundle b = new Bundle();
			b.putInt("request", primaryRequestCode);
			Navigator.startActivity(context, PrimaryActivity.class, b);
		}
	}
	
	/**
	 * FragmentContainer receives the fragment's class name under "class" and the title under
	 * "title". A caller's Bundle is written into, so any keys it already has with those names are
	 * overwritten.
	 */
	public static void openFragment(Context context, Class<? extends Fragment> clz, CharSequence title, Bundle data) {
		if(context == null) {
			throw new NullPointerException("The param of context is null");
		}
		if(clz == null) {
			throw new NullPointerException("The param of fragment is null");
		}
		if(data == null) {
			data = new Bundle();
		}
		data.putString("class", clz.getName());
		data.putCharSequence("title", title);
		
		Navigator.startActivity(context, FragmentContainer.class, data);
	}
	
	public static void openFragment(Context context, Class<? extends Fragment> clz, CharSequence title) {
		openFragment(context, clz, title, null);
	}
	
	/**
	 * openPlayer and openVideo both open PlayerActivity: this one passes the whole item under
	 * "item", openVideo only an id under "video_id".
	 */
	public static void openPlayer(Context context, Serializable item) {
		Bundle b = new Bundle();
		b.putSerializable("item", item);
		Navigator.startActivity(context, PlayerActivity.class, b);
	}
	
	public static void openVideo(Context context, String courseId) {
		Bundle b = new Bundle();
		b.putString("video_id", courseId);
		Navigator.startActivity(context, PlayerActivity.class, b);
	}
	
	public static void openLogin(Activity activity, boolean successIsBack) {
		EMediaApplication.primaryNeedsReload = true;
		Bundle b = new Bundle();
		b.putBoolean("successBack", successIsBack);
		Navigator.startActivity(activity, LoginActivity.class, b);
	}
	
	/**
	 * Goes to login instead of clz while the "ancherInfo" preference is false or unset. b reaches
	 * only clz, and loginBackPrimary reaches login as "successBack".
	 */
	public static void openAfterAnchor(Activity activity, Class<? extends Activity> clz, boolean loginBackPrimary, Bundle b) {
		if (!Prefs.getBoolean(activity, "ancherInfo", false)) {
			openLogin(activity, loginBackPrimary);
		} else {
			Navigator.startActivity(activity, clz, b);
		}
	}
	
	public static void openAfterAnchor(Activity activity, Class<? extends Activity> clz, boolean loginBackPrimary) {
		openAfterAnchor(activity, clz, loginBackPrimary, null);
	}
	
	public static void startActivity(Activity from, Class<? extends Activity> clz, int enterAnim, int exitAnim) {
		startActivity(from, clz, null, enterAnim, exitAnim);
	}
	
	public static void startActivity(Activity from, Class<? extends Activity> clz) {
		startActivity((Context) from, clz, null);
	}
	
	public static void startActivity(Context from, Class<? extends Activity> clz, Bundle b) {
		startActivity(from, clz, b, -1, -1);
	}
	
	public static void startActivity(Context from, Class<? extends Activity> clz, Bundle b, int enterAnim, int exitAnim) {
		launch(from, clz, b, -1, enterAnim, exitAnim);
	}
	
	public static void startActivity(Activity from, Class<? extends Activity> clz, int requestCode) {
		startActivity(from, clz, null, requestCode);
	}
	
	public static void startActivity(Activity from, Class<? extends Activity> clz, int requestCode, int enterAnim, int exitAnim) {
		startActivity(from, clz, null, requestCode, enterAnim, exitAnim);
	}
	
	public static void startActivity(Activity from, Class<? extends Activity> clz, Bundle b, int requestCode) {
		startActivity(from, clz, b, requestCode, -1, -1);
	}
	
	public static void startActivity(Activity from, Class<? extends Activity> clz, Bundle b, int requestCode, int enterAnim, int exitAnim) {
		launch((Context) from, clz, b, requestCode, enterAnim, exitAnim);
	}
	
	/**
	 * requestCode is -1 from every overload that takes none; Android delivers no result for a
	 * negative code, so those starts act like startActivity.
	 */
	private static void launch(Context from, Class<? extends Activity> clz, Bundle b, int requestCode, int enterAnim, int exitAnim) {
		Intent o = new Intent(from, clz);
		if (b != null) {
			o.putExtras(b);
		}
		
		if (from instanceof Activity) {
			Activity activity = (Activity) from;
			activity.startActivityForResult(o, requestCode);
			// Either value other than -1 triggers the override.
			if (enterAnim != -1 || exitAnim != -1) {
				activity.overridePendingTransition(enterAnim, exitAnim);
			}
		} else {
			from.startActivity(o);
		}
	}
}
