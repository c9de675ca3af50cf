/*
 * Static analytics facade that turns user actions from the startup, main, edit, record, share,
 * square and profile screens into named events. Most trace methods send the same event name to two
 * channels: MobclickAgent through the UmengTrace overloads, and the app's own log through
 * ServerTrace, which always calls TrackLogManager.traceWithFlush. A few methods also call
 * TrackLogManager.queueLog or sendLogNow, and trackABTest reports to AdhocTracker. Parameters are
 * written as alternating key/value strings; parseUmengParam turns them into a map and
 * parseTrackItem into an ordered list of TrackItem. Every field is a static final string, so calls
 * share no mutable state and can come in any order.
 */
package com.lorleria.muse.common;

import android.content.Context;

import com.adhoc.adhocsdk.AdhocTracker;
import com.lorleria.muse.business.TrackLogManager;
import com.lorleria.muse.util.AppUtil;
import com.umeng.analytics.MobclickAgent;
import com.yxcommon.tracecommonlib.TrackItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计管理
 */
public class TrackManager {
	//startup
	//splash_show 启动页展示
	public static final String SPLASH_SHOW="splash_show";
	//splash_click 启动页点击
	public static final String SPLASH_CLICK="splash_click";
	/**
	 * Wire name for the playback speed choice; traceSpeedClick sends it with the speed under the
	 * PARAM_TYPE key, not PARAM_SPEED.
	 */
	public static final String SPEED_CLICK="speed_click";

	//main
	public static final String MAIN_PAGESHOW="main_pageshow";
	/**
	 * Sent only to Umeng by traceUpdatePopWindow; the server log never receives this event.
	 */
	public static final String UPDATE_POPWINDOW_SHOW="update_popwindow_show";
	public static final String MAIN_POPWINDOW_SHOW="main_popwindow_show";
	public static final String MAIN_HOMEPAGE_CLICK="main_homepage_click";
	public static final String MAIN_VIDEO_IMPORT="main_video_import";
	public static final String MAIN_ACTIVITY_SHOW="main_activity_show";
	public static final String MAIN_IMPORT_ACTION="main_import_action";
	public static final String MAIN_IMPORT_PAGESHOW="main_import_pageshow";
	public static final String MAIN_WEL_CLICK="main_wel_click";
	public static final String MAIN_MUSIC_PREVIEW="main_music_preview";
	/**
	 * This event and MAIN_MUSIC_VIEW below go only to the server log, through methods that take no
	 * Context.
	 */
	public static final String MAIN_MUSIC_PREVIEW2="main_music_preview2";
	public static final String MAIN_MUSIC_VIEW="main_music_view";
	public static final String MAIN_MUSIC_CLICK="main_music_click";
	public static final String MAIN_MUSIC_PLAYPAUSE="main_music_playpause";
	public static final String MAIN_MUSICLIB_CLICK="main_musiclib_click";
	public static final String MAIN_FILTER_CLICK="main_filter_click";
	public static final String MAIN_CAMERA_ROTATE="main_camera_rotate";
	public static final String MAIN_MY_CLICK="main_my_click";
	public static final String MAIN_CAMERA_CLICK="main_camera_click";
	public static final String MAIN_NEWS_CLICK="main_news_click";
	public static final String MAIN_SQUARE_CLICK="main_square_click";
	public static final String SQUARE_MUSIC_PAGESHOW="square_music_pageshow";
	public static final String SQUARE_MUSIC_PAGESHOW_CAMERACLICK="square_music_pageshow_cameraclick";
	public static final String HOT_MUSIC_SHOW="hot_music_show";
	public static final String HOT_MUSIC_CLICK="hot_music_click";
	public static final String SQUARE_PAGESHOW="square_pageshow";
	public static final String SQUARE_PAGECLICK="square_pageclick";
	public static final String SAVEPAGE_BACK="savepage_back";

	/**
	 * Parameter keys are shared by both channels: the same string becomes a Umeng map key and a
	 * TrackItem key, so renaming a value changes the key in both reports at once.
	 */
	public static final String PARAM_PAGE_START="param_page_start";
	public static final String PARAM_POPWINDOW_ID="param_popwindow_id";
	public static final String PARAM_RESULT="param_result";
	public static final String PARAM_MUSIC_INDEX="param_music_index";
	public static final String PARAM_MUSIC_STATUS="param_music_status";
	public static final String PARAM_MUSIC_ID="param_music_id";
	public static final String PARAM_IS_NEWUSER="param_is_newuser";
	public static final String PARAM_VIEW_CATE="param_view_cate";
	public static final String PARAM_IS_REGISTER="param_is_register";
	public static final String PARAM_VIDEO_DURATION="param_video_duration";
	public static final String PARAM_VIDEO_FIT="param_video_fit";
	public static final String PARAM_FROM="param_from";
	public static final String PARAM_TOPIC_ID="param_topic_id";
	public static final String PARAM_IS_TYPE="param_is_type";
	public static final String PARAM_IS_TYPEID="param_is_typeid";
	public static final String PARAM_SONG_ID="param_song_id";
	public static final String PARAM_RANKID="param_rankid";
	public static final String PARAM_UPDATE="param_update";

	/**
	 * Used only in server-side items; Umeng calls for the splash use PARAM_EVENT_ID or nothing.
	 */
	public static final String PARAM_SPLASH_ID="param_splash_id";
	/**
	 * Carries the speed in the record start events; compare traceSpeedClick, which reports speed
	 * under PARAM_TYPE.
	 */
	public static final String PARAM_SPEED="param_speed";

	//startup
	public static void traceShowSplash(Context context,String splashId){
		// Server-only: the splash display is logged with its id and no Umeng event is sent.
		ServerTrace(SPLASH_SHOW,parseTrackItem(PARAM_SPLASH_ID,splashId));
	}
	public static void traceSpeedClick(Context context,String speed){
		// Both channels get the same single pair, for example speed "2" becomes {param_type=2} for
		// Umeng and one TrackItem for the server.
		UmengTrace(context,SPEED_CLICK,parseUmengParam(PARAM_TYPE,speed));
		ServerTrace(SPEED_CLICK,parseTrackItem(PARAM_TYPE,speed));
	}
	public static void traceSplashClick(Context context,String eventId,String splashId){
		// The two channels receive different identifiers here: Umeng gets the click's eventId,
		// while the server gets the splashId of the splash that was clicked.
		UmengTrace(context,SPLASH_CLICK,parseUmengParam(PARAM_EVENT_ID,eventId));
		ServerTrace(SPLASH_CLICK,parseTrackItem(PARAM_SPLASH_ID,splashId));
	}


	//main
	public static void traceWelClick(Context context){
		UmengTrace(context, MAIN_WEL_CLICK);
		// The cast is needed because a bare null matches both the String and the ArrayList
		// ServerTrace overloads, which the compiler rejects as ambiguous; casting picks
		// traceWithFlush with a null item list.
		ServerTrace(MAIN_WEL_CLICK, (ArrayList<TrackItem>) null);
	}

	public static void traceMainNewsClick(Context context,String isType){
		// The type value goes to both channels under PARAM_IS_TYPE.
		UmengTrace(context,MAIN_NEWS_CLICK,parseUmengParam(PARAM_IS_TYPE,isType));
		ServerTrace(MAIN_NEWS_CLICK,parseTrackItem(PARAM_IS_TYPE,isType));
	}

	public static void traceSquarePageShow(Context context,String rankid,String isNewUser,String isType,String isTypeId){
		// Four key/value pairs go to both channels in the same order; the Umeng map loses the
		// order, while the server list keeps it.
		UmengTrace(context,SQUARE_PAGESHOW,parseUmengParam(PARAM_RANKID,rankid,PARAM_IS_NEWUSER,isNewUser,PARAM_IS_TYPE,isType,PARAM_IS_TYPEID,isTypeId));
		ServerTrace(SQUARE_PAGESHOW,parseTrackItem(PARAM_RANKID,rankid,PARAM_IS_NEWUSER,isNewUser,PARAM_IS_TYPE,isType,PARAM_IS_TYPEID,isTypeId));
	}

