/*
 * Response wrapper with a ShareTemplateInfo payload.
 */
package com.lorleria.muse.net.data;

public class ShareTemplateRes extends CommonRes {
    private ShareTemplateInfo data;

    public ShareTemplateInfo getData() {
        return data;
    }

    public void setData(ShareTemplateInfo data) {
        this.data = data;
    }

    /**
     * Decodes the inherited fields first, then the payload only if it is present, so null data
     * does not throw.
     */
    @Override
    public void URLDecode() {
        super.URLDecode();
        if(data != null){
            data.URLDecode();
        }
    }
}
