/*
 * Joins nine optional text columns into one comma-separated line, with every null or empty column
 * written as empty text.
 */
package com.yixia.sdk.model;

import android.text.TextUtils;

/**
 * <p>构造出数据行</p>
 */
public class CsvRow {
	private String column1;
	private String column2;
	private String column3;
	private String column4;
	private String column5;
	private String column6;
	private String column7;
	private String column8;
	private String column9;

	private String orEmpty(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	/**
	 * Commas in column 8 are replaced with '-', so this column cannot add extra fields. No other
	 * column is escaped.
	 */
	private String escapedColumn8() {
		return !TextUtils.isEmpty(column8) ? column8.replace(",", "-") : "";
	}

	/**
	 * <p>输出成为csv的结构串</p>
	 *
	 * @return 返回csv的结构串
	 */
	public String toCsvLine() {
		final StringBuffer sb = new StringBuffer();
		sb
				.append(orEmpty(column1)).append(",") // 1
				.append(orEmpty(column2)).append(",") // 2
				.append(orEmpty(column3)).append(",") // 3
				.append(orEmpty(column4)).append(",") // 4
				.append(orEmpty(column5)).append(",") // 5
				.append(orEmpty(column6)).append(",") // 6
				.append(orEmpty(column7)).append(",") // 7
				.append(orEmpty(escapedColumn8())).append(",") // 8
				.append(orEmpty(column9))// 9
		;
		// The replacement runs on the whole joined line, so for example "a||b" in any column
		// becomes "a*b".
		return sb.toString().replace("||", "*"); // 将“||”替换为“*”
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
