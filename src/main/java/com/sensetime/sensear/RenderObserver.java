package com.sensetime.sensear;

/**
 * 渲染观察者接口类
 */
interface RenderObserver {

    /**
     * 开始渲染回调，主要用于初始化等操作
     */
    void onRenderStart();

    /**
     * 素材切换
     *
     * @param newMaterial 新素材
     */
    void onMaterialChanged(SenseArMaterial newMaterial);

    /**
     * 根据素材要求强制检测相应类型
     *
     * @param render 视频渲染器
     * @param newMaterial 新素材
     */
    void ensureDetectTypes(SenseArMaterialRender render, SenseArMaterial newMaterial);

    /**
     * 检测到 action info
     *
     * @param actionInfos 检测到的所有 action 的数组
     */
    void onActionInfo(SenseArActionInfo[] actionInfos);

    /**
     * 视频渲染变化
     *
     * @param render 视频渲染器
     * @param status 渲染状态值
     */
    void onRenderStatusChanged(final SenseArMaterialRender render,
                               final SenseArMaterialRender.RenderStatus status);

    /**
     * Returns whether this frame may proceed; data is the raw frame buffer, may be null or empty.
     */
    boolean checkFaceDetected(SenseArMaterialRender render, byte[] data);

    /**
     * 停止渲染回调，主要用于释放资源等操作
     */
    void onRenderStop();

    /**
     * SenseArClient start
     */
    void onClientStart();

    /**
     * SenseArClient stop
     */
    void onClientStop();

    /**
     * Takes Object so each observer can accept its own listener type and ignore others.
     */
    void setListener(Object object);
}
