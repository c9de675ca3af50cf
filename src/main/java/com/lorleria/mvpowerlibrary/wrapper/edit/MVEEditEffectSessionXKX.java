package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;

/** 编辑特效处理器接口透出类
 */
public interface MVEEditEffectSessionXKX {

    /** 设置编辑主题
     *
     * @param theme 主题信息
     */
    void setTheme(MVETheme theme);

    /** 获取当前已设置的主题
     *
     * @return 主题信息
     */
    MVETheme getCurTheme();

    /** 设置变速特效
     *
     * @param effect 变速特效信息
     * @return 是否设置成功
     */
    boolean changeTimeEffect(MVETimeEffect effect);

    /** 获取当前的变速特效信息
     *
     * @return 变速特效信息
     */
    MVETimeEffect getCurTimeEffect();

    /** 启动滤镜特效/节拍动画及卡点特效
     *
     * @param effect 要启动的滤镜特效/节拍动画及卡点特效
     *
     * @return 动作对象实例, 其用于查询动作状态,取消动作、获取动作结果等
     */
    MVEPressableAction startFilterEffect(MVEEffect effect, int startPos);

    /** 撤销最近添加的一个滤镜特效/节拍动画及卡点特效
     *
     * @return 是否撤销成功
     */
    boolean undoFilterEffect();

    /** 是否可撤销
     *
     * @return
     */
    boolean canUndoFilterEffect();

    boolean isChanged();

    /**
     * Valid indexes for getFilterEffectEditInfo run from 0 to this count minus one, so a count of
     * 0 means no index is valid.
     */
    int getFilterEffectEditInfoCount();

    /**
     * index must lie in [0, getFilterEffectEditInfoCount()).
     */
    MVEFilterEffectEditInfo getFilterEffectEditInfo(int index);

    void save();

    void cancel();
}
