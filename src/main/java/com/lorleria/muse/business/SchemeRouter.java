/*
 * Turns in-app scheme URIs into navigation. handleUri splits the query of a URI into a
 * MediaDetailInfo, may stop to offer an app upgrade, maps the host to an action and calls one of
 * the open or show methods, then records a tracking label. Each query key is stored in a
 * MediaDetailInfo field with a different name, and the open methods read those fields back:
 * eventid in artist, topicid in modifiedTime, musicid in coverImage, userid in coverUrl, type in
 * videoPath and url in musicName. When the current activity is not HomeActivity, several routes
 * finish it with result code 37 and a home_tag extra instead of navigating directly. The source
 * passed to handleUri is kept on the shared instance and is later read by openHotTopic,
 * openVideoPlayer and openPersonalPage.
 */
package com.lorleria.muse.business;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.ActiveWebActivity;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.HotSongsActivity;
import com.lorleria.muse.activity.HotTopicActivity;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.activity.ModifyProfileActivity;
import com.lorleria.muse.activity.MusicLibActivity;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.callback.MultiActionCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.AppUtils;
import com.lorleria.muse.common.ClipboardUtils;
import com.lorleria.muse.common.DownloadUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.UpdateHelper;
import com.lorleria.muse.common.UploadShareManager;
import com.lorleria.muse.data.CameraInPutType;
import com.lorleria.muse.data.MediaDetailInfo;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.VideoEditParams;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.dialog.ActiveDialog;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.SchemeEventParam;
import com.lorleria.muse.net.data.SingleMusicRes;
import com.lorleria.muse.personalpage.UserPageActivity;

import java.io.File;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Single shared router. Because it carries the source of the last handleUri call, the open methods
 * below see whichever source was set most recently, including the 0 that a dialog click sets in
 * showDialog.
 */
public class SchemeRouter {
    /**
     * Origin code of the URI being routed. 3 triggers placeholder replacement, the server-push
     * flag and some tracking values, while 1, 4 and 5 pick other topic-tracking codes.
     */
    private int source;
    private static SchemeRouter instance = null;

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards.
     */
    public static SchemeRouter getInstance() {
        if (instance == null) {
            instance = new SchemeRouter();
        }
        return instance;
    }

