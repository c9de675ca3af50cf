package com.yixia.sdk.model;

/**
 * Three corners only; there is no value for the upper-right corner.
 */
public enum Direction {
	LEFT_UP, /* 左上角 */
	RIGHT_DOWN, /* 右下角 */
	LEFT_DOWN; /* 左下角 */
}
