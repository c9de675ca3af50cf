/*
 * Response wrapper carrying one RemindInfo as its data.
 */
package com.lorleria.muse.net.data;

public class GetRemindRes extends CommonRes {
	private RemindInfo data;

	public RemindInfo getData() {
		return data;
	}

	public void setData(RemindInfo data) {
		this.data = data;
	}
}
