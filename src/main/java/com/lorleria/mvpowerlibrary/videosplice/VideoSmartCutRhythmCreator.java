/*
 * Contract for producers of rhythm position lists: check hasNext, then take nextRhythmPositions.
 * The constants pick the beat speed.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import java.util.ArrayList;

public interface VideoSmartCutRhythmCreator {

	public static final int SMARTCUT_BEATSPEED_QUICK = 1;
	public static final int SMARTCUT_BEATSPEED_MIDDLE = 2;
	public static final int SMARTCUT_BEATSPEED_SLOW = 3;

	public boolean hasNext();

	// 下一次节点
	public ArrayList<Integer> nextRhythmPositions();
}
