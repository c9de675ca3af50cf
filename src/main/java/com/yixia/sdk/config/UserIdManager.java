/*
 * Creates a per-device user id once and keeps it in the default SettingsStore next to a format
 * version. init reuses the stored id only when the stored version matches userIdVersion. Otherwise
 * it builds a new id and saves it with that version.
 */
package com.yixia.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.digest.HashUtil;
import com.yixia.prefs.SettingsStore;
import com.yixia.util.Device;

import java.util.UUID;

/**
 * 用户id统计
 */
public abstract class UserIdManager {
	private static UserIdManager instance;

	public static UserIdManager getInstance() {
		if (instance == null) {
			synchronized (UserIdManager.class) {
				if (instance == null) {
					instance = new UserIdManagerImpl();
				}
			}
		}
		return instance;
	}

	public abstract UserIdManager init(final Context context);

	private static class UserIdManagerImpl extends UserIdManager {
		private final String userIdKey = "key_user_id";
		private final String userIdVersionKey = "key_user_id_version";
		private final int userIdVersion = 1;
		private String userId;
		private boolean initialized;

		private UserIdManagerImpl() {
			initialized = false;
		}

		/**
		 * Tries IMEI, then serial number, then MAC address, and falls back to a random UUID. The
		 * first non-empty source is tagged and hashed, so IMEI "123" hashes "imei-123". Only the
		 * UUID path gives a different id on each call.
		 */
		private String buildUserId(final Context context) {
			StringBuilder builder = new StringBuilder();
			String value = null;
			
			value = Device.DeviceIds.getImei(context);
			if (!TextUtils.isEmpty(value)) {
				builder.append("imei-").append(value);
				return HashUtil.hash(builder.toString());
			} 

			value = Device.DeviceIds.getSerialNumber(context);
			if (!TextUtils.isEmpty(value)) {
				builder.append("sn-").append(value);
				return HashUtil.hash(builder.toString());
			} 
			
			value = Device.Network.getMacAddress(context);
			if (!TextUtils.isEmpty(value)) {
				builder.append("mac-").append(value);
				return HashUtil.hash(builder.toString());
			} 

			builder.append("uuid-").append(UUID.randomUUID().toString());
			return HashUtil.hash(builder.toString());
		}

		@Override
		public UserIdManager init(Context context) {
			if (!initialized) {
				initialized = true;
				SettingsStore store = SettingsStore.getDefault();
				store.init(context.getApplicationContext());
				
				synchronized (userIdKey) {
					// A missing version reads as 0, so an id stored without version 1 is rebuilt.
					// Raising userIdVersion makes every stored id be rebuilt on its next init.
					if (store.getInt(userIdVersionKey, 0) == userIdVersion) {
						userId = store.getString(userIdKey, "");
					}
					if (TextUtils.isEmpty(userId)) {
						userId = buildUserId(context.getApplicationContext());
						store.putString(userIdKey, userId);
						store.putInt(userIdVersionKey, userIdVersion);
					}
				}
			}
			return this;
		}
	}

}
