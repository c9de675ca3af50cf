/*
 * Carries the reply for an upload batch: temporary credentials (key id, key secret, security
 * token, expiration), a group id, and one target entry per file. AliyunUpload reads the
 * credentials to build its client and takes the target for file i from list_path at index i. The
 * list must therefore line up with the files being sent.
 */
package com.lorleria.uploadlibrary;

import java.util.List;

public class AliYunRes {
    private String groupid;
    private String accesskeyid;
    private String accesskeysecret;
    private String securitytoken;
    private String expiration;
    private List<AliYunResFileInfo> list_path;

    public String getAccesskeyid() {
        return accesskeyid;
    }

    public void setAccesskeyid(String accesskeyid) {
        this.accesskeyid = accesskeyid;
    }

    public String getAccesskeysecret() {
        return accesskeysecret;
    }

    public void setAccesskeysecret(String accesskeysecret) {
        this.accesskeysecret = accesskeysecret;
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

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getSecuritytoken() {
        return securitytoken;
    }

    public void setSecuritytoken(String securitytoken) {
        this.securitytoken = securitytoken;
    }

    public void URLDecode() {
        // A null list is skipped; each entry is decoded in place.
        if (list_path != null) {
            for (int i = 0; i < list_path.size(); i++) {
                list_path.get(i).URLDecode();
            }
        }
    }
}
