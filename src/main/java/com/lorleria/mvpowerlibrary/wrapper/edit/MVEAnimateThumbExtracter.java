package com.lorleria.mvpowerlibrary.wrapper.edit;

/** 动画缩略图提取器, 将源视频按顺序提取若干缩略图，在保存阶段一起输出到webp动画文件中
 */
public interface MVEAnimateThumbExtracter {

    /** 动画缩略图提取结果枚举值 */
    public enum Result {
        /**
         * Delivered through Listener.onExtractResult; progress is reported separately through
         * onExtractProgress in the range [0,100].
         */
        Success,
        Failed,
        Cancelled,
    }

    /** 动画缩略图提取监听器 */
    public interface Listener {
        /** 透出动画缩略图提取结果
         *
         * @param result 动画缩略图提取结果枚举值
         */
        void onExtractResult(Result result);

        /** 透出动画缩略图提取进度
         *
         * @param progress 动画缩略图提取进度，取值范围在[0,100]
         */
        void onExtractProgress(int progress);
    }


    /** 启动动画缩略图提取
     *
     * @return 是否启动成功
     */
    boolean start();

    /** 取消动画缩略图提取
     */
    void cancel();
}
