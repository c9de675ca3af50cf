/*
 * Reads the app's version name, checks whether another package is present by name, and compares
 * dotted numeric version strings part by part.
 */
package com.lorleria.muse.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {
	/*
	 * 描述：获取版本名称
	 */
	public static  String getVersionName(Context context){
		String currentVersionName="1.0.1";
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			currentVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersionName;
	}
	
	/**
	 * Returns -1, 0 or 1 when version1 is below, equal to or above version2, but returns -1 at
	 * once if version1 has no dot. Parts are compared as integers from left to right, so "1.2.10"
	 * is above "1.2.9". When one string runs out first, the longer one wins even if its extra
	 * parts are zero: "1.2" against "1.2.0" gives -1. A non-numeric or empty part throws
	 * NumberFormatException.
	 */
	public static int compareVersion(String version1, String version2) {
	    if(version1.contains(".")){
	    if (version1 == null || version1.length() == 0 || version2 == null || version2.length() == 0) throw new IllegalArgumentException("Invalid parameter!");

	    int index1 = 0;
	    int index2 = 0;
	    while (index1 < version1.length() && index2 < version2.length()) {
	        int[] number1 = parseVersionPart(version1, index1);
	        int[] number2 = parseVersionPart(version2, index2);

	        if (number1[0] < number2[0]) {
	            return -1;
	        } else if (number1[0] > number2[0]) {
	            return 1;
	        } else {
	            index1 = number1[1] + 1;
	            index2 = number2[1] + 1;
	        }
	    }
	    // after the last part the index runs one past the end
	    if (index1 >= version1.length() && index2 >= version2.length()) return 0;
	    if (index1 < version1.length()) return 1;
	    else return -1;} else {
	    	return -1;
	    }
	}
	
	/**
	 * Returns two values: the number formed by the characters from start up to the next dot or the
	 * end, and the position of that dot or the end. The caller resumes one past that position.
	 */
	public static int[] parseVersionPart(String version, int start) {
	    int index = start;
	    StringBuilder sb = new StringBuilder();
	    while(index<version.length()&&version.charAt(index)!='.'){
	        sb.append(version.charAt(index));
	        index++;
	    }
	    return new int[]{Integer.parseInt(sb.toString()), index};
	}

	
	/**
	 * uri is used as a package name, and the result is true when the package manager returns
	 * application info for it.
	 */
	public static boolean isAppInstalled(Context context, String uri) {
		if (uri == null || "".equals(uri)) {
			return false;
		}
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
