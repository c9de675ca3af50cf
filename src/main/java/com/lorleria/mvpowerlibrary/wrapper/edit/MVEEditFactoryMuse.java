package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;

import java.util.List;

/** 特效编辑模块‘函数库+资源包’相关对象的工厂
 */
public interface MVEEditFactoryMuse extends MVEEditFactory {

    /** 创建编辑工程
     *
     * @param workModel 作品数据模型
     * @param srcVideos 源视频信息列表(包含可能需要添加的新添加视频)
     * @return 编辑工程
     * @throws MVEException
     */
    public MVEEditProject createProject(MVEWorkModel workModel, List<MVEEditSrcVideoInfo> srcVideos) throws MVEException;

    /** 编辑源视频时长信息
     *
     * @param videoPath 视频文件路径
     * @param durationMS 时长(毫秒)
     * @param externalVideo 可能需要添加的源视频
     * @return 源视频时长信息
     */
    public MVEEditSrcVideoInfo createEditSrcVideoInfo(String videoPath, long durationMS, boolean externalVideo);
}
