package com.lorleria.mvpowerlibrary.common;

import android.graphics.Rect;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;

import java.io.File;

/**
 * ClassName: MiscUtils <br/>
 * Function: 通用工具类<br/>
 *
 */
public class MiscUtils {

	// Add Asset File Path Prefix
	public static String getAssetFilePath(String strAssetPath) {
		return "asset://" + strAssetPath;
	}

	// 创建内置无效果滤镜
	public static MVEFilter createBuiltinNoneFilter() {
		return new MVEFilter(getAssetFilePath("powerv/placeholder_scene.xml"),1.0f);
	}

	// 创建默认滤镜
	public static MVEFilter createBuiltinDefaultFilter() {
		return new MVEFilter(getAssetFilePath("powerv/default_scene.xml"),0.5f);
	}

	/**
	 * 将像素点调整为16的倍数。
	 * 
	 * @param pixels
	 *            [in] 待调整的像素
	 * @return 返回值 调整到最近的16的倍数。
	 */
	public static int align16Pixels(int pixels) {
		// Rounds to the nearest multiple of 16, with halfway values going up: 23 gives 16 and 24
		// gives 32.
		return (pixels + 8) / 16 * 16;
	}

	/**
	 * 计算内部矩形的尺寸，用于填充外部矩形。
	 * 
	 * @param innerWidth
	 *            [in] 内部矩形的宽度
	 * @param innerHeight
	 *            [in] 内部矩形的高度
	 * @param outerWidth
	 *            [in] 外部矩形的宽度
	 * @param outerHeight
	 *            [in] 外部矩形的高度
	 * @return outRect 内部矩形位置
	 */
	public static Rect calcBestFitinRect(int innerWidth, int innerHeight,
			int outerWidth, int outerHeight) {

		// Keeps the inner aspect ratio and fits it inside the outer box, so one side matches the
		// outer box exactly.
		MVESize bestFitInSize = calcBestFitinSize(innerWidth, innerHeight,
				outerWidth, outerHeight);

		int bestWidth = bestFitInSize.getWidth();
		int bestHeight = bestFitInSize.getHeight();
		// Centres the fitted size in the outer box; an odd leftover rounds down. For inner 400x300
		// in outer 1080x1920 the size is 1080x810, giving left 0 and top 555.
		int outleft = (outerWidth - bestWidth) / 2;
		int outtop = (outerHeight - bestHeight) / 2;
		Rect outRect = new Rect(outleft, outtop, outleft + bestWidth, outtop
				+ bestHeight);
		return outRect;
	}

	/**
	 * 计算最佳适应位置
	 * 
	 * @param inSize
	 *            [in] 原始尺寸
	 * @param outSize
	 *            [in] 参考尺寸
	 * @return 最佳适应尺寸 最佳适应尺寸Rect
	 */
	public static Rect calcBestFitinRect(MVESize inSize, MVESize outSize) {
		return calcBestFitinRect(inSize.getWidth(), inSize.getHeight(),
				outSize.getWidth(), outSize.getHeight());
	}

	/**
	 * 根据待拼入尺寸、被拼入的矩形尺寸，计算出一个内接的尺寸，作为拼入的最佳尺寸。
	 * 
	 * @param sWidthIn
	 *            内部宽度
	 * @param sHeightIn
	 *            内部高度
	 * @param sWidthOut
	 *            被拼入的外部宽度
	 * @param sHeightOut
	 *            被拼入的外部高度
	 * @return 最佳尺寸
	 */
	public static MVESize calcBestFitinSize(int sWidthIn, int sHeightIn,
			int sWidthOut, int sHeightOut) {
		// Compares the two aspect ratios by cross-multiplying instead of dividing. If the outer
		// box is relatively narrower, the width is kept and the height is scaled; otherwise the
		// height is kept.
		if (sWidthOut * sHeightIn <= sHeightOut * sWidthIn)
		{
			sHeightOut = sHeightIn * sWidthOut / sWidthIn;
		} else {
			sWidthOut = sWidthIn * sHeightOut / sHeightIn;
		}

		return new MVESize(sWidthOut, sHeightOut);
	}

	/**
	 * 根据拼出尺寸、被拼出的矩形尺寸，计算出一个外接尺寸，作为拼出的最佳尺寸。
	 * 
	 * @param sWidthIn
	 *            内部宽度
	 * @param sHeightIn
	 *            内部高度
	 * @param sWidthOut
	 *            外部宽度
	 * @param sHeightOut
	 *            外部高度
	 * @return 最佳尺寸
	 */
	public static MVESize calcBestFitoutSize(int sWidthIn, int sHeightIn,
			int sWidthOut, int sHeightOut) {
		// This is the reverse of the fit-in case: it keeps the side that lets the result cover the
		// whole outer box, and the other side grows.
		if (sWidthOut * sHeightIn <= sHeightOut * sWidthIn)
		{
			sWidthOut = sWidthIn * sHeightOut / sHeightIn;
		} else {
			sHeightOut = sHeightIn * sWidthOut / sWidthIn;
		}

		return new MVESize(sWidthOut, sHeightOut);
	}

	/***
	 * 获取文件夹路径和文件名组合的文件路径
	 * 
	 * @param folder
	 *            文件夹路径
	 * @param fileName
	 *            文件名
	 * @return 文件绝对路径
	 */
	public static String makeFolderPath(String folder, String fileName) {
		// Returns null when either part is null or empty.
		String realFilePath = null;
		if (!StringUtils.isBlankString(folder)
				&& !StringUtils.isBlankString(fileName)) {
			// Adds exactly one separator between folder and file, and drops only one leading
			// separator from the file name.
			if (!folder.endsWith(File.separator)) {
				folder += File.separator;
			}
			if (fileName.startsWith(File.separator)) {
				realFilePath = folder + fileName.substring(1);
			} else {
				realFilePath = folder + fileName;
			}
		}

		return realFilePath;
	}

	/**
	 * 判断两个Object是否相等，相等的条件为：两者都为null或则两者equals.
	 * 
	 * 
	 * @param object1
	 *            [in]
	 * @param object2
	 *            [in]
	 * @return true object1与object2，相等.
	 */
	public static boolean isEqualObject(Object object1, Object object2) {
		// Two nulls are equal. When only object1 is null, object2 cannot be null here, so its
		// equals is asked.
		if (object1 == object2) {
			return true;
		} else if (object1 != null) {
			return object1.equals(object2);
		} else {
			return object2.equals(object1);
		}
	}
}
