/*
 * Models an edit project built from recorded video: the constructor turns each recorded segment
 * into a full-length storyboard segment and sets the raw filter, and the getters read filter,
 * theme, time effect and pressable effects back from the storyboard content inherited from
 * EditProject. Project data is this object written to JSON by a Gson instance whose MVEWorkModel
 * adapters pick a concrete class from the model type, then Base64-encoded; loadFromProjectData
 * undoes both steps. hasEditInfo detects edits by comparing the current JSON with that of a
 * freshly built project made from the same inputs.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.common.StringUtils;
import com.lorleria.mvpowerlibrary.edit.project_serialize.MVEWorkModelGSonType;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEFilterEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EditProjectXKX extends EditProject implements MVEEditProjectXKX {
	/**
	 * Both fields are kept so hasEditInfo can rebuild the unedited project from the same inputs,
	 * and as non-transient fields Gson writes them into the project JSON.
	 */
	private MVERecordVideoInfo mRecordVideoInfo;
	private boolean mFromImport;
	
	public EditProjectXKX(MVEWorkModel srcWorkModel, MVERecordVideoInfo recordVideoInfo, 
						  boolean fromImport, MVEFilter rawFilter) throws MVEException {
		super(srcWorkModel);
		
		mRecordVideoInfo = recordVideoInfo;
		mFromImport = fromImport;
		
		final ArrayList<SBVideoSegmentInfo> segInfoList = new ArrayList<SBVideoSegmentInfo>();
		for (int i = 0; i < recordVideoInfo.getVideoSegmentCount(); ++i) {
			final MVERecordVideoSegment recordSeg = recordVideoInfo.getVideoSegmentAtIndex(i);
			// Each segment keeps its path, duration and frame size; the trailing false flag is the
			// same for every segment.
			final MVEEditSrcVideoInfo srcVideoInfo = new MVEEditSrcVideoInfo(recordSeg.getVideoPath(), recordSeg.getDurationMS(), recordSeg.getFrameSize(), false);
			// The range runs from 0 to the full segment duration, so a fresh project covers the
			// whole recording; e.g. a 3200 ms segment spans 0 to 3200.
			final SBVideoSegmentInfo segInfo = new SBVideoSegmentInfo(srcVideoInfo, 0, recordSeg.getDurationMS());
			segInfoList.add(segInfo);
		}
		
		EditStoryboard.StoryboardContent curSBContent = getStoryboardContent();
		curSBContent.setVideoSegmentInfos(segInfoList);
		// The raw filter is stored as the storyboard's filter, so an unedited project starts with
		// it as the current filter.
		curSBContent.setFilter(rawFilter);
	}

	@Override
	public String getProjectData() {
		return createProjectData(true);
	}
	
	@Override
	public boolean hasEditInfo() {
		try {
			// The baseline reuses the stored raw filter rather than the current one, so changing
			// the filter counts as an edit.
			final EditProjectXKX defaultXKX = new EditProjectXKX(getSourceWorkModel(), mRecordVideoInfo, mFromImport, getStoryboardContent().getRawFilter());
			// Plain JSON is compared because the Base64 step adds nothing to equality; any field
			// difference reports true, and if building the baseline throws, the exception is
			// printed and false is returned.
			return !StringUtils.isStringEqual(defaultXKX.createProjectData(false), createProjectData(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public MVERecordVideoInfo getRecordVideoInfo() {
		return mRecordVideoInfo;
	}

	@Override
	public boolean isFromImport() {
		return mFromImport;
	}

	@Override
	public float getVolume(MVEEditSession.AudioTrackType audioType) {
		return getStreamContent().getVolume(audioType);
	}

	public MVEFilter getRawFilter() {
		MVEFilter rawFilter = getStoryboardContent().getRawFilter();
		// A missing raw filter is reported as the no-effect filter, so callers never get null
		// here.
		if (rawFilter == null)
			rawFilter = MVEFilter.noEffectFilter();
		return rawFilter;
	}
	
	@Override
	public MVEFilter getCurFilter() {
		MVEFilter retFilter = getStoryboardContent().getFilter();
		if (retFilter == null) {
			retFilter = MVEFilter.noEffectFilter();
		} else if (retFilter.isSameFilterFile(MiscUtils.createBuiltinNoneFilter()) ||
				   retFilter.isSameFilterFile(MiscUtils.createBuiltinDefaultFilter())) {
			// 无滤镜
			retFilter = MVEFilter.noEffectFilter();
		}
		return retFilter;
	}

	@Override
	public MVETheme getCurTheme() {
		MVETheme theme = getStoryboardContent().getTheme();
		if (theme == null)
			theme = MVETheme.noEffectTheme();
		return theme;
	}
	
	@Override
	public int getFilterEffectEditInfoCount() {
		return getStoryboardContent().getPressableEffectEditInfoCount();
	}

	@Override
	public MVEFilterEffectEditInfo getFilterEffectEditInfo(int index) {
		return getStoryboardContent().getPressableEffectEditInfo(index);
	}

	@Override
	public MVETimeEffect getCurTimeEffect() {
		return getStoryboardContent().getTimeEffect();
	}

	public static EditProjectXKX loadFromProjectData(String projectData) throws MVEException {
		final Gson gson = createProjectGson();
		// Input must be the Base64 form made by getProjectData; the decoded text is the JSON
		// written by createProjectData.
		final String jsonData = StringUtils.base64DecodeString(projectData);
		return gson.fromJson(jsonData, EditProjectXKX.class);
	}
	
	private String createProjectData(boolean base64Encode) {
		final Gson gson = createProjectGson();
		final String jsonData = gson.toJson(this);
		// hasEditInfo passes false to get the JSON without the encoding step.
		return base64Encode ? StringUtils.base64EncodeString(jsonData) : jsonData;
	}

	private static Gson createProjectGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// setVersion(1.0) makes Gson skip fields marked @Since above 1.0 or @Until at or below
		// 1.0, on both write and read.
		final Gson retGson = gsonBuilder.setVersion(1.0D).
		registerTypeAdapter(MVEWorkModel.class, new JsonDeserializer<MVEWorkModel>() {
			@Override
			public MVEWorkModel deserialize(final JsonElement json,
											final Type typeOfT,
											final JsonDeserializationContext context) throws JsonParseException {
				// Reading relies on the mModelType field in the stored object; JSON without it
				// yields a null work model.
				final JsonElement modelTypeElem = json.getAsJsonObject().get("mModelType");
				if (modelTypeElem == null)
					return null;
				
				final String strModelType = modelTypeElem.getAsString();
				MVEWorkModelGSonType modelGSonType = MVEWorkModelGSonType.getByModelType(strModelType);
				// Delegating with the concrete class from MVEWorkModelGSonType lets Gson read that
				// subtype's own fields.
				return (MVEWorkModel)context.deserialize(json, modelGSonType.getType());
			}
		}).
		registerTypeAdapter(MVEWorkModel.class,  new JsonSerializer<MVEWorkModel>() {
			@Override
			public JsonElement serialize(final MVEWorkModel src,
							   final Type typeOfSrc,
							   final JsonSerializationContext context) {
				if (src == null)
					return null;
				
				// The model type is turned into its string form to look up the same table the
				// deserializer uses, so written values and lookup keys must match.
				MVEWorkModelGSonType gsonType = MVEWorkModelGSonType.getByModelType(String.valueOf(src.getModelType()));
				return context.serialize(src, gsonType.getType());
			}
		}).
		create();
		
		return retGson;
	}
}
