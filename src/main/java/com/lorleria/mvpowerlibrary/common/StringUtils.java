package com.lorleria.mvpowerlibrary.common;

import android.util.Base64;

/**
 * ClassName:StringUtils ,字符串工具类<br/>
 * Function: (字符串相关的转换)
 */
public class StringUtils {

	/**
	 * 比较两个string的内容是否相等. <br/>
	 * 
	 * @param string1
	 * @param string2
	 * @return <b>true</b>:string1 与 string2 相等; <b>false</b> string1 与
	 *         string2 不相等
	 */
	public static boolean isStringEqual(String string1, String string2) {
		boolean equal = false;
		if (string1 == null || string2 == null) {
			if (string1 == string2) {
				equal = true;
			}
		} else {
			if (string1.equals(string2)) {
				equal = true;
			}
		}
		return equal;
	}

	/**
	 * 判断当前String是否为空。 空情况如下： 1、 null 2、 "" (长度为0的空字符串)
	 * 
	 * @param content
	 *            [in]
	 * @return true 当前字符串为空.
	 */
	public static boolean isBlankString(String content) {
		// Whitespace-only strings count as not blank.
		return ((null == content) || content.isEmpty());
	}

	/**
	 * 将string转为utf8编码的字节数组，再转为base64的String <br/>
	 * 
	 * @param content
	 *            [in]传入String 编码方式为utf8
	 * @return base64格式的字符串
	 */
	public static String base64EncodeString(String content) {
		String base64String = null;
		if (content != null && content.length() > 0) {
			// getBytes uses the platform default charset.
			base64String = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
			if (base64String != null){
				// Base64.DEFAULT wraps output with line breaks; they are removed so the result is
				// a single line.
				base64String = 	base64String.replace("\n", "");	
			}
		}
		return base64String;
	}

	/**
	 * 将base64格式的String转为utf8的String <br/>
	 * 
	 * @param
	 * @return
	 */
	public static String base64DecodeString(String base64Content) {
		String originalString = null;
		if (base64Content != null && base64Content.length() > 0) {
			// Returns null for null or empty input; the bytes are decoded with the platform
			// default charset.
			byte[] byteArray = Base64.decode(base64Content, Base64.DEFAULT);
			originalString = new String(byteArray);
		}
		return originalString;
	}
	
}
