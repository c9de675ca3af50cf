/*
 * Supplies lists of cumulative cut positions across totalDuration. The first call returns the
 * built-in music rhythm positions if that list is non-empty. Every later call builds a fresh
 * random list from the beat speed. Each generated position is a running sum of segment lengths
 * picked near a normal interval, then nudged so the remaining segments can still fit between the
 * minimum interval and 2500. hasNext always answers true, so the caller decides when to stop.
 */
package com.lorleria.mvpowerlibrary.videosplice;

import java.util.ArrayList;
import java.util.Random;

public class VideoSmartCutBeatRhythmCreator implements
		VideoSmartCutRhythmCreator {

	private int totalDuration;
	private int beatSpeed;
	private boolean builtInUsed = false;
	private ArrayList<Integer> builtInMusicRhythmPositions;
	/**
	 * Seeded with the current time, so generated lists differ from run to run.
	 */
	private Random rand = new Random(System.currentTimeMillis());

	public VideoSmartCutBeatRhythmCreator(int totalDuration, int beatSpeed,
			ArrayList<Integer> builtInMusicRhythmPositions) {
		this.totalDuration = totalDuration;
		this.beatSpeed = beatSpeed;
		this.builtInMusicRhythmPositions = builtInMusicRhythmPositions;
	}

	@Override
	public boolean hasNext() {
		return true;
	}

	@Override
	public ArrayList<Integer> nextRhythmPositions() {
		// The flag makes the built-in list come back at most once. An empty built-in list is never
		// returned; generation is used from the first call.
		if (!builtInUsed && builtInMusicRhythmPositions.size() > 0) {
			builtInUsed = true;
			return builtInMusicRhythmPositions;
		}

		return generateMusicRhythmPositionsByCurBeatSpeed();
	}

	private ArrayList<Integer> generateMusicRhythmPositionsByCurBeatSpeed() {

		ArrayList<Integer> rhythmArray = new ArrayList<Integer>();

		int normalInterval = getSmartCutSegNormalInterval();
		// Rounds totalDuration / normalInterval to the nearest whole count; for example 9000 with
		// interval 2000 gives (9000 + 1000) / 2000 = 5. The loop adds segCount - 1 cut points, and
		// the last segment runs to the end.
		int segCount = (totalDuration + normalInterval / 2) / normalInterval;
		int accuDuration = 0;

		for (int i = 1; i < segCount; i++) {
			int randInterval;

			// 剩余长度，判断当前片段长度是否过长
			int oversize = totalDuration - accuDuration - (segCount - i + 1)
					* normalInterval;
			// A negative value means what is left is shorter than the normal intervals still to
			// come, so a shorter interval is drawn, from 1001 up to normalInterval. Otherwise a
			// longer interval is drawn, from normalInterval up to 2499. For example, with total
			// 9000, interval 2000 and i = 1, this gives 9000 - 0 - 5*2000 = -1000, so a short
			// interval is drawn.
			if (oversize < 0) {
				int offset = normalInterval - 1000;
				// Random.nextInt throws on a bound of zero or less, so a non-positive range falls
				// back to the plain interval.
				if (offset > 0)
					randInterval = normalInterval - rand.nextInt(offset);
				else
					randInterval = normalInterval;
			} else {
				int distance = 2500 - normalInterval;

				if (distance > 0) {
					randInterval = rand.nextInt(distance) + normalInterval;
				} else
					randInterval = normalInterval;
			}
			// 调整每段的长度，保证剩余每段都在1000~2500之内
			int remainDuration = totalDuration - accuDuration
					- randInterval;
			// Counts the segments after this one. For example, with 7500 left and remainCount 4,
			// the range 4000..10000 holds, so no adjustment is made.
			int remainCount = segCount - i;
			// 剩余部分太长，当前片段吸收超出部分
			if (2500 * remainCount < remainDuration)
				randInterval += remainDuration
						- 2500
						* remainCount;
			// 剩余部分太短，当前片段让出不足部分
			else if (VideoSpliceStrategyBase.SMARTCUT_SEGMENT_MIN_INTERVAL * remainCount > remainDuration)
				randInterval -= VideoSpliceStrategyBase.SMARTCUT_SEGMENT_MIN_INTERVAL
						* remainCount - remainDuration;
			accuDuration += randInterval;
			rhythmArray.add(accuDuration);
		}

		return rhythmArray;
	}

	/**
	 * Subtracts from the 3000 maximum: quick gives 1800, slow gives 2200, and middle or any
	 * unknown speed gives 2000.
	 */
	private int getSmartCutSegNormalInterval() {

		int normalInterval = VideoSpliceStrategyBase.SMARTCUT_SEGMENT_MAX_INTERVAL;
		switch (beatSpeed) {
		case SMARTCUT_BEATSPEED_QUICK:
			normalInterval -= 1200;
			break;
		case SMARTCUT_BEATSPEED_SLOW:
			normalInterval -= 800;
			break;
		case SMARTCUT_BEATSPEED_MIDDLE:
		default:
			normalInterval -= 1000;
			break;
		}
		return normalInterval;
	}
}
