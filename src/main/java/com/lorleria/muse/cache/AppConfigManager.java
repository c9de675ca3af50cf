/*
 * Holds one shared, in-memory set of app state: playback and UI flags, the user profile, a page
 * URL, per-filter strength overrides and the config bundle returned with the device-token update.
 * Callers reach it through getInstance and use the plain getters and setters. The config getters
 * all read from deviceTokenData. Until setDeviceTokenData has stored a non-null bundle, they
 * return null, 0 or "-1" and never throw. Nothing here is written to storage, so the state lasts
 * only as long as the process.
 */
package com.lorleria.muse.cache;

import android.text.TextUtils;

import com.lorleria.muse.data.UserProfile;
import com.lorleria.muse.net.data.ActivityEntranceInfo;
import com.lorleria.muse.net.data.ActivityInfo;
import com.lorleria.muse.net.data.AppVerInfo;
import com.lorleria.muse.net.data.BackGroundImageInfo;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.LaunchInfo;
import com.lorleria.muse.net.data.MessageShowInfo;
import com.lorleria.muse.net.data.RedPacketInfo;
import com.lorleria.muse.net.data.ShareInfo;
import com.lorleria.muse.net.data.UpdateDeviceTokenData;
import com.lorleria.muse.net.data.UserLevelUpInfo;
import com.lorleria.muse.net.data.VideoFilterItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfigManager {

    private static AppConfigManager instance;

    /**
     * Runtime flags with their starting values; each is changed only through its own setter and
     * read through its getter, with no checks or side effects.
     */
    private boolean enabled = true;
    private boolean pending = false;
    private boolean active = false;
    private boolean autoPlay = true;
    private boolean loop = true;
    private boolean muted = false;
    private boolean loaded = false;
    private boolean showGuide = true;
    private boolean pageUrlHandled = false;

    private String pageUrl;
    private UserProfile profile;
    private Map<String, Integer> filterPercents;
    /**
     * Source for every config getter below; it stays null until setDeviceTokenData receives a
     * non-null value.
     */
    private UpdateDeviceTokenData deviceTokenData;

    private AppConfigManager() {

    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    /**
     * The map is created on first use. A repeated md5 replaces its earlier value, so the latest
     * stored percent wins.
     */
    public void putFilterPercent(String filterMd5, int percent) {
        if (filterPercents == null) {
            filterPercents = new HashMap<>();
        }
        filterPercents.put(filterMd5, percent);
    }

    /**
     * Picks a filter strength from three sources in turn: a stored override, then the item's own
     * percent, then 80. For example, with an item whose md5 is set and whose percent is 60, the
     * result is 45 if 45 was stored for filterMd5, and 60 if nothing was stored. An item percent
     * of 0 gives 80.
     */
    public int getFilterPercent(String filterMd5, VideoFilterItem filterItem) {

        if (filterPercents == null) {
            filterPercents = new HashMap<>();
        }
        Integer percent = filterPercents.get(filterMd5);
        int defaultPercent = 80;
        // Stored overrides and item percents count only inside this branch. With a null item, or
        // one whose md5 is empty, the result is 80 even if an override was stored.
        if (filterItem != null && !TextUtils.isEmpty(filterItem.getFiltermd5())) {
            if (filterItem.getPercent() != 0) {
                defaultPercent = filterItem.getPercent();
            }
            if (percent != null) {
                defaultPercent = percent;
            }
        }
        return defaultPercent;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public CostumeItemInfo getCostumeItemInfo() {
        return deviceTokenData == null ? null : deviceTokenData.getCostumeItemInfo();
    }

    /**
     * Only the first non-null bundle is kept. Later calls are ignored while a bundle is present,
     * so a refreshed config does not replace the stored one.
     */
    public void setDeviceTokenData(UpdateDeviceTokenData deviceTokenData) {
        if (this.deviceTokenData == null) {
            this.deviceTokenData = deviceTokenData;
        }
    }

    public List<ActivityInfo> getActivityList() {
        return deviceTokenData == null ? null : deviceTokenData.getList_activity();
    }

    public MessageShowInfo getMessageShowInfo() {
        return deviceTokenData == null ? null : deviceTokenData.getMessageshowinfo();
    }

    public AppVerInfo getAppVerInfo() {
        return deviceTokenData == null ? null : deviceTokenData.getAppversion();
    }

    /**
     * Returns 0 when there is no bundle or it has no background-music info.
     */
    public int getMusicGroupId() {
        return deviceTokenData != null && deviceTokenData.getBgminfo() != null
                ? deviceTokenData.getBgminfo().getMusicgroupid() : 0;
    }

    public ShareInfo getShareInfo() {
        return deviceTokenData == null ? null : deviceTokenData.getShareinfo();
    }

    public ActivityEntranceInfo getActivityEntranceInfo() {
        return deviceTokenData == null ? null : deviceTokenData.getActivityentrance();
    }

    public BackGroundImageInfo getBackgroundImageInfo() {
        return deviceTokenData == null ? null : deviceTokenData.getBackgroundimage();
    }

    /**
     * The device-token config carries no user agreement, so there is none to show.
     */
    public String getAgreementInfo() {
        return null;
    }

    /**
     * Both red-packet getters return null when either the bundle or its red-packet entry is
     * absent.
     */
    public String getRedPacketScheme() {
        if (deviceTokenData == null) {
            return null;
        }
        RedPacketInfo info = deviceTokenData.getRed_packet();
        return info == null ? null : info.getScheme_packet();
    }

    public String getRedPacketPage() {
        if (deviceTokenData == null) {
            return null;
        }
        RedPacketInfo info = deviceTokenData.getRed_packet();
        return info == null ? null : info.getScheme_page();
    }

    /**
     * Only the first launch entry is used. "-1" is returned when there is no bundle, or the list
     * is null or empty.
     */
    public String getLaunchId() {
        if (deviceTokenData == null) {
            return "-1";
        }
        List<LaunchInfo> list = deviceTokenData.getList_launch();
        if (list == null || list.isEmpty()) {
            return "-1";
        }
        else {
            return list.get(0).getId();
        }
    }

    /**
     * Reads the same first launch entry as getLaunchId, but returns null instead of "-1" when none
     * exists.
     */
    public String getLaunchUrl() {
        if (deviceTokenData == null) {
            return null;
        }
        List<LaunchInfo> list = deviceTokenData.getList_launch();
        if (list == null || list.isEmpty()) {
            return null;
        }
        else {
            return list.get(0).getUrl();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public UserLevelUpInfo getUserLevelUpInfo() {
        return deviceTokenData == null ? null : deviceTokenData.getUserlevelup();
    }

    public boolean isPageUrlHandled() {
        return pageUrlHandled;
    }

    public void setPageUrlHandled(boolean pageUrlHandled) {
        this.pageUrlHandled = pageUrlHandled;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
