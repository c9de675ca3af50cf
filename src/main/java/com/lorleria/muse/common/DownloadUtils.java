/*
 * Starts APK downloads through the system DownloadManager and opens the installer for finished
 * files. It also downloads music packages through DownloadManager2 while a progress dialog is
 * shown. startDownload returns the system download id, which openDownloadedFile later uses to find
 * the local file, and every early exit returns -1. downloadingNames is a static list shared by all
 * callers and blocks a second start of any name already in it.
 */
package com.lorleria.muse.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.lorleria.muse.R;
import com.lorleria.muse.callback.MultiActionCallback;
import com.lorleria.muse.dialog.DownloadDialog;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.view.ToastCommom;

import java.io.File;
import java.util.ArrayList;

/*
 * 描述：下载相关方法
 */
public class DownloadUtils {

	private static final String LOG_TAG = DownloadUtils.class.getSimpleName();
	
	/**
	 * Holds the last path segment of each download URL; names are added only by startDownload
	 * calls with askFirst true.
	 */
	public static ArrayList<String> downloadingNames = new ArrayList<String>();
	

	/*
	 * 下载文件(apk)
	 */
	public static long startDownload(Context context, String downloadUrl, boolean askFirst) {
		if (downloadUrl == null || downloadUrl.length() == 0) {
			return -1;
		}
		
		// askFirst enables the storage check, the start toast and the entry in downloadingNames;
		// without it none of these happen.
		if (askFirst) {
			if (isSdCardMounted() == false) {
				Toast.makeText(context, context.getString(R.string.err_no_sdcard), Toast.LENGTH_SHORT).show();
				return -1;
			}			
		}
		
		Uri uri = Uri.parse(downloadUrl);
		// The name is the URL's last path segment without any query string, so a path ending
		// "/files/app.apk" gives "app.apk". A URL with no path segment stops here.
		String filename = uri.getLastPathSegment();
		if (TextUtils.isEmpty(filename)) {
			return -1;
		}
		
		// If a file of that name already exists under the data directory's Download folder, the
		// installer opens for it and no download starts.
		String apkFile = Environment.getDataDirectory().getAbsolutePath() + "/Download/" + filename;
		if (openApk(apkFile, context) == true) {
			return -1;
		}
		
		if (downloadingNames.contains(filename) == true) {
			Toast.makeText(context, context.getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
			return -1;
		}
		
		if (askFirst) {
			Toast.makeText(context, context.getString(R.string.start_download) + filename, Toast.LENGTH_SHORT).show();
			downloadingNames.add(filename);
		}
		
		File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		directory.mkdirs();
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Allows Wi-Fi and mobile data but not roaming, saves to the public Downloads folder under
		// the same name, and keeps the notification after the download completes.
		request.setAllowedNetworkTypes(
	            DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		request.setTitle(filename);
		request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, filename);
		request.setMimeType("application/vnd.android.package-archive");
		
		request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		
		// If enqueue throws, the URL goes to an ACTION_VIEW activity instead and the method
		// returns -1.
		try {
			return dm.enqueue(request);			
		} catch (Exception ex) {
			Intent i=new Intent(Intent.ACTION_VIEW,uri);
			context.startActivity(i);
		}
		return -1;
	}
	
	/*
	 * 打开下载好的文件
	 */
	public static void openDownloadedFile(long id, Context context) {
		try {
			DownloadManager dm = (DownloadManager) context.getSystemService(
					Context.DOWNLOAD_SERVICE);
			// An unknown id leaves the cursor empty, so reading it throws and the error is only
			// logged. While the local URI is still null, nothing is opened.
			Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
			c.moveToFirst();
			
			String uriString = c.getString(c.getColumnIndex(
					DownloadManager.COLUMN_LOCAL_URI));
			if (uriString != null) {
				Intent intent=new Intent();
		        intent.setAction(android.content.Intent.ACTION_VIEW);
		        intent.addCategory("android.intent.category.DEFAULT");
		        intent.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
		        context.startActivity(intent);				
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}		
	}
	
	/*
	 * 尝试打开已经下载好的apk
	 */
	public static boolean openApk(String path, Context context) {
		File apkfile = new File(path);
		if (apkfile.exists()) {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			context.startActivity(intent);
			
			return true;
		}
		
		return false;
	}
	
	/*
	 * sd card是否可用
	 */
	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 下载音乐逻辑
	 * @param tempMusic
	 * @param mContext
	 */
	public static void downloadMusicPackage(final MusicListItem tempMusic, final Context mContext, final MultiActionCallback callback) {
		// Without a network only a toast is shown. Auto-unzip is set on the shared
		// DownloadManager2 instance, not per download. The package md5 is passed to download and
		// also names the file, so md5 "ab12" gives "ab12.zip".
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			ToastCommom.createToastConfig().ToastShowNetWork(mContext,null,  mContext.getString(R.string.networkerror));
			return;
		}
		final DownloadDialog dialog = new DownloadDialog(mContext, R.style.dialogstyle);
		DownloadManager2.getInstance().setAutoUnzip(true);
		dialog.show();
		dialog.setTitle(mContext.getString(R.string.loadingtitle)); 
		dialog.setContent(mContext.getString(R.string.upbracket) + tempMusic.getMusicname() + mContext.getString(R.string.downbracket)
				+ mContext.getString(R.string.loadingcontent));
		dialog.setConfirmButton(mContext.getString(R.string.dialogcancel), true);
		final DownloadParam param = DownloadManager2.getInstance().download(tempMusic.getPackageurl(), tempMusic.getPackagemd5(), tempMusic.getPackagemd5() + ".zip", new DownloadListener2() {
			@Override
			public void onSuccess(String localUrl, String md5) {
				dialog.dismiss();
				// Only success reaches the callback; failure and the cancel button just close the
				// dialog.
				if (callback != null)
					callback.onStart();
			}

			@Override
			public void onFailure(String url) {
				dialog.dismiss();
			}

			@Override
			public void onProgress(long current, long total, String url) {
				dialog.getProgressBar().setMax((int) total);
				dialog.getProgressBar().setProgress((int) current);
			}
		});
		// The listener is set after download returns, so the button can pass that download's param
		// to cancel.
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DownloadManager2.getInstance().cancel(param);
				dialog.dismiss();
			}
		});
	}
}