	public static void traceSquarePageClick(Context context,String rankid,String isNewUser,String isType,String isTypeId){
		UmengTrace(context,SQUARE_PAGECLICK,parseUmengParam(PARAM_RANKID,rankid,PARAM_IS_NEWUSER,isNewUser,PARAM_IS_TYPE,isType,PARAM_IS_TYPEID,isTypeId));
		ServerTrace(SQUARE_PAGECLICK,parseTrackItem(PARAM_RANKID,rankid,PARAM_IS_NEWUSER,isNewUser,PARAM_IS_TYPE,isType,PARAM_IS_TYPEID,isTypeId));
	}

	/**
	 * Umeng only, with the update value as its single attribute.
	 */
	public static void traceUpdatePopWindow(Context context,String update){
		UmengTrace(context, UPDATE_POPWINDOW_SHOW,parseUmengParam(PARAM_UPDATE,update));
	}

	public static void traceSquareFollowClick(Context context,String isNewFlag){
		// Uses constants declared further down; static final fields can be read here regardless of
		// where they appear in the class.
		UmengTrace(context,SQUARE_FOLLOW_CLICK,parseUmengParam(PARAM_IS_NEWFLAG,isNewFlag));
		ServerTrace(SQUARE_FOLLOW_CLICK,parseTrackItem(PARAM_IS_NEWFLAG,isNewFlag));
	}

	public static void traceEditDeleteWaterMark(Context context,String isSucceed){
		// Umeng only; the success flag is recorded under PARAM_IS_SUCCEED.
		UmengTrace(context, EDIT_DELETE_WATERMARK,parseUmengParam(PARAM_IS_SUCCEED,isSucceed));

	}

	public static void traceEditEffectUnLock(Context context,String result){
		UmengTrace(context,EDIT_EFFECT_UNLOCK,parseUmengParam(PARAM_RESULT,result));

	}

	public static void traceHomepageClick(Context context){
		UmengTrace(context, MAIN_HOMEPAGE_CLICK);
	}

	public static void tracePopWindowShow(Context context,String result,String popwindowId){
		// Umeng receives the bare event with no attributes, while the result and pop window id go
		// only to the server.
		UmengTrace(context, MAIN_POPWINDOW_SHOW);
		ServerTrace(MAIN_POPWINDOW_SHOW,parseTrackItem(PARAM_RESULT,result, PARAM_POPWINDOW_ID,popwindowId));
	}

	public static void traceMainVideoImport(Context context,String videoDuration,String videoFit){
		// Umeng only, with the two video attributes as given by the caller.
		UmengTrace(context,MAIN_VIDEO_IMPORT,parseUmengParam(PARAM_VIDEO_DURATION,videoDuration,PARAM_VIDEO_FIT,videoFit));
	}

	public static void traceMainActivityShow(Context context,String from,String topicId){
		// Umeng gets only the origin; the server also gets the topic id, placed before the origin
		// in its list.
		UmengTrace(context,MAIN_ACTIVITY_SHOW,parseUmengParam(PARAM_FROM,from));
		ServerTrace(MAIN_ACTIVITY_SHOW,parseTrackItem(PARAM_TOPIC_ID,topicId,PARAM_FROM,from));
	}

	public static void traceMainImportPageShow(Context context){
		UmengTrace(context,MAIN_IMPORT_PAGESHOW);
	}

	public static void traceMainImportAction(Context context,String from){
		// Umeng only; the import origin is the sole attribute.
		UmengTrace(context,MAIN_IMPORT_ACTION,parseUmengParam(PARAM_FROM,from));
	}

	public static void traceMainMusicPreview(Context context,String musicIndex,String musicId){
		// Umeng gets only the list index, while the server gets both index and music id.
		UmengTrace(context,MAIN_MUSIC_PREVIEW,parseUmengParam(PARAM_MUSIC_INDEX,musicIndex));
		ServerTrace(MAIN_MUSIC_PREVIEW,parseTrackItem(PARAM_MUSIC_INDEX,musicIndex,PARAM_MUSIC_ID,musicId));
		// A third report of the same event is queued with TrackLogManager.queueLog, using a fresh
		// item list equal to the one passed to ServerTrace.
		TrackLogManager.getInstance().queueLog(MAIN_MUSIC_PREVIEW,null,parseTrackItem(PARAM_MUSIC_INDEX,musicIndex,PARAM_MUSIC_ID,musicId));
	}

	public static void traceMainMusicClick(Context context,String musicIndex){
		UmengTrace(context,MAIN_MUSIC_CLICK,parseUmengParam(PARAM_MUSIC_INDEX,musicIndex));
	}

	public static void traceMainMusicPlaypause(Context context,String musicStatus){
		UmengTrace(context,MAIN_MUSIC_PLAYPAUSE,parseUmengParam(PARAM_MUSIC_STATUS,musicStatus));
	}

	public static void traceMainMusiclibClick(Context context){
		UmengTrace(context,MAIN_MUSICLIB_CLICK);
	}

	public static void traceMainFilterClick(Context context){
		UmengTrace(context,MAIN_FILTER_CLICK);
	}

	public static void traceMainCameraRotate(Context context){
		UmengTrace(context,MAIN_CAMERA_ROTATE);
	}
	public static void traceMainMyClick(Context context){
		UmengTrace(context,MAIN_MY_CLICK);
	}
	public static void traceMainSquareClick(Context context){
		UmengTrace(context,MAIN_SQUARE_CLICK);
	}
	public static void traceMainPageShow(Context context){
		UmengTrace(context,MAIN_PAGESHOW);
	}
	public static void traceMainCameraClick(Context context,String isNewUser){
		// The caller supplies the new-user flag here, unlike traceShareMvToSquare, which reads it
		// itself.
		UmengTrace(context,MAIN_CAMERA_CLICK,parseUmengParam(PARAM_IS_NEWUSER,isNewUser));
		ServerTrace(MAIN_CAMERA_CLICK,parseTrackItem(PARAM_IS_NEWUSER,isNewUser));
	}
	public static void traceShareMvToSquare(Context context,String shareResult,String songId,String effectId,String topicId,String isRegister
			,String isSave,String topicChange, String isPrivate){
		// The type and new-user flags are looked up from the context, not passed in, so both
		// channels always report the current stored values.
		String type=AppUtil.getTypeFlag(context);
		String isNewUser=AppConfig.getNewUserFlag(context);

		// Umeng gets four attributes; the server list below gets ten pairs, adding song, effect,
		// topic, register, save and topic-change values.
		UmengTrace(context,SHARE_MV_TOSQUARE,parseUmengParam(PARAM_SHARE_RESULT,shareResult,PARAM_IS_NEWUSER,isNewUser,PARAM_IS_TYPE,type,PARAM_IS_PRIVATE,isPrivate));
		ServerTrace(SHARE_MV_TOSQUARE,parseTrackItem(PARAM_SHARE_RESULT,shareResult,PARAM_SONG_ID,songId,PARAM_EFFECT_ID,effectId,PARAM_TOPIC_ID,topicId,PARAM_IS_NEWUSER,isNewUser,
				PARAM_IS_REGISTER,isRegister,PARAM_IS_SAVE,isSave,PARAM_TOPIC_CHANGE,topicChange,PARAM_IS_TYPE,type,PARAM_IS_PRIVATE, isPrivate));
	}
	public static void traceShareMvToSquareStart(Context context,String isPrivate,String isNewUser){
		// Both channels get the same two pairs, with the new-user flag first.
		UmengTrace(context,SHARE_MV_TOSQUARE_START,parseUmengParam(PARAM_IS_NEWUSER,isNewUser,PARAM_IS_PRIVATE,isPrivate));
		ServerTrace(SHARE_MV_TOSQUARE_START,parseTrackItem(PARAM_IS_NEWUSER,isNewUser,PARAM_IS_PRIVATE, isPrivate));
	}
	public static void traceMyPageShow(Context context,boolean isMine){
		// Uses the label overload of MobclickAgent.onEvent rather than an attribute map: isMine
		// true sends label "0", false sends "1".
		UmengTrace(context,MY_PAGESHOW,isMine ? "0" : "1");
	}
	public static void traceMySettingsClick(Context context){
		UmengTrace(context,MY_SETTINGS_CLICK);
	}
	public static void traceMyDraftClick(Context context){
		UmengTrace(context,MY_DRAFT_CLICK);
	}
	public static void traceMyDraftDelete(Context context){
		UmengTrace(context,MY_DRAFT_DELETE);
	}
	public static void traceMyVideoClick(Context context){
		UmengTrace(context,MY_VIDEO_CLICK);
	}

