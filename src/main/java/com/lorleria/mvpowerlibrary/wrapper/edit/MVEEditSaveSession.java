package com.lorleria.mvpowerlibrary.wrapper.edit;

/** 编辑保存会话
 */
public interface MVEEditSaveSession {

    /** 特效保存结果 */
    public enum Result {
        Success,
        Failed,
        Cancelled,
    }

    /** 特效保存记录 */
    public static final int FILE_SAVED_MASK_NONE                = 0;
    /**
     * These bits are OR-ed into savedMask of onSaveResult and tested with &. For example 0x01|0x04
     * = 0x05 means the video and the animated thumbnail were saved, but not the still thumbnail.
     */
    public static final int FILE_SAVED_MASK_VIDEO               = 0x01;
    public static final int FILE_SAVED_MASK_THUMB               = 0x02;
    public static final int FILE_SAVED_MASK_ANIMATE_THUMB       = 0x04;

    /** 编辑保存会话接口回调函数透出类 */
    public interface Listener {

        /** 编辑保存结果透出函数
         *
         * @param result 保存结果
         * @param savedMask 保存记录
         */
        void onSaveResult(Result result, int savedMask);

        /** 编辑保存进度透出函数
         *
         * @param progress 保存进度,取值范围在[0,100]
         */
        void onSaveProgress(int progress);
    }

    /** 启动编辑保存
     *
     * @return 是否启动成功
     */
    boolean start();

    /** 取消编辑保存
     */
    void cancel();
}
