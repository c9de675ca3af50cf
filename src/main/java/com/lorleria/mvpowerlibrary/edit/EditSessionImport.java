/*
 * Import edit session that starts its storyboard with the built-in none filter and, when the
 * settings give a valid output ratio, puts a crop display param on the player. Trim, rotation and
 * fill mode are held by the player during preview. createSaveSession folds them into the save: it
 * applies the trim to the first video of a cloned storyboard, then either picks the smart-fill
 * scene file or computes a centered crop rectangle in source pixels, and passes these with the
 * rotation to the session builder as ImportEditInfo.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.edit.play.CropDisplayParam;
import com.lorleria.mvpowerlibrary.edit.save.EditSaveSession;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtractSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionImport;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionImportSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEThumbSaveSetting;

import powermobia.veutils.MRect;

public class EditSessionImport extends EditSession implements MVEEditSessionImport {
	// 智能填充最小裁剪像素
	private final static int SMART_FILL_MIN_PIXEL = 8;
	
	public EditSessionImport(SurfaceView playSurfaceView,
						   	 Context context,
						   	 MVEEditProject project,
						   	 MVEEditSessionImportSetting setting,
						   	 MVEPlayer.Listener playerListener) throws MVEException {
		super(playSurfaceView, 
			  context,
			   project,
			   playerListener,
			   MiscUtils.createBuiltinNoneFilter());
		
		// Without settings or a valid ratio no crop param is set, so getFillMode reports 3,
		// setFillMode does nothing, and the save neither crops nor smart fills.
		if (setting != null && setting.isValidOutputRatio())
			getEditStoryboardPlayer().setCropDisplayParam(new CropDisplayParam(setting.getOutputRatioX(), setting.getOutputRatioY(), setting.getDisplayMargin()));
	}

	@Override
	public int getSourceWidth() {
		return getEditStoryboardPlayer().getRawFrameSize().getWidth();
	}
	@Override
	public int getSourceHeight() {
		return getEditStoryboardPlayer().getRawFrameSize().getHeight();
	}
	@Override
	public int getDestWidth() {
		return getEditStoryboardPlayer().getDestFrameSize().getWidth();
	}
	@Override
	public int getDestHeight() {
		return getEditStoryboardPlayer().getDestFrameSize().getHeight();
	}
	@Override
	public void setTrimStartTimeMS(int trimStartTimeMS) {
		getEditStoryboardPlayer().setTrimStartTimeMS(trimStartTimeMS);
	}
	@Override
	public int getTrimStartTimeMS() {
		return getEditStoryboardPlayer().getTrimStartTimeMS();
	}
	@Override
	public void setTrimEndTimeMS(int trimEndTimeMS) {
		getEditStoryboardPlayer().setTrimEndTimeMS(trimEndTimeMS);
	}
	@Override
	public int getTrimEndTimeMS() {
		return getEditStoryboardPlayer().getTrimEndTimeMS();
	}

	@Override
	public void setRotateDegree(int rotateDegree) {
		getEditStoryboardPlayer().setRotateDegree(rotateDegree);
	}
	@Override
	public int getRotateDegree() {
		return getEditStoryboardPlayer().getRotateDegree();
	}
	
	@Override
	public Rect getCropDispRect() {
		return getEditStoryboardPlayer().getCropDispRect();
	}
	
	@Override
	public void setFillMode(int fillMode) {
		EditStoryboardPlayer player = getEditStoryboardPlayer();
		CropDisplayParam curCropDispParam = player.getCropDisplayParam();
		// Fill mode lives inside the crop param, which is replaced by a copy carrying the new
		// mode.
		if (curCropDispParam != null)
			player.setCropDisplayParam(curCropDispParam.copyByReplaceFillMode(fillMode));
	}
	@Override
	public int getFillMode() {
		final CropDisplayParam cropDisplayParam = getEditStoryboardPlayer().getCropDisplayParam();
		// 3 is also the only mode for which createSaveSession tests for smart fill.
		return cropDisplayParam != null ? cropDisplayParam.getFillMode() : 3;
	}
	
	@Override
	public MVEEditSaveSession createSaveSession(String outputPath, MVESaveSetting saveSetting, 
			MVEThumbSaveSetting thumbSaveSetting, MVEAnimateThumbExtractSetting animateThumbExtractSetting, 
			MVEEditSaveSession.Listener saveSessionListener) {
		
		EditStoryboardPlayer player = getEditStoryboardPlayer();
		// The preview player is released before the save session is built, as in the base class.
		player.releasePlayer(true);
		
		final EditStoryboard editSBClone = getEditStoryboard().clone();
		// The trim is applied to the clone only, so the live storyboard keeps its untrimmed first
		// video.
		editSBClone.replaceFirstVideoTrimTime(player.getTrimStartTimeMS(), player.getTrimEndTimeMS());
		final int rotateDegree = player.getRotateDegree();
		
		String fillDataPath = null;
		MRect cropRect = null;
		final CropDisplayParam cropDispParams = player.getCropDisplayParam();
		if (cropDispParams != null) {
			final MVESize rawFrameSize = player.getRawFrameSize();
			final int outputWidth = saveSetting.getOutputWidth();
			final int outputHeight = saveSetting.getOutputHeight();
			final int inputRealWidth, inputRealHeight;
			// A rotation that is not a multiple of 180 swaps width and height; e.g. a 1920x1080
			// frame rotated 90 is treated as 1080x1920.
			if ((rotateDegree % 180) != 0) {
				inputRealWidth = rawFrameSize.getHeight();
				inputRealHeight = rawFrameSize.getWidth();
			} else {
				inputRealWidth = rawFrameSize.getWidth();
				inputRealHeight = rawFrameSize.getHeight();
			}
			
			boolean smartFillMode = false;
			if (getFillMode() == 3) {
				final MVESize fitInSize = MiscUtils.calcBestFitinSize(inputRealWidth, inputRealHeight, outputWidth, outputHeight);
				// Either dimension falling short is enough; e.g. a fitted width of 405 against an
				// output width of 720 enables smart fill since 413 is below 720, while 715 does
				// not since 723 is not.
				if ((fitInSize.getWidth() + SMART_FILL_MIN_PIXEL < outputWidth) || (fitInSize.getHeight() + SMART_FILL_MIN_PIXEL < outputHeight))
					smartFillMode = true;
			}
			
			if (smartFillMode) {
				// 智能填充铺满
				fillDataPath = MiscUtils.getAssetFilePath("powerv/fitinscene.xml"); 
			} else {
				final MVESize fitOutSize = MiscUtils.calcBestFitoutSize(inputRealWidth, inputRealHeight, outputWidth, outputHeight);
				final int fitOutWidth = fitOutSize.getWidth();
				final int fitOutHeight = fitOutSize.getHeight();
				// The fit-out size covers the output; its overflow is scaled back to source pixels
				// and halved to center the crop. E.g. source 1080x1920, output 720x720 and a
				// fit-out size of 720x1280 give left 0, top 420, crop 1080x1080, so the rect is
				// (0, 420, 1080, 1500).
				final int left = (fitOutWidth - outputWidth) * inputRealWidth / fitOutWidth / 2;
				final int top = (fitOutHeight - outputHeight) * inputRealHeight / fitOutHeight / 2;
				final int cropWidth = outputWidth * inputRealWidth / fitOutWidth;
				final int cropHeight = outputHeight * inputRealHeight / fitOutHeight;
				cropRect = new MRect(left, top, left + cropWidth, top + cropHeight);
			}
		}
		// cropRect is null with no crop param or under smart fill; fillDataPath is null unless
		// smart fill applies.
		final ImportEditInfo importEditInfo = new ImportEditInfo(cropRect, fillDataPath, rotateDegree);
		final EditStoryboardSessionBuilder importSessionBuilder = editSBClone.createStorySessionBuilder(importEditInfo);

		// 创建一个Session进行保存
		final EditSaveSession saveSession = new EditSaveSession(AMVEEnigne.GetInstance(), 
						  	  						  getContext(), 
						  	  						  importSessionBuilder,
						  	  					      outputPath, 
						  	  					      saveSetting,
						  	  					      thumbSaveSetting, 
						  	  					      animateThumbExtractSetting,
						  	  					      saveSessionListener);

		return saveSession;
	}
}
