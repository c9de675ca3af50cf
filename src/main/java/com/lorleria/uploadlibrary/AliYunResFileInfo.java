/*
 * Describes one upload target and converts its four string fields between URL-encoded and plain
 * form in place, using UTF-8. AliyunUpload uses pathurl as the object name.
 */
package com.lorleria.uploadlibrary;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class AliYunResFileInfo {
    String filetype;    //文件类型
    String pathurl;     //访问路径
    String domainurl;   //OSS服务器域名
    String contextid;

    public String getContextid() {
        return contextid;
    }

    public void setContextid(String contextid) {
        this.contextid = contextid;
    }

    public String getDomainurl() {
        return domainurl;
    }

    public void setDomainurl(String domainurl) {
        this.domainurl = domainurl;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getPathurl() {
        return pathurl;
    }

    public void setPathurl(String pathurl) {
        this.pathurl = pathurl;
    }

    public void URLDecode() {
        filetype = URLDecode(filetype);
        pathurl = URLDecode(pathurl);
        domainurl = URLDecode(domainurl);
        contextid = URLDecode(contextid);
    }

    public void URLEncode() {
        filetype = URLEncode(filetype);
        pathurl = URLEncode(pathurl);
        domainurl = URLEncode(domainurl);
        contextid = URLEncode(contextid);
    }

    /**
     * Null stays null; if encoding throws, the input is returned unchanged. Spaces become '+' as
     * URLEncoder does, so "a b/c" becomes "a+b%2Fc".
     */
    public String URLEncode(String str) {
        if (str == null)
            return null;
        String strDecode = new String(str);
        try {
            strDecode = URLEncoder.encode(strDecode, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDecode;
    }

    /**
     * Unlike URLEncode, a failure returns null rather than the input, as does null input. '+'
     * decodes to a space, so "a+b%2Fc" gives back "a b/c".
     */
    public String URLDecode(String str) {
        String strDecode = null;
        if (str != null) {
            try {
                strDecode = URLDecoder.decode(str, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strDecode;
    }
}
