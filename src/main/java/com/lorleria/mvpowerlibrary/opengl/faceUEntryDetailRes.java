package com.lorleria.mvpowerlibrary.opengl;

/**
 * A sticker's index.json: the face resources it animates.
 */
public class faceUEntryDetailRes {

	/**
	 * Never assigned here, so it is null unless filled from the json.
	 */
	private faceUModelRes[] items;

	public faceUModelRes[] getItems() {
		return items;
	}
}
