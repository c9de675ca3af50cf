/*
 * Keeps the upload rows in UploaderProvider in step with the service lifecycle. onCreate and
 * onDestroy both call updateStoppedTasks, which shuts down any held manager and rewrites the
 * status of rows whose status is 1, 4 or 2 through the ContentResolver. Clients bind through an
 * empty LocalBinder.
 */
package com.yixia.upload.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.yixia.upload.LogWriter;
import com.yixia.upload.provider.UploaderProvider;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class UploaderService extends Service {


	private volatile boolean running;

	private UploadManager2 manager;
	private ContentResolver resolver;


	private LogWriter logger;
	
	/**
	 * The isShutdown flag makes repeat shutdown calls no-ops; the first call clears the task map
	 * and stops the executor with shutdownNow.
	 */
	private static class UploadManager2 {
		private boolean isShutdown;

		private HashMap<String, Object> tasks;
		private ExecutorService executor;

		public void shutdown() {
			synchronized (this) {
				if (!isShutdown) {
					tasks.clear();
					executor.shutdownNow();
					isShutdown = true;
				}
			}
		}
	}


	// Service 访问的接口
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
	}


	public void onCreate() {
		super.onCreate();
		// The resolver must be set before updateStoppedTasks runs, since that method skips the
		// update when it is null.
		resolver = getContentResolver();
		logger = new LogWriter("log_upload.log");
		IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		running = true;
		updateStoppedTasks(true);
	}


	public void onDestroy() {
		running = false;
		updateStoppedTasks(true);
		super.onDestroy();

	}


	/**
	 * markError true writes status 3 and false writes status 2 to every row whose status is 1, 4
	 * or 2. Returns true only if at least one row changed; a null resolver or an exception from
	 * update gives false.
	 */
	public boolean updateStoppedTasks(boolean markError) {
		synchronized (this) {
			if (manager != null)
				manager.shutdown();
			manager = null;

			ContentValues values = new ContentValues();
			if (markError) {
				Log.e("yixiaupload", "stop() 所有正在运行的任务都标记为ERROR");
				values.put("status", 3);
			} else {
				Log.e("yixiaupload", "stop() 所有正在运行的任务都标记为暂停");
				values.put("status", 2);
			}
			boolean updateSuccess = false;
			try {
				if (resolver != null) {
					String pWhere = "status in (1,4,2)";
					Log.e("yixiaupload", "pWhere=" + pWhere);
					int count = resolver.update(
							UploaderProvider.CONTENT_URI, values,
							pWhere, null);
					if (count > 0)
						updateSuccess = true;
				}
			} catch (Exception e) {
			}
			return updateSuccess;
		}
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 判断网路是否可用
	 * 
	 * @param context
	 * @return true 可用，false 不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any entry from getAllNetworkInfo is connected; a missing
		// ConnectivityManager, a null array or any exception gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			try {
				NetworkInfo[] info = connectivityManager
						.getAllNetworkInfo();
				if (info != null) {
					for (NetworkInfo anInfo : info) {
						if (anInfo.isConnected()) {
							return true;
						}
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	}

}
