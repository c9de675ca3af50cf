package com.yixia.sdk.model;

import android.util.Pair;
import android.view.View;

import java.util.List;

/**
 * <p>服务端返回数据的抽象类</p>
 */
public interface XResponseEntity extends XBaseEntity {
	/**
	 * <p>返回当前请求的广告类型</p>
	 *
	 * @return 当前请求的广告类型
	 */
	String getAdType();

	/**
	 * <p>当前请求的广告位ID</p>
	 *
	 * @return 当前请求的广告位ID
	 */
	String getCid();

	/**
	 * <p>返回的创意列表</p>
	 *
	 * @return 返回的创意列表
	 */
	List<XIdeaEntity> getIdeaList();

	/**
	 * <p>监听点击中间页的事件，供调用类控制界面使用</p>
	 */
	interface ActionListener {
		/**
		 * <p>回调，用于外部点击某些动作后进行回调</p>
		 *
		 * @param entity 当前创意实体
		 */
		 void onDialogClosed(XIdeaEntity entity);

		/**
		 * <p>回调，用于外部点击某些动作后进行回调</p>
		 *
		 * @param entity 当前创意实体
		 */
		void onDialogCancelled(XIdeaEntity entity);

		/**
		 * <p>回调，下载完成后</p>
		 *
		 * @param entity 当前创意实体
		 */
		void onDownloadFinished(XIdeaEntity entity);

		/**
		 * <p>回调，安装完成后</p>
		 *
		 * @param entity 当前创意实体
		 */
		void onInstallFinished(XIdeaEntity entity);
	}

	/**
	 * <p>返回的创意实体，主要是供客户端展示相关创意相关使用</p>
	 */
	interface XIdeaEntity extends XBaseEntity {
		/**
		 * <p>返回当前返回的广告ID</p>
		 *
		 * @return 当前返回的广告ID
		 */
		String getAdId();

		/**
		 * Comes from the same field that AdIdea sets with setAdTypeId.
		 */
		int getAdTypeId();
		/**
		 * <p>返回当前创意ID</p>
		 *
		 * @return 当前创意ID
		 */
		String getIdeaId();

		/**
		 * <p>当前创意对应的创意说明</p>
		 *
		 * @return 当前创意对应的创意说明
		 */
		String getIdeaTitle();

		/**
		 * <p>创意描述</p>
		 *
		 * @return 创意描述
		 */
		String getDescribe();

		/**
		 * <P>来源标识,上报用</P>
		 *
		 * @return 返回过来的来源标识
		 */
		String getFrom();

		/**
		 * <p>返回获取点击框的按钮文字</p>
		 *
		 * @return 按钮文字
		 */
		String getButtonText();

		/**
		 * <p>当前获取广告实体的广告位ID</p>
		 *
		 * @return ID
		 */
		String getCid();

		/**
		 * <p>跳转类型</p>
		 *
		 * @return 跳转类型
		 */
		int getTargetType();

		/**
		 * <p>跳转数据</p>
		 *
		 * @return 跳转数据
		 */
		String getTargetValue();

		/**
		 * <p>创意类型</p>
		 *
		 * @return 创意类型
		 */
		int getSourceType();

		/**
		 * <p>获取播放秒数</p>
		 *
		 * @return 播放秒数
		 */
		int getSeconds();

		/**
		 * <p>是否有广告标识</p>
		 *
		 * @return 是否有广告标识
		 */
		int isAd();

		/**
		 * <p>是否有关闭按钮</p>
		 *
		 * @return 是否有关闭按钮
		 */
		int getHasCloseBtn();

		/**
		 * <p>获取分享的文字</p>
		 *
		 * @return 分享的文字
		 */
		String getShareText();

		/**
		 * <p>获取分享的图片地址</p>
		 *
		 * @return 分享的图片地址
		 */
		String getShareIcon();

		/**
		 * <p>外跳地址，如果方式是targetType=1000时会用到</p>
		 *
		 * @return 外跳地址
		 */
		String getLandingUrl();

		/**
		 * <p>获取创意图片地址，视频的封面图等地址</p>
		 *
		 * @return 图片地址
		 */
		String getSourceImgUrl();

		/**
		 * <p>获取视频创意地址，如果方式是视频时该地址有用</p>
		 *
		 * @return 视频创意地址
		 */
		String getSourceVideoUrl();

		/**
		 * <p>获取图片的尺寸</p>
		 *
		 * @return 返回图片的尺寸，Pair.create(W, H)
		 */
		Pair<Integer, Integer> getSourceImageSize();

		/**
		 * <p>获取视频文件的尺寸</p>
		 *
		 * @return 返回视频文件的尺寸，Pair.create(W, H)
		 */
		Pair<Integer, Integer> getSourceVideoSize();

		/**
		 * <p>获取开始展示时间</p>
		 *
		 * @return 开始展示时间
		 */
		int getShowTime();

		/**
		 * <p>判断当前是否是图片视频，视频和图片展示位置可能不一样，需要单独判断</p>
		 *
		 * @return true代表是图片视频，否者为静态图片
		 */
		boolean isGif();

		/**
		 * <p>判断当前是否是视频，否则为静态图片</p>
		 *
		 * @return true代表是视频
		 */
		boolean isVideo();

		/**
		 * <p>判断当前是否是APP下载</p>
		 *
		 * @return true代表是需要下载
		 */
		boolean isApp();

		/**
		 * <p>通过view来获取当前广告对象的跳转，需要查看返回来的targetType来处理自身的跳转</p>
		 *
		 * @param v view的操作，用来触发点击后启动其他界面使用
		 */
		void open(View v);

		/**
		 * <p>通过view来获取当前广告对象的跳转，需要查看返回来的targetType来处理自身的跳转</p>
		 *
		 * @param v                    view的操作，用来触发点击后启动其他界面使用
		 * @param closeActionListener 监听关闭的回调
		 */
		void open(View v, ActionListener closeActionListener);

		/**
		 * <p>自动上报事件，自动检测当前view状态上报相关联的数据</p>
		 *
		 * @param v 需要检测的view
		 */
		void reportAuto(View v);

		/**
		 * <p>记录点击事件</p>
		 *
		 * @param v 需要检测的view
		 */
		void reportClick(View v);

		/**
		 * <p>记录曝光事件</p>
		 *
		 * @param v 需要检测的view
		 */
		void reportExposure(View v);

		/**
		 * <p>记录视频开始事件</p>
		 *
		 * @param v 需要检测的view
		 */
		void reportVideoStart(View v);

		/**
		 * <p>记录视频完成事件</p>
		 *
		 * @param v 需要检测的view
		 */
		void reportVideoComplete(View v);

		/**
		 * <p>返回当前扩展字段</p>
		 *
		 * @return ext
		 */
		String getExt();
	}
}
