/*
 * Describes one video filter: an id, a name, a description, two icon links, a filterurl with its
 * filtermd5 text, and int values for type, percent and isversupport. It is Serializable. URLDecode
 * rewrites all six of its String fields in place through AppConfig.urlDecode and leaves the ints
 * untouched.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

import java.io.Serializable;

public class VideoFilterItem implements Serializable {
    private int filterid;
    private String name;
    private String filterdesc;
    private String iconurl;
    private String iconurlLarge;
    private String filterurl;
    private String filtermd5;
    private int type;
    private int percent;
    private int isversupport;

    public int getIsversupport() {
        return isversupport;
    }

    public void setIsversupport(int isversupport) {
        this.isversupport = isversupport;
    }

    /**
     * getFilteridid and getFilterid both return the same filterid field, so either one reads it.
     */
    public int getFilteridid() {
        return filterid;
    }

    public void setFilterid(int filterid) {
        this.filterid = filterid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilterdesc() {
        return filterdesc;
    }

    public void setFilterdesc(String desc) {
        this.filterdesc = desc;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getIconurlLarge() {
        return iconurlLarge;
    }

    public void setIconurlLarge(String iconUrlLarge) {
        this.iconurlLarge = iconUrlLarge;
    }

    public String getFilterurl() {
        return filterurl;
    }

    public void setFilterurl(String filterurl) {
        this.filterurl = filterurl;
    }

    public String getFiltermd5() {
        return filtermd5;
    }

    public void setFiltermd5(String filtermd5) {
        this.filtermd5 = filtermd5;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getFilterid() {
        return filterid;
    }

    /**
     * Each call decodes the current values again, so it should run once, after the fields are
     * filled. filtermd5 is decoded too, so any later comparison uses the decoded text.
     */
    public void URLDecode() {
        name = AppConfig.urlDecode(name);
        filterdesc = AppConfig.urlDecode(filterdesc);
        iconurl = AppConfig.urlDecode(iconurl);
        iconurlLarge = AppConfig.urlDecode(iconurlLarge);
        filterurl = AppConfig.urlDecode(filterurl);
        filtermd5 = AppConfig.urlDecode(filtermd5);
    }
}
