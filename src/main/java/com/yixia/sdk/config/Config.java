/*
 * Holds the SDK's remote configuration. Each ReqPre entry maps a store key and a JSON key to a
 * default value, and ConfigImpl reads these from a SettingsStore once init has run. init loads the
 * cached id and version, then starts a fetch whose response is written back to the store. Results
 * and failures come back as main-looper messages that notify observers, and an error schedules a
 * retry five minutes later. Callers join values with getValues and get the id/version pair from
 * getIdAndVersion, which returns null and starts a fetch while either part is missing.
 */
package com.yixia.sdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.yixia.exception.UnInitializedException;
import com.yixia.http.HttpClientFactory;
import com.yixia.http.XHttpException;
import com.yixia.prefs.SettingsStore;
import com.yixia.util.ArrayUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * 配置
 */
public abstract class Config extends Observable {
	/**
	 * Each entry holds its store key (name), its key inside the server's data object (jsonName), a
	 * default, a description and the simple name of its value type. ReqYXTId and ReqYXTVersion
	 * have empty defaults, so they read as empty until a fetch stores them.
	 */
	public static enum ReqPre {
		ReqDOMAIN("req_domain", "domain", System.getProperty("muse.ad.url", "https://api.adsdk.example"), "host地址", String.class), 
		ReqGetAd("req_get_ad", "get_ad", "/v2/ad/getad", "硬广请求接口", String.class),
		ReqFilmAd("req_film_ad", "film_ad", "/v2/ad/filmad", "贴片广告", String.class),
		ReqAds("req_ads", "ads", "/v2/ads", "批量获取广告接口", String.class),
		ReqYxtView("req_yxt_view", "yxt_view", "/v2/yxt_view", "统一广告获取接口", String.class),
		ReqReport("req_report", "report", "/v2/yxt_stats", "上报接口", String.class), // 上报接口
		ReqConf("req_conf", "ad_config", "/v2/load_conf", "秒拍广告配置", String.class), // 秒拍广告配置
		ReqYXTId("req_yxt_id", "yxt_id", "", "id", String.class),
		ReqYXTVersion("req_yxt_ver", "yxt_ver", "", "version", String.class),
		ReqConfig("req_config", "config", "/v2/yxt_conf", "配置", String.class);
		
		
		public String name;
		public String jsonName;
		public String def;
		public String desc;
		/**
		 * Simple class name such as "String". saveData switches on it to pick the store method,
		 * and a name with no matching case is not written.
		 */
		public String clazz;

		private ReqPre(String name, String jsonName, String def, String desc, Class<?> clazz) {
			this.name = name;
			this.jsonName = jsonName;
			this.def = def;
			this.desc = desc;
			this.clazz = clazz.getSimpleName();
		}
	}

	private static Config instance;

	/**
	 * The instance still needs init (or get) before any value can be read, because reads throw
	 * UnInitializedException until then.
	 */
	public static Config getInstance() {
		if (instance == null) {
			synchronized (Config.class) {
				if (instance == null) {
					instance = new ConfigImpl();
				}
			}
		}
		return instance;
	}

	public static Config get(final Context context) {
		return getInstance().init(context);
	}

	/**
	 * 获取指定参数的值（批量）
	 */
	public abstract String getValues(final ReqPre... args);

	public abstract void addListener(final Observer observer);

	/**
	 * id和version <br>
	 * first: id<br>
	 * second: version
	 * 
	 * @return 如果id和version未初始化，则为null
	 */
	public abstract Pair<String, String> getIdAndVersion();

	public abstract Config init(final Context context);

	private static class ConfigImpl extends Config implements Handler.Callback {
		/**
		 * The refetch age is 24 h, which is 86,400,000 ms. An error retries after 300,000 ms (5
		 * min). A missing id or version triggers an observer notification after 2,000 ms.
		 */
		private final long cacheDurationMillis = 24 * 3600 * 1000;
		private final long errorRetryMillis = 5 * 60 * 1000;
		private final long idRetryMillis = 2000;
		private final int msgFetch = 100;
		private final int msgIdCheck = 101;
		private final int msgSuccess = 102;
		private final int msgError = 103;
		private boolean initialized;
		private boolean fetching;
		private long lastFetchTime;
		private SettingsStore store;
		private Handler handler;
		private String yxtId;
		private String yxtVersion;

