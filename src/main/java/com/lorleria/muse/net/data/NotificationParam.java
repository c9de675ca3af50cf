/*
 * Request parameters that add two string ids and a list of uploaded file records to CommonParam.
 * URLEncode rewrites all of them in place before sending.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

import com.lorleria.muse.common.AppConfig;
import com.lorleria.uploadlibrary.AliYunResFileInfo;

import java.util.List;

public class NotificationParam extends CommonParam {
    String promotionid;//活动id
    String groupid;//用户id
    private List<AliYunResFileInfo> list_path;

    public NotificationParam(Context context) {
        super(context);
    }

    public String getPromotionid() {
        return promotionid;
    }

    public void setPromotionid(String promotionid) {
        this.promotionid = promotionid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public List<AliYunResFileInfo> getList_path() {
        return list_path;
    }

    public void setList_path(List<AliYunResFileInfo> list_path) {
        this.list_path = list_path;
    }

    /**
     * Runs the parent's encoding first, then overwrites promotionid and groupid with their encoded
     * forms, so calling it twice encodes them twice.
     */
    @Override
    public void URLEncode() {
        super.URLEncode();
        promotionid = AppConfig.urlEncode(promotionid);
        groupid = AppConfig.urlEncode(groupid);

        // Each list element encodes itself. A null or empty list is skipped, but a null element
        // inside the list would throw NullPointerException.
        if(list_path != null && list_path.size() > 0){
            for(int i = 0;i < list_path.size();i++){
                list_path.get(i).URLEncode();
            }
        }
    }
}
