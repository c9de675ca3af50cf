package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;

/**
 * 特效编辑会话接口
 */
public interface MVEEditSessionMuse extends MVEEditSession {

    /** 设置主题使用
     * @param theme
     */
    public void setTheme(MVETheme theme);

    /** 获取当前主题
     * @return theme
     */
    public MVETheme getCurTheme();

    /** 设置滤镜使用
     * @param filter
     */
    public void setFilter(MVEFilter filter);

    /**获取当前滤镜
     * @return filter
     */
    public MVEFilter getCurFilter();

    /** 判断当前生效的是否是预设滤镜，否则为自定义滤镜
     * @return 预设滤镜：true；自定义滤镜：false
     */
    public boolean isCurFilter();

    /** 清空特效，恢复到无滤镜状态
     */
    public void clearEffect();

    /** 动态限制视频个数
     * @param maxCount
     */
    public void setMaxVideoCount(int maxCount);

    /** 获取当前视频的总个数
     * @return
     */
    public int getVideoCount();

    /** 读取指定下标视频信息
     * @param index
     * @return
     */
    public MVEEditSrcVideoInfo getVideoInfo(int index);

    /** 判断是否可以增加视频
     * @return boolean
     */
    public boolean canAdd();

    /** 判断是否可以减少视频
     * @return boolean
     */
    public boolean canRemove();

    /** 增加视频
     * @param videoInfo
     * @return 智剪分段信息接口
     */
    public MVESmartCutSegmentInfo[] addVideo(MVEEditSrcVideoInfo videoInfo);

    /** 减少视频
     * @param videoInfo
     * @return 智剪分段信息接口
     */
    public MVESmartCutSegmentInfo[] removeVideo(MVEEditSrcVideoInfo videoInfo);

    /** 开启一次新的分批智剪
     * @return
     */
    public MVESmartCutSegmentInfo[] doNextSmartCut();

}