		private ConfigImpl() {
			initialized = false;
			fetching = false;
			lastFetchTime = 0l;
			store = SettingsStore.getDefault();
			handler = new Handler(Looper.getMainLooper(), this);
		}

		/**
		 * Every value read goes through here, so getValue, getValues or loadIds called before init
		 * throws.
		 */
		private String readValue(final String name, final String def) {
			if (!initialized) {
				throw new UnInitializedException();
			}
			return store.getString(name, def);
		}

		/**
		 * setChanged must come before notifyObservers, or Observable delivers nothing. The ids are
		 * reloaded first so observers see what saveData just stored.
		 */
		private void notifyChange(final boolean force) {
			loadIds();
			this.setChanged();
			this.notifyObservers(force);
		}

		private void loadIds() {
			yxtId = getValue(ReqPre.ReqYXTId);
			yxtVersion = getValue(ReqPre.ReqYXTVersion);
		}

		/**
		 * 从服务器重新请求配置信息
		 */
		private void fetchConfig() {
			// The fetching flag allows one request at a time; it is cleared by the success or
			// failure callback, or when the request cannot be made.
			if (!fetching) {
				fetching = true;
				// With no id or version yet, observers get a false notification after 2 s whatever
				// the request outcome. Any pending check is removed first, so repeated calls leave
				// only one queued.
				if (TextUtils.isEmpty(yxtId) || TextUtils.isEmpty(yxtVersion)) {
					handler.removeMessages(msgIdCheck);
					handler.sendEmptyMessageDelayed(msgIdCheck, idRetryMillis);
				}

				ConfigCallback callback = new ConfigCallback() {
					// An exception here, such as a missing or empty data object, is rethrown out
					// of onSuccess. ConfigCallback.onResponse catches it and reports a failure, so
					// no success message is sent.
					@SneakyThrows
					private void saveData(JSONObject p0) {
						if (p0 == null || !p0.has("data")) {
							throw new Exception("data is null");
						}
						final JSONObject data = p0.optJSONObject("data");
						if (data == null || data.length() <= 0) {
							throw new Exception("data is null");
						}

						List<ReqPre> _pres = ArrayUtils.toList(ReqPre.values());
						if (ArrayUtils.isEmptyList(_pres))
							return;
						_pres.remove(ReqPre.ReqYXTId);
						_pres.remove(ReqPre.ReqYXTVersion);

						// The pair is replaced only when the response has both keys and its
						// version differs from the stored one. For example, stored version "3" and
						// response "3" leaves both untouched.
						if (data.has(ReqPre.ReqYXTVersion.jsonName) && data.has(ReqPre.ReqYXTId.jsonName) && !TextUtils.equals(getValue(ReqPre.ReqYXTVersion), data.optString(ReqPre.ReqYXTVersion.jsonName))) {
							store.putString(ReqPre.ReqYXTId.name, data.optString(ReqPre.ReqYXTId.jsonName));
							store.putString(ReqPre.ReqYXTVersion.name, data.optString(ReqPre.ReqYXTVersion.jsonName));
						}

						// An entry with an empty jsonName, or absent from data, keeps its stored
						// value.
						for (ReqPre p : _pres) {
							if (TextUtils.isEmpty(p.jsonName) || !data.has(p.jsonName))
								continue;

							switch (p.clazz) {
							case "String":
								store.putString(p.name, data.optString(p.jsonName));
								break;
							case "Boolean":
								store.putBoolean(p.name, data.optBoolean(p.jsonName));
								break;
							case "Double":
								store.putString(p.name, String.valueOf(data.optDouble(p.jsonName)));
								break;
							case "Integer":
								store.putInt(p.name, data.optInt(p.jsonName));
								break;
							case "Long":
								store.putLong(p.name, data.optLong(p.jsonName));
								break;
							}
						}
					}

					@Override
					public void onFailure(String result, int type, int errCode, int statusCode, String errMsg) {
						handler.sendEmptyMessage(msgError);
						fetching = false;
					}

					// saveData runs before the success message is queued. lastFetchTime is set
					// only here, so a failure does not postpone the 24 h refetch.
					@Override
					public void onSuccess(String result, long useTime, JSONObject data) {
						saveData(data);
						handler.sendEmptyMessage(msgSuccess);
						lastFetchTime = System.currentTimeMillis();
						fetching = false;
					}
				};

				String url = getValues(ReqPre.ReqDOMAIN, ReqPre.ReqConfig);
				try {
					// The current id and version, possibly empty, are sent as request parameters.
					HttpClientFactory.getInstance().addParam("yxt_id", yxtId);
					HttpClientFactory.getInstance().addParam("yxt_ver", yxtVersion);
					HttpClientFactory.getInstance().request(url, 3, callback);
				} catch (final XHttpException e) {
					// A failed request is reported only while id or version is missing; with
					// cached ids the error passes without a retry, and a later call fetches again.
					fetching = false;
					if (TextUtils.isEmpty(yxtId) || TextUtils.isEmpty(yxtVersion)) {
						callback.notifyFailure(url, 103, -1, -1, e.getMessage());
					}
				}
			}
		}

