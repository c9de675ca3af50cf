/*
 * Request parameters that add a promotion id and a list of file entries to the shared CommonParam
 * fields; URLEncode encodes the inherited fields first, then the promotion id, then each file
 * entry.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

import com.lorleria.muse.common.AppConfig;
import com.lorleria.uploadlibrary.AliYunParamFileInfo;

import java.util.List;

public class AliYunParam extends CommonParam {
	private String promotionid;
	private List<AliYunParamFileInfo> list_file;

	public AliYunParam(Context context) {
		super(context);
	}
	
	public String getPromotionid() {
		return promotionid;
	}

	public void setPromotionid(String promotionid) {
		this.promotionid = promotionid;
	}

	public List<AliYunParamFileInfo> getList_file() {
		return list_file;
	}

	public void setList_file(List<AliYunParamFileInfo> list_file) {
		this.list_file = list_file;
	}

	@Override
	public void URLEncode() {
		super.URLEncode();
		this.promotionid = AppConfig.urlEncode(this.promotionid);
		// A null list is left as it is, and null entries inside it are skipped rather than
		// encoded.
		if (this.list_file != null) {
			for (int i = 0; i < this.list_file.size(); i++) {
				AliYunParamFileInfo item = this.list_file.get(i);
				if (item != null) {
					item.URLEncode();
				}
			}
		}
	}
}