    /**
     * Parses and routes one scheme URI from the given activity. Returns null for a null or empty
     * URI, a URI without a host, or a musiclist request without an eventid. Otherwise it returns
     * the parsed info, even when routing was skipped for an upgrade prompt or an unknown host.
     */
    public MediaDetailInfo handleUri(Activity activity, String schemeUri, int source){

        if(schemeUri == null || schemeUri.isEmpty()){
            return null;
        }

        // Stored before parsing so that the open methods called below, and any later direct
        // callers, read this source.
        this.source = source;

        Uri uri = Uri.parse(schemeUri);
        String host = uri.getHost();
        if (host == null) {
            return null;
        }

        String params = schemeUri.substring(Math.min(schemeUri.indexOf(host) + 1 + host.length(), schemeUri.length()));
        if (params.indexOf("?") == 0) {
            params = params.substring(1);
        }


        MediaDetailInfo mediaDetailInfo = new MediaDetailInfo();
        // parseParams fails only when splitting on '&' leaves no pieces, as for params "&". The
        // empty info is then returned without routing or tracking.
        if(!parseParams(params, mediaDetailInfo)){
            return mediaDetailInfo;
        }

        // The ver key is stored in the lyricsUrl field. When compareVersion returns 1 for it
        // against the installed version name, an update dialog replaces any routing and the
        // tracking step is skipped.
        String upgradeVersion = mediaDetailInfo.getLyricsUrl();
        String curVersion = AppUtils.getVersionName(activity);
        if(!TextUtils.isEmpty(upgradeVersion) && AppUtils.compareVersion(upgradeVersion, curVersion) == 1){
            AbandonVideoDialog dialog = new AbandonVideoDialog(activity, R.style.dialogstyle);
            UpdateHelper.showSchemeUpdateDialog(dialog, activity);
            return mediaDetailInfo;
        }

        // Tracking label recorded at the end: "0" for camera, "1" for useredit, "2" for usershare,
        // "3" for web, and "4" for every other host, unknown ones included.
        String label = "0";
        // Only source 3 resolves ${...} placeholders in the id fields, and it does so before any
        // route reads them.
        if(source == 3){
            replacePlaceholders(mediaDetailInfo);
        }


        // map the scheme host to its action number
        switch (host){
            case "win": host = String.valueOf(0);
                break;
            case "square": host = String.valueOf(1);
                break;
            case "recommend": host = String.valueOf(2);
                break;
            case "videolist": host = String.valueOf(3);
                break;
            case "web": host = String.valueOf(4);
                break;
            case "camera": host = String.valueOf(5);
                break;
            case "musiclist": host = String.valueOf(6);
                break;
            case "appdl": host = String.valueOf(7);
                break;
            case "upgrade": host = String.valueOf(8);
                break;
            case "video": host = String.valueOf(9);
                break;
            case "personal": host = String.valueOf(10);
                break;
            case "share": host = String.valueOf(11);
                break;
            case "useredit": host = String.valueOf(12);
                break;
            case "usershare": host = String.valueOf(13);
                break;
            case "copy": host = String.valueOf(14);
                break;
            case "login": host = String.valueOf(15);
                break;
            // Unknown hosts become -1 and fall to the default branch, which opens nothing but
            // still records label "4".
            default:
                host = String.valueOf(-1);
        }


        // Integer.valueOf cannot fail here, because the switch above produces only numeric
        // strings.
        switch (Integer.valueOf(host)){
            case 0: // win
                // Shows a dialog with the pic image; tapping the image routes the nested scheme
                // URI, as described at showDialog.
                ActiveDialog activeDialog = new ActiveDialog(activity, R.style.dialogstyleDimEnabled);
                showDialog(activity, activeDialog, mediaDetailInfo);
                label = "4";
                break;

            case 1: // square
                openSquare(activity);
                label = "4";
                break;

            case 2: // recommend
                openHome(activity);
                label = "4";
                break;

            case 3: // videolist

                // A musicid alone opens the music page, and a topicid alone opens the topic page.
                // When both or neither are present nothing opens, yet label "4" is still recorded.
                if(!TextUtils.isEmpty(mediaDetailInfo.getCoverImage()) && TextUtils.isEmpty(mediaDetailInfo.getModifiedTime())) {
                    openMusicDetail(activity, mediaDetailInfo);
                } else if(TextUtils.isEmpty(mediaDetailInfo.getCoverImage()) && !TextUtils.isEmpty(mediaDetailInfo.getModifiedTime())){
                    openHotTopic(activity, mediaDetailInfo);
                }
                label = "4";
                break;

            case 4: // web
                // A missing or "0" redirect opens the url inside ActiveWebActivity. A redirect of
                // "1" hands the url to the system with ACTION_VIEW. Any other value opens nothing.
                if(mediaDetailInfo.getResolution() == null || mediaDetailInfo.getResolution().equals("0")) {
                    openWebPage(activity, mediaDetailInfo);
                } else if (mediaDetailInfo.getResolution().equals("1")){
                    Uri browserUri = Uri.parse(mediaDetailInfo.getMusicName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, browserUri);
                    activity.startActivity(intent);
                }
                label = "3";
                break;

            case 5: // camera
                openCamera(activity, mediaDetailInfo);
                label = "0";
                break;

            case 6: // musiclist
                // Without an eventid this route returns null at once, so the tracking flag below
                // is neither read nor cleared.
                if(mediaDetailInfo.getArtist() != null && !mediaDetailInfo.getArtist().isEmpty()) {
                    openMusicLib(activity, mediaDetailInfo);
                } else{
                    return null;
                }
                label = "4";
                break;

            // appdl and upgrade both start a download of the url value with the same flag and
            // differ only in their host name.
            case 7: // appdl
                String url = mediaDetailInfo.getMusicName();
                DownloadUtils.startDownload(activity, url, true);
                label = "4";
                break;

            case 8: // upgrade
                url = mediaDetailInfo.getMusicName();
                DownloadUtils.startDownload(activity, url, true);
                label = "4";
                break;

            case 9: openVideoPlayer(activity, mediaDetailInfo); // video
                label = "4";
                break;

            case 10: // personal
                openPersonalPage(activity, mediaDetailInfo);
                label = "4";
                break;

            case 11: // share
                handleActiveWeb(activity, mediaDetailInfo);
                label = "4";
                break;

            case 12: // useredit
                openUserEdit(activity);
                label = "1";
                break;

            case 13: // usershare
                openUserShare(activity);
                label = "2";
                break;

            case 14: copyText(activity, mediaDetailInfo); // copy
                label = "4";
                break;

            case 15: // login
                openLogin(activity);
                label = "4";
                break;
            default:
                label = "4";
                break;

        }

        // The preference is read as an Object and cast to boolean, so it must hold a Boolean;
        // false is the default when it is unset.
        Object isFromOffice = PreferenceUtils.getValue(activity, "need_record_office_news", false);
        if((boolean) isFromOffice) {
            TrackManager.traceMyNewJoin(activity, label);
        }
        // Reset after every route that reaches this point, tracked or not, so setting the flag
        // once covers a single routed URI.
        PreferenceUtils.putValue(activity, "need_record_office_news", false);
        return mediaDetailInfo;
    }

