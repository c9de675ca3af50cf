package com.lorleria.muse.net.data;

/**
 * 视频推荐音乐主题
 */
public class RecThemeParam extends CommonParam{
}
