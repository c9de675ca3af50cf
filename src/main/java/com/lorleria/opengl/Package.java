/*
 * Wraps a native texture-packing object from the SNOpenGLUtil library through JNA. The constructor
 * creates the native object and keeps its pointer, and every other call forwards that pointer with
 * its own arguments. release frees the object, after which later calls pass a null pointer.
 */
package com.lorleria.opengl;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public class Package {

    public static final int GL_COLORFORMAT_RGBA = 0;
	public static final int GL_COLORFORMAT_NV12 = 1;
	public static final int GL_COLORFORMAT_NV21 = 2;
	public static final int GL_COLORFORMAT_I420 = 4;

 	/**
 	 * Pointer returned by PackageTexture_Init; it is set to null after release.
 	 */
 	private Pointer handler;

	/**
	 *
	 * @param width 图像宽度
	 * @param height 图像高度
	 * @param fps 用于重采样
	 * @param colorfmt 图像格式，见GL_COLORFORMAT_XXX
	 */
	public Package(int width, int height, int fps, int colorfmt) {
		this(false, width, height, fps, colorfmt);
	}

	/**
	 *
	 * @param keepaspect 是否保持宽高不变化
	 * @param width 图像宽度
	 * @param height 图像高度
	 * @param fps 用于重采样
	 * @param colorfmt 图像格式，见GL_COLORFORMAT_XXX
	 */
	public Package(boolean keepaspect, int width, int height, int fps, int colorfmt) {
		// Only RGBA (0) and I420 (4) get through; NV12 (1) and NV21 (2) throw here even though
		// they have constants.
		if (colorfmt != GL_COLORFORMAT_RGBA && colorfmt != GL_COLORFORMAT_I420) {
			throw new IllegalArgumentException("format should be GL_COLORFOMAT_XXX");
		}
		handler = PackageBridge.INSTANCE.PackageTexture_Init(keepaspect, width, height, fps, colorfmt);
	}

	public boolean Pack(int index, byte[] data, int size) {
		return PackageBridge.INSTANCE.PackageTexture_Pack(handler, index, data, size);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

	public void release() {
    	// The null check means an explicit release followed by finalize frees the native object
    	// only once.
    	if (handler != null) {
			PackageBridge.INSTANCE.PackageTexture_Uninit(handler);
			handler = null;
		}
	}

	public boolean setWatermark(int[] pix, int width, int height, int fps) {
		return PackageBridge.INSTANCE.PackageTexture_setWatermark(handler, pix, width, height, fps);
	}
	public void setWatermarkPosition(int x, int y) {
		PackageBridge.INSTANCE.PackageTexture_setWatermarkPosition(handler, x, y);
	}

    private interface PackageBridge extends Library {

        /**
         * JNA binds each method below to the native export of the same name, so the names must
         * match exactly.
         */
        PackageBridge INSTANCE = (PackageBridge) Native.loadLibrary("SNOpenGLUtil", PackageBridge.class);

	    Pointer PackageTexture_Init(boolean keepaspect, int width, int height, int fps, int colorfmt);
	    void PackageTexture_Uninit(Pointer pThiz);
	    boolean PackageTexture_Pack(Pointer pThiz, int index, byte[] data, int size);

	    boolean PackageTexture_setWatermark(Pointer pThiz, int[] data, int width, int height, int fps);
		void PackageTexture_setWatermarkPosition(Pointer pThiz, int x, int y);

	}
}
