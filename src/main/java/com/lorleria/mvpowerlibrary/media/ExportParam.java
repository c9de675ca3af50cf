/*
 * Holds export settings as public fields taken from the constructor: left and right trim times, an
 * output file path, a resolution code such as AMVEEnigne.VIDEO720P, and a fit-in flag.
 */
package com.lorleria.mvpowerlibrary.media;

public class ExportParam {
	public int mTrimLeftTime;
	public int mTrimRightTime;
	public String mFilepath;
	public int mResolution;
	public boolean mFitin;

	public ExportParam(int trimlefttime, int trimrighttime, String filepath, int resolution, boolean fitin) {
		mTrimLeftTime = 0;
		mTrimRightTime = 0;
		mFilepath = null;
		mResolution = AMVEEnigne.VIDEOORI;
		mFitin = true;

		mTrimLeftTime = trimlefttime;
		mTrimRightTime = trimrighttime;
		mFilepath = filepath;
		mResolution = resolution;
		mFitin = fitin;
	}
}