	public static void traceSavePageBack(Context context){
		// Umeng only, with no attributes.
		UmengTrace(context,SAVEPAGE_BACK);
	}



	//edit
	public static final String EDIT_REFESH_CLICK="edit_refresh_click";
	public static final String EDIT_EFFECT_TAB="edit_effect_tab";
	public static final String EDIT_EFFECT_CLICK="edit_effect_click";
	public static final String EDIT_EFFECT_LIB="edit_effect_lib";
	public static final String EDIT_EFFECT_UNLOCK="edit_effect_unlock";
	public static final String EDIT_DELETE_WATERMARK="edit_delete_watermark";
	public static final String EDIT_VIDEO_TAB="edit_video_tab";
	public static final String EDIT_MUSIC_TAB="edit_music_tab";
	public static final String EDIT_MUSICLIB_CLICK="edit_musiclib_click";
	public static final String EDIT_MUSIC_PREVIEW="edit_music_preview";
	public static final String EDIT_SAVE_CANCEL="edit_save_cancel";
	public static final String EDIT_MV_SAVE="edit_mv_save";
	public static final String EDIT_MV_SAVE_NEW="edit_mv_save_new";

	/**
	 * Keys for the edit and segment screens; PARAM_CLIP_NUMBER is also reused by the project clip
	 * methods below.
	 */
	public static final String PARAM_CLIP_NUMBER="param_clip_number";
	public static final String PARAM_CLIP_DURATION="param_clip_duration";
	public static final String PARAM_CLIP_MERGEMODE="param_clip_mergemode";
	public static final String PARAM_MV_DURATION="param_mv_duration";
	public static final String PARAM_EFFECT_ID="param_effect_id";
	public static final String PARAM_USER_ID="param_user_id";
	public static final String PARAM_IS_SUCCEED="param_is_succeed";

	/**
	 * The constant is spelled EDIT_REFESH_CLICK, but the event sent on the wire is
	 * "edit_refresh_click".
	 */
	public static void traceEditRefreshClick(Context context,String clipNumber){
		UmengTrace(context,EDIT_REFESH_CLICK,parseUmengParam(PARAM_CLIP_NUMBER,clipNumber));
	}

	public static void traceEditEffectTab(Context context){
		UmengTrace(context,EDIT_EFFECT_TAB);
	}
	public static void traceEditEffectLib(Context context){
		UmengTrace(context,EDIT_EFFECT_LIB);
	}
	public static void traceEditVideoTab(Context context){
		UmengTrace(context,EDIT_VIDEO_TAB);
	}
	public static void traceEditMusicTab(Context context){
		UmengTrace(context,EDIT_MUSIC_TAB);
	}
	public static void traceEditMusiclibClick(Context context){
		UmengTrace(context,EDIT_MUSICLIB_CLICK);
	}

	/**
	 * Takes no Context because it only writes to the server log.
	 */
	public static void traceEditMusicPreview(String songId){
		ServerTrace(EDIT_MUSIC_PREVIEW,parseTrackItem(PARAM_SONG_ID,songId));
	}

	public static void traceEditSaveCancel(Context context,String clipNumber,String clipDuration,String timeElapse){
		// Umeng only, with clip count, clip duration and elapsed time under PARAM_TIME_ELAPSE.
		UmengTrace(context,EDIT_SAVE_CANCEL,parseUmengParam(PARAM_CLIP_NUMBER,clipNumber,PARAM_CLIP_DURATION,clipDuration,PARAM_TIME_ELAPSE,timeElapse));
	}
	public static void traceEditMVSave(Context context,String effectId,String clipNumber,String clipMergemode,String songId,
									   String MVDuration,String topicId
									,String isNewUser,String isRegister,String isSpecialVideo,String from,String songType){
		// Umeng gets effect, clip count and merge mode; the merge mode appears only here, not in
		// the server list.
		UmengTrace(context,EDIT_MV_SAVE,parseUmengParam(PARAM_EFFECT_ID,effectId,PARAM_CLIP_NUMBER,clipNumber,PARAM_CLIP_MERGEMODE,clipMergemode));
		// The server list carries eleven pairs, including song type and special-video flag, which
		// Umeng never receives.
		ServerTrace(EDIT_MV_SAVE,parseTrackItem(PARAM_EFFECT_ID,effectId,PARAM_CLIP_NUMBER,clipNumber,PARAM_MV_DURATION,MVDuration,PARAM_SONG_ID,songId,PARAM_TOPIC_ID,topicId,PARAM_IS_NEWUSER,isNewUser,
				PARAM_IS_REGISTER,isRegister,PARAM_IS_SPECIALVIDEO,isSpecialVideo,PARAM_FROM,from,PARAM_SONG_TYPE,songType));
	}

	public static void traceEditMVSaveNew(Context context,String effectId,String clipNumber,String clipMergemode,String songId,
									   String MVDuration,String topicId
			,String isNewUser,String isRegister,String isSpecialVideo,String from,String songType){
		// Fires only when the caller passes exactly "1"; the call invokes equals on isNewUser, so
		// a null flag throws NullPointerException instead of being skipped.
		if (isNewUser.equals("1")){
			UmengTrace(context,EDIT_MV_SAVE_NEW,parseUmengParam(PARAM_EFFECT_ID,effectId,PARAM_CLIP_NUMBER,clipNumber,PARAM_CLIP_MERGEMODE,clipMergemode));
		}
	}
	public static void traceEditMVSaveClick(Context context,String effectId,String isNewUser,String isRegister){
		// Despite the method name, the event sent is EDIT_EFFECT_CLICK; Umeng gets only the effect
		// id.
		UmengTrace(context,EDIT_EFFECT_CLICK,parseUmengParam(PARAM_EFFECT_ID,effectId));
		ServerTrace(EDIT_EFFECT_CLICK,parseTrackItem(PARAM_EFFECT_ID,effectId,PARAM_IS_NEWUSER,isNewUser,PARAM_IS_REGISTER,isRegister));
	}
	//segment
	public static final String PROJECT_PAGE_SHOW="project_page_show";
	public static final String PROJECT_CLIP_ADD="project_clip_add";
	public static final String PROJECT_CLIP_SELECTED="project_clip_selected";
	/**
	 * Private, so the only way to send this event is traceProjectClipPreview.
	 */
	private static final String PROJECT_CLIP_PREVIEW="project_clip_preview";
	public static final String PROJECT_CLIP_DELETE="project_clip_delete";
	public static final String PROJECT_MV_START="project_mv_start";
	public static final String PARAM_CLIP_SELECTED="param_clip_selected";

	/**
	 * Ints are reported as decimal text: clipNumber 3 and clipSelected 2 give the Umeng map
	 * {param_clip_number=3, param_clip_selected=2}.
	 */
	public static void traceProjectMVStart(Context context,int clipNumber,int songId,int clipSelected){
		Map<String,String> param=new HashMap<String,String>();
		param.put(PARAM_CLIP_NUMBER, String.valueOf(clipNumber));
		param.put(PARAM_CLIP_SELECTED, String.valueOf(clipSelected));
		// The map is built by hand here rather than through parseUmengParam; the result is the
		// same kind of HashMap.
		UmengTrace(context,PROJECT_MV_START,param);
		// The server gets only the song id, for example songId 17 becomes one TrackItem with value
		// "17".
		ServerTrace(PROJECT_MV_START,parseTrackItem(PARAM_SONG_ID,String.valueOf(songId)));
	}

