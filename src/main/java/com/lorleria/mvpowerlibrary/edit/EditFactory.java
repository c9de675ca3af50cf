/*
 * Base factory for edit sessions. Each import-session call builds a work model and an import
 * project from the source video path, then wraps them in an EditSessionImport with the optional
 * setting and listener. Animated thumbnail extraction returns null here. Subclasses supply the
 * rest of the factory interface.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtractSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtracter;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionImport;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionImportSetting;

public abstract class EditFactory implements MVEEditFactory {
	@Override
	public MVEEditSessionImport createImportSession(
			SurfaceView previewSurfaceView, Context context,
			String sourceVideoPath, MVEPlayer.Listener listener)
			throws MVEException {
		// Convenience overload: same as the full version with a null setting.
		return createImportSession(previewSurfaceView, context,
				sourceVideoPath, null, listener);
	}

	@Override
	public MVEEditSessionImport createImportSession(
			SurfaceView previewSurfaceView, Context context,
			String sourceVideoPath, MVEEditSessionImportSetting setting,
			MVEPlayer.Listener listener) throws MVEException {

		// Every import gets a fresh work model built with Integer.MAX_VALUE.
		MVEWorkModelOriginal workModel = new MVEWorkModelOriginal(
				Integer.MAX_VALUE);

		EditProjectImport editProject = new EditProjectImport(sourceVideoPath,
				workModel);

		// Constructor failures from the session propagate to the caller as MVEException.
		return new EditSessionImport(previewSurfaceView, context, editProject,
				setting, listener);
	}

	@Override
	public MVEAnimateThumbExtracter createAnimateThumbExtracter(
			String imagePath, MVEAnimateThumbExtractSetting setting,
			MVEAnimateThumbExtracter.Listener listener) {
		// Callers get null unless a subclass overrides this method.
		return null;
	}
}
