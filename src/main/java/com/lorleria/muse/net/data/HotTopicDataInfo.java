/*
 * Pairs one hot topic's FoundTopicInfo with the list of its videos, each wrapped as
 * FoundVideoListData; fields are package-private.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class HotTopicDataInfo {
	FoundTopicInfo topicinfo;
	List<FoundVideoListData> videoinfolist;
	public FoundTopicInfo getTopicinfo() {
		return topicinfo;
	}
	public void setTopicinfo(FoundTopicInfo topicinfo) {
		this.topicinfo = topicinfo;
	}
	public List<FoundVideoListData> getVideoinfolist() {
		return videoinfolist;
	}
	public void setVideoinfolist(List<FoundVideoListData> videoinfolist) {
		this.videoinfolist = videoinfolist;
	}
	
	
}