	public static void traceProjectPageShow(Context context,String pageStart){
		// AppConfig.getNewUserFlag is called separately for each channel, once here and once on
		// the next line.
		UmengTrace(context,PROJECT_PAGE_SHOW,parseUmengParam(PARAM_PAGE_START,pageStart,PARAM_IS_NEWUSER,AppConfig.getNewUserFlag(context)));
		ServerTrace(PROJECT_PAGE_SHOW,parseTrackItem(PARAM_PAGE_START,pageStart,PARAM_IS_NEWUSER,AppConfig.getNewUserFlag(context)));
	}
	public static void traceProjectClipAdd(Context context){
		UmengTrace(context,PROJECT_CLIP_ADD);
	}
	public static void traceProjectClipDelete(Context context){
		UmengTrace(context,PROJECT_CLIP_DELETE);
	}
	public static void traceProjectClipPreview(Context context){
		// Umeng only, using the private constant declared above.
		UmengTrace(context,PROJECT_CLIP_PREVIEW);
	}
	public static void traceProjectSelected(Context context,String clipNumber){
		// The clip count is sent under PARAM_CLIP_NUMBER even though the event is the clip
		// selection.
		UmengTrace(context,PROJECT_CLIP_SELECTED,parseUmengParam(PARAM_CLIP_NUMBER,clipNumber));
	}

	//sticker
	public static final String PARAM_STICK_ID="param_stick_id";
	/**
	 * Sticker keys; PARAM_RECOMMEND is sent only to the server in traceStartWithStick.
	 */
	public static final String PARAM_STICK_CATE="param_stick_cate";
	public static final String PARAM_STICK_DURATION="param_stick_duration";
	public static final String PARAM_RECOMMEND="param_recommend";
	public static final String PARAM_CATE_ID="param_cate_id";

	/**
	 * Record screen event names; RECORD_START and RECORD_START_NEW are the ones that also reach
	 * queueLog.
	 */
	public static final String RECORD_STICK_CATE="record_stick_cate";
	public static final String RECORD_PAGE_SHOW="record_page_show";
	public static final String RECORD_START_WITHSTICK="record_start_withstick";
	public static final String RECORD_STICK_SHOW="record_stick_show";
	public static final String RECORD_SENSEAR_FAIL="record_sensear_fail";
	public static final String RECORD_STICK_SWIFT="record_stick_swift";
	public static final String RECORD_START="record_start";
	public static final String RECORD_START_NEW="record_start_new";
	public static final String RECORD_PAUSE="record_pause";
	public static final String RECORD_CLIP_DELETE="record_clip_delete";
	public static final String RECORD_DONE="record_done";
	public static final String RECORD_STICK_CLICK="record_stick_click";

	public static final String PARAM_RECORD_TIME="param_record_time";
	public static final String PARAM_RECORD_TRIGGER="param_record_trigger";
	/**
	 * The constant name differs from its wire key: this attribute is sent as "param_network".
	 */
	public static final String PARAM_RECORD_NETWORK="param_network";
	public static final String PARAM_STOP_ACT="param_stop_act";
	public static final String PARAM_BEAUTY_SKIN="param_beauty_skin";
	public static final String PARAM_BEAUTY_SLIMFACE="param_beauty_slimface";
	public static final String PARAM_BEAUTY_LARGEYE="param_beauty_largeye";
	public static final String PARAM_CAMERA_SIDE="param_camera_side";
	public static final String PARAM_FILTER_ID="param_filter_id";
	public static void traceStickCate(Context context,String cateId){
		// Both channels get the category id under PARAM_CATE_ID.
		UmengTrace(context,RECORD_STICK_CATE,parseUmengParam(PARAM_CATE_ID,cateId));
		ServerTrace(RECORD_STICK_CATE,parseTrackItem(PARAM_CATE_ID,cateId));
	}

	public static void traceStickIconClick(Context context,String isNewFlag){
		// The event sent is RECORD_STICK_SHOW, with the new-flag value going to both channels.
		UmengTrace(context,RECORD_STICK_SHOW,parseUmengParam(PARAM_IS_NEWFLAG,isNewFlag));
		ServerTrace(RECORD_STICK_SHOW,parseTrackItem(PARAM_IS_NEWFLAG,isNewFlag));

	}

	public static void traceRecordPageShow(Context context,String pageStart){
		// Umeng only, recording where the record page was opened from.
		UmengTrace(context,RECORD_PAGE_SHOW,parseUmengParam(PARAM_PAGE_START,pageStart));
	}
	public static void traceSensearFail(Context context,String network){
		// Umeng only, with the network state under the "param_network" key.
		UmengTrace(context,RECORD_SENSEAR_FAIL,parseUmengParam(PARAM_RECORD_NETWORK,network));
	}
	public static void traceStartWithStick(Context context,String stickId,String stickCate,String recommend){
		// Umeng gets sticker id and category; the server also gets the recommend value.
		UmengTrace(context, RECORD_START_WITHSTICK,parseUmengParam(PARAM_STICK_ID,stickId,PARAM_STICK_CATE,stickCate));
		ServerTrace(RECORD_START_WITHSTICK,parseTrackItem(PARAM_STICK_ID,stickId,PARAM_STICK_CATE,stickCate,PARAM_RECOMMEND,recommend));
	}
	public static void traceShareMvConfirm(Context context,String shareDestination,String homepageChange){
		// Umeng only; the destination is sent under "param_share_destination".
		UmengTrace(context,SHARE_MV_CONFIRM,parseUmengParam(PARAM_SHARE_DES,shareDestination,PARAM_HOMEPAGE_CHANGE,homepageChange));
	}

	public static void traceRecordStickSwift(Context context,String stickId,String stickDuration){
		// This method writes to the server before Umeng; both receive the same two pairs.
		ServerTrace(RECORD_STICK_SWIFT, parseTrackItem(PARAM_STICK_ID,stickId,PARAM_STICK_DURATION,stickDuration));
		UmengTrace(context,RECORD_STICK_SWIFT,parseUmengParam(PARAM_STICK_ID,stickId,PARAM_STICK_DURATION,stickDuration));
	}
	public static void traceRecordStickClick(Context context,String stickCate,String stickId){
		UmengTrace(context,RECORD_STICK_CLICK,parseUmengParam(PARAM_STICK_CATE,stickCate,PARAM_STICK_ID,stickId));
		// The server list puts the sticker id before the category, the reverse of the argument
		// order; the Umeng map has no order.
		ServerTrace(RECORD_STICK_CLICK,parseTrackItem(PARAM_STICK_ID,stickId,PARAM_STICK_CATE,stickCate));
	}

	public static void traceRecordDone(Context context,String stopAct,String songId,String clipduration){
		// The new-user flag is read from AppConfig, not passed in; Umeng gets it with the stop
		// action.
		UmengTrace(context,RECORD_DONE,parseUmengParam(PARAM_STOP_ACT,stopAct,PARAM_IS_NEWUSER,AppConfig.getNewUserFlag(context)));
		// The server gets song id, clip duration and the flag, but not the stop action.
		ServerTrace(RECORD_DONE,parseTrackItem(PARAM_SONG_ID,songId,PARAM_CLIP_DURATION,clipduration,PARAM_IS_NEWUSER,AppConfig.getNewUserFlag(context)));
	}

	public static void traceRecordClipDelete(Context context){
		UmengTrace(context,RECORD_CLIP_DELETE);
	}

	public static void traceRecordPause(Context context,String recoderTime){
		// Umeng only, with the recorded time under PARAM_RECORD_TIME.
		UmengTrace(context,RECORD_PAUSE,parseUmengParam(PARAM_RECORD_TIME,recoderTime));
	}

