package com.lorleria.mvpowerlibrary.common;

public class Constants {
    public static final boolean DEBUG = false;

    private static final float BPP_HIGH = 0.5f;
    private static final float BPP_LOW = 0.25f;
    /**
     * Static and mutable, starting at high (0.5). setBPP affects every later production.
     */
    private static float sBPP = BPP_HIGH;

    /**
     * Bits per pixel of the produced video: true for high quality, false for low.
     */
    public static void setBPP(boolean highQuality) {
        sBPP = highQuality ? BPP_HIGH : BPP_LOW;
    }

    public static float getBPP() {
        return sBPP;
    }
}
