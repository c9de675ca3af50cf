/*
 * Bundles a server date, a user id, version text and many nested records (app version, launch and
 * activity lists, background image, music, level-up, share, entrance, red packet, message and
 * costume data) into one holder with getters and setters. URLDecode is the one method with logic.
 * It replaces the two string fields with their AppConfig.urlDecode results and asks some of the
 * nested objects to decode themselves, passing over any null reference or null list entry. Each
 * call decodes the current values again, so calling it twice decodes twice.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

import java.util.List;

public class UpdateDeviceTokenData {
    private String serverdate;
    private int userid;
    private String ios_approve_ver;
    private AppVerInfo appversion;
    private List<LaunchInfo> list_launch;
    private List<ActivityInfo> list_activity;
    private BackGroundImageInfo backgroundimage;
    private MusicGroupData bgminfo;
    private UserLevelUpInfo userlevelup;
    private ShareInfo shareinfo;
    private ActivityEntranceInfo activityentrance;
    private RedPacketInfo red_packet;
    private MessageShowInfo messageshowinfo;
    private CostumeItemInfo costumeinfo;

    /**
     * These accessors are named for CostumeItemInfo while the field is costumeinfo; both read and
     * write that same field.
     */
    public CostumeItemInfo getCostumeItemInfo() {
        return costumeinfo;
    }

    public void setCostumeItemInfo(CostumeItemInfo costumeinfo) {
        this.costumeinfo = costumeinfo;
    }

    public MessageShowInfo getMessageshowinfo() {
        return messageshowinfo;
    }

    public void setMessageshowinfo(MessageShowInfo messageshowinfo) {
        this.messageshowinfo = messageshowinfo;
    }

    public ActivityEntranceInfo getActivityentrance() {
        return activityentrance;
    }

    public void setActivityentrance(ActivityEntranceInfo activityentrance) {
        this.activityentrance = activityentrance;
    }

    public ShareInfo getShareinfo() {
        return shareinfo;
    }

    public void setShareinfo(ShareInfo shareinfo) {
        this.shareinfo = shareinfo;
    }

    public BackGroundImageInfo getBackgroundimage() {
        return backgroundimage;
    }

    public void setBackgroundimage(BackGroundImageInfo backgroundimage) {
        this.backgroundimage = backgroundimage;
    }

    public String getServerdate() {
        return serverdate;
    }

    public void setServerdate(String serverdate) {
        this.serverdate = serverdate;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getIos_approve_ver() {
        return ios_approve_ver;
    }

    public void setIos_approve_ver(String ios_approve_ver) {
		this.ios_approve_ver = ios_approve_ver;
    }

    public AppVerInfo getAppversion() {
        return appversion;
    }

    public void setAppversion(AppVerInfo appversion) {
        this.appversion = appversion;
    }

    public List<LaunchInfo> getList_launch() {
        return list_launch;
    }

    public void setList_launch(List<LaunchInfo> list_launch) {
        this.list_launch = list_launch;
    }

    public List<ActivityInfo> getList_activity() {
        return list_activity;
    }

    public void setList_activity(List<ActivityInfo> list_activity) {
        this.list_activity = list_activity;
    }

    public MusicGroupData getBgminfo() {
        return bgminfo;
    }

    public void setBgminfo(MusicGroupData bgminfo) {
        this.bgminfo = bgminfo;
    }

    public UserLevelUpInfo getUserlevelup() {
        return userlevelup;
    }

    public void setUserlevelup(UserLevelUpInfo userlevelup) {
        this.userlevelup = userlevelup;
    }

    public RedPacketInfo getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(RedPacketInfo red_packet) {
        this.red_packet = red_packet;
    }

    /**
     * Works in place: the two strings are reassigned to their decoded form, and nested objects are
     * decoded by their own URLDecode. bgminfo, userlevelup, red_packet, messageshowinfo,
     * activityentrance and costumeinfo are left as they are.
     */
    public void URLDecode() {
        serverdate = AppConfig.urlDecode(serverdate);
        ios_approve_ver = AppConfig.urlDecode(ios_approve_ver);
        // Each nested object has its own null check, so an unset one is passed over and decoding
        // of the rest continues.
        if (appversion != null)
            appversion.URLDecode();
        if (backgroundimage != null)
            backgroundimage.URLDecode();
        if (shareinfo != null)
            shareinfo.URLDecode();
        // The launch list is walked by index and the activity list by for-each. In both, a null
        // list or a null element is passed over, and every other element decodes its own fields,
        // so the lists themselves are never replaced.
        if (list_launch != null) {
            for (int i = 0; i < list_launch.size(); i++) {
                LaunchInfo tempLaunchInfo = list_launch.get(i);
                if (tempLaunchInfo != null) {
                    tempLaunchInfo.URLDecode();
                }
            }
        }
        if (list_activity != null)
            for (ActivityInfo tempActivityInfo : list_activity)
                if (tempActivityInfo != null)
                    tempActivityInfo.URLDecode();
    }

}