	public static void traceRecordStart(Context context,String stickId,String beautySkin,String beautySlimface
			,String beautyLargeeye,String cameraSide,String songId,String filterId
			,String isNewUser,String isRegister,String recordTrigger,String speed){
		// Umeng gets the sticker, beauty, camera, trigger and speed attributes, but not song or
		// filter ids.
		UmengTrace(context,RECORD_START,parseUmengParam(PARAM_STICK_ID,stickId,PARAM_BEAUTY_SKIN,beautySkin,PARAM_BEAUTY_SLIMFACE,beautySlimface
				,PARAM_BEAUTY_LARGEYE,beautyLargeeye,PARAM_CAMERA_SIDE,cameraSide,PARAM_RECORD_TRIGGER,recordTrigger,PARAM_SPEED,speed));
		// The server list has no beauty or camera values but adds song, filter, new-user and
		// register values.
		ServerTrace(RECORD_START, parseTrackItem(PARAM_SONG_ID,songId,PARAM_STICK_ID,stickId,PARAM_FILTER_ID,filterId,PARAM_IS_NEWUSER,isNewUser,
				PARAM_IS_REGISTER,isRegister,PARAM_RECORD_TRIGGER,recordTrigger,PARAM_SPEED,speed));
		// A shorter third report with only song, sticker and filter ids is queued through
		// queueLog.
		TrackLogManager.getInstance().queueLog(RECORD_START,null,parseTrackItem(PARAM_SONG_ID,songId,PARAM_STICK_ID,stickId,PARAM_FILTER_ID,filterId));
	}
	public static void traceRecordStartNew(Context context,String stickId,String beautySkin,String beautySlimface
			,String beautyLargeeye,String cameraSide,String songId,String filterId
			,String isNewUser,String isRegister,String recordTrigger,String speed){
		// Like traceEditMVSaveNew, both reports happen only for isNewUser "1", and a null flag
		// throws NullPointerException.
		if (isNewUser.equals("1")){
			UmengTrace(context,RECORD_START_NEW,parseUmengParam(PARAM_STICK_ID,stickId,PARAM_BEAUTY_SKIN,beautySkin,PARAM_BEAUTY_SLIMFACE,beautySlimface
					,PARAM_BEAUTY_LARGEYE,beautyLargeeye,PARAM_CAMERA_SIDE,cameraSide,PARAM_RECORD_TRIGGER,recordTrigger,PARAM_SPEED,speed));
			TrackLogManager.getInstance().queueLog(RECORD_START_NEW,null,parseTrackItem(PARAM_SONG_ID,songId,PARAM_STICK_ID,stickId,PARAM_FILTER_ID,filterId));
		}
	}

	public static void traceShareMVStart(Context context,String shareType,String shareDestination,String songId,String topicId,String effectId
			,String isNewUser,String isRegister){
		// Umeng gets share type and destination; the server list adds song, topic, effect,
		// new-user and register values.
		UmengTrace(context,SHARE_MV_START,parseUmengParam(PARAM_SHARE_TYPE,shareType,PARAM_SHARE_DES,shareDestination));
		ServerTrace(SHARE_MV_START,parseTrackItem(PARAM_SHARE_TYPE,shareType,PARAM_SONG_ID,songId,PARAM_SHARE_DES,shareDestination,PARAM_TOPIC_ID,topicId
				,PARAM_EFFECT_ID,effectId,PARAM_IS_NEWUSER,isNewUser,PARAM_IS_REGISTER,isRegister));
	}
	public static void traceShareMVEnd(Context context,String shareResult,String songId,String topicId){
		// The server entry is sent first and carries song and topic ids; Umeng gets only the
		// result.
		ServerTrace(SHARE_MV_END,parseTrackItem(PARAM_SHARE_RESULT,shareResult,PARAM_SONG_ID,songId,PARAM_TOPIC_ID,topicId));
		UmengTrace(context,SHARE_MV_END,parseUmengParam(PARAM_SHARE_RESULT,shareResult));
	}
	//share
	public static final String SHARE_MV_START="share_mv_start";
	/**
	 * Share screen event names; each is sent by one of the methods above or below.
	 */
	public static final String SHARE_MV_END="share_mv_end";
	public static final String SAVE_MV_TOPHONE="save_mv_tophone";
	public static final String SHARE_MV_TOFRIEND="share_mv_tofriend";
	public static final String SHARE_MV_TOSQUARE="share_mv_tosquare";
	public static final String SHARE_MV_TOSQUARE_START="share_mv_tosquare_start";
	public static final String SHARE_POPWINDOW_SHOW1="share_popwindow_show1";
	public static final String SHARE_POPWINDOW_SHOW2="share_popwindow_show2";
	public static final String SHARE_MV_TOSQUARE_COMPLETE="share_mv_tosquare_complete";
	public static final String SHARE_MV_TOSQUARE_NON="share_mv_tosquare_non";
	public static final String SHARE_MV_LOGIN_SHOW="share_mv_login_show";
	public static final String SHARE_MV_LOGIN="share_mv_login";
	/**
	 * Sent to Umeng only, by traceShareMvConfirm.
	 */
	public static final String SHARE_MV_CONFIRM="share_mv_confirm";
	public static final String PARAM_SHARE_RESULT="param_share_result";

	public static final String PARAM_IS_SAVE="param_is_save";
	public static final String PARAM_TOPIC_CHANGE="param_topic_change";

	public static final String PARAM_HOMEPAGE_CHANGE="param_homepage_change";
	/**
	 * The constant name is shortened, but the wire key is "param_share_destination".
	 */
	public static final String PARAM_SHARE_DES="param_share_destination";
	/**
	 * Private, so only traceShareEditCover can send it.
	 */
	private static final String SHARE_EDIT_COVER="share_edit_cover";

	public static void traceShareMvClick(Context context,String result){
		// Despite the method name, the event sent is SHARE_MV_LOGIN with the result value.
		UmengTrace(context,SHARE_MV_LOGIN,parseUmengParam(PARAM_RESULT,result));
		ServerTrace(SHARE_MV_LOGIN,parseTrackItem(PARAM_RESULT,result));
	}
	public static void traceShareMvLoginShow(Context context){
		UmengTrace(context,SHARE_MV_LOGIN_SHOW);
		// The server gets the event with a null item list, using the same cast as traceWelClick.
		ServerTrace(SHARE_MV_LOGIN_SHOW, (ArrayList<TrackItem>) null);
	}
	public static void traceSharePopwindowShow1(Context context,String isPrivate,String isType){
		// Both channels get the private flag and type under the same keys.
		UmengTrace(context, SHARE_POPWINDOW_SHOW1, parseUmengParam(PARAM_IS_PRIVATE, isPrivate, PARAM_IS_TYPE, isType));
		ServerTrace(SHARE_POPWINDOW_SHOW1, parseTrackItem(PARAM_IS_PRIVATE, isPrivate, PARAM_IS_TYPE, isType));
	}
	public static void traceSharePopwindowShow2(Context context, String isPrivate, String isType){
		UmengTrace(context,SHARE_POPWINDOW_SHOW2,parseUmengParam(PARAM_IS_PRIVATE,isPrivate,PARAM_IS_TYPE,isType));
		ServerTrace(SHARE_POPWINDOW_SHOW2,parseTrackItem(PARAM_IS_PRIVATE,isPrivate,PARAM_IS_TYPE,isType));
	}
	public static void traceShareToFriendClick(Context context,String isNewUser){
		UmengTrace(context, SHARE_MV_TOFRIEND,parseUmengParam(PARAM_IS_NEWUSER,isNewUser));
		ServerTrace(SHARE_MV_TOFRIEND,parseTrackItem(PARAM_IS_NEWUSER,isNewUser));
	}
	public static void traceShareEditCover(Context context){
		// Umeng only, with no attributes.
		UmengTrace(context,SHARE_EDIT_COVER);
	}
	public static void traceSaveMvToPhone(Context context,String songId,String effectId,String topicId,String isNewUser,String isRegister){
		// Umeng gets the bare event while the server receives five id and flag pairs.
		UmengTrace(context,SAVE_MV_TOPHONE);
		ServerTrace(SAVE_MV_TOPHONE,parseTrackItem(PARAM_SONG_ID,songId,PARAM_EFFECT_ID,effectId,PARAM_TOPIC_ID,topicId,PARAM_IS_NEWUSER,isNewUser,
				PARAM_IS_REGISTER,isRegister));
	}
	/**
	 * Effect screen events; EFFECT_PREVIEW goes only to Umeng.
	 */
	public static final String EFFECT_PREVIEW="effect_preview";
	public static final String EFFECT_TAG_CLICK="effect_tag_click";
	public static final String PARAM_TAG_ID="param_tag_id";

