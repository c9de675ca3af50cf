/*
 * A video list entry that also carries the FoundTopicInfo of the topic it belongs to.
 */
package com.lorleria.muse.net.data;

public class FoundVideoReorgListData extends FoundVideoListData {
	FoundTopicInfo topicinfo;

	public FoundTopicInfo getTopicinfo() {
		return topicinfo;
	}

	public void setTopicinfo(FoundTopicInfo topicinfo) {
		this.topicinfo = topicinfo;
	}
	
}
