/*
 * Project subclass whose constructor passes only the work model to EditProject and may throw
 * MVEException.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;

public class EditProjectMuse extends EditProject {
	public EditProjectMuse(MVEWorkModel workModel, MVEEditSrcVideoInfo[] editSrcVideoInfos)
			throws MVEException {

		super(workModel);
	}
}
