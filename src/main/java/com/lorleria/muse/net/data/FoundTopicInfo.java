/*
 * Describes one discovery topic: id, title, description, icon URLs in large, small and GIF forms,
 * a link, a video count, two separate int type fields and a list of the topic's videos. It only
 * stores values; no method here reads the TYPE constants or decodes any field.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class FoundTopicInfo {
	/**
	 * Values 0, 1 and 2 for normal, activity and award topics; the field comment on type also
	 * marks 1 as an activity topic, matching TYPE_ACTIVITY.
	 */
	public final static int TYPE_NORMAL = 0;
	public final static int TYPE_ACTIVITY = 1;
	public final static int TYPE_AWARD = 2;

	private int topicid;
	private String topictitle;
	private String topicdesc;
	private String topic_iconurl;//顶部图
	private String topic_iconurl_small;
	private int type;//话题类型：1，表示是活动话题
	private String topicurl;
	private int count_video;
	private String topic_iconurl_gif;
	/**
	 * Kept apart from type; the two are set and read independently, so a caller must pick the
	 * right one.
	 */
	private int topictype;
	private List<TopicVideoDataInfo> videoinfolist;
	
	public int getTopicid() {
		return topicid;
	}
	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}
	public String getTopictitle() {
		return topictitle;
	}
	public void setTopictitle(String topictitle) {
		this.topictitle = topictitle;
	}

	public String getTopicdesc() {
		return topicdesc;
	}
	public void setTopicdesc(String topicdesc) {
		this.topicdesc = topicdesc;
	}
	public String getTopic_iconurl() {
		return topic_iconurl;
	}
	public void setTopic_iconurl(String topic_iconurl) {
		this.topic_iconurl = topic_iconurl;
	}
	public String getTopic_iconurl_small() {
		return topic_iconurl_small;
	}
	public void setTopic_iconurl_small(String topic_iconurl_small) {
		this.topic_iconurl_small = topic_iconurl_small;
	}
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTopicurl() {
		return topicurl;
	}
	public void setTopicurl(String topicurl) {
		this.topicurl = topicurl;
	}
	public int getCount_video() {
		return count_video;
	}
	public void setCount_video(int count_video) {
		this.count_video = count_video;
	}
	public String getTopic_iconurl_gif() {
		return topic_iconurl_gif;
	}
	public void setTopic_iconurl_gif(String topic_iconurl_gif) {
		this.topic_iconurl_gif = topic_iconurl_gif;
	}
	public int getTopictype() {
		return topictype;
	}
	public void setTopictype(int topictype) {
		this.topictype = topictype;
	}
	public List<TopicVideoDataInfo> getVideoinfolist() {
		return videoinfolist;
	}
	public void setVideoinfolist(List<TopicVideoDataInfo> videoinfolist) {
		this.videoinfolist = videoinfolist;
	}
	
	
}
