package com.lorleria.mvpowerlibrary.wrapper.edit;

import android.content.Context;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;

/** 编辑模块相关对象的工厂
 */
public interface MVEEditFactory {

    /** 编辑模块工厂类型 */
    public enum FactoryType {
        /**
         * Muse factories are MVEEditFactoryMuse and XKX factories are MVEEditFactoryXKX.
         * getFactoryType tells callers which sub-interface the object offers.
         */
        Muse,
        XKX
    }

    /** 获取工厂类型
     * @return 工厂类型
     */
    public FactoryType getFactoryType();

    /** 创建特效编辑会话对象
     * @param surfaceView 预览播放视频画面
     * @param context 播放器对应的上下文对象
     * @param project 作品信息
     * @param listener 预览监听器
     * @return 特效编辑会话对象
     * @throws MVEException
     */
    public MVEEditSessionXKX createEditSession(SurfaceView surfaceView, Context context, MVEEditProject project, MVEPlayer.Listener listener) throws MVEException;

    /** 创建导入编辑会话对象
     * @param surfaceView 预览播放视频画面
     * @param context 播放器对应的上下文对象
     * @param videoPath 视频文件路径
     * @param listener 预览监听器
     * @return
     * @throws MVEException
     */
    public MVEEditSessionImport createImportSession(SurfaceView surfaceView, Context context, String videoPath, MVEPlayer.Listener listener) throws MVEException;


    /** 创建导入编辑会话对象
     *
     * @param surfaceView 预览画面显示视图
     * @param context 上下文对象
     * @param videoPath 视频文件路径
     * @param setting 编辑导入编辑会话设置对象
     * @param listener 预览监听器
     * @return
     * @throws MVEException
     */
    public MVEEditSessionImport createImportSession(SurfaceView surfaceView, Context context, String videoPath, MVEEditSessionImportSetting setting, MVEPlayer.Listener listener) throws MVEException;

    /** 创建编辑动画缩略图提取器
     *
     * @param videoPath 提取的源视频文件路径
     * @param thumbExtractSetting 动画缩略图提取设置
     * @param listener 提取监听器
     * @return 返回包含提取器对象
     */
    public MVEAnimateThumbExtracter createAnimateThumbExtracter(String videoPath, MVEAnimateThumbExtractSetting thumbExtractSetting, MVEAnimateThumbExtracter.Listener listener);
}
