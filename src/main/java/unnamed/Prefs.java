/*
 * Static wrappers around SharedPreferences: most methods read and write the private store named by
 * PREFS_NAME, while the Default methods use the app's default preferences, a separate store, so a
 * value written with putDefaultInt is not seen by getInt. Each write opens an editor, changes one
 * key or clears the store, and ends with apply, which updates memory at once and writes to disk in
 * the background. Objects are kept as JSON strings through JsonCodec.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.Serializable;

public class Prefs {
	
	/**
	 * File name of the main store; changing it makes values saved under the old name unreachable.
	 */
	public static final String PREFS_NAME = "application_config";
	
	public static String getString(final Context context,String key,String defValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns defValue when the key is absent; like every getter here, it throws
		// ClassCastException if the key holds another type.
		return sp.getString(key, defValue);
	}

	public static int getInt(Context context,String key,int defValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	/**
	 * Reads the default store, which is separate from the one getInt uses.
	 */
	public static int getDefaultInt(Context context,String key,int defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getInt(key, defValue);
	}

	public static long getLong(final Context context,String key,long defValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}
	
	public static boolean getBoolean(final Context context,String key,boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static void putString(final Context context, String key, final String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString(key, value);
		editor.apply();
	}

	public static void putBoolean(final Context context, String key, final Boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		// value is unboxed here, so it must not be null.
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static void putInt(Context context,String key, final int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putInt(key, value);
		editor.apply();
	}

	public static void putDefaultInt(Context context,String key, final int value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putInt(key, value);
		editor.apply();
	}

	public static void putLong(Context context,String key, final long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putLong(key, value);
		editor.apply();
	}
	/**
	 * Stores the object as a JSON string, so getString on the same key returns that JSON.
	 */
	public static void putObject(Context context,String key, Serializable object) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		JsonCodec codec = new JsonCodec();
		// Serializable is only the declared type; the stored form is the codec's JSON, not Java
		// serialization.
		String json = codec.toJson(object);
		editor.putString(key, json);
		editor.apply();
	}


	@SuppressWarnings("unchecked")
	public static Serializable getObject(Context context,String key,
										 Class<? extends Serializable> type) {
		String json = getString(context, key, null);
		// A missing or empty entry returns null without calling the codec.
		if (!TextUtils.isEmpty(json)) {
			JsonCodec codec = new JsonCodec();
			// Also returns null when the codec yields null; type should match the class that was
			// stored.
			Object value = codec.fromJson(json, type);
			if(value != null) return (Serializable) value;
		}
		return null;
	}
	
	public static void clearDefault(final Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		// Clears only the default store; values under PREFS_NAME stay.
		editor.clear();
		editor.apply();
	}

	public static void removeDefault(final Context context,String key) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.remove(key);
		editor.apply();
	}
}
