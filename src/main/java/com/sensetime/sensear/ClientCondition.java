package com.sensetime.sensear;

/**
 * 进入条件接口类
 */
interface ClientCondition {

    /**
     * 当前客户端的状态是否需要进入素材（进入ar特效）的正确状态，例如处于连麦或房间在线。
     *
     * @return true，达到正确状态
     */
    boolean isActive();
}
