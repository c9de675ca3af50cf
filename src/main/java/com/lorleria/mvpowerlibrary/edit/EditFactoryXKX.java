/*
 * XKX factory that creates projects, edit sessions, effects and project transfers. Projects are
 * either built from a work model plus recorded video info, or restored from serialized project
 * data. Before creating an EditSessionXKX, the factory settles the session's starting filter: a
 * configured default for imported projects, otherwise a built-in no-effect filter. Filter effects
 * receive ids from a shared generator.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.common.IDGenerator;
import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.edit.action.EditPressableEffect;
import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVEConfigure;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactoryXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKXTransfer;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableEffect;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

public class EditFactoryXKX extends EditFactory implements MVEEditFactoryXKX {
	@Override
	public MVEEditFactory.FactoryType getFactoryType() {
		return MVEEditFactory.FactoryType.XKX;
	}

	@Override
	public MVEEditProjectXKX createProject(MVEWorkModel workmodel,
			MVERecordVideoInfo recordVideoInfo, boolean isFromImport,MVEFilter filter)
			throws MVEException {
		// Rejects a null work model or video info, and also video info with zero segments, by
		// throwing MVEException.
		if (workmodel == null || recordVideoInfo == null
				|| recordVideoInfo.getVideoSegmentCount() == 0) {
			throw new MVEException(
					"invalid project parameters,failed to create xkx project!");
		}

		return new EditProjectXKX(workmodel, recordVideoInfo, isFromImport,filter);
	}

	@Override
	public MVEEditProjectXKX createProject(String projectData)
			throws MVEException {
		// The project data is parsed by EditProjectXKX itself. Its failures surface as
		// MVEException.
		return EditProjectXKX.loadFromProjectData(projectData);
	}

	@Override
	public MVEEditSessionXKX createEditSession(
			SurfaceView previewSurfaceView, Context context,
			MVEEditProject project, MVEPlayer.Listener listener)
					throws MVEException {
		// Only projects made by this factory's EditProjectXKX are accepted. Any other
		// MVEEditProject throws.
		if (project == null || !(project instanceof EditProjectXKX))
			throw new MVEException("invalid project!");

		MVEFilter filter = null;
		// Only imported projects look up the configured default filter.
		if(((EditProjectXKX) project).isFromImport()){
			filter = MVEConfigure.getInstance().getDefaultFilter();
		}
		// Ensures the session always gets a non-null filter. A non-imported project, a missing
		// default or a no-effect default all end with the built-in none filter loaded from its
		// asset path.
		if (filter == null || filter.isNoEffectFilter())
			filter = MiscUtils.createBuiltinNoneFilter();

		return new EditSessionXKX(previewSurfaceView, context, project,
				listener,filter);
	}

	@Override
	public MVEPressableEffect createFilterEffect(String effectFilePath) {
		// Each call takes a new id, so two effects made from the same file path still get
		// different ids.
		return new EditPressableEffect(effectFilePath,
				getNextPressableEffectId());
	}

	@Override
	public MVETimeEffect createTimeEffect(MVETimeEffect.Type type, int duration) {
		return new EditTimeEffect(type, duration);
	}

	@Override
	public MVEEditProjectXKXTransfer createProjectTransfer(MVEWorkModel workmodel,
			MVERecordVideoInfo recordVideoInfo) {
		return new EditProjectXKXTransfer(workmodel, recordVideoInfo);
	}

	/**
	 * Draws from the app-wide IDGenerator singleton. Subclasses may override it to supply ids
	 * another way.
	 */
	protected int getNextPressableEffectId() {
		return IDGenerator.sharedInstance().nextId();
	}
}
