/*
 * A selected entry with an icon URL, a tag, a title and the UserInfo of its user, all read through
 * getters only.
 */
package com.lorleria.muse.net.data;

public class SelectedInfo {
    private String iconurl;
    private String tag;
    private String title;
    private UserInfo userinfo;

    public String getIconurl() {
        return iconurl;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }
}
