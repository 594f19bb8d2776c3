/*
 * Wraps the app-private "SharePref" preferences file: getters read it directly, while each put
 * stages the value on one editor and commits it immediately, as autoCommit is true.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private boolean autoCommit = true;

	public PrefsHelper(Context context) {
		preferences = context.getSharedPreferences("SharePref", Context.MODE_PRIVATE);
		// One editor serves every put and commit, so values staged on it are written together at
		// the next commit.
		editor = preferences.edit();
	}

	public void commit() {
		// commit writes synchronously, blocking the calling thread until storage is updated.
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		if (autoCommit) {
			commit();
		}
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		if (autoCommit) {
			commit();
		}
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		if (autoCommit) {
			commit();
		}
	}
}
