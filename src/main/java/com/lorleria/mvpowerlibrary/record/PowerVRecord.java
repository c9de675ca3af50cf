/*
 * Records GL textures and audio buffers, handed in through a texture listener, into a Recorder as
 * an H.264 video with optional AAC audio and watermark. Call init, give getTextureListener to the
 * frame source, then call startRecord and later stopRecord. Starting the recorder, setting the
 * watermark and stopping are queued and run on the thread that calls the listener, just before its
 * next frame or audio buffer. Video timestamps are rescaled by the record speed, and in NoAudio
 * mode they are also shifted back by the delay between the given audio start time and the first
 * frame.
 */
package com.lorleria.mvpowerlibrary.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.util.Log;

import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.common.FileUtils;
import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVEEnCodeInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEWaterMarkInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import com.lorleria.media.DefaultRecorderFactory;
import com.lorleria.media.Recorder;

/**
 * 录制合屏，包装了sdk中的一些操作
 */
public class PowerVRecord {
	private String TAG = "PowerVRecord";
	private boolean DEBUG = false;

	//码率单位换算倍数
	private static final int SIZE_ORDER = 1024;

	/**
	 * NoAudio adds no audio stream, Mic adds one with a leading 1, and Produce adds one without
	 * it; only Produce gets the watermark, and only it skips I-frame control.
	 */
	private RecordType mRecordType;

	private String mVideoPath;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Multiplier on elapsed video time; at 2, 100 elapsed timestamp units are written as 200.
	 */
	private double mRecordSpeed;
	/**
	 * Set while a stop is pending so a second stopRecord call is ignored; cleared after the stop
	 * finishes.
	 */
	private boolean mRequestStop;

	private static final int DEFAULT_AUDIO_START_TIME = -1;
	/**
	 * Wall-clock ms at which audio started; -1 means unset.
	 */
	private long mAudioStartTime = DEFAULT_AUDIO_START_TIME;	
	
	/**
	 * Timestamp of the first video frame, used as the base for rescaling.
	 */
	private long mFristCallBackTime = 0;
	private static final float ORIGINAL_SPEED = 1;
	
	/**
	 * Last timestamp written at speeds below 1, used to space frames out.
	 */
	private long mBeforeRecordTime;
	/**
	 * At speeds below 1, a frame landing no more than this many timestamp units after the last
	 * written one is dropped.
	 */
	private static final int FROP_FRAME_TIME = 40;
	
	// image process
	private Queue<Runnable> mRunOnDraw;
	
	// MVE Wrapper
	private DefaultRecorderFactory mRecorderFactory;
	private Recorder mRecorder;

	//是否为第一帧
	private boolean mFirstVideoFrame = true;
	/**
	 * Ms between the audio start and the first video frame; stays 0 unless an audio start time was
	 * set.
	 */
	private long mVideoDelayedTime = 0;

	/**
	 * Marks that no supported color format was found.
	 */
	private static final int DEFAULT_INIT_NUM = -1;
	private static final int DEFAULT_SIZE_NUM = 0;

	private int mAudioFormatSampleRate;
	private int mAudioFormatBitRate;
	private static final String VIDEOFORMAT_MIME_TYPE = "video/avc"; // H.264
	private static final String AUDIOFORMAT_MIME_TYPE = "audio/mp4a-latm";

	private static final int DEFAULT_AUDIOFORMAT_BIT_RATE = 64000;
	private static final int DEFAULT_AUDIOFORMAT_SAMPLE_RATE = 44100;
	private static final int DEFAULT_START_NUM = 0;

	/**
	 * Bit rate is given in units of 1024 bps.
	 */
	private MVEEnCodeInfo mEnCodeInfo;

	private MVEWaterMarkInfo mWaterMarkInfo;

	/**
	 * Pixels already converted for the recorder, with their size and top-left position in video
	 * pixels.
	 */
	private static class WaterMarkRenderInfo{
		private int[] mBuffer;
		private int mWidth;
		private int mHeight;
		private int mLeft;
		private int mTop;

