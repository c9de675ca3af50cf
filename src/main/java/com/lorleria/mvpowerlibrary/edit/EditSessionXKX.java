/*
 * Adapts the shared edit session to a project that must be an EditProjectXKX. Reads of project
 * data and the current filter go through that cast project, while filter writes go to the
 * storyboard player. Each create call builds a new effect session or damage-process object bound
 * to this session.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditDamageProcessXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditEffectSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionXKX;

public class EditSessionXKX extends EditSession implements MVEEditSessionXKX {

    public EditSessionXKX(SurfaceView surfaceView, Context context, MVEEditProject project, MVEPlayer.Listener listener, MVEFilter defaultPlaceholderFilter) throws MVEException {
        super(surfaceView, context, project, listener, defaultPlaceholderFilter);
    }

    @Override
    public String getProjectData() {
        return getXKXProject().getProjectData();
    }

    @Override
    public MVEEditEffectSessionXKX createEditEffectSession() {
        // A new effect session is built on each call, from whatever context
        // createEditActionContext returns at that moment.
        return new EditEffectSessionXKX(createEditActionContext());
    }

    @Override
    public void setFilter(MVEFilter filter) {
        // The filter is written to the storyboard player, but getCurFilter reads it back from the
        // project rather than from the player.
        getEditStoryboardPlayer().setFilter(filter);
    }

    @Override
    public MVEFilter getCurFilter() {
        return getXKXProject().getCurFilter();
    }

    @Override
    public MVEEditDamageProcessXKX createEditDamageProcess() {
        return new EditDamageProcessXKX(this);
    }

    public EditProjectXKX getXKXProject() {
        // The cast throws ClassCastException if getProject returns any project type other than
        // EditProjectXKX.
        return (EditProjectXKX) getProject();
    }
}
