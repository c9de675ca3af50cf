/*
 * Response wrapper whose data field holds the BindWeiboData result.
 */
package com.lorleria.muse.net.data;

public class BindWeiboRes extends CommonRes{
	private BindWeiboData data;

	public BindWeiboData getData() {
		return data;
	}

	public void setData(BindWeiboData data) {
		this.data = data;
	} 
}
