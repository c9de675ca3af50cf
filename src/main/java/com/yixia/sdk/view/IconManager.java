/*
 * Builds and places overlay widgets on a RelativeLayout ad: a detail badge, a corner logo and a
 * skip/countdown button. Asset names and sizes are chosen by screen density and ad type.
 * CountdownTask is re-posted to a Handler once a second; on each tick it decrements its counter
 * and rewrites the button text, and when the counter reaches zero it calls skipListener.onFinish.
 * The handler and the ad type are static fields, so the most recently constructed instance sets
 * them for all instances. addSkipButton sets the starting second, scheduleTick starts ticking and
 * cancelCountdown stops it.
 */
package com.yixia.sdk.view;

import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.yixia.sdk.loader.Loader.AdType;
import com.yixia.sdk.model.Direction;
import com.yixia.sdk.model.Size;
import com.yixia.util.Device;
import com.yixia.util.Logger;
import com.yixia.util.ScreenUtil;

public class IconManager {
	public enum SkipBtnStyle {
		NORMAL_STYLE, LARGE_STYLE
	}

	/**
	 * Replaced on each construction. It posts to the Looper of the thread that built the latest
	 * instance.
	 */
	protected static Handler	handler;
	private static String		TAG						= "videoAdPause";
	private AdActionListener	skipListener;
	private String				circleImage, skipImage, detailImage, icon;
	/**
	 * Holds the ad type. Because it is static, getSkipText and the layout choices of every
	 * instance follow the last constructed one.
	 */
	private static AdType		playerListener;

	private float				density;
	private int					skipIconWidth, skipIconHeight;
	/**
	 * These sizes are in dp and are multiplied by density when used.
	 */
	private static int			detailIconWidthDp	= 79;
	private static int			detailIconHeightDp	= 24;
	private static int			liveSkipWidthDp		= 24;
	private static int			liveSkipHeightDp	= 24;
	private static int			largeSkipWidthDp	= 54;
	private static int			largeSkipHeightDp	= 20;
	private static int			cornerMarginDp		= 0;
	private Context				context;
	private TextView			skipButton;
	private boolean				isLive;
	private Size				adModel;
	protected CountdownTask		countdownTask;
	/**
	 * Mirrors the counter value after the most recent tick.
	 */
	private int					currentSecond;
	private SkipBtnStyle		skipBtnStyle		= SkipBtnStyle.NORMAL_STYLE;

	/**
	 * run decrements the counter before showing it. Starting at 5, addSkipButton shows 5, the
	 * ticks show 4, 3, 2, 1 and 0, and the fifth tick calls onFinish.
	 */
	class CountdownTask implements Runnable {
		int		second;
		boolean	isLive;
		private boolean	cancelled	= false;

		public CountdownTask(boolean isLive, int second) {
			this.isLive = isLive;
			this.second = second;
			Logger.d(TAG, "IconManager obj = " + toString());
		}

		public void setSecond(int second) {
			this.second = second;
		}

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		@Override
		public void run() {
			// Checked first, so a tick that runs after cancelCountdown does nothing and is not
			// re-posted.
			if (!cancelled) {
				second--;
				currentSecond = second;
				Logger.d(TAG, "IconManager mSecond " + currentSecond);
				Logger.d(TAG, "IconManager second ===========" + second);
				if (skipButton != null) {
					skipButton.setText(getSkipText(second, isLive));
				}
				if (second > 0) {
					if (handler != null) {
						// Re-posts the instance held in countdownTask, which keeps ticking once a
						// second until the counter reaches 0.
						handler.postDelayed(countdownTask, 1000);
					}
				} else {
					if (skipListener != null) {
						skipListener.onFinish();
					}
				}
			}
		}

	}

	public IconManager(Context context, AdType adType, int defaultTime,
			boolean isLive) {
		this.context = context;
		this.isLive = isLive;
		handler = new Handler();
		countdownTask = new CountdownTask(isLive, defaultTime);
		playerListener = adType;
		density = ScreenUtil.getDensity(this.context);

		initImageNames();
	}

