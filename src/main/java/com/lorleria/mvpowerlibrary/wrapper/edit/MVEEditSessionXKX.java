package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;

/**
 * 编辑会话接口
 */
public interface MVEEditSessionXKX extends MVEEditSession {

    /** 设置滤镜
     *
     * @param filter 滤镜信息
     */
    void setFilter(MVEFilter filter);

    /** 获取当前滤镜信息
     *
     * @return 滤镜信息
     */
    MVEFilter getCurFilter();

    /** 获取编辑工程文件数据
     *
     * @return 工程数据字符串
     */
    String getProjectData();

    /** 创建编辑特效会话
     *
     * @return 编辑特效会话接口
     */
    MVEEditEffectSessionXKX createEditEffectSession();

    /** 创建视频片段处理器
     *
     * @return 编辑错误处理接口
     */
    MVEEditDamageProcessXKX createEditDamageProcess();
}
