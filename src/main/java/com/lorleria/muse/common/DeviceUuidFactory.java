package com.lorleria.muse.common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device id: derived from the system's ANDROID_ID, random where there is none (AppConfig stores it).
 */
public class DeviceUuidFactory {
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A name-based UUID: the same ANDROID_ID always gives the same UUID. The random one
        // differs on each construction, so it must be stored to stay stable.
        uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
