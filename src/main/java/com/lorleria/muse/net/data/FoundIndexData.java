/*
 * Payload of the discovery index: lists of banners, hot music, newest videos, recommended users
 * and hot topics, each with a getter and setter. The fields are package-private and declared
 * between the accessors, and none is decoded or checked here, so any list may be null until set.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class FoundIndexData {
	List<BannerInfo> bannerinfo;
	List<HotMusicInfo> hotmusicinfo;
	public List<RecuserInfo> getRecuserinfo() {
		return recuserinfo;
	}

	public void setRecuserinfo(List<RecuserInfo> recuserinfo) {
		this.recuserinfo = recuserinfo;
	}

	List<FoundVideoListData> newvideoinfo;
	
	List<RecuserInfo> recuserinfo;
	public List<BannerInfo> getBannerinfo() {
		return bannerinfo;
	}

	public void setBannerinfo(List<BannerInfo> bannerinfo) {
		this.bannerinfo = bannerinfo;
	}

	List<HotTopicDataInfo> hottopicinfo;

	public List<HotTopicDataInfo> getHottopicinfo() {
		return hottopicinfo;
	}

	public void setHottopicinfo(List<HotTopicDataInfo> hottopicinfo) {
		this.hottopicinfo = hottopicinfo;
	}

	public List<HotMusicInfo> getHotmusicinfo() {
		return hotmusicinfo;
	}

	public void setHotmusicinfo(List<HotMusicInfo> hotmusicinfo) {
		this.hotmusicinfo = hotmusicinfo;
	}
	
	public List<FoundVideoListData> getNewvideoinfo() {
		return newvideoinfo;
	}

	public void setNewvideoinfo(List<FoundVideoListData> newvideoinfo) {
		this.newvideoinfo = newvideoinfo;
	}

}
