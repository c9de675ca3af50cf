/*
 * Runs one blocking upload of a cover image and a video file on its own thread. The upload goes
 * either through the Qiniu SDK or through a chunked flow: ask for each part's URL, upload each
 * part, then merge. run calls doUpload, which checks that both local files exist, obtains an
 * upload session when the request has no object key, picks an S3Client variant and then takes one
 * of the two paths. The Qiniu path waits in busy loops on volatile flags that the SDK completion
 * handlers set, refreshing tokens on 401 and calling a callback endpoint on 579 or two error
 * codes. The chunked path retries each call with doubling sleeps until 60 seconds pass without a
 * successful response. Results go to the request's strategy and policy listeners as numeric status
 * codes.
 */
package com.yixia.upload.task;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;
import com.yixia.upload.LogWriter;
import com.yixia.upload.UploadConfig;
import com.yixia.upload.core.S3Client;
import com.yixia.upload.core.SinaS3Client;
import com.yixia.upload.core.SinaS3TracedClient;
import com.yixia.upload.model.ApiUploadResult;
import com.yixia.upload.model.BaseUploadResult;
import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.model.RestartUploadResult;
import com.yixia.upload.model.UploadPartInfo;
import com.yixia.upload.service.MuseUploaderService;
import com.yixia.upload.util.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阻塞式的上传类，支持分片上传和七牛上传. <br>
 * 日志写入文件‘log_upload.log’.
 */
public class UploadTask extends Thread implements Future {
	// 标记图片上传完成
	public volatile boolean imageUploaded;
	/**
	 * Written by the image completion handler on the SDK's thread and read by the waiting loop in
	 * uploadImageByQiniu; volatile lets the spinning thread see the write.
	 */
	private volatile boolean imageSuccess;
	// 标记视频上传完成，不区分成功与失败
	public volatile boolean finished;
	/**
	 * Final video outcome, set either by the video completion handler or by qiniuCallback; it is
	 * only meaningful once finished is true.
	 */
	private volatile boolean videoSuccess;
	// 重试次数
	private int imageRetryCount;
	/**
	 * Each counter allows three token refreshes after a 401; the fourth pending refresh ends the
	 * loop as a failure. imageRetryCount is reset on image success, videoRetryCount only when its
	 * limit or the callback limit is hit.
	 */
	private int videoRetryCount;
	// 重试
	private volatile boolean imageRetryPending = false;
	/**
	 * Pending flags are raised by completion handlers or qiniuCallback and cleared by the waiting
	 * loops before they act, so each signal is handled once.
	 */
	private volatile boolean videoRetryPending = false;
	// 回调专用重试

	private volatile boolean callbackRetryPending = false;

	/**
	 * Read from a system property with a default; used only when overwrite is true, as the single
	 * host of a FixedZone for both image and video uploads.
	 */
	private static final String QINIU_UP_HOST = System.getProperty("muse.qiniu.up.url", "http://upload.clipapp.example");
	/**
	 * Target of the form POST in qiniuCallback, also overridable through a system property.
	 */
	private static final String QINIU_CALLBACK_URL = System.getProperty("muse.qiniu.callback.url",
			"https://api.clipapp.example/open/video/qiniu_callback.json");

	/**
	 * Mutated as the upload advances: part number, endpoint, bucket name, object key, storage type
	 * and chunk size are written back, and the same object is handed to listeners with statuses
	 * 100 and 104.
	 */
	private final PutObjectRequest request;
	private boolean resumable;
	/**
	 * Start of the 60-second window that checkTimeout measures; set when doUpload begins and
	 * advanced only by successful responses, so a run of failures eventually times out.
	 */
	private long lastRequestTime;
	/**
	 * Computed once from the video file path at construction and passed to createUploadId and to
	 * every uploadPart call.
	 */
	private final String fileHash;
	// 上传成功的图片地址
	private String imageUrl;
	// 上传成功的视频地址
	private String mediaUrl;

	private LogWriter logger;
	/**
	 * Chosen by storage type: weibo uses SinaS3TracedClient, qiniu uses SinaS3Client, anything
	 * else S3Client. It is created in doUpload when an object key already exists, or by
	 * getUploadId or refreshUploadId after a successful reply; run calls onFinish on it if it was
	 * ever set.
	 */
	private S3Client uploader;
	private Context context;

	// 状态 image
	private int imageStatus = 0;
	// 状态media
	private int mediaStatus = 0;
	// 七牛token
	com.yixia.upload.model.UploadIdResult uploadId;
	// 回调失败,才重试
	private int callbackRetryCount = 0;

	public UploadTask(PutObjectRequest uploadRequest,Context context, String logPath, boolean resumable) {
		this.request = uploadRequest;
		this.context = context;
		// Hashes the video file once here, before any upload starts.
		fileHash = FileUtils2.fileHash(uploadRequest.getFilePath());
		logger = new LogWriter("log_upload.log");
		this.resumable = resumable;
	}

	/**
	 * Setting both flags ends the Qiniu waiting loops and makes the video upload's cancellation
	 * signal report true. The thread is not interrupted, so the chunked path, which checks only
	 * interruption, keeps running.
	 */
	public void requestCancel() {
		imageUploaded = true;
		finished = true;
	}

	@Override
	public void run() {
		logger.start();

		// Any false result from doUpload, whatever the stage, is reported to the policy listener
		// as -202.
		if (!doUpload()) {
			if (logger != null) {
				logger.writeMessage(String.format("-----------------------upload faild !!! try faild !!! need reUpload !!! current PartNumber:%d scid:%s", request.getPartNumber(),request.getBucketName()));
			}
			Log.e("[clipapp]UploadRunnable", "run... uploadPartsInSeries faild!!   isInterrupted:"+ currentThread().isInterrupted());
			notifyStatus(-202, 0);
		}
		// onFinish runs for both outcomes whenever an uploader was created, including on the Qiniu
		// path.
		if (uploader != null) {
			uploader.onFinish();
		}

		logger.stop();
	}

	/**
	 * 请求:60秒超时.
	 * 
	 * @return true 表示已超时
	 */
	private boolean checkTimeout(String method,BaseUploadResult entity) {
		// Example: if the last success was at 10,000 ms and now is 70,001 ms, 60,001 exceeds
		// 60,000, so -201 is reported and true is returned; at exactly 60,000 ms elapsed it still
		// returns false. The check runs before callers inspect the result, so even a successful
		// reply after the window is discarded.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastRequestTime > 60 * 1000) {
			Log.e("[clipapp]UploadRunnable", "run... checkRequestTimeout faild!! method:"+method);
			if (logger != null) {
				logger.writeMessage("run... checkRequestTimeout faild!! method:"+ method);

			}
			if (logger != null) {
				logger.writeMessage("[UploadRunnable]timeout..."+ currentTime+ " method:" + method);
			}
			notifyStatus(-201, 0);
			return true;
		} else if (entity != null && entity.isSuccess()) {
			// 失败的请求不用计算计时，该请求还是会重试的。
			lastRequestTime = currentTime;
		}