	public static void traceEffectPreview(Context context,String result){
		// Umeng only, with the preview result.
		UmengTrace(context,EFFECT_PREVIEW,parseUmengParam(PARAM_RESULT,result));
	}
	public static void traceEffectTagClick(Context context,String tagId){
		UmengTrace(context,EFFECT_TAG_CLICK,parseUmengParam(PARAM_TAG_ID,tagId));
		ServerTrace(EFFECT_TAG_CLICK,parseTrackItem(PARAM_TAG_ID,tagId));
	}
	/**
	 * Unlike the other event names, this wire value is uppercase, so reports carry
	 * "SHARE_TO_STORY" exactly.
	 */
	public static final String SHARE_TO_STORY="SHARE_TO_STORY";
	public static final String PARAM_SHARE_TO_STORY="param_share_to_story";
	public static void traceShareToStory(Context context){
		// Both channels get the bare event; the server call passes a cast null list.
		UmengTrace(context,SHARE_TO_STORY);
		ServerTrace(SHARE_TO_STORY, (ArrayList<TrackItem>) null);
	}

	//square
	public static final String SQUARE_DISCOVERY_CLICK="square_discovery_click";
	/**
	 * Square screen event names; several of these, such as the banner and hot topic events, go
	 * only to the server.
	 */
	public static final String SQUARE_SHARE_SAVE="square_share_save";
	public static final String HOT_TOPIC_SHOW="hot_topic_show";
	public static final String HOT_TOPIC_CLICK="hot_topic_click";

	public static final String MY_APPLY_CLICK="my_apply_click";
	public static final String OTHER_APPLY_CLICK="other_apply_click";
	public static final String MY_SHARE="my_share";
	public static final String MY_NEWS_JOIN="my_news_join";
	public static final String CONTINUE_LOGIN="continue_login";
	public static final String CONTINUE_RECORD="continue_record";
	public static final String ALL_TOPICS="all_topics";
	public static final String SQUARE_TOPIC_BANNER_SHOW="square_topic_banner_show";
	public static final String SQUARE_TOPIC_BANNER_CLICK="square_topic_banner_click";
	public static final String ACTIVITY_SHARE_TOPIC="activity_share_topic";
	public static final String ACTIVITY_SHARE_VIDEO="activity_share_video";
	public static final String ACTIVITY_ITEM_CLICK="activity_item_click";
	public static final String ACTIVITY_PAGE_SHOW="activity_page_show";
	public static final String ACTIVITY_JOIN="activity_join";
	/**
	 * Banner and share-type keys; PARAM_SHARE_TOPIC_DESTINATION is a separate key from
	 * PARAM_SHARE_DES.
	 */
	public static final String PARAM_BANNER_ID="param_banner_id";
	public static final String PARAM_SHARE_TOPIC_DESTINATION="param_share_topic_destination";
	public static final String PARAM_SHARE_TYPE="param_share_type";

	/**
	 * Music library event names used by the traceMusic methods below.
	 */
	public static final String MUSIC_CATE_SHOW="music_cate_show";
	public static final String MUSIC_PAGE_SHOW="music_page_show";
	public static final String MUSIC_SEARCH_ACT="music_search_act";
	public static final String MUSIC_CLIP_PREVIEW="music_clip_preview";
	public static final String MUSIC_CLIP_RECORD="music_clip_record";

	public static final String PARAM_SONG_CATE="param_song_cate";
	public static final String PARAM_SONG_TYPE="param_song_type";
	public static final String PARAM_SONG_INDEX="param_song_index";
	public static final String PARAM_SEARCH_WORDS="param_search_words";
	public static void traceMusicCateShow(Context context,String songCate){
		// Both channels get the song category under PARAM_SONG_CATE.
		UmengTrace(context,MUSIC_CATE_SHOW,parseUmengParam(PARAM_SONG_CATE,songCate));
		ServerTrace(MUSIC_CATE_SHOW,parseTrackItem(PARAM_SONG_CATE,songCate));
	}
	public static void traceShowMusic(Context context,String pageStart){
		UmengTrace(context,MUSIC_PAGE_SHOW,parseUmengParam(PARAM_PAGE_START,pageStart));
	}
	public static void traceMusicSearchAct(Context context,String searchWords){
		// The search words go only to the server; Umeng receives the bare event.
		UmengTrace(context,MUSIC_SEARCH_ACT);
		ServerTrace(MUSIC_SEARCH_ACT,parseTrackItem(PARAM_SEARCH_WORDS,searchWords));
	}
	public static void traceMusicClipPreview(Context context,String songCate,String songIndex,String songId){
		// Umeng gets category and index; the server and queued reports also carry the song id
		// first.
		UmengTrace(context,MUSIC_CLIP_PREVIEW,parseUmengParam(PARAM_SONG_CATE,songCate,PARAM_SONG_INDEX,songIndex));
		ServerTrace(MUSIC_CLIP_PREVIEW,parseTrackItem(PARAM_SONG_ID,songId,PARAM_SONG_CATE,songCate,PARAM_SONG_INDEX,songIndex));
		TrackLogManager.getInstance().queueLog(MUSIC_CLIP_PREVIEW,null,parseTrackItem(PARAM_SONG_ID,songId,PARAM_SONG_CATE,songCate,PARAM_SONG_INDEX,songIndex));
	}
	public static void traceMusicClipRecord(Context context,String songCate,String songId,String songIndex){
		// Umeng gets only the category, while server and queue get song id, category and index.
		UmengTrace(context, MUSIC_CLIP_RECORD, parseUmengParam(PARAM_SONG_CATE, songCate));
		ServerTrace(MUSIC_CLIP_RECORD,parseTrackItem(PARAM_SONG_ID,songId,PARAM_SONG_CATE,songCate,PARAM_SONG_INDEX,songIndex));
		TrackLogManager.getInstance().queueLog(MUSIC_CLIP_RECORD,null,parseTrackItem(PARAM_SONG_ID,songId,PARAM_SONG_CATE,songCate,PARAM_SONG_INDEX,songIndex));
	}
	public static void traceActivityPageShow(Context context,String openFrom){
		// Umeng only, with the origin under PARAM_OPEN_FROM.
		UmengTrace(context,ACTIVITY_PAGE_SHOW,parseUmengParam(PARAM_OPEN_FROM,openFrom));
	}

	public static void traceActivityItemClick(Context context){
		UmengTrace(context, ACTIVITY_ITEM_CLICK);
	}

	public static void traceActivityShareVideo(Context context,String shareType,String topicId,String videoId,String shareDestination){
		// Umeng gets type and destination; the server list adds topic and video ids between them.
		UmengTrace(context,ACTIVITY_SHARE_VIDEO,parseUmengParam(PARAM_SHARE_TYPE,shareType, PARAM_SHARE_DES, shareDestination));
		ServerTrace(ACTIVITY_SHARE_VIDEO,parseTrackItem(PARAM_SHARE_TYPE,shareType, PARAM_TOPIC_ID, topicId, PARAM_VIDEO_ID, videoId, PARAM_SHARE_DES, shareDestination));
	}

