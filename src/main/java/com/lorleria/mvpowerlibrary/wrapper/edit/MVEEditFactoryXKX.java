package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;

/** 特效编辑模块‘算法引擎’相关对象的工厂
 */
public interface MVEEditFactoryXKX extends MVEEditFactory {

    /** 创建编辑会话对象(作品录制完毕且转码成功后编辑使用)
     *
     * @param workModel 作品数据模型
     * @param recordVideoInfo 作品录制信息
     * @return 编辑会话对象
     * @throws MVEException
     */
    public MVEEditProjectXKX createProject(MVEWorkModel workModel, MVERecordVideoInfo recordVideoInfo, boolean processVideoOnly, MVEFilter defFilter) throws MVEException;

    /** 创建编辑会话对象(录制异常处理编辑模块使用)
     *
     * @param backuprecordproject 异常编辑工程路径
     * @return 编辑会话对象
     * @throws MVEException
     */
    public MVEEditProjectXKX createProject(String backuprecordproject) throws MVEException;

    /** 创建编辑会话对象(传送功能使用)
     * @param workModel 作品数据模型
     * @param recordVideoInfo 作品录制信息
     * @return 编辑会话对象
     */
    public MVEEditProjectXKXTransfer createProjectTransfer(MVEWorkModel workModel, MVERecordVideoInfo recordVideoInfo);

    /** 创建滤镜特效对象(独立使用)
     *
     * @param effectFilePath 滤镜文件路径
     * @return MVEPressableEffect 滤镜特效对象
     */
    public MVEPressableEffect createFilterEffect(String effectFilePath);

    /**创建变速特效对象(独立使用)
     *
     * @param effectType 变速类型
     * @param power 变速值
     * @return MVETimeEffect 变速特效对象
     */
    public MVETimeEffect createTimeEffect(MVETimeEffect.Type effectType, int power);
}
