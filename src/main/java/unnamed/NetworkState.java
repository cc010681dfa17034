/*
 * init must run before getInstance is used. The three queries share getActiveNetwork and each
 * returns false when no network is active.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state, read from the system on every call. EMediaApplication initialises
 * it with the application context.
 */
public class NetworkState {
	private static NetworkState instance;
	private final Context context;

	private NetworkState(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		// The application context is kept, not the caller's, so a passed activity is not retained;
		// a second init replaces the instance.
		instance = new NetworkState(context.getApplicationContext());
	}

	public static NetworkState getInstance() {
		// Null until init has run.
		return instance;
	}

	private NetworkInfo getActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info is null, which every query turns into false.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public boolean isConnected() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public boolean isAvailable() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isAvailable();
	}

	public boolean isWifi() {
		NetworkInfo info = getActiveNetwork();
		// True for the Wi-Fi type whether or not it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
