/*
 * Static header values written by LrcRow.parse. All parses share them, and they persist until
 * overwritten.
 */
package com.lorleria.muse.lrcview.impl;

public class LrcTags {

    public static String title;
    public static String artist;
    public static long offset;
    public static long end;
}
