package com.lorleria.muse.common;

import android.content.Context;

import com.yixia.upload.b_2;

import java.io.File;

public class UploadConfig {

	private static String videoUrlFormat = "http://gslb.miaopai.com/stream/%s.mp4";
	private static String imageUrlFormat = "http://gslb.miaopai.com/stream/%s_m.jpg";

	/**
	 * Sets up the upload library: its working directories, app id and platform, then its account
	 * settings.
	 */
	public static void init(Context context) {
		b_2.a(1);
		b_2.b(getUploadDir(context, "upload").getPath());
		b_2.a(getUploadDir(context, "temp_upload").getPath());
		b_2.a(false);
		b_2.a(context, "YOUR_APP_ID");
		com.yixia.upload.a.e.a("android");

		configureUploader();
	}

	private static void configureUploader() {
		b_2.d("YOUR_APP_SECRET");
		b_2.e("guanfang");
		b_2.c("muse");
	}


	/**
	 * Returns null when context is null. Otherwise a directory under the storage root or the
	 * library's own dir; only the latter is created if missing.
	 */
	private static File getUploadDir(Context context, String subdir) {
		File cache=null;
		if (context != null) {
			if (com.yixia.upload.util.a.b()) {
				cache = new File(getStorageRoot(context), subdir);
			} else {
				cache = com.yixia.upload.util.b.a(context, subdir);
				if (!cache.exists()) {
					cache.mkdir();
				}
			}
		}
		return cache;
	}

	/**
	 * Tries /mnt/sdcard-ext, then /mnt/sdcard, then the app files dir.
	 */
	private static File getStorageRoot(Context context) {
		File dir = new File("/mnt/sdcard-ext/");
		if (!dir.exists()) {
			dir = new File("/mnt/sdcard/");
		}
		if (!dir.exists()) dir = context.getFilesDir();
		return new File(dir, "/Android/data/com.yixia.xiaokaxiu/files");
	}
}
