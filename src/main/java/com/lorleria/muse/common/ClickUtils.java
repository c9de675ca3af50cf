/*
 * Ignores repeated taps on the same view id, using one static state that every caller shares.
 */
package com.lorleria.muse.common;

import android.util.Log;

public class ClickUtils {
	
	private static long lastClickTime = 0;
	private static long clickInterval = 2000;
	private static int lastClickId = -1;
	
	public static boolean isFastDoubleClick(int id) {
		return isFastDoubleClick(id, clickInterval);
	}
	
	public static boolean isFastDoubleClick(int id, long ms) {
		boolean isFastDoubleClick = false;
		
		long time = System.currentTimeMillis();
		long timeDelta = time - lastClickTime;
		// A blocked tap does not refresh the time, so the window runs from the last accepted tap.
		// Id 5 passes at 0 ms, is blocked at 1500 ms and passes at 2100 ms. A different id always
		// passes.
		if(lastClickId == id && lastClickTime>0 && timeDelta<ms) {
			Log.v("isFastDoubleClick", "短时间内按钮多次触发");
			isFastDoubleClick = true;
		} else {
			//刷新点击时间
			lastClickTime = time;
			//刷新点击ID
			lastClickId = id;
		}
		return isFastDoubleClick;
	}
}