	@TargetApi(16)
	private void setBackgroundCompat(View view, Drawable drawable) {
		// setBackgroundDrawable is used below SDK 17, and setBackground from 17 up.
		if (Device.Os.getSdkInt() < 17) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}

	public String getSkipText(int second, boolean isLive) {
		// SPLASH and LIVE, and VIDEO when isLive is true, show the seconds with a skip label and
		// padding. VIDEO when isLive is false shows just the number, so 3 gives " 3 ". Other types
		// get an empty string.
		String skipText = "";
		if (playerListener == AdType.SPLASH || playerListener == AdType.LIVE) {
			skipText = "  " + second + "s跳过  ";
		} else if (playerListener == AdType.VIDEO) {
			skipText = isLive ? "  " + second + "s跳过  " : " " + second + " ";
		}
		return skipText;
	}

	public String getSkipImageName(boolean isLive, Boolean isLarge) {
		// Large SPLASH and LIVE buttons use a fixed asset name. VIDEO uses the skip image when
		// isLive is true and the circle image otherwise. Other types get an empty name.
		String imgName = "";
		if (playerListener == AdType.SPLASH || playerListener == AdType.LIVE) {
			imgName = isLarge ? "mskipname_live.png" : skipImage;
		} else if (playerListener == AdType.VIDEO) {
			imgName = (isLive ? skipImage : circleImage);
		}
		return imgName;
	}

	protected void initImageNames() {
		// The 25x13dp size here is also used for the corner logo. At density 2 it is 50x26px.
		skipIconWidth = (int) (25 * density);
		skipIconHeight = (int) (13 * density);
		// Density up to 2 picks the "2" assets. Any higher density picks the "3" set, since both
		// remaining branches match.
		if (density <= 2) {
			icon = "icon2.png";
			skipImage = "skip2.png";
			circleImage = "circle2.png";
			detailImage = "detail2.png";
		} else if (density <= 3) {
			icon = "icon3.png";
			skipImage = "skip3.png";
			circleImage = "circle3.png";
			detailImage = "detail3.png";
		} else {
			icon = "icon3.png";
			skipImage = "skip3.png";
			circleImage = "circle3.png";
			detailImage = "detail3.png";
		}
	}

	public void scheduleTick(int dalayMilis) {
		handler.postDelayed(countdownTask, dalayMilis);
	}

	protected void addDetailIcon(ViewGroup viewGroup) {
		// The badge is always aligned right. VIDEO sits at the bottom right with 5dp margins. LIVE
		// is measured from the top at adModel.height minus 29dp, which requires setAdModel to be
		// called first. For example, height 600 at density 2 gives topMargin 542, so the 48px
		// badge ends 10px above 600.
		ImageView iconView = new ImageView(context);
		setBackgroundCompat(iconView, AdViewUtils.loadDrawable(context, detailImage));
		LayoutParams layoutParams = new LayoutParams(
				(int) (detailIconWidthDp * density),
				(int) (detailIconHeightDp * density));
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		if (playerListener == AdType.VIDEO) {
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			layoutParams.bottomMargin = (int) (5 * density);
			layoutParams.rightMargin = (int) (5 * density);
		} else if (playerListener == AdType.LIVE) {
			layoutParams.addRule(ALIGN_PARENT_TOP);
			layoutParams.topMargin = (int) (adModel.height - 29 * density);
			layoutParams.rightMargin = (int) (5 * density);
		}
		iconView.setLayoutParams(layoutParams);
		viewGroup.addView(iconView);
	}

