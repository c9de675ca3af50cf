/*
 * Shows app update prompts driven by the upgrade_place value of AppVerInfo. showUpdateDialog shows
 * the image dialog at most once per version string and remembers the last shown version in
 * preferences. showSchemeUpdateDialog and showUpgradeDialog fill an AbandonVideoDialog whose
 * confirm button starts a download of the url from appVerInfo.
 */
package com.lorleria.muse.common;

import android.content.Context;

import com.lorleria.muse.R;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.dialog.ActiveDialog;
import com.lorleria.muse.net.data.AppVerInfo;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UpdateDialogHideEvent;

public class UpdateHelper {

	/**
	 * Returns true only when the dialog is shown. The accepted places 1, 3, 5 and 7 are the values
	 * from 1 to 7 with the lowest bit set.
	 */
	public static boolean showUpdateDialog(final ActiveDialog dialog, final Context context, final AppVerInfo appVerInfo){
		if(appVerInfo == null){
			return false;
		}
		
		if(appVerInfo.getUpgrade_place() != 1 && appVerInfo.getUpgrade_place() != 3 && appVerInfo.getUpgrade_place() != 5 && appVerInfo.getUpgrade_place() != 7){
			return false;
		}
		
		String ver = (String)PreferenceUtils.getValue(VideoApplication.getAppContext(), "key_app_version", "1.0");
		// Example: with a stored key_app_version of 1.0 and a server ver of 2.1, the dialog shows
		// and 2.1 is stored, so a later call with 2.1 returns false.
		if( ver != null && appVerInfo != null && !ver.equals(appVerInfo.getVer())){
			//新版本
			dialog.setListener(new ActiveDialog.OnActiveDialogListener() {
				
				@Override
				public void onImageClick() {
					// Both buttons record the choice with TrackManager, clear
					// level1_dialog_is_show and post UpdateDialogHideEvent; only the image click
					// dismisses the dialog here.
					DownloadUtils.startDownload(context, appVerInfo.getUrl(), false);
					dialog.dismiss();
					TrackManager.traceUpdatePopWindow(context, "1");
                    PreferenceUtils.putValue(VideoApplication.getAppContext(), "level1_dialog_is_show", false);
                    RxBus.getInstance().post(new UpdateDialogHideEvent());
				}
				
				@Override
				public void onCloseClick() {
					TrackManager.traceUpdatePopWindow(context,"0");
                    PreferenceUtils.putValue(VideoApplication.getAppContext(), "level1_dialog_is_show", false);
                    RxBus.getInstance().post(new UpdateDialogHideEvent());
				}
			});
			dialog.show();
			// The version is saved right after show, so the prompt counts as seen even if no
			// button is tapped.
			PreferenceUtils.putValue(VideoApplication.getAppContext(), "key_app_version", appVerInfo.getVer());
			dialog.loadImage(appVerInfo.getIcon());
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Shows whenever version info and a version name exist, without checking upgrade_place or
	 * comparing versions.
	 */
	public static void showSchemeUpdateDialog(final AbandonVideoDialog dialog, final Context context){
		if(dialog == null || context == null)
			return;
		
		final AppVerInfo appVerInfo = AppConfigManager.getInstance().getAppVerInfo();
		
		if(appVerInfo == null || AppUtils.getVersionName(context) == null)
			return;
		
		dialog.setSureListener(new AbandonVideoDialog.OnSureListener() {
			
			@Override
			public void onSure() {
				DownloadUtils.startDownload(context, appVerInfo.getUrl(), true);
				dialog.dismiss();
			}
		});
		
		dialog.show();
		dialog.setTitle(context.getString(R.string.update_title));
		dialog.setContent(context.getString(R.string.update_scheme_des));
		dialog.setCancelText(context.getString(R.string.update_cancel));
		dialog.setSureText(context.getString(R.string.update_sure));
	}
	
	public static void showUpgradeDialog(final AbandonVideoDialog dialog, final Context context, boolean forceScheme){
		final AppVerInfo appVerInfo = AppConfigManager.getInstance().getAppVerInfo();
		if(appVerInfo == null)
			return;
		
		boolean showDialog = false;
		
		if(forceScheme){
			// forceScheme picks places 2, 3, 6 and 7, and otherwise 4, 5, 6 and 7. For example,
			// place 6 shows in both cases and place 3 only with forceScheme.
			if(appVerInfo.getUpgrade_place() == 2
				|| appVerInfo.getUpgrade_place() == 3
				|| appVerInfo.getUpgrade_place() == 6
				|| appVerInfo.getUpgrade_place() == 7)
				showDialog = true;
		} else {
			if(appVerInfo.getUpgrade_place() == 4
				|| appVerInfo.getUpgrade_place() == 5
				|| appVerInfo.getUpgrade_place() == 6
				|| appVerInfo.getUpgrade_place() == 7)
				showDialog = true;
		}
		
		if(!showDialog)
			return;
		
		if(AppUtils.getVersionName(context) == null)
			return;
		
		dialog.setSureListener(new AbandonVideoDialog.OnSureListener() {
			
			@Override
			public void onSure() {
				DownloadUtils.startDownload(context, appVerInfo.getUrl(), true);
				dialog.dismiss();
			}
		});
		
		dialog.show();
		dialog.setTitle(context.getString(R.string.update_title));
		dialog.setContent(context.getString(R.string.update_des));
		dialog.setCancelText(context.getString(R.string.update_cancel));
		dialog.setSureText(context.getString(R.string.update_sure));
	}
	
}
