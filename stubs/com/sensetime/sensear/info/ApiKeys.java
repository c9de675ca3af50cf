// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.info;

public class ApiKeys {
    /** the SenseAR service: this machine, where no service (and no licence server) answers */
    public static final String BASE_URL = "http://127.0.0.1";

    public static final String STATUS_KEY = "status";
    public static final String REASON_KEY = "reason";
    public static final String DATA_KEY = "data";
    public static final String SIGN_KEY = "sign";
    public static final String RESULT_KEY = "result";
    public static final String TYPE_KEY = "type";
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String APP_ID_KEY = "app_id";
    public static final String SDK_VERSION_KEY = "sdk_version";
    public static final String APP_VERSION_KEY = "app_version";
    public static final String AUTHORIZATION_KEY = "authorization";
    public static final String REQUEST_ID_KEY = "request_id";
    public static final String USER_ID_KEY = "user_id";
    public static final String USER_NAME_KEY = "user_name";
    public static final String BROADCASTER_ID_KEY = "broadcaster_id";
    public static final String ADVERTISEMENT_ID_KEY = "advertisement_id";
    public static final String ADVERTISEMENT_INFOS_KEY = "advertisement_infos";
    public static final String AD_MODE_KEY = "ad_mode";
    public static final String SUPPORT_AD_MODES_KEY = "support_ad_modes";
    public static final String GROUP_ID_KEY = "group_id";
    public static final String CUR_PAGE_KEY = "cur_page";
    public static final String PAGE_SIZE_KEY = "page_size";
    public static final String START_TIME_KEY = "start_time";
    public static final String END_TIME_KEY = "end_time";
    public static final String TRIGGERS_KEY = "triggers";
    public static final String TRIGGER_ACTION_KEY = "trigger_action";
    public static final String ACTION_ID_KEY = "action_id";
    public static final String DISPLAY_FRAMES_KEY = "display_frames";
    public static final String CONFIRM_RESULT_KEY = "confirm_result";
    public static final String FACE_COUNT_KEY = "face_count";
    public static final String AUDIENCE_COUNT_KEY = "audience_count";
    public static final String VIDEO_ID_KEY = "video_id";
    public static final String VIDEO_LINK_KEY = "video_link";
    public static final String BIRTHDAY_KEY = "birthday";
    public static final String GENDER_KEY = "gender";
    public static final String TAGS_KEY = "tags";
    public static final String ADDRESS_KEY = "address";
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";
    public static final String CHANNEL_KEY = "channel";
    public static final String UUID_KEY = "uuid";
    public static final String ANDROID_ID_KEY = "android_id";
    public static final String ANDROID_ID_MD5_KEY = "android_id_md5";
    public static final String IMEI_KEY = "imei";
    public static final String IMEI_MD5_KEY = "imei_md5";
    public static final String FANS_COUNT_KEY = "fans_count";
    public static final String FOLLOW_COUNT_KEY = "follow_count";
    public static final String MODEL_KEY = "model";
    public static final String OS_VERSION_KEY = "os_version";
    public static final String NETWORK_TYPE_KEY = "network_type";
}
