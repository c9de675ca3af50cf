/*
 * Gives a running average of recent frame-rate samples through a lazily created shared instance:
 * each call records one value in a queue holding at most the last 60 values and returns their
 * average.
 */
package com.lorleria.mvpowerlibrary.common;

import java.util.ArrayList;

public class OpenGL2DownFPS {
	
	private ArrayList<Long> queueList;
	private static OpenGL2DownFPS instance;
	private static int QUEUE_SIZE = 60;
	
	public static OpenGL2DownFPS getInstance(){
		if(instance == null){
			instance = new OpenGL2DownFPS();
		}
		return instance;
	}
	
	public long getOpenGL2DownFPS(long frameRate) {
		
		if(queueList == null){
			queueList = new ArrayList<Long>();
		}
		
		if(queueList.size() > QUEUE_SIZE-1){
			queueList.remove(0);
		}
		queueList.add(frameRate);
		
		int countSum = 0;
		for(Long sum:queueList){
			countSum += sum;
		}
				
		// Always divides by QUEUE_SIZE, not by the number held. After 30 calls of 60 the sum is
		// 1800, so it returns 30, not 60.
		return countSum/QUEUE_SIZE;
	}
}
