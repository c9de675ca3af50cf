/*
 * Keeps per-key download progress and finish values as longs in the "download" SettingsStore, and
 * both read 0 when unset.
 */
package com.yixia.sdk.io.download;

import android.content.Context;

import com.yixia.prefs.SettingsStore;

/**
 * 下载缓存管理
 */
public class DownloadPrefs {
	private static DownloadPrefs instance = null;
	
	private SettingsStore store = null;;
	
	private DownloadPrefs(Context context) {
		store = SettingsStore.getInstance("download");
		store.init(context.getApplicationContext());
	}
	
	/**
	 * The context is used only when the instance is first built, and later calls ignore it.
	 */
	public static DownloadPrefs getInstance(Context context) {
		if(null == instance) {
			synchronized (DownloadPrefs.class) {
				if(null == instance) {
					instance = new DownloadPrefs(context);
				}
			}
		}
		return instance;
	}
	
	public long getProgress(final String key) {
		return store.getLong(key, 0L);
	}
	
	public void setProgress(final String key, final long value) {
		store.putLong(key, value);
	}
	
	/**
	 * Finish values live under the key with "finished" appended, so "a.mp4" uses "a.mp4finished",
	 * kept apart from its progress entry.
	 */
	public long getFinished(final String key) {
		return store.getLong(key + "finished", 0l);
	}
	
	public void setFinished(final String key, final long value) {
		store.putLong(key + "finished", value);
	}
}
