/*
 * A static initializer fills the map once, when the class first loads, with eleven pairs that map
 * a trigger id to a drawable resource id.
 */
package com.lorleria.muse.common;

import com.lorleria.muse.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Hint image for a sticker's trigger action id, the same ids 1 to 11 as MVSARPreviewActivity's
 * showTriggerTip.
 */
public class TipsImages {
    /**
     * An id with no entry makes get return null, and unboxing that null into an int throws, so
     * hold the result as an Integer or check containsKey first.
     */
    public static final Map<Integer, Integer> tipImageMap = new HashMap<>();

    static {
        tipImageMap.put(1, R.drawable.tips_mouth_img);
        tipImageMap.put(2, R.drawable.tips_blink_img);
        tipImageMap.put(3, R.drawable.tips_spot_img);
        tipImageMap.put(4, R.drawable.tips_shake_img);
        tipImageMap.put(5, R.drawable.tips_brow_img);
        tipImageMap.put(6, R.drawable.tips_palm_img);
        tipImageMap.put(7, R.drawable.tips_thumb_img);
        tipImageMap.put(8, R.drawable.tips_prop_img);
        tipImageMap.put(9, R.drawable.tips_hearts_img);
        tipImageMap.put(10, R.drawable.tips_boxing_img);
        tipImageMap.put(11, R.drawable.tips_heart_img);
    }
}