		public WaterMarkRenderInfo(int[] buffer, int bufferWidth, int bufferHeight, int left, int top){
			mBuffer = buffer;
			mWidth = bufferWidth;
			mHeight = bufferHeight;
			mLeft = left;
			mTop = top;
		}

		public int[] getBuffer() {
			return mBuffer;
		}

		public int getWidth() {
			return mWidth;
		}

		public int getHeight() {
			return mHeight;
		}

		public int getLeft() {
			return mLeft;
		}

		public int getTop() {
			return mTop;
		}
	}

	public PowerVRecord(RecordType recordType){
		mRecordType = recordType;
	}

	public void init(Context context, String path, int width, int height){
		// Uses the default encode settings and no watermark.
		init(context, path, width, height, MVEEnCodeInfo.defaultEnCodeInfo(), null);
	}

	public void init(Context context, String path, int width, int height, MVEEnCodeInfo enCodeInfo){
		init(context, path, width, height, enCodeInfo, null);
	}

	public void init(Context context, String path, int width, int height, MVEEnCodeInfo enCodeInfo, MVEWaterMarkInfo waterMarkInfo){
		// Must run before startRecord, which returns false while the path is null.
		mVideoPath = path;
		mVideoWidth = width;
		mVideoHeight = height;
		mAudioFormatSampleRate = DEFAULT_AUDIOFORMAT_SAMPLE_RATE;
		mAudioFormatBitRate = DEFAULT_AUDIOFORMAT_BIT_RATE;
		mRunOnDraw = new LinkedList<Runnable>();
		mRecorderFactory = new DefaultRecorderFactory(context);
		mRecordSpeed = ORIGINAL_SPEED;
		mEnCodeInfo = enCodeInfo;
		mWaterMarkInfo = waterMarkInfo;
	}
	
	// RUN ON DRAW
	private void drainOnDrawRunnable() {
		// The queue is locked while all pending tasks run, including any added during the drain.
		synchronized (mRunOnDraw) {
			while (mRunOnDraw != null && !mRunOnDraw.isEmpty() && mRunOnDraw.size() != DEFAULT_SIZE_NUM ) {
				mRunOnDraw.poll().run();
			}
		}
	}

	/**
	 * Each callback drains the queue first, so a start queued by startRecord takes effect before
	 * that frame or buffer is added.
	 */
	private OnTextureAvailableListener mTextureListener = new OnTextureAvailableListener() {

		@Override
		public void onTextureAvailable(int textureId, long timeStamp) {
			drainOnDrawRunnable();
			recordVideoTexture(textureId, timeStamp);
		}

		@Override
		public void onAudioAvailable(ByteBuffer buffer, long timeStamp) {
			drainOnDrawRunnable();
			// The local copy keeps a stop that nulls mRecorder between the check and the call from
			// causing a null dereference.
			Recorder temp = mRecorder;
			if (temp != null) {
				if(!temp.addAudioFrameBuffer(buffer, timeStamp)) {
					Log.e("record", "failed add audio!!!!");
				}
			} 
		}
	};
	
