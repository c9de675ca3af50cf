/*
 * Holds the request parameters for fetching a page of videos, on top of the shared fields in
 * CommonParam. A caller picks one GET_TYPE_* case through setGettype, which fills in the
 * target_type and list_type pair the request carries. The other setters supply the topic, video
 * and target ids, the page size, the direction and the context strings. Every field is a plain
 * value stored without checks.
 */
package com.lorleria.muse.net.data;

public class VideoListParam extends CommonParam{

	public static final int GET_TYPE_HOTTEST = 1;	//话题按热门排序				type=1,list_type=1
	public static final int GET_TYPE_NEWEST = 2;	//话题按最新排序				type=1,list_type=2
	public static final int GET_TYPE_SELF = 3;		//个人作品
	public static final int GET_TYPE_RECOMMEND = 4;	//视频推荐用的参数
	public static final int GET_TYPE_HISPAGE = 5; //Ta的主页
	public static final int GET_TYPE_ATTENTION = 6;	//关注视频
	public static final int GET_TYPE_MUSIC_HOT = 7;	//同一首歌曲上热歌点击
	public static final int GET_TYPE_MUSIC_NEW = 8;	//同一首歌曲上新歌点击
	public static final int GET_TYPE_VIDEO_NEW = 9;	//同一个视频的最新评论

	public static final int TARGET_TYPE_TOPIC = 1;
	public static final int TARGET_TYPE_USER = 2;
	public static final int TARGET_TYPE_RECOMMEND = 3;
	public static final int TARGET_TYPE_ATTENTION = 4;
	public static final int TARGET_TYPE_MUSIC = 5;
	public static final int TARGET_TYPE_VIDEO = 6;


	/**
	 * LIST_TYPE_NORMAL and LIST_TYPE_HOTTEST share the value 1, so a request built as normal and
	 * one built as hottest carry the same list_type.
	 */
	public static final int LIST_TYPE_NORMAL = 1;
	public static final int LIST_TYPE_HOTTEST = 1;
	public static final int LIST_TYPE_NEWEST = 2;

	/**
	 * {"1":"话题作品","2":"个人作品","3":"推荐视频","4":"关注的作品"}
	 * 目标类型
	 */

	private int target_type;

	public int getTarget_type() {
		return target_type;
	}

	public void setTarget_type(int target_type) {
		this.target_type = target_type;
	}

	/**
	 * 列表的类型
	 */

	private int list_type;

	public int getList_type() {
		return list_type;
	}

	public void setList_type(int list_type) {
		this.list_type = list_type;
	}

	/**
	 * Candidate values for direction; setDirection below stores any int unchecked, so nothing here
	 * limits it to these four.
	 */
	public static final int DIRECTION_CNETER = 0;
	public static final int DIRECTION_PREVIOUS = 1;
	public static final int DIRECTION_NEXT = 2;
	public static final int DIRECTION_DETAIL = 3;

	/**
	 * Translates one GET_TYPE_* code into a target_type and list_type pair. For example,
	 * GET_TYPE_HISPAGE (5) sets target_type to TARGET_TYPE_USER (2) and list_type to
	 * LIST_TYPE_NEWEST (2), while GET_TYPE_SELF (3) gives the same target with list_type 1. A code
	 * outside 1 to 9 matches no case and leaves both fields as they were, which is 0 on a new
	 * object.
	 */
	public void setGettype(int gettype) {
		switch (gettype) {
		case GET_TYPE_HOTTEST:
			//话题按最热排序
			this.target_type = TARGET_TYPE_TOPIC;
			this.list_type = LIST_TYPE_HOTTEST;
			break;
		case GET_TYPE_NEWEST:
			//话题按最新排序
			this.target_type = TARGET_TYPE_TOPIC;
			this.list_type = LIST_TYPE_NEWEST;
			break;
		case GET_TYPE_SELF:
			//个人视频
			this.target_type = TARGET_TYPE_USER;
			this.list_type = LIST_TYPE_NORMAL;
			break;
		case GET_TYPE_HISPAGE:	//他人主页
			this.target_type = TARGET_TYPE_USER;
			this.list_type = LIST_TYPE_NEWEST;
			break;
		case GET_TYPE_RECOMMEND:
			//视频推荐
			this.target_type = TARGET_TYPE_RECOMMEND;
			this.list_type = LIST_TYPE_NORMAL;
			break;
		case GET_TYPE_ATTENTION:
			//关注的作品
			this.target_type = TARGET_TYPE_ATTENTION;
			this.list_type = LIST_TYPE_NORMAL;
			break;
		case GET_TYPE_MUSIC_HOT:
			//同一首歌曲上热歌点击
			this.target_type = TARGET_TYPE_MUSIC;
			this.list_type = LIST_TYPE_NORMAL;
			break;
		case GET_TYPE_MUSIC_NEW:
			//同一首歌曲上新歌点击
			this.target_type = TARGET_TYPE_MUSIC;
			this.list_type = LIST_TYPE_NEWEST;
			break;
		case GET_TYPE_VIDEO_NEW:
			//同一个视频最新评论加载
			this.target_type = TARGET_TYPE_VIDEO;
			this.list_type = LIST_TYPE_NORMAL;
			break;
		}
	}

	private int direction;

	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}

	private int topicid;

	public int getTopicid() {
		return topicid;
	}
	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	private int videoid;

	public int getVideoid() {
		return videoid;
	}
	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}

	private int pagesize;

	public int getPagesize() {
		return pagesize;
	}
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	private String context;

	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}

	private String context_pre;

	public String getContext_pre() {
		return context_pre;
	}
	public void setContext_pre(String context_pre) {
		this.context_pre = context_pre;
	}


	/**
	 * setGettype sets only the two type fields, so the id matching the chosen target has to be set
	 * here separately.
	 */
	private int targetid;

	public int getTargetid() {
		return targetid;
	}

	public void setTargetid(int targetid) {
		this.targetid = targetid;
	}
}
