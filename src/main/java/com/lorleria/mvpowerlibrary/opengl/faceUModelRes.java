/*
 * Describes one animated model resource: its base name, frame count and per-frame duration,
 * alignment, action type, layout gravity, looping and scale settings. Key point and offset arrive
 * as strings of the form "{x, y}". Each string setter parses its text straight into a cached
 * Point, and the Point getters parse lazily when no cached Point exists yet. The nested classes
 * hold the int constants used for gravity and looping mode.
 */
package com.lorleria.mvpowerlibrary.opengl;

import android.graphics.Point;

public class faceUModelRes {
	
	private String baseName;
    private int frames = 0;
    private String keyPoint;
    private String offset;
    
    /**
     * Defaults to 30 until a setter overrides it.
     */
    private int frameDuration = 30;
	/**
	 * Starts as an empty array rather than null, so callers reading it before a set get a
	 * zero-length array.
	 */
	private int[] alignmentList = new int[] {};
	private int actionType = 0;				// default action type
	private int layoutGravity = 0;
	/**
	 * loopingMode : 	0	default looping,
	 * 					1	play only once (see GLFaceULoopingMode).
	 */
	private int loopingMode = 0;
	
	private boolean hiddenWhenFinished;
	private float scale = 1.0f;
	
	private Point ptOffset;
	private Point ptKeyPoint;
	
	
	
	public int getFrameDuration() {
		return frameDuration;
	}

	public void setFrameDuration(int frameDuration) {
		this.frameDuration = frameDuration;
	}

	public int[] getAlignmentList() {
		return alignmentList;
	}

	public void setAlignmentList(int[] alignmentList) {
		this.alignmentList = alignmentList;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getLayoutGravity() {
		return layoutGravity;
	}

	public void setLayoutGravity(int layoutGravity) {
		this.layoutGravity = layoutGravity;
	}

	public int getLoopingMode() {
		return loopingMode;
	}

	public void setLoopingMode(int loopingMode) {
		this.loopingMode = loopingMode;
	}

	public boolean isHiddenWhenFinished() {
		return hiddenWhenFinished;
	}

	
	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public int getFrames() {
		return frames;
	}

	public void setFrames(int frames) {
		this.frames = frames;
	}
	
	public String getKeyPoint() {
		return keyPoint;
	}

	public void setKeyPoint(String keyPoint) {
		this.keyPoint = keyPoint;
		// The Point is parsed at set time, so getPtKeyPoint returns this cached value instead of
		// re-parsing.
		this.ptKeyPoint = pointFromString(keyPoint);
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
		this.ptOffset = pointFromString(offset);
	}

	/**
	 * Falls back to parsing when no setter has run. pointFromString never returns null, so after
	 * the first call the result stays cached even if keyPoint was null, giving (0, 0).
	 */
	public Point getPtKeyPoint() {
		if(ptKeyPoint == null)
			ptKeyPoint = pointFromString(keyPoint);
		return ptKeyPoint;
	}

	public Point getPtOffset() {
		if(ptOffset == null)
			ptOffset = pointFromString(offset);
		return ptOffset;
	}

	/**
	 * Reads the text between "{" and the first "," as x and between that comma and the next "}" as
	 * y. For example, "{12, 34}" gives (12, 34) because both parts are trimmed. Null text, or a
	 * missing brace or comma, leaves (0, 0). Non-numeric parts make Integer.parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	private static Point pointFromString(String stringPoint){
		Point pt = new Point(0, 0);
		int begPos = stringPoint == null ? -1 : stringPoint.indexOf("{");
		if(begPos != -1){
			begPos += 1;
			int getPos2 = stringPoint.indexOf(",", begPos);
			if(getPos2 != -1) {
				String strXPos = stringPoint.substring(begPos, getPos2).trim();
				begPos = getPos2 + 1;
				int endPos = stringPoint.indexOf("}", begPos);
				if(endPos != -1){
					String strYPos = stringPoint.substring(begPos, endPos).trim();
					pt.x = Integer.parseInt(strXPos);
					pt.y = Integer.parseInt(strYPos);
				}
			}
		}
		return pt;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Each non-default value is a distinct single bit, so values can be OR-ed together without
	 * losing either flag, e.g. Left | Top = 3.
	 */
	public static class GLayoutGravity {
		public static final int Default = 0;
		public static final int Left = 1;
		public static final int Top = 2;
		public static final int Right = 4;
		public static final int Bottom = 8;
	}

	/**
	 * Looping Mode
	 */
	public static class GLFaceULoopingMode {
		public static final int Default = 0;
		public static final int OnlyOnce = 1;
	}
	
}
