/*
 * Supplies the fixed quad and per-corner texture coordinates used to draw a texture. getRotation
 * picks the table for a rotation, copies it, then mirrors u and/or v of each corner pair as 1
 * minus the value.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils;

/**
 * Quad vertices (x,y per corner: bottom left, bottom right, top left, top right) and the texture
 * coordinates that show a texture turned and mirrored.
 */
public class TextureRotationUtil {
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] TEXTURE_ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    private static final float[] TEXTURE_ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    private static final float[] TEXTURE_ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (rotation) {
            case ROTATION_90: coords = TEXTURE_ROTATED_90; break;
            case ROTATION_180: coords = TEXTURE_ROTATED_180; break;
            case ROTATION_270: coords = TEXTURE_ROTATED_270; break;
            // Every other constant uses the unrotated table; a null rotation throws
            // NullPointerException at the switch.
            default: coords = TEXTURE_NO_ROTATION; break;
        }
        // Copying before flipping means the shared static tables are never changed and the caller
        // owns the result.
        coords = coords.clone();
        // Example: ROTATION_90 with flipHorizontal turns {1,1,1,0,0,1,0,0} into {0,1,0,0,1,1,1,0}.
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1f - coords[i + 1];
            }
        }
        return coords;
    }
}
