/*
 * Edit session for an imported video. It adds source and destination frame sizes and a crop
 * display rectangle, plus settable trim start and end in ms, rotation degree and fill mode.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import android.graphics.Rect;

public interface MVEEditSessionImport extends MVEEditSession {
    int getSourceWidth();

    int getSourceHeight();

    int getDestWidth();

    int getDestHeight();

    void setTrimStartTimeMS(int trimStartTimeMS);

    int getTrimStartTimeMS();

    void setTrimEndTimeMS(int trimEndTimeMS);

    int getTrimEndTimeMS();

    void setRotateDegree(int rotateDegree);

    int getRotateDegree();

    Rect getCropDispRect();

    void setFillMode(int fillMode);

    int getFillMode();
}