		public String getValue(final ReqPre pre) {
			return readValue(pre.name, pre.def);
		}

		/**
		 * Values are joined with no separator, in argument order. With no arguments the result is
		 * an empty string.
		 */
		@Override
		public String getValues(ReqPre... args) {
			if (ArrayUtils.isEmpty(args)) {
				return "";
			}
			StringBuilder builder = new StringBuilder();
			for (ReqPre pre : args) {
				builder.append(getValue(pre));
			}
			return builder.toString();
		}

		/**
		 * Once id and version are known, the observer is called at once with true and is not
		 * registered, so it hears of no later change. Otherwise it is added and hears the next
		 * notifyChange.
		 */
		@Override
		public void addListener(Observer observer) {
			if (!initialized) {
				throw new UnInitializedException();
			}
			if (observer == null)
				throw new NullPointerException();
			if (!TextUtils.isEmpty(yxtId) && !TextUtils.isEmpty(yxtVersion)) {
				observer.update(this, true);
			} else {
				addObserver(observer);
			}

		}

		@Override
		public Pair<String, String> getIdAndVersion() {
			Pair<String, String> res = null;

			// Returns null while either part is empty and starts a fetch. Once both exist, the
			// cached pair is returned at once. A refetch also starts when the last successful
			// fetch is over 24 h old, which is always true while lastFetchTime is 0.
			if (TextUtils.isEmpty(yxtVersion) || TextUtils.isEmpty(yxtId)) {
				fetchConfig();
			} else {
				if (System.currentTimeMillis() - lastFetchTime > cacheDurationMillis) {
					fetchConfig();
				}
				res = Pair.create(yxtId, yxtVersion);
			}
			return res;
		}

		@Override
		public Config init(Context context) {
			if (!initialized) {
				// The flag is set before loadIds because reads throw while it is false. The store
				// is bound to the application context before the first read.
				initialized = true;

				store.init(context.getApplicationContext());
				loadIds();

				fetchConfig();
			}
			return this;
		}

		/**
		 * Runs on the main looper. msgError schedules msgFetch after 5 min and then falls through
		 * to notify observers with force false. msgIdCheck also passes false, and only msgSuccess
		 * passes true.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case msgFetch:
				fetchConfig();
				break;
			case msgError:
				handler.sendEmptyMessageDelayed(msgFetch, errorRetryMillis);
				//$FALL-THROUGH$
			case msgSuccess:
			case msgIdCheck:
				notifyChange(msg.what == msgSuccess);
				break;
			default:
				break;
			}
			return true;
		}

	}
}
