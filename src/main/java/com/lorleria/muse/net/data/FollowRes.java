/*
 * Response for a follow request; URLDecode decodes the shared fields first, then the
 * FollowReportInfo data only if present.
 */
package com.lorleria.muse.net.data;

public class FollowRes extends CommonRes {
	private FollowReportInfo data;

	public FollowReportInfo getData() {
		return data;
	}

	public void setData(FollowReportInfo data) {
		this.data = data;
	}

	@Override
	public void URLDecode() {
		super.URLDecode();
		if(this.data != null) {
			this.data.URLDecode();
		}
	}
}