	protected void addCornerIcon(ViewGroup viewGroup, Direction direction) {
		// cornerMarginDp is 0, so the logo sits flush in its corner. Any direction other than the
		// three handled gets no alignment rules and stays at the layout's top left.
		ImageView iconView = new ImageView(context);
		setBackgroundCompat(iconView, AdViewUtils.loadDrawable(context, icon));
		LayoutParams layoutParams = new LayoutParams(skipIconWidth,
				skipIconHeight);
		if (direction == Direction.RIGHT_DOWN) {
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			layoutParams.bottomMargin = (int) (cornerMarginDp * density);
			layoutParams.rightMargin = (int) (cornerMarginDp * density);
		} else if (direction == Direction.LEFT_UP) {
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			layoutParams.addRule(ALIGN_PARENT_TOP);
			layoutParams.topMargin = (int) (cornerMarginDp * density);
			layoutParams.leftMargin = (int) (cornerMarginDp * density);
		} else if (direction == Direction.LEFT_DOWN) {
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			layoutParams.bottomMargin = (int) (cornerMarginDp * density);
			layoutParams.leftMargin = (int) (cornerMarginDp * density);
		}
		iconView.setLayoutParams(layoutParams);
		viewGroup.addView(iconView);
	}

	protected void addSkipButton(ViewGroup viewGroup, boolean isLive, int second) {
		LayoutParams layoutParams;
		skipButton = new TextView(context);
		// Resets the countdown start to the second value shown here.
		countdownTask.setSecond(second);

		if (playerListener == AdType.SPLASH) {
			if (skipBtnStyle == SkipBtnStyle.LARGE_STYLE) {
				layoutParams = new LayoutParams((int) (60 * density),
						(int) (30 * density));
			} else {
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
		} else if (playerListener == AdType.LIVE
				|| playerListener == AdType.VIDEO) {
			// For LIVE and VIDEO, isLive selects the 54x20dp size and otherwise the 24x24dp size.
			// In every case the button is pinned top right with 15dp margins.
			if (isLive) {
				layoutParams = new LayoutParams(
						(int) (largeSkipWidthDp * density),
						(int) (largeSkipHeightDp * density));
			} else {
				layoutParams = new LayoutParams(
						(int) (liveSkipWidthDp * density),
						(int) (liveSkipHeightDp * density));
			}
		} else {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}

		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.addRule(ALIGN_PARENT_TOP);
		layoutParams.topMargin = (int) (15 * density);
		layoutParams.rightMargin = (int) (15 * density);
		skipButton.setLayoutParams(layoutParams);
		skipButton.setPadding((int) (5 * density), (int) (3 * density),
				(int) (5 * density), (int) (3 * density));
		skipButton.setTextColor(0xFFFFFFFF);
		skipButton.setTextSize(10);
		skipButton.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL);
		skipButton.setText(getSkipText(second, isLive));
		if (skipBtnStyle == SkipBtnStyle.LARGE_STYLE) {
			setBackgroundCompat(skipButton, AdViewUtils.loadDrawable(
					context, getSkipImageName(isLive, true)));
		} else {
			setBackgroundCompat(skipButton, AdViewUtils.loadDrawable(
					context, getSkipImageName(isLive, false)));
		}
		// VIDEO buttons get no click handler, so only the countdown's onFinish reaches the
		// listener for them.
		if (playerListener != AdType.VIDEO) {
			skipButton.setOnClickListener(new SkipClickListener());

		}
		viewGroup.addView(skipButton);
	}

	public void setAdModel(Size adModel) {
		this.adModel = adModel;
	}

	public void setSkipBtnStyle(SkipBtnStyle skipBtnStyle) {
		this.skipBtnStyle = skipBtnStyle;
	}

	public void setSkipListener(AdActionListener skipClickListener) {
		skipListener = skipClickListener;
	}

	public TextView getSkipButton() {
		return skipButton;
	}

	public void cancelCountdown() {
		// Removes any pending tick and sets the cancelled flag.
		if (handler != null && countdownTask != null) {
			handler.removeCallbacks(countdownTask);
			countdownTask.setCancelled(true);
		}
	}

	class SkipClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			skipListener.onSkip();
		}

	}

}
