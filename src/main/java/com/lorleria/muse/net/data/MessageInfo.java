/*
 * Holds one entry of a message list: comment and reply text, the acting user, the shown entity's
 * type, id and status, a jump scheme and official text. After parsing, URLDecode rewrites the text
 * fields in place and hands the call on to the nested UserInfo. getItemType turns messagetype into
 * the row type that a BaseRecyclerViewAdapterHelper multi-type adapter uses to pick a layout. The
 * object keeps no state beyond its fields, and the only order it needs is to decode once before
 * the text is shown.
 */
package com.lorleria.muse.net.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorleria.muse.common.AppConfig;

public class MessageInfo implements MultiItemEntity {
   /**
    * Values expected in official_buttontype; the class itself never checks that the field holds
    * one of them.
    */
   public final static int BUTTEN_TYPE_JOIN = 1;//参加活动按钮
   public final static int BUTTEN_TYPE_DETAIL = 2;//跳转到消息详情页面

   //视频状态
   public final static int VIDEO_STATUS_NORMAL = 0; //视频正常
   /**
    * Values for video_status; nothing in this class reads them, so any int set through
    * setVideo_status is stored as is.
    */
   public final static int VIDEO_STATUS_DELETE = 1; // 视频已删除
   public final static int VIDEO_STATUS_ILLEGAL = 2;// 视频违规
   public final static int VIDEO_STATUS_PRIVATE = 3;// 视频私有

    private VideoCommentItemInfo commentinfo; //评论信息
    private String commentcontent;//评论回复内容
    private UserInfo userinfo;//用户信息
    private long replytime; //评论回复时间
    private String iconurl; //图像路径
    private int messagetype; //消息类型
    private int oper_entityid; //操作人id
    private int show_entitytype; //展示实体类型
    private int show_entityid; // 展示实体id
    private int show_entitystatus;// 展示实体状态
    private String scheme;//跳转url
    private String officialcontent; //官方消息内容
    /**
     * Stored as an int flag rather than a boolean, so it holds whatever number the response
     * carries.
     */
    private int isnew; //是否是最新消息
    private int official_buttontype;//是否显示按钮 1：按钮参加活动 2：按钮进入详情
    private int video_status;// 视频状态

    public int getOfficial_buttontype() {
        return official_buttontype;
    }

    public void setOfficial_buttontype(int official_buttontype) {
        this.official_buttontype = official_buttontype;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public VideoCommentItemInfo getCommentinfo() {
        return commentinfo;
    }

    public void setCommentinfo(VideoCommentItemInfo commentinfo) {
        this.commentinfo = commentinfo;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public long getReplytime() {
        return replytime;
    }

    public void setReplytime(long replytime) {
        this.replytime = replytime;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public int getOper_entityid() {
        return oper_entityid;
    }

    public void setOper_entityid(int oper_entityid) {
        this.oper_entityid = oper_entityid;
    }

    public int getShow_entitytype() {
        return show_entitytype;
    }

    public void setShow_entitytype(int show_entitytype) {
        this.show_entitytype = show_entitytype;
    }

    public int getShow_entityid() {
        return show_entityid;
    }

    public void setShow_entityid(int show_entityid) {
        this.show_entityid = show_entityid;
    }

    public int getShow_entitystatus() {
        return show_entitystatus;
    }

    public void setShow_entitystatus(int show_entitystatus) {
        this.show_entitystatus = show_entitystatus;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getOfficialcontent() {
        return officialcontent;
    }

    public void setOfficialcontent(String officialcontent) {
        this.officialcontent = officialcontent;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    /**
     * Replaces each of the four strings with the result of AppConfig.urlDecode, then decodes the
     * nested user, which is skipped when userinfo is null. The object changes in place, so a
     * second call decodes text that is already decoded.
     */
    public void URLDecode() {
        commentcontent = AppConfig.urlDecode(commentcontent); //评论回复内容
        iconurl = AppConfig.urlDecode(iconurl); //图像路径
        scheme = AppConfig.urlDecode(scheme); //跳转url
        officialcontent = AppConfig.urlDecode(officialcontent); //官方消息内容

        if (userinfo != null) {
            userinfo.URLDecode();
        }
    }

    //消息类型映射为列表项类型，未知类型返回-1
    @Override
    public int getItemType() {
        // Trace: messagetype 0 or 1 gives 0, 6 or 7 gives 1, and 9 gives 2. Any other value, such
        // as 3, keeps the starting -1 because the switch has no default branch.
        int typeId = -1;
        switch (messagetype) {
            case 0:
            case 1:
                typeId = 0;
                break;
            case 6:
            case 7:
                typeId = 1;
                break;
            case 9:
                typeId = 2;
                break;

        }
        return typeId;
    }

}