	private void recordVideoTexture(int textureId, long timeStamp) {
		Recorder recorder = mRecorder;
		double recordSpeed = mRecordSpeed;
		if (recorder != null) {
			// The first frame is written at its own timestamp and becomes the base; the delay is
			// measured only when an audio start time is set.
			if (mFirstVideoFrame) {
				if (mAudioStartTime > 0) {
					// Example: audio started at T and the first frame arrives at T+300, giving a
					// delay of 300 ms.
					mVideoDelayedTime = System.currentTimeMillis() - mAudioStartTime;
				}
				mFristCallBackTime = timeStamp;
				boolean result = recorder.addVideoTexture(textureId, timeStamp);
				if (!result&&DEBUG) {
					Log.i(TAG, "add texture error");
				}
				mFirstVideoFrame = false;
				mBeforeRecordTime = timeStamp;
			} else {
				// The millisecond delay times 1000 is taken off every later frame; frames that
				// fall before the base after this shift are not written.
				long adjustTime = timeStamp - mVideoDelayedTime*1000;
				if (adjustTime >= mFristCallBackTime) {
					// Example: base 1,000,000, frame 1,500,000, delay 0 and speed 0.5 give a delta
					// of 250,000, so the frame is written at 1,250,000.
					long adjustDelta = Math.round((adjustTime - mFristCallBackTime)*recordSpeed);
					// At speed 1 or above, every frame is written.
					if (recordSpeed >= ORIGINAL_SPEED) {
						boolean result = recorder.addVideoTexture(textureId, mFristCallBackTime+adjustDelta);
						if (!result&&DEBUG) {
							Log.i(TAG, "add texture error");
						}
					} else {
						if ((mFristCallBackTime+adjustDelta - mBeforeRecordTime) > FROP_FRAME_TIME) {
							boolean result = recorder.addVideoTexture(textureId, mFristCallBackTime+adjustDelta);
							if (result) {
								// Updated only when the write succeeds, so a failed frame doesn't
								// push the spacing forward.
								mBeforeRecordTime = mFristCallBackTime+adjustDelta;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Queues the recorder start; the watermark is applied only when the start succeeds and the
	 * flag is set, and its row stride equals its width.
	 */
	private void runOnDrawRecord(final boolean needSetWaterMark) {
		runOnDraw(new Runnable() {

			@Override
			public void run() {
				Recorder rec = mRecorder;
				if (rec != null) {
					if (rec.start(mVideoPath) && needSetWaterMark) {
						WaterMarkRenderInfo renderInfo = createWaterMarkRenderInfo();
						if (renderInfo != null) {
							rec.setWatermarkPosition(renderInfo.getLeft(), renderInfo.getTop());
							rec.setWatermark(renderInfo.getBuffer(), renderInfo.getWidth(), renderInfo.getHeight(), renderInfo.getWidth());
						}
					}
				}
			}
		});
	}
	
	public WeakReference<OnTextureAvailableListener> getTextureListener() {
		// A new reference is made on each call; the field keeps the listener alive for as long as
		// this object lives.
		return new WeakReference<OnTextureAvailableListener>(mTextureListener);
	}

	/**
	 * Returns the first encoder listing the mime type, compared case-insensitively, or null when
	 * none does.
	 */
	private static MediaCodecInfo selectCodec(String mimeType) {
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = DEFAULT_START_NUM; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equalsIgnoreCase(mimeType)) {
					return codecInfo;
				}
			}
		}
		return null;
	}

	/**
	 * 记录音频起始录制时间，仅在NoAudio模式下生效
	 */
	public void setRecordAudioStartTime(long audioStartTime) {
		if (mRecordType == RecordType.NoAudio) {
			mAudioStartTime = audioStartTime;
		}else
		{
			// For other types the start time is cleared, so no delay is applied.
			mAudioStartTime = DEFAULT_AUDIO_START_TIME;
		}
	}
	
	public boolean startRecord() {
		return startRecord(ORIGINAL_SPEED);
	}

	public boolean startRecord(double speed) {
		boolean result = false;
		if (mVideoPath == null)
			return result;
		mRequestStop = false;
		mRecordSpeed = speed;
		
		File video = new File(mVideoPath);
		
		// An existing file at the path is deleted before recording.
		if (video.exists()) {
			video.delete();
		}
		
		MediaFormat audioFormat = null;
		if (mRecordType != RecordType.NoAudio) {
			audioFormat = selectAudioFormat();
		}
		MediaFormat videoFormat = selectVideoFormat();
		// Returns false only when both formats are null; NoAudio has no audio format, so a missing
		// video format fails it.
		if (videoFormat == null && audioFormat == null) {
			return result;
		}
		
		Recorder recorder = mRecorderFactory.create(videoFormat, null);
		if (recorder != null && mRecordType != RecordType.Produce) {
			recorder.enableIFrameControl(true);
		}
		if (recorder != null) {
			if (mRecordType == RecordType.Mic) {
				if (audioFormat != null) {
					if (!recorder.addAudioStream(1, audioFormat)) {
						// On failure, the recorder is not kept and nothing is queued.
						return false;
					}
				}
			} else if (mRecordType == RecordType.Produce) {
				if (audioFormat != null) {
					if (!recorder.addAudioStream(audioFormat)) {
						return false;
					}
				}
			}
			mRecorder = recorder;
			// true means the start was queued; the recorder actually starts on the next listener
			// callback.
			runOnDrawRecord(mRecordType == RecordType.Produce);
			result = true;
		}
		return result;
	}

	@TargetApi(16)
	private MediaFormat selectAudioFormat() {
		MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIOFORMAT_MIME_TYPE, mAudioFormatSampleRate, 1);
		audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
				MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK,
				AudioFormat.CHANNEL_IN_STEREO);
		audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mAudioFormatBitRate);
		// These keys set two channels, replacing the single channel given to createAudioFormat.
		audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
		return audioFormat;
	}

	@TargetApi(16)
	private MediaFormat selectVideoFormat() {
		MediaCodecInfo videoCodecInfo = selectCodec(VIDEOFORMAT_MIME_TYPE);
		
		int videoColorFormat = DEFAULT_INIT_NUM;
		// Preference order; the first entry the encoder supports wins.
		int[] videoExpectColorFormat = { MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
				16,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar };
		MediaCodecInfo.CodecCapabilities capabilities = videoCodecInfo.getCapabilitiesForType(VIDEOFORMAT_MIME_TYPE);
		for (int i = 0; i < videoExpectColorFormat.length; i++) {
			for (int j = 0; j < capabilities.colorFormats.length; j++) {
				if (videoExpectColorFormat[i] == capabilities.colorFormats[j]) {
					// Stores the index into the preference array, which is used to pick the value
					// further down.
					videoColorFormat = i;
					break;
				}
			}
			if (videoColorFormat >= 0) {
				break;
			}
		}
		if (videoColorFormat == DEFAULT_INIT_NUM) {
			return null;
		}
		
		MediaFormat outputFormat = MediaFormat.createVideoFormat(VIDEOFORMAT_MIME_TYPE, mVideoWidth, mVideoHeight);
		//设置编码码率
		outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, mEnCodeInfo.getBitRate()*SIZE_ORDER);
		//设置帧率
		outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mEnCodeInfo.getFPS());
		outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, videoExpectColorFormat[videoColorFormat]);
		//设置帧间隔
		outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mEnCodeInfo.getIFrameInterval());
		return outputFormat;
	}
	private void runOnDraw(Runnable runnable) {
		// Runs on the next listener callback or on an explicit drain.
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}
	
	public void stopRecord(final OnRecordListener onRecordListener) {
		// Does nothing without a recorder or while a stop is pending.
		if (mRecorder != null && !mRequestStop) {
			mRequestStop = true;
			// Bound to the calling thread's Looper, so the reset and onStop run on that thread.
			final Handler handler = new Handler();
			final Runnable stopRunnable = new Runnable() {				
				@Override
				public void run() {
					if(mRecorder != null ) {
						// Runs from the queue on the frame thread; nulling the recorder makes
						// later frames and buffers skip writing.
						mRecorder.stop();
						mRecorder = null;
					}

					handler.post(new Runnable() {						
						@Override
						public void run() {
							// Clears the timing state so the next startRecord treats its first
							// frame as new.
							mFristCallBackTime = 0;
							mFirstVideoFrame = true;
							mVideoDelayedTime = 0;	
							mAudioStartTime = DEFAULT_AUDIO_START_TIME;
							mRequestStop = false;
							if (onRecordListener != null) {
								//停止后回调
								onRecordListener.onStop();
							}
						}
					});
				}
			};
			
			// Produce also drains right away on the calling thread, so its stop runs immediately
			// instead of waiting for a frame.
			if (mRecordType == RecordType.Produce ||  mVideoDelayedTime <= 0) {
				runOnDraw(stopRunnable);
				if ( mRecordType == RecordType.Produce 	) {
					drainOnDrawRunnable();
				}
			} else {
				if (mRecordType != RecordType.Produce && mVideoDelayedTime > 0) {
					// With a measured delay, queuing the stop waits that many ms, so frames keep
					// being written until then.
					handler.postDelayed(new Runnable() {						
						@Override
						public void run() {
							runOnDraw(stopRunnable);
						}
					}, mVideoDelayedTime);
				}
			}
		}
	}

	/**
	 * Scales the watermark by the ratio of the fitted video width to the reference width and
	 * places it at the bottom-right, inset by the scaled margins.
	 */
	private WaterMarkRenderInfo createWaterMarkRenderInfo(){
		WaterMarkRenderInfo waterMarkRenderInfo = null;
		if(mWaterMarkInfo != null){
			Bitmap bitmap = mWaterMarkInfo.getWaterMarkBitmap();
			if(bitmap != null) {
				int bitmapWidth = bitmap.getWidth();
				if (bitmapWidth != 0) {
					MVESize refSize = mWaterMarkInfo.getReferFrameSize();
					MVESize refMagin = mWaterMarkInfo.getReferMagin();

					//按参考尺寸适配到视频尺寸后的宽度比例计算水印缩放比例
					float rate = MiscUtils.calcBestFitinSize(refSize.getWidth(), refSize.getHeight(), mVideoWidth, mVideoHeight).getWidth()*1.0f/refSize.getWidth();

					int width = (int)(bitmapWidth * rate);
					int height = (int)(bitmap.getHeight() * rate);
					int scaledLeftMargin = (int)(refMagin.getWidth() * rate);
					int scaledTopMargin = (int)(refMagin.getHeight() * rate);
					mWaterMarkInfo.getPostion();

					// Margins count from the right and bottom edges; a 540-wide video, a 150-wide
					// mark and a 30 margin give left 360.
					int left = mVideoWidth - width - scaledLeftMargin;
					int top = mVideoHeight - height - scaledTopMargin;

					bitmap = FileUtils.scaleImage(bitmap, width, height);
					if (bitmap != null) {
						// The converted copy replaces the scaled bitmap, which is then recycled.
						Bitmap newBitmap = ARGB2ABGR(bitmap);
						bitmap.recycle();
						bitmap = newBitmap;
						if (bitmap != null) {
							bitmapWidth = bitmap.getWidth();
							// Width and height are read again from the converted bitmap before the
							// buffer is sized.
							height = bitmap.getHeight();
							int[] buffer = new int[bitmapWidth * height];
							bitmap.getPixels(buffer, 0, bitmapWidth, 0, 0, bitmapWidth, height);
							bitmap.recycle();
							waterMarkRenderInfo = new WaterMarkRenderInfo(buffer, bitmapWidth, height, left, top);
						}
					}
				}
			}
		}
		return waterMarkRenderInfo;
	}

	/**
	 * Swaps the red and blue bytes of each pixel; for example 0xFF112233 becomes 0xFF332211.
	 */
	private static Bitmap ARGB2ABGR(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] srcpxs = new int[width * height];
		int[] newpxs = new int[width * height];
		int value, a,r,g,b;

		source.getPixels(srcpxs, 0, width, 0, 0, width, height);
		int i = width * height;
		while (i-- > 0){
			value = srcpxs[i];

			// The shift sign-extends, but a<<24 below drops the extended bits, so alpha survives.
			a = (value & 0xFF000000)>>24;
			r = value & 0x00FF0000;
			g = value & 0x0000FF00;
			b = value & 0x000000FF;

			newpxs[i] = (a<<24) | (b<<16) | g | (r >>16);
		}
		return Bitmap.createBitmap(newpxs, 0, width, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Chooses how audio is added and whether the watermark is used; see the mRecordType field.
	 */
	public enum RecordType {
		NoAudio,
		Mic,
		Produce,
	}
}
