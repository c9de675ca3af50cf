/*
 * Loads the player and engine native libraries once per process, in a fixed order. A link failure
 * is logged and skips the remaining libraries, yet mLoaded is still set, so later calls do
 * nothing.
 */
package com.lorleria.mvpowerlibrary;

import com.lorleria.mvpowerlibrary.common.UtilFunc;

public class MVPowerVAutoLoader {
	private static boolean mLoaded = false;
	
	public static void load()
	{
		if (mLoaded == false)
		{
			try
			{
				System.loadLibrary("SNMagicEngine");
				System.loadLibrary("x264");
				System.loadLibrary("ijkffmpeg");
				System.loadLibrary("powermobiaveenginev4");
				System.loadLibrary("ijksdl");
				System.loadLibrary("ijkplayer");
			}
			catch (UnsatisfiedLinkError e) 
			{
				UtilFunc.Log("VIMETEST", e.getMessage());
            }

			mLoaded = true;
		}
	}
}
