/*
 * Music list entry, serializable through BaseDataEntity, holding a numeric music id plus name,
 * author and several URL strings.
 */
package com.lorleria.muse.data;

public class MusicListItemInfo extends BaseDataEntity{
	/**
	 * An int, so an unset id reads as 0 rather than null; its accessors are spelled getMusicId and
	 * setMusicId, unlike the field name.
	 */
	private int musicid;
	private String musicbgiconurl;
	private String musicname;
	private String musicauthor;
	private String musicresurl;
	private String musiclrcurl;
	private String musicspliceurl;
	public int getMusicId() {
		return musicid;
	}
	public void setMusicId(int musicId) {
		this.musicid = musicId;
	}
	/**
	 * Each string accessor stores and returns the value unchanged; unset strings are null.
	 */
	public String getMusicbgiconurl() {
		return musicbgiconurl;
	}
	public void setMusicbgiconurl(String musicbgiconurl) {
		this.musicbgiconurl = musicbgiconurl;
	}
	public String getMusicname() {
		return musicname;
	}
	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}
	public String getMusicauthor() {
		return musicauthor;
	}
	public void setMusicauthor(String musicauthor) {
		this.musicauthor = musicauthor;
	}
	public String getMusicresurl() {
		return musicresurl;
	}
	public void setMusicresurl(String musicresurl) {
		this.musicresurl = musicresurl;
	}
	public String getMusiclrcurl() {
		return musiclrcurl;
	}
	public void setMusiclrcurl(String musiclrcurl) {
		this.musiclrcurl = musiclrcurl;
	}
	public String getMusicspliceurl() {
		return musicspliceurl;
	}
	public void setMusicspliceurl(String musicspliceurl) {
		this.musicspliceurl = musicspliceurl;
	}
}