		return false;
	}

	// 使用七牛 上传
	private boolean uploadVideoByQiniu(String scid, String imageKey,
			String imageToken, String mediaKey, String mediaToken,
			boolean overwrite) {
		// Uploads the cover first unless imageStatus is 200, then starts an asynchronous Qiniu put
		// of the video and spins until finished becomes true. A 401 triggers a token refresh and a
		// recursive call with the new keys. A 579, 26910 or 26904 triggers up to three callback
		// attempts. Returns true only when both image and video succeeded.
		Log.e("MM", "uploadByQiniuForVideo()");
		// Local variable shadowing the field; it defaults to true so that a skipped image step
		// counts as success.
		boolean imageSuccess = true;
		// 需要上传图片
		if (imageStatus != 200) {
			// 上传图片
			imageSuccess = uploadImageByQiniu(scid, imageKey, imageToken,
					overwrite);

		} else {
			if (logger != null) {
				logger.writeMessage("图片上次就上传成功 ,这次不用再次上传");
			}
		}

		if (imageSuccess) {
			if (logger != null) {
				logger.writeMessage("图片上传成功 ");

			}
			Log.e("[clipapp]UploadRunnable", "图片上传成功");

			// Custom x: variables travel with the upload; x:firstUpload carries the request's
			// retry count, and the same set is sent with the image upload.
			Map<String, String> userParams = new HashMap<String, String>();
			userParams.put("x:scid", scid);
			userParams.put("x:version", UploadConfig.getAppVersion());
			userParams.put("x:firstUpload",String.valueOf(request.getRetryCount()));
			// 设置头部,区分上传来源
			userParams.put("x:channel", UploadConfig.getUploadDir());
			userParams.put("x:os",S3Client.getOs());
			// Null MIME type and CRC checking off; progress goes to the strategy as status 101
			// with a rounded percent, e.g. 0.456 becomes 46.
			UploadOptions options = new UploadOptions(userParams, null, false,
					new UpProgressHandler() {

						@Override
						public void progress(String key, double percent) {
							if (logger != null) {
								logger.writeMessage("qiniu upload video progress "+ percent);
							}
							Log.e("[clipapp]UploadRunnable","qiniu upload video progress "+ percent);
							Log.e("XXX", "onInfo INF_PROGRESS");
							// 上传进度
							uploader.notifyProgress(101,Math.round(100D * percent));

						}
					}, new UpCancellationSignal() {

						@Override
						public boolean isCancelled() {
							// Tied to finished, so requestCancel stops the video transfer inside
							// the SDK as well as ending the waiting loop.
							return finished;
						}
					});
			// 视频文件
			final File videoFile = new File(request.getFilePath());

			// A missing video file fails before any upload manager is built, and no status is
			// changed.
			if (!videoFile.exists()) {
				if (logger != null) {
					logger.writeMessage("视频文件不存在!");
				}
				return false;
			}
			UploadManager uploadManager = null;
			// 切换ip
			if (overwrite) {
				// 使用备份域名上传
				FixedZone backupZone = new FixedZone(new String[] { QINIU_UP_HOST });
				try {
					// Resume records are kept in a QiniuAndroid folder beside the video; the key
					// generator uses the URL-safe Base64 of the absolute path, so the record name
					// depends only on the file path and not on the upload key.
					FileRecorder recorder = new FileRecorder(
							videoFile.getParentFile().getPath() + "/QiniuAndroid");
					Configuration config = new Configuration.Builder()
							.zone(backupZone)
							.recorder(recorder,
									new KeyGenerator() {

										@Override
										public String gen(String key, File file) {
											return UrlSafeBase64
													.encodeToString(videoFile
															.getAbsolutePath());
										}
									}).build();
					uploadManager = new UploadManager(config);

				} catch (IOException e) {
					// If FileRecorder throws, uploadManager stays null, the put below is skipped
					// and the method returns false at its end.
					e.printStackTrace();
				}
			} else {
				// 使用默认域名上传

				try {
					FileRecorder recorder = new FileRecorder(
							videoFile.getParentFile().getPath() + "/QiniuAndroid");
					// Same recorder setup as the backup branch, but using the SDK's default zone.
					uploadManager = new UploadManager(
							recorder, new KeyGenerator() {

								@Override
								public String gen(String key, File file) {
									return UrlSafeBase64
											.encodeToString(videoFile.getAbsolutePath());
								}
							});
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (logger != null) {
				logger.writeMessage("qiniu upload video start !");

			}

			if (uploadManager != null) {
				// put returns immediately; the completion handler runs later on the SDK's thread
				// and communicates only through the volatile fields polled below.
				uploadManager.put(videoFile, mediaKey, mediaToken,
						new UpCompletionHandler() {

							@Override
							public void complete(String key,
									ResponseInfo info,
									JSONObject response) {
								// info 包含了本次请求的基本信息
								// response 包含了整个请求后的回复内容，已经反序列化了，是一个JSONObject的实例

								if (response != null) {
									Log.e("UploadRunnable", "status="
											+ response.isNull("status"));
									Log.e("UploadRunnable",
											"info.statusCode="
													+ info.statusCode + "-info.isOK()="
													+ info.isOK()
													+ ",status="
													+ response.optInt("status")
													+ ",response="
													+ response.toString());
									Log.e("UploadRunnable",
											response.optInt("error_code") + "");
									Log.e("UploadRunnable",
											(response.optInt("error_code") == 26910)
													+ "");

								}
								// info.isOK() is checked before the null test below, so a successful
								// reply must carry a response body for optString to run.
								if (info.isOK()) {
									// 成功
									imageUrl = response.optString("img");
									mediaUrl = response.optString("media_url");

								}
								// Outcomes are checked in order: body status 200 means success;
								// HTTP 401 means a token refresh; a null body means failure; 579
								// or error code 26910 or 26904 means a callback retry; anything
								// else fails. Because 401 is tested before the null check, a 401
								// with no body still leads to a refresh.
								if (response != null
										&& !response.isNull("status")
										&& response.optInt("status") == 200) {
									// http请求结束
									videoSuccess = true;
									finished = true;

								}
								// status = 401 时刷新token后重试
								else if (info.statusCode == 401) {
									if (logger != null) {
										logger.writeMessage("[UploadRunnable] 401 -"+ "重试次数count="+ videoRetryCount);
									}
									videoSuccess = false;
									// Keeps the waiting loop alive so it can see the pending flag
									// set next.
									finished = false;
									videoRetryPending = true;
								}
								// 请求异常
								else if (response == null) {
									if (logger != null) {
										logger.writeMessage("[UploadRunnable] 异常response==null");
									}
									videoSuccess = false;
									finished = true;

								}
								// status = 579 或 error_code 为 26910、26904 时通过回调接口重试
								else if (info.statusCode == 579
										|| response.optInt("error_code") == 26910
										|| response.optInt("error_code") == 26904) {
									if (logger != null) {
										logger.writeMessage("[UploadRunnable] 579特殊处理,新加26910和26904重试 "
														+ "response是否为null."
														+ (response == null)
														+ "info.statusCode="
														+ info.statusCode
														+ ",error_code="
														+ response
																.optInt("error_code"));
									}

									Log.e("XXX", "doQniu_callback");
									videoSuccess = false;
									finished = false;
									// 回调失败,需要特殊处理
									callbackRetryPending = true;

								}
								// 其它,不重试,直接失败
								else {
									videoSuccess = false;
									finished = true;
								}

								if (logger != null) {
									logger.writeMessage(String.format(
											"qiniu upload video end ! info=%s&key=%s&response=%s&statusCode=%s",
											info, key, response,
											info.statusCode));
								}

							}
						}, options);

				// Busy-wait with no sleep. A refresh calls uploadVideoByQiniu again, which starts
				// its own put and its own loop over the same shared fields. When that inner call
				// returns with finished true, this loop ends too. Unless imageStatus is 200, the
				// nested call re-uploads the image as well.
				while (!finished) {

					// 利用接口刷新token,重试
					if (videoRetryPending) {
						videoRetryPending = false;
						videoRetryCount++;
						// Attempts 1 to 3 refresh and retry; the fourth pending refresh ends the
						// loop with videoSuccess still false.
						if (videoRetryCount <= 3) {
							// 重试次数不超过3次
							// 刷新token
							uploadId = refreshQiniuToken(scid, uploadId, 3000);
							// The old keys and tokens are kept unless the refresh returned a
							// non-empty imageKey, in which case all four values are replaced
							// together.
							String newMediaToken = mediaToken;
							String newMediaKey = mediaKey;
							String newImageToken = imageToken;
							String newImageKey = imageKey;
							if (uploadId != null && uploadId.imageKey != null
									&& !uploadId.imageKey.equals("")) {
								newImageKey = uploadId.imageKey;
								newImageToken = uploadId.imageToken;
								newMediaKey = uploadId.mediaKey;
								newMediaToken = uploadId.mediaToken;

							}
							// 重新上传
							uploadVideoByQiniu(scid, newImageKey,
									newImageToken, newMediaKey, newMediaToken,
									overwrite);
							// 记录新的key和token
							mediaToken = newMediaToken;
							// Reassigned after the nested call returns; they matter only if this
							// loop runs again.
							mediaKey = newMediaKey;
							imageToken = newImageToken;
							imageKey = newImageKey;
						} else {
							// 尝试次数3次已经,结束整个循环
							if (logger != null) {
								logger.writeMessage("次数限制,结束循环,发送失败广播");
							}
							finished = true;
							videoRetryPending = false;
							videoRetryCount = 0;
						}
					}
					// 回调专用
					if (callbackRetryPending) {

						// Counts callback attempts; the counter is reset by qiniuCallback on a 200
						// JSON status or a non-200 HTTP reply.
						callbackRetryCount++;
						// 重置
						callbackRetryPending = false;
						if (callbackRetryCount <= 3) {
							// 休眠6秒
							SystemClock.sleep(6 * 1000);
							// qiniuCallback either finishes the loop or sets callbackRetryPending
							// again for 26910/26904. Any other non-200 status in the JSON ends
							// the loop as a failure.
							qiniuCallback(scid);
						} else {
							// A fourth pending callback ends the loop with videoSuccess false.
							finished = true;
							videoRetryPending = false;
							callbackRetryPending = false;
							videoRetryCount = 0;

						}

					}
				}
				if (videoSuccess) {
					Log.e("[clipapp]UploadRunnable", "视频上传成功");
				}
				// Both flags must hold; the image result comes from the local computed above, not
				// from the field.
				return imageSuccess && videoSuccess;
			}
		} else {
			Log.e("[clipapp]UploadRunnable", "图片上传失败");

			if (logger != null) {
				logger.writeMessage("图片上传成失败 ");

			}
		}
		// Reached when the image failed or when no upload manager could be built.
		return false;

	}

	/**
	 * Uploads the cover image, whose local path the request keeps in its callback-URL field. It
	 * then spins until imageUploaded is set. On 401 it refreshes the token and, with a valid
	 * result, reruns the whole video-and-image Qiniu flow with the new keys. Its cancellation
	 * signal always returns false, so only the flags end the wait.
	 */
	private boolean uploadImageByQiniu(String scid, String imageKey,
			String imageToken, boolean overwrite) {
		Log.e("MM", "uploadByQiniuForImage() scid=" + scid + "path="
				+ request.getCallbackUrl());
		Map<String, String> userParams = new HashMap<String, String>();
		userParams.put("x:scid", scid);
		userParams.put("x:version", UploadConfig.getAppVersion());
		userParams.put("x:firstUpload",
				String.valueOf(request.getRetryCount()));
		// 设置头部,区分上传来源
		userParams.put("x:channel", UploadConfig.getUploadDir());

		userParams.put("x:os",S3Client.getOs());
		UploadOptions options = new UploadOptions(userParams, null, false,
				new UpProgressHandler() {

					@Override
					public void progress(String key, double percent) {
						Log.e("[clipapp]UploadRunnable",
								"qiniu image progress " + percent);
						Log.e("MM", "qiniu image progress " + percent);
					}
				}, new UpCancellationSignal() {

					// 当前任务的状态
					@Override
					public boolean isCancelled() {
						return false;
					}
				});

		UploadManager uploadManager = null;
		// 使用备份域名上传
		if (overwrite) {
			// The backup zone here has no recorder, so image uploads keep no resume state.
			FixedZone backupZone = new FixedZone(new String[] { QINIU_UP_HOST });
			Configuration config = new Configuration.Builder()
					.zone(backupZone).build();
			uploadManager = new UploadManager(config);
		} else {
			uploadManager = new UploadManager();
		}
		
		if (logger != null) {
			logger.writeMessage("qiniu upload image start !");

		}

		uploadManager.put(request.getCallbackUrl(), imageKey,
				imageToken, new UpCompletionHandler() {
					// info 包含了本次请求的基本信息
					// response 包含了整个请求后的回复内容，已经反序列化了，是一个JSONObject的实例
					@Override
					public void complete(String key,
							ResponseInfo info,
							JSONObject response) {

						Log.e("[clipapp]UploadRunnable", "complete");
						Log.e("MM", "complete()");

						// Success needs all three: a non-null body, a body status of 200 and an OK
						// response info.
						if (response != null
								&& response.optInt("status") == 200
								&& info.isOK()) {
							Log.e("MM", "info=" + info.toString());
							Log.e("MM", "response=" + response.toString());
							imageSuccess = true;
							imageUploaded = true;
							// 重置
							imageRetryPending = false;
							imageRetryCount = 0;

						}
						// status = 401 时刷新token后重试
						else if (info.statusCode == 401) {
							// Leaves imageUploaded false so the loop keeps running and handles the
							// refresh.
							imageSuccess = false;
							imageUploaded = false;
							imageRetryPending = true;

						} else {
							// Any other result ends the wait as a failure without retry.
							imageSuccess = false;
							imageUploaded = true;
						}

						if (logger != null) {
							logger.writeMessage(String.format(
									"qiniu upload image end ! info=%s&key=%s&response=%s&tatusCode=%s",
									info, key, response,
									info.statusCode));
						}

					}
				}, options);

		// The loop spins until the completion callback sets imageUploaded. Any result other than
		// success or 401 ends it as a failure.
		while (!imageUploaded) {

			if (imageRetryPending) {
				imageRetryPending = false;
				imageRetryCount++;
				if (imageRetryCount <= 3) {
					// 重试次数不超过3次
					uploadId = refreshQiniuToken(scid,
							uploadId, 3000);
					// On a usable refresh, the nested uploadVideoByQiniu uploads the image again
					// with the new keys; its image handler sets imageUploaded, which ends this
					// loop when the call returns. The scid used is the one in uploadId, not the
					// parameter.
					if (uploadId != null && uploadId.imageKey != null
							&& !uploadId.imageKey.equals("")) {

						uploadId.imageKey = uploadId.imageKey;
						uploadId.imageToken = uploadId.imageToken;
						uploadId.mediaKey = uploadId.mediaKey;
						uploadId.mediaToken = uploadId.mediaToken;
						// 使用新token重新上传
						uploadVideoByQiniu(uploadId.scid,
								uploadId.imageKey, uploadId.imageToken,
								uploadId.mediaKey, uploadId.mediaToken,
								overwrite);

					} else {
						if (logger != null) {
							logger.writeMessage("图片上传tryRefreshQiniuUploadToken刷新失败,退出");

						}
						// 图片上传刷新失败
						reportSendError();
						imageUploaded = true;
						imageSuccess = false;

					}
				} else {
					// 尝试次数3次已经,结束整个循环
					if (logger != null) {
						// Limit reached on the fourth refresh request; ends as a failure after
						// reporting.
						logger.writeMessage("次数限制,结束循环,发送失败广播");
					}
					// 重试次数超过3次图片上传失败
					reportSendError();
					imageUploaded = true;
					imageSuccess = false;
					imageRetryPending = false;
				}
			}
		}

		if (imageSuccess) {
		}
		// Returns the field, which the completion handler or the retry branches last wrote.
		return imageSuccess;
	}

	/**
	 * POSTs a form to the callback URL and maps the JSON reply onto the shared flags. The outcomes
	 * are: status 200 means success; error code 26910 or 26904 sets callbackRetryPending for the
	 * waiting loop; anything else, a non-200 HTTP status, a JSON error or any exception marks the
	 * video finished as a failure.
	 */
	private void qiniuCallback(String scid) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(
				QINIU_CALLBACK_URL);
		// 通过POST方式的参数
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("scid", scid));
		nameValuePair.add(new BasicNameValuePair("vesion", UploadConfig
				.getAppVersion()));
		nameValuePair.add(new BasicNameValuePair("firstUpload", String
				.valueOf(request.getRetryCount())));
		nameValuePair.add(new BasicNameValuePair("channel", UploadConfig
				.getUploadDir()));
		nameValuePair
				.add(new BasicNameValuePair("os",S3Client.getOs()));
		// The token field is filled from UploadConfig.getUid().
		nameValuePair.add(new BasicNameValuePair("token", UploadConfig
				.getUid()));

		Log.e("XXX", "scid=" + scid);
		Log.e("XXX", "vesion" + UploadConfig.getAppVersion());
		Log.e("XXX", "firstUpload="
				+ String.valueOf(request.getRetryCount()));

		Log.e("XXX", "channel=" + UploadConfig.getUploadDir());
		Log.e("XXX", "os="+S3Client.getOs());
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair,
					"UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);

			// Only an HTTP 200 is parsed; other HTTP statuses fail at once and reset the callback
			// counter.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String strResult = EntityUtils.toString(entity);
				Log.e("XXX", "doQniu_callback.strResult=" + strResult);

				new SimpleDateFormat(
						"yyyy-MM-dd-HH:mm:ss").format(new Date());
				JSONObject obj;
				try {
					obj = new JSONObject(strResult);
					// A missing status or error_code is read as 0, so a body without status counts
					// as a non-200 reply.
					int code = obj.isNull("status") ? 0 : obj
							.getInt("status");
					int err_code = obj.isNull("error_code") ? 0 : obj
							.getInt("error_code");
					if (logger != null) {
						logger.writeMessage("[UploadRunnable] qiniu_callback.json onSuccess.code="
										+ code + ",err_code=" + err_code);
					}

					if (code == 200) {
						// 重置回调重试次数
						callbackRetryCount = 0;
						// 成功
						videoSuccess = true;
						finished = true;

					} else {
						// error_code 为 26910 或 26904 时重试回调
						if (err_code == 26910 || err_code == 26904) {
							// The waiting loop in uploadVideoByQiniu sleeps six seconds and calls
							// again while the attempt count is at most three.
							videoSuccess = false;
							finished = false;
							// 特殊处理
							callbackRetryPending = true;

						} else {
							if (logger != null) {
								logger.writeMessage("[UploadRunnable] 579调用 onSuccess...code="
												+ code);
							}
							videoSuccess = false;
							finished = true;
						}
					}

				} catch (JSONException e) {
					videoSuccess = false;
					finished = true;
					e.printStackTrace();
				}

			} else {
				if (logger != null) {
					logger.writeMessage("[UploadRunnable] 579调用 onFailure...");
				}
				videoSuccess = false;
				// 重置
				callbackRetryCount = 0;
				finished = true;
			}
		} catch (Exception e) {

			// Network or protocol exceptions from execute end the video as failed; this method
			// itself never retries.
			videoSuccess = false;
			finished = true;
			e.printStackTrace();
		}

	}

	/**
	 * app接口状态码3，上报,视频发送失败.
	 */
	private void reportSendError() {
		// 通知app发送失败
		Log.e("acmeupload", "uploadrunnable.uploadedSendErr() status =3 标记错误");

		// Uses status 103, the same code doUpload sends on success.
		notifyCallback(103, 0, imageUrl,
				mediaUrl);
	}

	/**
	 * Returns false when the cover file (logged 11105) or the video file (logged 11106) is
	 * missing, when the thread is interrupted, when no session or uploader can be obtained, or
	 * when either upload path fails. It returns true only after sending 103 with the image and
	 * media URLs.
	 */
	private boolean doUpload() {

		// 检测本地文件存在否,是否被删除
		File coverFile = new File(request.getCallbackUrl());
		if (!coverFile.exists()) {
			if (logger != null) {
				logger.writeMessage(String.format("errorCode=%d",
						11105));

			}
			// 本地文件不存在
			return false;
		}
		File scidFile = new File(request.getFilePath());
		if (!scidFile.exists()) {
			if (logger != null) {
				logger.writeMessage(String.format("errorCode=%d",
						11106));

			}
			// 本地文件不存在
			return false;
		}
		if (Thread.currentThread().isInterrupted()) {
			return false;
		}
		if (resumable) {
		}
		lastRequestTime = System.currentTimeMillis();



		// An empty object key means no upload session yet. getUploadId then sets the storage type
		// and endpoint and creates the uploader. A Qiniu request with a nonzero retry count
		// fetches nothing here, so it returns false when uploadId is null.
		if (TextUtils.isEmpty(request.getObjectKey())) {
			if (request.isQiniuStorage()) {
				// 如果是第一次上传，才获取token
				if (request.getRetryCount() == 0) {
					if (logger != null) {
						logger.writeMessage("第一次要去获取上传token");

					}

					uploadId = getUploadId(3000);
				}
			} else {
				// 统一,拿到token
				uploadId = getUploadId(3000);
			}
			if (uploadId == null) {
				return false;
			}
		} else {
			// With an object key present, the uploader is built from the stored storage flags
			// without a server call. uploadId is then not fetched, so a Qiniu request in this case
			// stops at the uploadId check below.
			if (uploader == null) {
				// 微博存储
				if (request.isWeiboStorage()) {
					uploader = new SinaS3TracedClient();
				} else if (request.isQiniuStorage()) {
					// 七牛
					uploader = new SinaS3Client();
				} else {
					uploader = new S3Client();
				}
			}
		}


		if (uploader == null) {
			Log.e("[clipapp]UploadRunnable", "s3 == null!!!");
			if (logger != null) {
				logger.writeMessage("s3 == null!!!");

			}
			return false;
		}
		// The listener is set and init runs before either path, so both paths start with an
		// initialised uploader.
		uploader.setListener(request.getUploadStrategy());
		uploader.init();

		if (request.isQiniuStorage()) {
			Log.e("MM", "使用七牛上传");
			if (logger != null) {
				logger.writeMessage("使用七牛上传");

			}
			if (uploadId == null) {

				Log.e("[clipapp]UploadRunnable", "qiniu uploadId == null!!!");
				return false;
			}
			// Keys and tokens come from the session result; the request's overwrite flag selects
			// the backup upload host.
			boolean success = uploadVideoByQiniu(uploadId.scid, uploadId.imageKey, uploadId.imageToken, uploadId.mediaKey,
					uploadId.mediaToken,request.isOverwrite());

			if (!success) {
				return false;
			}
		} else {
			Log.e("MM", "使用s3上传");
			if (logger != null) {
				logger.writeMessage("使用s3上传");

			}
			// 记录上传开始
			uploader.logBeginUpload(request);
			if (UploadConfig.isDebug()) {
				Log.e("[clipapp]UploadRunnable", "tryGetUploadId success! partNumber:"+ request.getPartNumber()+ " partSize:"+ request.getChunkSize());
			}
			if (Thread.currentThread().isInterrupted()
					|| !uploadPartsInSeries(request.getChunkSize(), 3000)) {
				return false;
			}
			if (UploadConfig.isDebug()) {
				Log.e("[clipapp]UploadRunnable", "tryUploadPartAll success!");
			}
			if (Thread.currentThread().isInterrupted()) {
				return false;
			}
			com.yixia.upload.model.MediaUploadResult resp = mergeUpload(3000);
			if (resp == null || !resp.isSuccess()) {
				// Status 107 is sent only when the merge failed while the thread was not
				// interrupted and the network was available.
				if (!Thread.currentThread().isInterrupted()
						&& context != null
						&& MuseUploaderService.isNetworkAvailable(context)) {
					notifyCallback(107, 0, null, null);
				}
				return false;
			}
			if (UploadConfig.isDebug()) {
				Log.e("[clipapp]UploadRunnable", "tryMergeUploader success! img:" + resp.image + " scid:" + resp.scid);
			}
			// 获取图片地址、视频地址
			imageUrl = resp.image;
			mediaUrl = resp.mediaUrl;

		}
		// Sent on both paths; on the Qiniu path the URLs come from the video completion handler.
		notifyCallback(103, 0, imageUrl, mediaUrl);
		return true;
	}

	/**
	 * Forwards to the strategy's onProgressDetail, or drops the event when no strategy is set.
	 * Codes sent in this class are 100 for a new upload id or token, 103 for a finished upload or
	 * reportSendError, 104 after each part and 107 for a failed merge.
	 */
	private void notifyCallback(int status, long tag, Object payload,
			Object payload2) {
		if (request != null && request.getUploadStrategy() != null) {
			request.getUploadStrategy().onProgressDetail(status, tag, payload,
					payload2);
		}
	}

	/**
	 * Forwards to the policy's onProgress; this class sends -201 on timeout and -202 when run sees
	 * a failed doUpload.
	 */
	private void notifyStatus(int status, long tag) {

		if (request != null && request.getUploadPolicy() != null) {
			request.getUploadPolicy().onProgress(status, tag);
		}
	}


	// 合并分片
	private com.yixia.upload.model.MediaUploadResult mergeUpload(long ms) {
		com.yixia.upload.model.MediaUploadResult resp = null;
		float timeuse = (System.currentTimeMillis() - request.getFileSize()) / (float) 1000;
		int retry = 1;
		try {
			// Shares the retry pattern of the other network helpers: success returns as is; a
			// retryable error with network sleeps 2*ms and recurses with 2*ms; anything else
			// returns null. Starting at 3000 ms, the sleeps are 6, 12, 24 and 48 seconds. With
			// instant failures, calls land near 0, 6, 18 and 42 seconds, and the one near 90
			// seconds fails checkTimeout and returns null.
			resp = uploader.finishUpload(request.getBucketName(), retry,
					new File(request.getFilePath()).length(), timeuse, request);
			if (checkTimeout("tryMergeUploader",resp)) {
				resp = null;
			} else if (resp != null) {
				if (logger != null) {
					logger.writeEntry(resp.toUploadReport());

				}
				// 如果成功直接返回
				if (resp.isSuccess()) {

				} else if (resp.isRetryable()
						&& !Thread.currentThread().isInterrupted() && context != null
						&& MuseUploaderService.isNetworkAvailable(context)) {
					// 可重试的错误, 网络不通时不重试
					SystemClock.sleep(ms * 2);
					// Each recursion doubles the wait; the depth is bounded only by the 60-second
					// window and by interruption or network loss.
					resp = mergeUpload(ms * 2);
				} else {
					resp = null;
				}

			}
		} catch (Exception e) {

			if(e!=null){
				e.printStackTrace();

				if (logger != null) {
					logger.writeMessage(String
							.format("method=tryMergeUploader&errorMessage=%s&scid=%s&trans=%d&upload_time=%s",
									e.getMessage(),request.getBucketName(), retry, timeuse + ""));

				}
			}
			// Any exception is retried when the network is available, without checking whether the
			// error is retryable.
			if (checkTimeout("tryMergeUploader",null)) {
				resp = null;
			} else if (context != null
					&& MuseUploaderService.isNetworkAvailable(context) && !Thread.currentThread().isInterrupted()) {
				// 可重试的错误, 网络不通时不重试
				SystemClock.sleep(ms * 2);
				resp = mergeUpload(ms * 2);
			} else {
				resp = null;
			}
		}
		return resp;
	}

	/**
	 * 依次上传封面和视频分片.
	 * 
	 * @param chunkSize
	 * @param ms
	 * @return true=success
	 */
	private boolean uploadPartsInSeries(long chunkSize, long ms) {

		// 是否需要分片上传
		if (imageStatus != 200 || mediaStatus != 200) {
			// The factory, built from the request and chunk size, supplies the part count, the
			// remaining parts and each part's offset and size. The block is skipped entirely when
			// both imageStatus and mediaStatus are 200.
			UploadPartRequestFactory requestFactory = new UploadPartRequestFactory(
					request, chunkSize);
			if (UploadConfig.isDebug()) {
				Log.e("[clipapp]UploadRunnable",
						"[tryUploadPartAll]part count:"
								+ requestFactory.getPartCount()
								+ " partNumber:" + request.getPartNumber()
								+ " offset:" + requestFactory.getOffset()
								+ " partSize:" + requestFactory.getChunkSize());
			}
			int partCount = requestFactory.getPartCount();
			while (requestFactory.hasRemaining()) {
				if (Thread.currentThread().isInterrupted()) {
					return false;
				}
				// 重置
				RestartUploadResult info = null;
				UploadPartInfo uploadPartInfo = null;
				ApiUploadResult resp = null;
				// Part 0 is the cover and is sent only while the request's part number is 0. Once
				// it is done the part number becomes 1, so a resumed task starts with video parts.
				if (request.getPartNumber() == 0 && imageStatus == 0) {
					// 上传封面
					Log.e("[UploadRunnable]", "-------------\nbegin upload cover:"
									+ request.getCallbackUrl());
					// 请求分片地址
					uploadPartInfo = new UploadPartInfo();
					uploadPartInfo.withFilePath(request.getCallbackUrl());
					uploadPartInfo.withPartSize(new File(request
							.getCallbackUrl()).length());
					uploadPartInfo.withPartNumber(0);
					uploadPartInfo.setToken(FileUtils2.md5(new File(
							uploadPartInfo.getFilePath())));

					// A null result means the retries inside getUploadPartInfo are exhausted, so
					// the whole upload stops.
					info = getUploadPartInfo(uploadPartInfo, 0, 3000, partCount);
					if (info == null) {
						return false;
					}
					// When the server asks for a restart, a fresh upload id is fetched and both
					// the factory and the request's part number go back to 0, so the loop starts
					// again from the cover. If the refresh fails, the method returns false.
					if (info != null && info.restart == 1) {
						// 需要重新申请uploadId
						if (refreshUploadId(3000) != null) {
							// partNumber从0开始
							requestFactory.reset();
							request.setPartNumber(0);
							continue;
						}
						return false;
					}
					// 上传封面
					resp = uploadFilePart(info, 3000, 0, partCount);
					if (resp == null || !resp.isSuccess()) {
						return false;
					}
					// 更新分片号
					request.setPartNumber(1);
					// Tag 0 marks the cover; the listener receives the request already advanced to
					// part 1.
					notifyCallback(104, 0,
							request, null);
					requestFactory.setPartNumber(1);

				} else if (mediaStatus == 0) {
					// 上传视频分片
					uploadPartInfo = requestFactory.createPart();
					// The MD5 of just this part's slice, from its offset for its size, becomes the
					// token. getUploadPartInfo copies it into objectKey, and uploadPart later
					// compares it with the returned etag.
					uploadPartInfo.setToken(FileUtils2.getPartMd5(new File(
							uploadPartInfo.getFilePath()), uploadPartInfo.getOffset(), uploadPartInfo.getPartSize()));

					info = getUploadPartInfo(uploadPartInfo,
							uploadPartInfo.getPartNumber(), 3000, partCount);
					if (info == null) {
						return false;
					}
					if (info.restart == 1) {
						// 需要重新申请uploadId
						if (UploadConfig.isDebug()) {
							Log.e("[UploadRunnable]", "restart...");
						}
						if (refreshUploadId(3000) != null) {
							// partNumber从0开始
							requestFactory.reset();
							request.setPartNumber(0);
							continue;
						} else {
							return false;
						}
					}
					Log.e("[clipapp]UploadResult", "info.md5" + info.objectKey);
					// 上传分段
					resp = uploadPart(info, uploadPartInfo, 3000, partCount);
					if (resp == null) {
						return false;
					}
					if (!resp.isSuccess()) {
						return false;
					}
					// 更新分片号，不含当前重传的分片。
					request.setPartNumber(uploadPartInfo.getPartNumber());
					// The tag is the part number just stored; a later run resumes from the factory
					// position that this number implies.
					notifyCallback(104,
							uploadPartInfo.getPartNumber(), request, null);
				} else if(mediaStatus == 200){
					//已经完成分片上传,
					return true;
				}

				// Leaves the loop once the factory has no parts left after the current one.
				if (!requestFactory.hasRemaining()) {
					break;
				}

			}
			// Even after every part succeeded, interruption during the last step makes the result
			// false.
			return !Thread.currentThread().isInterrupted();
		} else {
			// Both statuses are 200, so there is nothing to upload.
			return true;
		}
	}

	/**
	 * 获取分片上传信息. 可重试的错误和异常在网络可用时加倍等待后重试，超时则放弃.
	 * 
	 * @return 成功时的分片信息，失败为null
	 */
	private RestartUploadResult getUploadPartInfo(UploadPartInfo uploadPartInfo,
			final int partNumber, long ms, final int partCount) {
		RestartUploadResult info = null;
		try {
			info = uploader.getBlockUrl(uploadPartInfo,
					request.getBucketName(), partNumber);
			// Replaces objectKey with the local MD5 token. If getBlockUrl returned null, this line
			// throws, and the catch block treats it like any other exception, retrying while time
			// and network allow.
			info.objectKey = uploadPartInfo.getToken();
			if (checkTimeout("tryGetUploadPartInfo."+partNumber,info)) {
				info = null;
			} else if (info != null) {
				if (logger != null) {
					logger.writeEntry(info.toUploadReport());
				}
				// 如果成功直接返回
				if (info.isSuccess()) {

				} else if (info.isRetryable()
						&& !Thread.currentThread().isInterrupted() && context != null
						&& MuseUploaderService.isNetworkAvailable(context)) {
					// 可重试的错误, 网络不通时不重试
					SystemClock.sleep(ms * 2);
					// Recursion doubles the wait; see mergeUpload for the timing of the sequence.
					info = getUploadPartInfo(uploadPartInfo,partNumber,ms*2,partCount);
				} else {
					info = null;
				}
			}
		} catch (Exception e) {

			if(e!=null){
				if (logger != null) {
					logger.writeMessage(String
							.format("method=tryGetUploadPartInfo&errorMessage=%s&scid=%s&partNumber=%d&partCount=%d",
									e.getMessage(),request.getBucketName(), partNumber, partCount));
				}
				e.printStackTrace();
			}
			if (checkTimeout("tryGetUploadPartInfo."+partNumber,null)) {
				info = null;
			} else if (!Thread.currentThread().isInterrupted() && context != null
					&& MuseUploaderService.isNetworkAvailable(context)) {
				// 找不到 分片信息 等待重试
				SystemClock.sleep(ms * 2);
				info = getUploadPartInfo(uploadPartInfo, partNumber, ms * 2,
						partCount);
			} else {
				info = null;
			}
		}
		return info;
	}

	/**
	 * 上传视频分段.
	 * 
	 * @param info
	 *            分段上传信息
	 * @param part
	 *            分段
	 * @param ms
	 *            重试等待时间
	 * @param partCount
	 *            总数
	 * @return
	 */
	private ApiUploadResult uploadPart(RestartUploadResult info, UploadPartInfo part,
			long ms, int partCount) {

		ApiUploadResult resp = null;
		try {

			// Sends the slice described by part with the file-wide hash and the expected MD5 taken
			// from info.objectKey.
			resp = uploader.uploadPart(info, part, fileHash, info.objectKey);
			if (checkTimeout("tryUploadPart",resp)) {
				resp = null;
			} else if (resp != null) {
				if (logger != null) {
					logger.writeEntry(resp.toUploadReport());

				}
				// A response is accepted only if it reports success and its etag matches the
				// part's MD5; a success with a different etag is not accepted.
				if (!Thread.currentThread().isInterrupted()) {
					// 如果成功直接返回
					if (resp.isSuccess() && resp.matchesEtag(info.objectKey)) {
					} else if (resp.isRetryable()
							&& !Thread.currentThread().isInterrupted() && context != null
							&& MuseUploaderService.isNetworkAvailable(context)) {
						// 可重试的错误, 网络不通时不重试
						SystemClock.sleep(ms * 2);
						resp = uploadPart(info, part, ms * 2,
								partCount);
					} else if (resp.isRetryable() || resp.isSuccess()) {
						// A mismatched success, or a retryable error without network, becomes
						// null. A non-retryable failure keeps its response, which
						// uploadPartsInSeries rejects through isSuccess.
						resp = null;
					}
				} else {
					// An interrupted thread discards even a successful response.
					if (logger != null) {
						logger.writeMessage(String
								.format("method=tryUploadPart&message=currentThread interrupted&partNumber=%d",
										part.getPartNumber()));
					}
					resp = null;

				}
			}
		} catch (Exception e) {

			if(e!=null){
				if (logger != null) {
					logger.writeMessage(String.format("method=tryUploadPart&errorMessage=%s&partNumber=%d",e.getMessage(),part.getPartNumber()));
				}
				e.printStackTrace();
			}
			if (checkTimeout("tryUploadPart",null)) {
				resp = null;
			} else if(!Thread.currentThread().isInterrupted() && context != null
					&& MuseUploaderService.isNetworkAvailable(context)){
				// 可重试的错误, 网络不通时不重试
				SystemClock.sleep(ms * 2);
				resp = uploadPart(info, part, ms * 2,
						partCount);
			} else {
				resp = null;
			}
		}
		return resp;
	}

	/**
	 * 上传封面文件.
	 * 
	 * @param info
	 * @param ms
	 * @param partNumber
	 * @param partCount
	 * @return
	 */
	private ApiUploadResult uploadFilePart(RestartUploadResult info,
			long ms, final int partNumber, int partCount) {
		ApiUploadResult resp = null;

		try {
			// Sends the cover file to info.host plus info.url2 under the part's upload id, with
			// its MD5 as the expected etag; the acceptance rules match uploadPart.
			resp = uploader.uploadFile(info.uploadId,
					info.host + info.url2, request.getCallbackUrl(),
					info.objectKey);
			if (checkTimeout("tryUploadPart."+partNumber,resp)) {
				resp = null;
			} else if (resp != null) {
				if (logger != null) {
					logger.writeEntry(resp.toUploadReport());

				}
				if (!Thread.currentThread().isInterrupted()) {
					// 如果成功直接返回
					if (resp.isSuccess() && resp.matchesEtag(info.objectKey)) {
					} else if (resp.isRetryable()
							&& !Thread.currentThread().isInterrupted() && context != null
							&& MuseUploaderService.isNetworkAvailable(context)) {
						// 可重试的错误, 网络不通时不重试
						SystemClock.sleep(ms * 2);
						resp = uploadFilePart(info, ms * 2,
								partNumber, partCount);
					} else if (resp.isRetryable() || resp.isSuccess()) {
						resp = null;
					}
				} else {
					if (logger != null) {
						logger.writeMessage(String
								.format("method=tryUploadPart&message=currentThread interrupted&partNumber=%d",
										partNumber));

					}
					resp = null;
				}
			} else {
				// A null response is logged and returned as null, which the caller treats as a
				// failure.
				if (logger != null) {
					logger.writeMessage(String
							.format("method=tryUploadPart&putUploadFile=null&partNumber=%d",
									partNumber));

				}
			}
		} catch (Exception e) {

			Log.e("[clipapp]UploadRunnable", "[tryUploadPart]Exception..."+e);
			if(e!=null){
				e.printStackTrace();
				if (logger != null) {
					logger.writeMessage(String.format("method=tryUploadPart&errorMessage=%s&partNumber=%d",e.getMessage(),partNumber));
				}
			}

			if (checkTimeout("tryUploadPart."+partNumber,null)) {
				resp = null;
			}else if(!Thread.currentThread().isInterrupted() && context != null
					&& MuseUploaderService.isNetworkAvailable(context)){

				// 可重试的错误, 网络不通时不重试
				SystemClock.sleep(ms * 2);
				resp = uploadFilePart(info, ms * 2, partNumber,
						partCount);
			} else {
				resp = null;
			}
		}
		return resp;
	}


	/**
	 * Asks the existing uploader for a new upload id for the current bucket. On success it writes
	 * the endpoint, bucket name and object key into the request and sends 100. Unlike getUploadId,
	 * it leaves the storage type and chunk size unchanged.
	 */
	private com.yixia.upload.model.UploadIdResult refreshUploadId(long ms) {
		com.yixia.upload.model.UploadIdResult resp = null;
		try {
			// Without an uploader there is no way to request a new id, so null is returned and the
			// caller fails.
			if (uploader == null) {
				return null;
			}
			resp = uploader.refreshUploadId(
					request.getBucketName(), null);
			if (checkTimeout("tryRefreshUploadId",resp)) {
				resp = null;
			} else if (resp != null) {
				if (logger != null) {
					logger.writeEntry(resp.toUploadReport());

				}
				// 如果成功直接返回
				if (resp.isSuccess()) {
					request.setEndpoint(resp.server);
					request.setBucketName(resp.scid);
					request.setObjectKey(resp.uploadId);

					if (uploader == null) {
						if (request.isWeiboStorage()) {

							uploader = new SinaS3TracedClient();
						} else if (request.isQiniuStorage()) {
							// 七牛
							uploader = new SinaS3Client();
						} else {
							uploader = new S3Client();
						}
					}
					// 通知新的uploadId
					notifyCallback(100, 0, request, null);
				} else if (resp.isRetryable()
						&& !Thread.currentThread().isInterrupted() && context != null
						&& MuseUploaderService.isNetworkAvailable(context)) {
					// 可重试的错误, 网络不通时不重试
					SystemClock.sleep(ms * 2);
					resp = refreshUploadId(ms * 2);
				} else {
					resp = null;
				}
			}
		} catch (Exception e) {

			if(e!=null){
				if (logger != null) {
					logger.writeMessage(String.format("method=tryRefreshUploadId&errorMessage=%s",e.getMessage()));
				}
				e.printStackTrace();
			}

			if (checkTimeout("tryRefreshUploadId", null)) {
				resp = null;
			}else if(!Thread.currentThread().isInterrupted() && context != null
					&& MuseUploaderService.isNetworkAvailable(context)){

				// 可重试的错误, 网络不通时不重试
				SystemClock.sleep(ms * 2);
				resp = refreshUploadId(ms * 2);
			} else {
				resp = null;
			}
		}
		return resp;
	}


	/**
	 * 获取uploadId.
	 * 
	 * @return
	 */
	private com.yixia.upload.model.UploadIdResult getUploadId(long ms) {
		com.yixia.upload.model.UploadIdResult resp = null;
		try {
			// Static call that needs no uploader, which is why it can run before any client
			// exists.
			resp = S3Client.createUploadId(
					request, fileHash);
			if (checkTimeout("tryGetUploadId", resp)) {
				resp = null;
			} else if (resp != null) {
				if (logger != null) {
					logger.writeEntry(resp.toUploadReport());

				}
				Log.e("[UploadRunnable]", "tryGetUploadId... == ok ? " + resp.isSuccess());
				// 如果成功直接返回
				if (resp.isSuccess()) {
					// The storage type is stored before the uploader is chosen below, so the
					// selection uses the type just returned by the server.
					request.setStorageType(resp.baseStorage);
					request.setEndpoint(resp.server);

					request.setBucketName(resp.scid);
					request.setObjectKey(resp.uploadId);

					request.setChunkSize(resp.getChunkSize());
					if (uploader == null) {
						if (request.isWeiboStorage()) {

							uploader = new SinaS3TracedClient();
						} else if (request.isQiniuStorage()) {
							// 七牛
							uploader = new SinaS3Client();
						} else {
							uploader = new S3Client();
						}
					}
					// 通知新的uploadId
					notifyCallback(100, 0, request, null);
				} else if (resp.isRetryable()
						&& !Thread.currentThread().isInterrupted() && context != null
						&& MuseUploaderService.isNetworkAvailable(context)) {
					// 可重试的错误, 网络不通时不重试
					SystemClock.sleep(ms * 2);
					resp = getUploadId(ms * 2);
				} else {
					resp = null;
				}
			}
		} catch (Exception e) {
			if(e!=null){
				if (logger != null) {
					logger.writeMessage(String.format("method=tryGetUploadId&errorMessage=%s",e.getMessage()));
				}
				e.printStackTrace();
			}

			if (checkTimeout("tryGetUploadId", null)) {
				resp = null;
			}else if(!Thread.currentThread().isInterrupted() && context != null
					&& MuseUploaderService.isNetworkAvailable(context)){

				// 可重试的错误, 网络不通时不重试
				SystemClock.sleep(ms * 2);
				resp = getUploadId(ms * 2);
			} else {
				resp = null;
			}
		}
		return resp;
	}

	/**
	 * 刷新七牛token
	 * 
	 * @return
	 */
	private com.yixia.upload.model.UploadIdResult refreshQiniuToken(String scid,
			com.yixia.upload.model.UploadIdResult token, long ms) {

		com.yixia.upload.model.UploadIdResult resp = null;
		try {
			// Sends the scid and the previous session result to obtain new Qiniu keys and tokens.
			resp = S3Client.refreshToken(scid,
					token);
			if (logger != null) {
				logger.writeMessage("tryRefreshQiniuUploadToken 刷新token.scid=  "
						+ scid);
			}
			// Measured against the last successful response, like every other helper.
			if (checkTimeout("tryGetUploadId", resp)) {
				resp = null;
				if (logger != null) {
					logger.writeMessage("tryRefreshQiniuUploadToken 刷新token 超时");

				}
			} else if (resp != null) {
				if (logger != null) {
					logger.writeEntry(resp.toUploadReport());

				}
				Log.e("[UploadRunnable]", "tryGetUploadId... == ok ? " + resp.isSuccess());
				// 如果成功直接返回
				if (resp.status==200) {
					request.setEndpoint(resp.server);
					request.setBucketName(resp.scid);
					if (uploader == null) {
						uploader = new SinaS3Client();
					}
					if (logger != null) {
						if (resp.imageKey == null) {
							logger.writeMessage("tryRefreshQiniuUploadToken 刷新token 成功但是uploadId.imageKey==null(刷新token失败) ");
						} else {
							logger.writeMessage("tryRefreshQiniuUploadToken 刷新token 成功但是uploadId.imageKey="
									+ resp.imageKey
									+ ",mediaKey="
									+ resp.mediaKey);
						}
					}
					// 通知新的token
					notifyCallback(100, 0, request, null);
					return resp;
				} else {
					if (logger != null) {
						logger.writeMessage("tryRefreshQiniuUploadToken 刷新token失败,status="
								+ resp.status);
					}
					// A non-200 status is not retried here; the caller decides what happens next.
					resp = null;
				}
			}
		} catch (Exception e) {
			if(e!=null){
				if (logger != null) {
					logger.writeMessage(String.format(
							"method=tryGetUploadId&errorMessage=%s",
							e.getMessage()));
				}
				e.printStackTrace();
			}

			if (checkTimeout("tryGetUploadId", null)) {
				resp = null;
				if (logger != null) {
					logger.writeMessage("tryRefreshQiniuUploadToken 刷新token 超时");
				}
			} else if (!Thread.currentThread().isInterrupted()
					&& context != null
					&& MuseUploaderService.isNetworkAvailable(context)) {

				// 可重试的错误, 网络不通时不重试
				SystemClock.sleep(ms * 2);
				resp = refreshQiniuToken(scid, resp, ms * 2);
			} else {
				resp = null;
			}

		}

		return resp;
	}



	/**
	 * Only mayInterruptIfRunning true has an effect: it raises the completion flags through
	 * requestCancel and returns true, without interrupting the thread.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		if (mayInterruptIfRunning) {
			requestCancel();
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Neither get waits for run to end; both return null, so results reach callers only through
	 * the listeners.
	 */
	@Override
	public Object get() throws InterruptedException, ExecutionException {
		return null;
	}

	@Override
	public Object get(long timeout, TimeUnit unit) throws InterruptedException,
	ExecutionException, TimeoutException {
		return null;
	}

	/**
	 * Stays false even after cancel(true), and isDone below never reports completion.
	 */
	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return false;
	}

}
