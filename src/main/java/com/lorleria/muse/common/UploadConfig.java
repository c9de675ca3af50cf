/*
 * Configures the com.yixia.upload library. init sets the log level, the log and cache directories,
 * debug off, the app id and the OS name, then configureUploader sets the access token, channel and
 * upload directory.
 */
package com.lorleria.muse.common;

import android.content.Context;

import com.yixia.upload.core.S3Client;
import com.yixia.upload.util.StorageUtils;

import java.io.File;

public class UploadConfig {

	private static String videoUrlFormat = "http://gslb.miaopai.com/stream/%s.mp4";
	private static String imageUrlFormat = "http://gslb.miaopai.com/stream/%s_m.jpg";

	/**
	 * Needs a non-null context, since getUploadDir returns null for null and getPath is then
	 * called on the result.
	 */
	public static void init(Context context) {
		com.yixia.upload.UploadConfig.setLogLevel(1);
		com.yixia.upload.UploadConfig.setLogDir(getUploadDir(context, "upload").getPath());
		com.yixia.upload.UploadConfig.setCacheDir(getUploadDir(context, "temp_upload").getPath());
		com.yixia.upload.UploadConfig.setDebug(false);
		com.yixia.upload.UploadConfig.init(context, "YOUR_APP_ID");
		S3Client.setOs("android");

		configureUploader();
	}

	private static void configureUploader() {
		com.yixia.upload.UploadConfig.setAccessToken("YOUR_APP_SECRET");
		com.yixia.upload.UploadConfig.setChannel("guanfang");
		com.yixia.upload.UploadConfig.setUploadDir("muse");
	}


	private static File getUploadDir(Context context, String subdir) {
		File cache=null;
		if (context != null) {
			// On the SD card route the directory is only named here and not created; only the
			// cache route calls mkdir.
			if (StorageUtils.isSdcardMounted()) {
				cache = new File(getStorageRoot(context), subdir);
			} else {
				cache = StorageUtils.getCacheDir(context, subdir);
				if (!cache.exists()) {
					cache.mkdir();
				}
			}
		}
		return cache;
	}

	/**
	 * Tries /mnt/sdcard-ext/, then /mnt/sdcard/, then the app files dir, and appends
	 * Android/data/<package>/files. With /mnt/sdcard present and package p, this gives
	 * /mnt/sdcard/Android/data/p/files.
	 */
	private static File getStorageRoot(Context context) {
		File dir = new File("/mnt/sdcard-ext/");
		if (!dir.exists()) {
			dir = new File("/mnt/sdcard/");
		}
		if (!dir.exists()) dir = context.getFilesDir();
		return new File(dir, "/Android/data/" + context.getPackageName() + "/files");
	}
}