    private void handleActiveWeb(Activity activity, MediaDetailInfo info) {
        if(activity instanceof ActiveWebActivity) {
        }
    }


    /**
     * Splits params on '&' and copies the value of each recognised key into a MediaDetailInfo
     * field, URL-decoding every value except type. The tests run in order and all but title use
     * contains, so the first key whose text appears anywhere in a pair wins, and replace strips
     * every occurrence of that key text. Unknown keys and empty pieces are ignored, and a repeated
     * key keeps its last value. Returns true once the loop has run, even if no key matched.
     */
    public static boolean parseParams(String params, MediaDetailInfo mediaDetailInfo){
        boolean success = false;
        // String.split drops trailing empty strings, so "&" yields an empty array while "" yields
        // one empty piece.
        String[] pairs = params.split("&");
        if(pairs == null || pairs.length == 0){
            success = false;
        }else{
            for(String pair: pairs){
                if(TextUtils.isEmpty(pair)){
                    continue;
                }

                if(pair.contains("type=")){
                    // type is the only value stored without URL decoding.
                    pair = pair.replace("type=", "");
                    mediaDetailInfo.setVideoPath(pair);
                } else if(pair.startsWith("title=")) {
                    pair = pair.replace("title=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setAudioPath(pair);
                } else if(pair.contains("desc=")) {
                    pair = pair.replace("desc=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setMusicPath(pair);
                } else if(pair.contains("url=")) {
                    pair = pair.replace("url=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setMusicName(pair);
                } else if(pair.contains("eventid=")){
                    pair = pair.replace("eventid=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setArtist(pair);
                } else if(pair.contains("pic=")) {
                    pair = pair.replace("pic=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setDuration(pair);
                } else if(pair.contains("redirect=")) {
                    pair = pair.replace("redirect=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setResolution(pair);
                } else if(pair.contains("scheme=")) {
                    pair = pair.replace("scheme=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setFileSize(pair);
                } else if(pair.contains("videoid=")){
                    pair = pair.replace("videoid=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setCreationTime(pair);
                } else if(pair.contains("topicid=")) {
                    pair = pair.replace("topicid=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setModifiedTime(pair);
                } else if(pair.contains("ver=")){
                    pair = pair.replace("ver=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setLyricsUrl(pair);
                } else if(pair.contains("userid=")) {
                    pair = pair.replace("userid=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setCoverUrl(pair);
                } else if(pair.contains("musicid=")){
                    pair = pair.replace("musicid=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setCoverImage(pair);
                } else if(pair.contains("callback=")) {
                    pair = pair.replace("callback=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setStickerName(pair);
                } else if(pair.contains("context=")){
                    pair = pair.replace("context=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setFilterName(pair);
                } else if(pair.contains("content=")){
                    pair = pair.replace("content=", "");
                    pair = AppConfig.urlDecode(pair);
                    mediaDetailInfo.setEffectName(pair);
                }
            }
            success = true;
        }
        return success;
    }

    /**
     * Opens the hot-songs page for the musicid value and logs a page-show event first. The id must
     * be a decimal integer, because Integer.valueOf throws NumberFormatException otherwise.
     */
    public void openMusicDetail(Activity activity, MediaDetailInfo mediaDetailInfo) {
        if (mediaDetailInfo.getCoverImage() != null && !TextUtils.isEmpty(mediaDetailInfo.getCoverImage())) {
            Intent intent = new Intent(activity, HotSongsActivity.class);
            TrackManager.traceSquareMusicPageShow(activity, mediaDetailInfo.getCoverImage());
            intent.putExtra("MUSIC_ID", Integer.valueOf(mediaDetailInfo.getCoverImage()));
            activity.startActivity(intent);
        }
    }

    /**
     * Inside HomeActivity it switches to the found page in place. Anywhere else it returns result
     * code 37 with home_tag 3 and finishes, which leaves the navigation to the activity that
     * receives the result.
     */
    public void openHome(Activity activity) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).showFoundPageNoScroll();
        } else {
            Intent intent = new Intent();
            intent.putExtra("home_tag", 3);
            activity.setResult(37, intent);
            activity.finish();
        }

    }

    /**
     * Logs a topic-page event whose code depends on the stored source: 3 maps to "3", 1 to "2", 4
     * to "4", 5 to "5" and anything else to "0". It then opens the topic page with topicid and,
     * when present, type as gettype. Both must parse as integers.
     */
    public void openHotTopic(Activity activity, MediaDetailInfo mediaDetailInfo) {
        if (!TextUtils.isEmpty(mediaDetailInfo.getModifiedTime())) {
            if(source == 3){
                TrackManager.traceSquareTopicPageShow("3", mediaDetailInfo.getModifiedTime());
            } else if(source == 1){
                TrackManager.traceSquareTopicPageShow("2", mediaDetailInfo.getModifiedTime());
            } else if(source == 4){
                TrackManager.traceSquareTopicPageShow("4", mediaDetailInfo.getModifiedTime());
            }else if(source == 5){
                TrackManager.traceSquareTopicPageShow("5", mediaDetailInfo.getModifiedTime());
            }else {
                TrackManager.traceSquareTopicPageShow("0", mediaDetailInfo.getModifiedTime());
            }

            Intent intent = new Intent(activity, HotTopicActivity.class);
            intent.putExtra("topicid", Integer.valueOf(mediaDetailInfo.getModifiedTime()));
            if (mediaDetailInfo.getVideoPath() != null) {
                intent.putExtra("gettype", Integer.valueOf(mediaDetailInfo.getVideoPath()));
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Follows the same pattern as openHome, but inside HomeActivity it shows the follow page.
     * Outside HomeActivity it sends the same result code 37 and home_tag 3.
     */
    public void openSquare(Activity activity) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).showFollowPage();
        } else {
            Intent intent = new Intent();
            intent.putExtra("home_tag", 3);
            activity.setResult(37, intent);
            activity.finish();
        }
    }

    /**
     * Starts ActiveWebActivity with url as INPUTTYPE, title as TITLE and, when present, type as
     * webtype.
     */
    public void openWebPage(Activity activity, MediaDetailInfo mediaDetailInfo) {
        Intent intent = new Intent(activity, ActiveWebActivity.class);
        intent.putExtra("INPUTTYPE", mediaDetailInfo.getMusicName());
        intent.putExtra("TITLE", mediaDetailInfo.getAudioPath());
        if(mediaDetailInfo.getVideoPath() != null){
            intent.putExtra("webtype", mediaDetailInfo.getVideoPath());
        }
        activity.startActivity(intent);
        // The slide-in animation applies only when type equals "0". overridePendingTransition must
        // follow startActivity to affect that launch.
        if(mediaDetailInfo.getVideoPath() != null && !mediaDetailInfo.getVideoPath().equals("1") && mediaDetailInfo.getVideoPath().equals("0")) {
            activity.overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        }

    }

    /**
     * Starts recording from a scheme. While an upload is in progress it only shows a toast.
     * Without an eventid it opens a plain camera. With an eventid it fetches the event, makes sure
     * the event's music package is on disk, and then opens the editor through openMusicEditor.
     */
    public void openCamera(Activity activity, MediaDetailInfo mediaDetailInfo) {
        if (UploadShareManager.getInstance(activity).isUploading()) {
            Toast.makeText(activity, activity.getString(R.string.video_is_publishing), Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(mediaDetailInfo.getArtist())) {
            // HomeActivity opens the camera directly with UnknownFrom parameters and -1 ids. Any
            // other activity returns result code 37 with home_tag 9 and finishes.
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).openCamera(new VideoEditParams(CameraInPutType.UnknownFrom, -1, null, -1, "", false));
            } else {
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("home_tag", 9);
                activity.setResult(37, intent);
                activity.finish();
            }
        } else {
            SchemeEventParam param = new SchemeEventParam(activity);
            // eventid must be a decimal integer, or Integer.valueOf throws before the request is
            // made.
            param.setEventid(Integer.valueOf(mediaDetailInfo.getArtist()));
            ApiManager.getInstance().getEvent(param)
                    .subscribe(new Consumer<SingleMusicRes>() {
                        @Override
                        public void accept(SingleMusicRes singleMusicRes) throws Exception {
                            MusicListItem musicItem = singleMusicRes.getData().getMusicdetail();

                            // The package is looked up as a directory named by its md5 under
                            // BGM_DIR. If that directory already exists, the download is skipped.
                            String musicFilePath = AppConfig.BGM_DIR + musicItem.getPackagemd5();
                            File file = new File(musicFilePath);
                            // The costume values default to an empty id and tag 0 when the
                            // response has no costume detail.
                            String coststumeSynId = "";
                            int coststumeSynTag = 0;
                            if(singleMusicRes.getData() != null && singleMusicRes.getData().getCostumesyndetail() !=null){
                                coststumeSynId = singleMusicRes.getData().getCostumesyndetail().getCostumesyncid();
                                coststumeSynTag = singleMusicRes.getData().getCostumesyndetail().getCostumetag();
                            }

                            if (file.isDirectory()) {
                                openMusicEditor(activity, musicItem, mediaDetailInfo, coststumeSynId, coststumeSynTag);
                            } else {
                                // Final copies are needed because the reassigned locals cannot be
                                // captured by the anonymous callback.
                                final String finalCoststumeSynId = coststumeSynId;
                                final int finalCoststumeSynTag = coststumeSynTag;
                                DownloadUtils.downloadMusicPackage(musicItem, activity, new MultiActionCallback() {
                                    @Override
                                    public void onStart() {
                                        // The editor opens as soon as the download reports its
                                        // start, not after it succeeds. runOnUiThread posts the
                                        // call to the UI thread from whichever thread reports the
                                        // start.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                openMusicEditor(activity, musicItem, mediaDetailInfo, finalCoststumeSynId, finalCoststumeSynTag);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(int totalSize) {

                                    }

                                    @Override
                                    public void onFailure(int statusCode) {

                                    }
                                });
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Builds the MusicFileInfo and ids for the editor. The project name is reused from the first
     * stored file record for this music id with type "music". Otherwise it is the music name plus
     * the current time in milliseconds, for example "Rain_12345". The item itself is stored as
     * JSON through Gson.
     */
    public void openMusicEditor(Activity activity, MusicListItem musicItem, MediaDetailInfo mediaDetailInfo, String costumesyncid, int coststumeSynTag) {
        String musicId = String.valueOf(musicItem.getMusicid());
        List<FileInfo> fileInfos = DatabaseManager.getInstance().queryFileInfos(musicId, "music");
        String projectName = "";
        if (fileInfos.size() > 0) {
            projectName = fileInfos.get(0).getProjectName();
        }
        String musicName = musicItem.getMusicname();
        if (projectName.isEmpty()) {
            projectName = musicName + "_" + System.currentTimeMillis();
        }
        MusicFileInfo musicFileInfo = new MusicFileInfo();
        musicFileInfo.setProjectName(projectName);
        Gson gson = new Gson();
        musicFileInfo.setMusicjson(gson.toJson(musicItem));

        // topicid and eventid default to -1 when empty. Both fields must be non-null here because
        // isEmpty is called on them directly, and non-empty values must parse as integers.
        int topicid = -1;
        if (!mediaDetailInfo.getModifiedTime().isEmpty()) {
            topicid = Integer.valueOf(mediaDetailInfo.getModifiedTime());
        }

        int eventid = -1;
        if (!mediaDetailInfo.getArtist().isEmpty()) {
            eventid = Integer.valueOf(mediaDetailInfo.getArtist());
        }

        // Star videos are flagged for download only when the item lists at least one.
        boolean downloadstarvideo = false;
        if (musicItem.getStarvideo_list() != null && musicItem.getStarvideo_list().size() > 0) {
            downloadstarvideo = true;
        }

        // HomeActivity opens the camera with SchemeFrom parameters and the costume tag as the
        // extra flag. Other activities pass the same values back as result extras with result code
        // 37 and home_tag 1, then finish.
        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity)activity;
            VideoEditParams param = new VideoEditParams(CameraInPutType.SchemeFrom, topicid, musicFileInfo, eventid, costumesyncid, downloadstarvideo);
            param.setExtraFlag(coststumeSynTag);
            homeActivity.openCamera(param);
        } else {
            Intent intent = new Intent();
            intent.putExtra("fileinfoparam", musicFileInfo);
            intent.putExtra("topicid", topicid);
            intent.putExtra("eventid", eventid);
            intent.putExtra("scheme_costume_id", costumesyncid);
            intent.putExtra("downloadstarvideo", downloadstarvideo);
            intent.putExtra("home_tag", 1);
            intent.putExtra("scheme_costume_tag", coststumeSynTag);
            activity.setResult(37, intent);
            activity.finish();
        }
    }


    /**
     * Opens the music library for the eventid and topicid values. Both fields must be non-null
     * because isEmpty is called on them directly; handleUri calls this only when eventid is
     * non-empty.
     */
    public void openMusicLib(Activity activity, MediaDetailInfo mediaDetailInfo) {
        Intent intent = new Intent(activity, MusicLibActivity.class);
        if (!mediaDetailInfo.getArtist().isEmpty()) {
            intent.putExtra("EVENTID", Integer.valueOf(mediaDetailInfo.getArtist()));
        }
        if(!mediaDetailInfo.getModifiedTime().isEmpty()){
            intent.putExtra("topicid", Integer.valueOf(mediaDetailInfo.getModifiedTime()));
        }

        // HomeActivity starts the library for a result with request code 24. Other activities
        // instead return result code 37 with home_tag 5 and lowercase eventid and topicid extras,
        // so the extras set above apply only to the HomeActivity branch.
        if (activity instanceof HomeActivity) {
            activity.startActivityForResult(intent, 24);
        } else {
            Intent intent1 = new Intent();
            if(!mediaDetailInfo.getModifiedTime().isEmpty()){
                intent1.putExtra("topicid", Integer.valueOf(mediaDetailInfo.getModifiedTime()));
            }
            if(!mediaDetailInfo.getArtist().isEmpty()){
                intent1.putExtra("eventid", Integer.valueOf(mediaDetailInfo.getArtist()));
            }
            intent1.putExtra("home_tag", 5);
            activity.setResult(37, intent1);
            activity.finish();
        }
    }

    /**
     * Shows the promotion dialog only when both pic and scheme were parsed; otherwise it returns
     * without showing anything.
     */
    public void showDialog(Activity activity, ActiveDialog dialog, MediaDetailInfo mediaDetailInfo) {

        if (mediaDetailInfo == null || mediaDetailInfo.getDuration() == null || mediaDetailInfo.getFileSize() == null) {
            return;
        }
        dialog.setListener(new ActiveDialog.OnActiveDialogListener() {
            @Override
            public void onImageClick() {
                // Tapping the image routes the nested scheme URI with source 0, which also
                // overwrites the stored source for later calls.
                handleUri(activity , mediaDetailInfo.getFileSize(), 0);
            }

            @Override
            public void onCloseClick() {

            }
        });
        dialog.show();
        dialog.loadImage(mediaDetailInfo.getDuration());

    }

    /**
     * Starts the player with gettype taken from type, plus videoid and topicid when present. Each
     * present value must parse as an integer.
     */
    public void openVideoPlayer(Activity activity, MediaDetailInfo mediaDetailInfo) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        if (mediaDetailInfo.getVideoPath() != null) {
            intent.putExtra("gettype", Integer.valueOf(mediaDetailInfo.getVideoPath()));
        }
        if (mediaDetailInfo.getCreationTime() != null) {
            intent.putExtra("videoid", Integer.valueOf(mediaDetailInfo.getCreationTime()));
        }
        if (mediaDetailInfo.getModifiedTime() != null) {
            intent.putExtra("topicid", Integer.valueOf(mediaDetailInfo.getModifiedTime()));
        }

        // A musicid makes that music the target, and type "1" or "2" then overrides gettype with 7
        // or 8. For example, type=2&musicid=40 gives targetid 40 and gettype 8.
        if (mediaDetailInfo.getCoverImage() != null) {
            intent.putExtra("targetid", Integer.valueOf(mediaDetailInfo.getCoverImage()));
            if (mediaDetailInfo.getVideoPath() != null && mediaDetailInfo.getVideoPath().equals(String.valueOf(1)))
            {
                intent.putExtra("gettype", 7);
            } else if (mediaDetailInfo.getVideoPath() != null && mediaDetailInfo.getVideoPath().equals(String.valueOf(2))) {
                intent.putExtra("gettype", 8);
            }
        }

        // A userid is written last, so when a musicid is also present it overrides both targetid
        // and gettype, which becomes 5.
        if (mediaDetailInfo.getCoverUrl() != null) {
            intent.putExtra("targetid", Integer.valueOf(mediaDetailInfo.getCoverUrl()));
            intent.putExtra("gettype", 5);
        }

        // serverpush is true only when the stored source is 3.
        boolean serverPush = false;
        if (3 == source) {
            serverPush = true;
        }
        intent.putExtra("serverpush", serverPush);
        activity.startActivity(intent);
    }

    /**
     * type "0" opens the signed-in user's own page and does nothing when the user is logged out.
     * type "1" opens another user's page. Any other type opens nothing.
     */
    public void openPersonalPage(Activity activity, MediaDetailInfo mediaDetailInfo) {

        if ("0".equals(mediaDetailInfo.getVideoPath())) {
            if (UserSession.getInstance().isLoggedIn()) {
                // Inside HomeActivity it switches to the community page and logs a page-show only
                // for source 3. Elsewhere it returns result code 37 with home_tag 2 and finishes.
                if (activity instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) activity;
                    if(source == 3){
                        TrackManager.traceMyPageShow(activity, false);
                    }
                    homeActivity.showCommunityPage();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("home_tag", 2);
                    activity.setResult(37, intent);
                    activity.finish();
                }
            }
        } else if ("1".equals(mediaDetailInfo.getVideoPath())) {
            Intent intent = new Intent(activity, UserPageActivity.class);

            // userid defaults to 0 when it is absent or empty.
            int userid = 0;
            if(mediaDetailInfo.getCoverUrl() != null && !mediaDetailInfo.getCoverUrl().isEmpty()){
                userid = Integer.valueOf((mediaDetailInfo.getCoverUrl()));
            }
            intent.putExtra("userid", userid);
            activity.startActivity(intent);
        }
    }

    /**
     * Logged-in users go to profile editing, and everyone else goes to login.
     */
    private void openUserEdit(Activity activity){
        if(UserSession.getInstance().isLoggedIn()) {
            activity.startActivity(new Intent(activity, ModifyProfileActivity.class));
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Logged-in users reach the message page, either directly inside HomeActivity or through
     * result code 37 with home_tag 8. Logged-out users are sent to login.
     */
    private void openUserShare(Activity activity) {
        if(UserSession.getInstance().isLoggedIn()) {
            if (activity instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) activity;
                homeActivity.showMessagePage();
            } else {
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("home_tag", 8);
                activity.setResult(37, intent);
                activity.finish();
            }
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Copies the content= value, which parseParams keeps in effectName.
     */
    private void copyText(Activity activity, MediaDetailInfo mediaDetailInfo) {
        ClipboardUtils.copyText(activity, mediaDetailInfo.getEffectName());
    }

    private void openLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Resolves placeholder ids for source 3. A field is replaced only when its whole value has the
     * form ${word}, for example "${vid}", and the matching profile value from AppConfigManager is
     * non-empty. Otherwise the placeholder text stays as it is.
     */
    public void replacePlaceholders(MediaDetailInfo mediaDetailInfo){
        //CreationTime [视频id]
        if(mediaDetailInfo.getCreationTime() != null && mediaDetailInfo.getCreationTime().matches("\\$\\{\\w+?\\}")) {
            String creationTime = AppConfigManager.getInstance().getProfile().getVideoId();
            if(!TextUtils.isEmpty(creationTime)) {
                mediaDetailInfo.setCreationTime(creationTime);
            }
        }

        //ModifiedTime 话题ID
        if(mediaDetailInfo.getModifiedTime() != null && mediaDetailInfo.getModifiedTime().matches("\\$\\{\\w+?\\}")) {
            // Each of the five fields is checked on its own, so one URI may mix literal ids with
            // placeholders.
            String modifiedTime = AppConfigManager.getInstance().getProfile().getTopicId();
            if(!TextUtils.isEmpty(modifiedTime)) {
                mediaDetailInfo.setModifiedTime(modifiedTime);
            }
        }

        //Artist 活动ID
        if(mediaDetailInfo.getArtist() != null && mediaDetailInfo.getArtist().matches("\\$\\{\\w+?\\}")) {
            String artist = AppConfigManager.getInstance().getProfile().getEventId();
            if(!TextUtils.isEmpty(artist)) {
                mediaDetailInfo.setArtist(artist);
            }

        }

        //CoverImage 音乐id
        if(mediaDetailInfo.getCoverImage() != null && mediaDetailInfo.getCoverImage().matches("\\$\\{\\w+?\\}")) {
            String coverImage = AppConfigManager.getInstance().getProfile().getTargetId();
            if(!TextUtils.isEmpty(coverImage)) {
                mediaDetailInfo.setCoverImage(coverImage);
            }
        }

        //CoverUrl 别人的个人页id
        if(mediaDetailInfo.getCoverUrl() != null && mediaDetailInfo.getCoverUrl().matches("\\$\\{\\w+?\\}")) {
            String coverUrl = AppConfigManager.getInstance().getProfile().getUserId();
            if(!TextUtils.isEmpty(coverUrl)) {
                mediaDetailInfo.setCoverUrl(coverUrl);
            }
        }
    }
}
