/*
 * Maps the string model type saved with a project to the concrete work-model class, so a
 * deserializer can be given the right Type. getByModelType scans the constants in order and
 * returns null for an unknown or null code, since equals(null) is false.
 */
package com.lorleria.mvpowerlibrary.edit.project_serialize;

import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;

import java.lang.reflect.Type;

/**
 * The concrete work-model class for each model type, as saved in a project's json.
 */
public enum MVEWorkModelGSonType {
    Original("1", MVEWorkModelOriginal.class),
    Music("2", MVEWorkModelMusic.class),
    Costar("3", MVEWorkModelCostar.class);

    private final String mModelType;
    private final Type mType;

    MVEWorkModelGSonType(String modelType, Type type) {
        mModelType = modelType;
        mType = type;
    }

    public static MVEWorkModelGSonType getByModelType(String modelType) {
        for (MVEWorkModelGSonType type : values()) {
            if (type.mModelType.equals(modelType)) {
                return type;
            }
        }
        return null;
    }

    public Type getType() {
        return mType;
    }
}
