/*
 * A name/value setting that can only be made through its nested Builder; the private constructor
 * copies the builder's fields.
 */
package com.yixia.sdk.model;

/**
 * <p>设置项的数据实体结构</p>
 */
public class Setting {
	private String name;
	private String value;

	private Setting(Builder builder) {
		value = builder.value;
		name = builder.name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * <p>用来create不同的实体</p>
	 */
	public static class Builder {
		private String name;
		private String value;

		public Setting build() {
			return new Setting(this);
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
