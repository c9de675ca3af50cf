/*
 * Holds six float settings: skin redden, smooth and whiten strengths, and eye, face and jaw morph
 * ratios, which BeautyEngine pushes to the render one by one. The fields have no setters; each
 * with method returns a new instance that changes some values and copies the rest. equals is not
 * overridden, so two instances with equal values still count as different to
 * BeautyEngine.setFaceBeautyParameters.
 */
package com.lorleria.scenearwrapperlibrary.beauty;

import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyParameters;

public class BeautyParams implements MVEFaceBeautyParameters {
    private float reddenStrength;
    private float smoothStrength;
    private float whitenStrength;
    private float enlargeEyeRatio;
    private float shrinkFaceRatio;
    private float shrinkJawRatio;

    public BeautyParams(float reddenStrength, float smoothStrength, float whitenStrength, float enlargeEyeRatio, float shrinkFaceRatio, float shrinkJawRatio) {
        this.reddenStrength = reddenStrength;
        this.smoothStrength = smoothStrength;
        this.whitenStrength = whitenStrength;
        this.enlargeEyeRatio = enlargeEyeRatio;
        this.shrinkFaceRatio = shrinkFaceRatio;
        this.shrinkJawRatio = shrinkJawRatio;
    }

    public float getReddenStrength() {
        return reddenStrength;
    }

    public float getSmoothStrength() {
        return smoothStrength;
    }

    public float getWhitenStrength() {
        return whitenStrength;
    }

    public float getEnlargeEyeRatio() {
        return enlargeEyeRatio;
    }

    public float getShrinkFaceRatio() {
        return shrinkFaceRatio;
    }

    public float getShrinkJawRatio() {
        return shrinkJawRatio;
    }

    public BeautyParams withEnlargeEyeRatio(float enlargeEyeRatio) {
        return new BeautyParams(reddenStrength, smoothStrength, whitenStrength, enlargeEyeRatio, shrinkFaceRatio, this.shrinkJawRatio);
    }

    /**
     * Replaces only the three skin strengths; the morph ratios are carried over.
     */
    public BeautyParams withSkinStrengths(float reddenStrength, float smoothStrength, float whitenStrength) {
        return new BeautyParams(reddenStrength, smoothStrength, whitenStrength, enlargeEyeRatio, shrinkFaceRatio, this.shrinkJawRatio);
    }

    /**
     * Replaces face and jaw ratios together; no method changes just one of them.
     */
    public BeautyParams withShrinkRatios(float shrinkFaceRatio, float shrinkJawRatio) {
        return new BeautyParams(reddenStrength, smoothStrength, whitenStrength, enlargeEyeRatio, shrinkFaceRatio, shrinkJawRatio);
    }


}
