/*
 * No-op callbacks for status, action-trigger and material-switch events; subclasses override only
 * the events they need.
 */
package com.sensetime.sensear;

/**
 * 素材事件监听类，根据需求重写其方法
 */
class MaterialEventListener {

    void onStatus(int status) {

    }

    void onActionTriggered(SenseArActionInfo actionInfo, SenseArMaterial material) {

    }

    void onMaterialSwitched(SenseArMaterial lastMaterial, SenseArMaterial newMaterial) {

    }
}