	public static void traceBannerShow(Context context,String bannerId){
		// Server-only banner display with its id; the Context argument is not passed on.
		ServerTrace(SQUARE_TOPIC_BANNER_SHOW,parseTrackItem(PARAM_BANNER_ID,bannerId));
	}
	public static void traceBannerClick(Context context,String bannerId){
		ServerTrace(SQUARE_TOPIC_BANNER_CLICK,parseTrackItem(PARAM_BANNER_ID,bannerId));
	}
	public static void traceShareTopic(Context context,String topicId,String shareDestination){
		// The destination uses PARAM_SHARE_TOPIC_DESTINATION here, not the PARAM_SHARE_DES key
		// used by other share events.
		ServerTrace(ACTIVITY_SHARE_TOPIC,parseTrackItem(PARAM_TOPIC_ID,topicId, PARAM_SHARE_TOPIC_DESTINATION, shareDestination));
	}
	public static void traceActivityJoin(Context context,String topicId){
		ServerTrace(ACTIVITY_JOIN,parseTrackItem(PARAM_TOPIC_ID,topicId));
	}
	public static void traceAllTopics(Context context){
		UmengTrace(context,ALL_TOPICS);
	}
	public static void traceContinueRecord(Context context,String result){
		// Umeng only; this and the following result methods each send one PARAM_RESULT attribute.
		UmengTrace(context,CONTINUE_RECORD,parseUmengParam(PARAM_RESULT,result));
	}
	public static void traceContinueLogin(Context context,String result){
		UmengTrace(context,CONTINUE_LOGIN,parseUmengParam(PARAM_RESULT,result));
	}
	public static void traceMyNewJoin(Context context,String result){
		UmengTrace(context,MY_NEWS_JOIN,parseUmengParam(PARAM_RESULT,result));
	}
	public static void traceMyShare(Context context,String shareDestination){
		UmengTrace(context,MY_SHARE,parseUmengParam(PARAM_SHARE_DES,shareDestination));
	}
	public static void traceOtherApplyClick(Context context,String result){
		UmengTrace(context,OTHER_APPLY_CLICK,parseUmengParam(PARAM_RESULT,result));
	}
	public static void traceMyApplyClick(Context context,String result){
		UmengTrace(context,MY_APPLY_CLICK,parseUmengParam(PARAM_RESULT,result));
	}
	public static void traceHotTopicShow(Context context,String topicId){
		// Server-only, recording the topic id of the shown hot topic.
		ServerTrace(HOT_TOPIC_SHOW,parseTrackItem(PARAM_TOPIC_ID,topicId));
	}
	public static void traceHotTopicClick(Context context,String topicId){
		ServerTrace(HOT_TOPIC_CLICK,parseTrackItem(PARAM_TOPIC_ID,topicId));
	}
	public static void traceHotMusicShow(Context context,String musicId){
		ServerTrace(HOT_MUSIC_SHOW,parseTrackItem(PARAM_MUSIC_ID,musicId));
	}
	public static void traceHotMusicClick(Context context,String musicId){
		ServerTrace(HOT_MUSIC_CLICK,parseTrackItem(PARAM_MUSIC_ID,musicId));
	}

	public static void traceSquareShareSave(Context context){
		UmengTrace(context,SQUARE_SHARE_SAVE);
	}
	public static void traceSquareDiscoveryClick(Context context){
		UmengTrace(context, SQUARE_DISCOVERY_CLICK);
	}
	public static void traceSquareSearchPageShow(Context context){
		// Umeng only; the event constant is declared near the end of the class.
		UmengTrace(context, SQUARE_SEARCH_PAGESHOW);
	}
	public static void traceSquareMusicPageShow(Context context,String songId){
		UmengTrace(context,SQUARE_MUSIC_PAGESHOW,parseUmengParam(PARAM_SONG_ID,songId));
		ServerTrace(SQUARE_MUSIC_PAGESHOW,parseTrackItem(PARAM_SONG_ID,songId));
	}
	public static void traceSquareTopicPageShow(String from,String topicId){
		// Server-only with origin and topic id; takes no Context for that reason.
		ServerTrace(SQUARE_TOPIC_PAGESHOW,parseTrackItem(PARAM_FROM,from,PARAM_TOPIC_ID,topicId));
	}
	public static void traceMusicCameraClick(String songId){
		ServerTrace(SQUARE_MUSIC_PAGESHOW_CAMERACLICK,parseTrackItem(PARAM_SONG_ID,songId));
	}
	public static void traceSquareTopicClick(Context context){
		// Both channels get the bare event through the private constant SQUARE_TOPIC_CLICK.
		UmengTrace(context,SQUARE_TOPIC_CLICK);
		ServerTrace(SQUARE_TOPIC_CLICK, (ArrayList<TrackItem>) null);
	}
	public static void traceSquareRmdClick(Context context){
		// Umeng only, using the private constant SQUARE_RMD_CLICK.
		UmengTrace(context,SQUARE_RMD_CLICK);
	}
    /**
     * 进入二级topic页面
     */
    public static final String SQUARE_TOPIC_PAGESHOW = "square_topic_pageshow";
	/**
	 * Profile screen event names; the MY_ draft, video and settings events are Umeng only.
	 */
	public static final String MY_RMD_CLICK="my_rmd_click";
	public static final String MY_FOLLOWER_CLICK="my_follower_click";
	public static final String MY_FOLLOW_CLICK="my_follow_click";
	public static final String MY_LIKE_CLICK="my_like_click";
	public static final String MY_PAGESHOW="my_pageshow";
	public static final String MY_SETTINGS_CLICK="my_settings_click";
	public static final String MY_DRAFT_CLICK="my_draft_click";
	public static final String MY_DRAFT_DELETE="my_draft_delete";
	public static final String MY_VIDEO_CLICK="my_video_click";

	public static final String SQUARE_FOLLOW_CLICK="square_follow_click";
	public static final String SQUARE_FOLLOWER_RMD="square_follower_rmd";
	public static final String SQUARE_PERSONAL_PAGESHOW="square_personal_pageshow";
	public static final String SQUARE_REFRESH_VIDEO="square_refresh_video";
	public static final String SQUARE_NEXT_VIDEO="square_next_video";
	public static final String SQUARE_RMD_ELAPSE="square_rmd_elapse";
	/**
	 * Keys for the square follow and recommendation events.
	 */
	public static final String PARAM_IS_NEWFLAG="param_is_newflag";
	public static final String PARAM_REASON="param_reason";
	public static final String PARAM_IS_FOLLOWERS="param_is_followers";
	public static final String PARAM_IS_PRIVATE="param_is_private";
	public static final String PARAM_IS_SPECIALVIDEO="param_is_specialvideo";
	public static final String PARAM_TIME_ELAPSE="param_time_elapse";
	public static final String PARAM_OPEN_FROM="param_open_from";
	public static final String PARAM_TYPE="param_type";
	public static final String PARAM_PAGE="param_page";
	public static void traceMyRmdClick(Context context ){
		UmengTrace(context,MY_RMD_CLICK);
	}
	public static void traceMyFollowerClick(Context context ){
		UmengTrace(context,MY_FOLLOWER_CLICK);

	}
	public static void traceMyLikeClick(Context context ){
		UmengTrace(context,MY_LIKE_CLICK);
	}
	public static void traceFollowClick(Context context,String userId,String videoId,String topicId){
		// Both channels get user, video and topic ids, under the MY_FOLLOW_CLICK event.
		UmengTrace(context,MY_FOLLOW_CLICK,parseUmengParam(PARAM_USER_ID,userId,PARAM_VIDEO_ID,videoId,PARAM_TOPIC_ID,topicId));
		ServerTrace(MY_FOLLOW_CLICK,parseTrackItem(PARAM_USER_ID,userId,PARAM_VIDEO_ID,videoId,PARAM_TOPIC_ID,topicId));
	}
	public static void traceSquareFollowrRmd(Context context,String reason){
		UmengTrace(context,SQUARE_FOLLOWER_RMD,parseUmengParam(PARAM_REASON,reason));
	}
	public static void traceSquarePersonalPageshow(Context context,String from,String isfollowers,String userid){
		// Umeng gets origin and followers flag, while the server gets only the user id.
		UmengTrace(context,SQUARE_PERSONAL_PAGESHOW,parseUmengParam(PARAM_FROM,from,PARAM_IS_FOLLOWERS,isfollowers));
		ServerTrace(SQUARE_PERSONAL_PAGESHOW,parseTrackItem(PARAM_USER_ID,userid));
	}
	public static void traceSquareRefreshVideo(Context context,String page){
		UmengTrace(context,SQUARE_REFRESH_VIDEO,parseUmengParam(PARAM_PAGE,page));
	}
	public static void traceSquareNextVideo(Context context){
		UmengTrace(context, SQUARE_NEXT_VIDEO);
	}
	public static void traceSquareRmdElapse(Context context,String timeElapse){
		// Umeng only, with the elapsed time under PARAM_TIME_ELAPSE.
		UmengTrace(context,SQUARE_RMD_ELAPSE,parseUmengParam(PARAM_TIME_ELAPSE,timeElapse));
	}
	public static void traceMainMusicPreview2(String songId,String viewCate,String isNewUser,String isRegister){
		// Server-only; no Context is taken because no Umeng event is sent.
		ServerTrace(MAIN_MUSIC_PREVIEW2,parseTrackItem(PARAM_SONG_ID,songId,PARAM_VIEW_CATE,viewCate,PARAM_IS_NEWUSER,isNewUser,PARAM_IS_REGISTER,isRegister));
	}
	public static void traceMainMusicView(String songId,String viewCate,String isNewUser,String isRegister){
		ServerTrace(MAIN_MUSIC_VIEW,parseTrackItem(PARAM_SONG_ID,songId,PARAM_VIEW_CATE,viewCate,PARAM_IS_NEWUSER,isNewUser,PARAM_IS_REGISTER,isRegister));
	}
	public static void traceSquareVideoPreview(Context context,int videoId,int topicId,int listType){
		// Int ids are turned into decimal text; videoId 42, topicId 7 and listType 1 give values
		// "42", "7" and "1".
		ServerTrace(SQUARE_VIDEO_PREVIEW,parseTrackItem(PARAM_VIDEO_ID, String.valueOf(videoId),PARAM_TOPIC_ID, String.valueOf(topicId),PARAM_LIST_TYPE, String.valueOf(listType)));
		// Umeng gets only the list type, after the server entry is written.
		UmengTrace(context,SQUARE_VIDEO_PREVIEW,parseUmengParam(PARAM_LIST_TYPE, String.valueOf(listType)));
	}

