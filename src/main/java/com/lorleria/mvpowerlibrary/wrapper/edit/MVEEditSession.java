package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;

/**
 * 编辑会话基类接口类
 */
public interface MVEEditSession extends MVEPlayer {

    /** 编辑音频轨类型 */
    public enum AudioTrackType {
        /**
         * Picks the track that setVolume and getVolume act on. Each track keeps its own volume in
         * the range 0 to 1.
         */
        Original,
        MixMusic
    }

    /** 通过工作数据模型对象创建编辑结果保存会话
     *
     * @param dstFilePath 编辑保存文件路径
     * @param saveSetting 视频编辑结果保存设置对象
     * @param thumbSaveSetting 编辑结果缩略图保存设置
     * @param animateThumbExtractSetting 编辑结果动画缩略图保存设置
     * @param listener 编辑保存会话接口回调函数透出类
     *
     * @return 编辑保存会话实例
     */
    public MVEEditSaveSession createSaveSession(String dstFilePath, MVESaveSetting saveSetting, MVEThumbSaveSetting thumbSaveSetting, MVEAnimateThumbExtractSetting animateThumbExtractSetting, MVEEditSaveSession.Listener listener);

    /** 创建编辑会话预览缩略图加载器
     *
     * @param thumbWidth 单一缩略图宽(像素)
     * @param thumbHeight 单一缩略图高(像素)
     * @param listener 缩略图加载器接口回调函数透出类
     *
     * @return 缩略图加载器实例
     */
    public MVEEditThumbLoader createThumbLoader(int thumbWidth, int thumbHeight, MVEEditThumbLoader.Listener listener);

    /** 创建编辑会话预览缩略图加载器(可控制获取精准帧)
     *
     * @param thumbWidth 单一缩略图宽(像素)
     * @param thumbHeight 单一缩略图高(像素)
     * @param listener 缩略图加载器接口回调函数透出类
     * @param accurate 获取精准帧
     *
     * @return 缩略图加载器实例
     */
    public MVEEditThumbLoader createThumbLoader(int thumbWidth, int thumbHeight, boolean accurate, MVEEditThumbLoader.Listener listener);

    /** 获取最后设置过的播放数据模型
     *
     */
    public MVEWorkModel getSourceWorkModel();

    /** 设置混合音乐
     *
     * @param musicWorkModel 更新后的作品音乐数据模型
     */
    public void updateMusicWorkModel(MVEWorkModelMusic musicWorkModel);

    /** 获取最后设置过的音轨数据模型
     *
     */
    public MVEWorkModelMusic getUpdatedMusicWorkModel();

    /** 设置指定编辑音轨音量
     *
     * @param type 编辑音轨类型(原始音轨、混合音乐轨)
     * @param volume 音量，支持设置范围在 0～1 之间。0 为静音，1 为原始音量。
     */
    public void setVolume(AudioTrackType type, float volume);

    /** 获取指定编辑音轨的当前音量
     *
     * @param type 编辑音轨类型(原始音轨、混合音乐轨)
     * @return 当前音量
     */
    public float getVolume(AudioTrackType type);
}
