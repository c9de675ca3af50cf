/*
 * Holds the data for one FILE_INFO row. Every field is a boxed type, so null stands for a SQL NULL
 * column, and FileInfoDao skips binding it. FileInfoDao creates instances through the
 * all-arguments constructor when it reads rows, and reads values back through the getters when it
 * binds insert and update statements. The getter and setter names here are therefore the ones that
 * DAO calls, and renaming them breaks it.
 */
package com.lorleria.muse.db;

public class FileInfo {

    /**
     * Null until the row is inserted; FileInfoDao then sets it from the new row id. While it is
     * null, the DAO treats the object as having no key.
     */
    private Long id;
    private String musicId;
    private String projectName;
    private String fragmentName;
    private String filename;
    /**
     * Stored as INTEGER 1 or 0 in the B_COMPOSITION column; null stays NULL.
     */
    private Boolean bComposition;
    private String strFrameImg;
    private String faceDetection;
    private String musicJson;
    private String mProType;
    private String mFliterJson;
    private String mFliterOpacity;
    private String starVideoId;
    
    
    /**
     * The argument order matches the cursor columns 0 to 12 that FileInfoDao.readEntity passes.
     * Most parameters are Strings, so reordering them here would not cause a compile error; it
     * would quietly put loaded values into the wrong fields.
     */
    public FileInfo(Long id,String musicId ,String projectName,String fragmentName,String filename,
    		Boolean bComposition,String strFrameImg,String faceDetection,String musicJson,
    		String mProType,String mFliterJson,String mFliterOpacity,String starVideoId) {
    	this.id = id;
    	this.musicId = musicId;
    	this.projectName = projectName;
    	this.fragmentName = fragmentName;
    	this.filename = filename;
    	this.bComposition = bComposition;
    	this.strFrameImg = strFrameImg;
    	this.faceDetection = faceDetection;
    	this.musicJson = musicJson;
    	this.mProType = mProType;
    	this.mFliterJson = mFliterJson;
    	this.mFliterOpacity = mFliterOpacity;
    	this.starVideoId = starVideoId;
    }
    /**
     * Leaves every field null; with a null id, an insert lets SQLite choose the key.
     */
    public FileInfo() {
    }
  
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getMusicId() {
        return musicId;
    }
    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }
    public String getProjectName() {
        return projectName;
    }
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    public String getFragmentName() {
        return fragmentName;
    }
    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }
    public String getFilename() {
        return filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    public Boolean getBComposition() {
        return bComposition;
    }
    public void setBComposition(Boolean bComposition) {
        this.bComposition = bComposition;
    }
    public String getStrFrameImg() {
        return strFrameImg;
    }
    public void setStrFrameImg(String strFrameImg) {
        this.strFrameImg = strFrameImg;
    }
    public String getFaceDetection() {
        return faceDetection;
    }
    public void setFaceDetection(String faceDetection) {
        this.faceDetection = faceDetection;
    }
    public String getMusicJson() {
        return musicJson;
    }
    public void setMusicJson(String musicJson) {
        this.musicJson = musicJson;
    }
    public String getMProType() {
        return mProType;
    }
    public void setMProType(String mProType) {
        this.mProType = mProType;
    }
    public String getMFliterJson() {
        return mFliterJson;
    }
    public void setMFliterJson(String mFliterJson) {
        this.mFliterJson = mFliterJson;
    }
    public String getMFliterOpacity() {
        return mFliterOpacity;
    }
    public void setMFliterOpacity(String mFliterOpacity) {
        this.mFliterOpacity = mFliterOpacity;
    }
    public String getStarVideoId() {
        return starVideoId;
    }
    public void setStarVideoId(String starVideoId) {
        this.starVideoId = starVideoId;
    }
  
}
