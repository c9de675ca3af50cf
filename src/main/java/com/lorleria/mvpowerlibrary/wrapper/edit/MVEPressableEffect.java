/*
 * Marker subtype of MVEEffect; it is the effect type held by filter-effect edit entries.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;

public interface MVEPressableEffect extends MVEEffect {
}