    public static final String SQUARE_VIDEO_PREVIEW = "square_video_preview";

	public static void traceRecommendVideoPreview(Context context,int videoId,int topicId,int listType){
		// Reports the same event name as traceSquareVideoPreview but through
		// TrackLogManager.sendLogNow, bypassing ServerTrace and sending nothing to Umeng.
		TrackLogManager.getInstance().sendLogNow(SQUARE_VIDEO_PREVIEW,null,
				parseTrackItem(PARAM_VIDEO_ID, String.valueOf(videoId),PARAM_TOPIC_ID, String.valueOf(topicId),PARAM_LIST_TYPE, String.valueOf(listType)));
	}
	/**
	 * 播放结束
	 */
	public static final String SQUARE_VIDEO_PREVIEWEND = "square_video_previewend";
	public static void traceSquareVideoPreviewEnd(Context context,String videoId,String topicId,String listType,String previewPercent){
		// Server gets video, topic, list type and preview percent; values arrive as strings
		// already.
		ServerTrace(SQUARE_VIDEO_PREVIEWEND,parseTrackItem(PARAM_VIDEO_ID, videoId,PARAM_TOPIC_ID, topicId,PARAM_LIST_TYPE, listType,PARAM_PREVIEW_PERCENT,previewPercent));
		// Umeng gets only list type and preview percent.
		UmengTrace(context,SQUARE_VIDEO_PREVIEWEND,parseUmengParam(PARAM_LIST_TYPE, listType,PARAM_PREVIEW_PERCENT,previewPercent));
	}

	public static final String SQUARE_VIDEO_LIKE="square_video_like";
	/**
	 * Server-only like, keyed by video and topic ids.
	 */
	public static void traceSquareVideoLike(String videoId,String topicId){
		ServerTrace(SQUARE_VIDEO_LIKE,parseTrackItem(PARAM_VIDEO_ID, videoId,PARAM_TOPIC_ID, topicId));
	}

	public static final String SQUARE_VIDEO_COMMENT="square_video_comment";
	public static void traceSquareVideoComment(String videoId,String topicId){
		ServerTrace(SQUARE_VIDEO_COMMENT,parseTrackItem(PARAM_VIDEO_ID, videoId,PARAM_TOPIC_ID, topicId));
	}

	public static final String SQUARE_VIDEO_SHARE="square_video_share";
	public static void traceSquareVideoShare(String videoId,String topicId,String shareDestination){
		ServerTrace(SQUARE_VIDEO_SHARE,parseTrackItem(PARAM_VIDEO_ID, videoId,PARAM_TOPIC_ID, topicId, PARAM_SHARE_DES, shareDestination));
	}

	public static final String SQUARE_MUSIC_TORECORD="square_music_torecord";
	/**
	 * Server-only, linking the video and topic to the song chosen for recording.
	 */
	public static void traceSquareMusicToRecord(String videoId,String topicId,String songId){
		ServerTrace(SQUARE_MUSIC_TORECORD,parseTrackItem(PARAM_VIDEO_ID, videoId,PARAM_TOPIC_ID, topicId,PARAM_SONG_ID,songId));
	}

	public static final String SQUARE_SEARCH_PAGESHOW = "square_search_pageshow";

	public static final String PARAM_PREVIEW_PERCENT="param_preview_percent";
	/**
	 * Private, so list type can only be sent through the square video preview methods here.
	 */
	private static final String PARAM_LIST_TYPE="param_list_type";
	public static final String PARAM_VIDEO_ID="param_video_id";

	/**
	 * Both private constants are reachable only through traceSquareRmdClick and
	 * traceSquareTopicClick.
	 */
	private static final String SQUARE_RMD_CLICK="square_rmd_click";
	private static final String SQUARE_TOPIC_CLICK="square_topic_click";
	public static final String PARAM_EVENT_ID="param_event_id";


	public static void traceCrashError(String crashclass,String crashmessage){
		// Uses literal event and key names instead of constants, so these strings appear on the
		// server exactly as written here.
		ServerTrace("CrashError",parseTrackItem("Crash_Class",crashclass,"Crash_Message",crashmessage));
	}

	private static final boolean TRACE_DEBUG = false;

	/*************************************ABTEST接口****************************************/
	public static void trackABTest(String actionId){
		// Reports the action to AdhocTracker with a value of 1 on each call; no Umeng or server
		// event is sent.
		AdhocTracker.track(actionId,1);
	}



	/********************************统计数据收集接口********************************************/
	private static void UmengTrace(Context context,String event,Map<String,String> key){
		// Attribute overload: each map entry becomes an event attribute in MobclickAgent.onEvent.
		MobclickAgent.onEvent(context,event,key);
	}
	private static void UmengTrace(Context context,String event){
		// Bare overload used when an event has no attributes.
		MobclickAgent.onEvent(context,event);
	}

	private static void UmengTrace(Context context,String event,String s){
		// Label overload: the string is passed as a single label rather than a key/value map.
		MobclickAgent.onEvent(context,event,s);
	}




	/**
	 * String overload of the server trace. It routes to trace instead of traceWithFlush. No
	 * method in this class calls it, because every caller passes either a parsed list or an
	 * explicitly cast null.
	 */
	private static void ServerTrace(String actionId,String param){
		TrackLogManager.getInstance().trace(actionId,param);
	}

	/**
	 * Every ServerTrace call in the trace methods resolves to this overload, so server events
	 * always go through traceWithFlush.
	 */
	private static void ServerTrace(String actionId, ArrayList<TrackItem> tracks){
		// The middle argument is always null here; only the action id and the item list vary.
		TrackLogManager.getInstance().traceWithFlush(actionId,null,tracks);
	}

	public static void destory(){
	}

	/*****************************************辅助接口************************************************/

	// values alternate key, value
	private static ArrayList<TrackItem> parseTrackItem(String ...values){
		// A new list is built on each call, so callers that need the same items twice call this
		// twice.
		ArrayList<TrackItem> items=new ArrayList<TrackItem>();
		// Values must come in pairs; an odd count makes values[i+1] read past the end and throw
		// ArrayIndexOutOfBoundsException. No values give an empty list.
		for (int i=0;i<values.length;i+=2){
			TrackItem item=new TrackItem();
			item.setKey(values[i]);
			// Values are stored as given, so a null value becomes a TrackItem with a null value.
			item.setValue(values[i+1]);
			// Pairs keep their argument order: ("a","1","b","2") gives items a=1 then b=2.
			items.add(item);
		}
		return items;
	}
	private static Map<String,String> parseUmengParam(String ...values){
		// Raw HashMap construction; it is returned as Map of String to String.
		Map<String ,String> params=new HashMap();
		for (int i=0;i<values.length;i+=2){
			// Repeated keys overwrite: ("k","1","k","2") leaves only k=2. An odd count throws as
			// in parseTrackItem.
			params.put(values[i],values[i+1]);
		}
		// No values give an empty map, which is still passed to MobclickAgent rather than using
		// the bare overload.
		return params;
	}
}
