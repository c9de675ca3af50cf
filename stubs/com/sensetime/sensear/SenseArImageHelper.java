// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public class SenseArImageHelper {

    /** turns an NV21 image of width x height clockwise by quarterTurns x 90 degrees into dst */
    public static void imageRotate(byte[] src, byte[] dst, int width, int height,
                                   SenseArMaterialRender.SenseArImageFormat format, int quarterTurns) {
        rotatePlane(src, 0, dst, 0, width, height, 1, quarterTurns);
        rotatePlane(src, width * height, dst, width * height, width / 2, height / 2, 2, quarterTurns);
    }

    /** a plane of width x height samples of pixelBytes bytes each */
    private static void rotatePlane(byte[] src, int srcOffset, byte[] dst, int dstOffset, int w, int h,
                                    int pixelBytes, int quarterTurns) {
        int turns = ((quarterTurns % 4) + 4) % 4;
        int dstWidth = turns % 2 == 0 ? w : h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx, dy;
                switch (turns) {
                    case 1: dx = h - 1 - y; dy = x; break;
                    case 2: dx = w - 1 - x; dy = h - 1 - y; break;
                    case 3: dx = y; dy = w - 1 - x; break;
                    default: dx = x; dy = y; break;
                }
                int s = srcOffset + (y * w + x) * pixelBytes;
                int d = dstOffset + (dy * dstWidth + dx) * pixelBytes;
                for (int b = 0; b < pixelBytes; b++) {
                    dst[d + b] = src[s + b];
                }
            }
        }
    }
}
