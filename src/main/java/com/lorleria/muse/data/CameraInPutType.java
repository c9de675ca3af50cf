package com.lorleria.muse.data;

/**
 * Where the camera flow was entered from; UnknownFrom covers any other entry.
 */
public enum CameraInPutType {
	SchemeFrom,	         //方案入口
	TempVideoRecordFrom, //随手拍入口
	VideoPlayMusicFrom,  //视频切音乐
	MusicStoreFrom,      //音乐商城
	UnknownFrom          //未知
}
