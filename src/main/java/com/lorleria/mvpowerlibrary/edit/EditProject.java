package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.edit.action.PressableEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;

/**
 * An edit project: the work model it was recorded with and the storyboard and stream content the edit
 * session works on.
 */
public abstract class EditProject implements MVEEditProject {
    private MVEWorkModel mSourceWorkModel;
    /**
     * Created with the project; the constructor puts the source work model into its storyboard
     * content.
     */
    private EditStoryboard.ContentWrapper mContentWrapper = new EditStoryboard.ContentWrapper();

    public EditProject(MVEWorkModel sourceWorkModel) {
        mSourceWorkModel = sourceWorkModel;
        mContentWrapper.getStoryboardContent().setWorkModel(sourceWorkModel);
    }

    public MVEWorkModel getSourceWorkModel() {
        return mSourceWorkModel;
    }

    /** the music the edit put in place of the source's, or the source's own */
    public MVEWorkModelMusic getUpdatedMusicWorkModel() {
        return getStoryboardContent().getMusicWorkModel();
    }

    public EditStoryboard.ContentWrapper getStoryboardContentWrapper() {
        return mContentWrapper;
    }

    public EditStoryboard.StoryboardContent getStoryboardContent() {
        return mContentWrapper.getStoryboardContent();
    }

    public EditStoryboard.StreamContent getStreamContent() {
        return mContentWrapper.getStreamContent();
    }

    /** null: the storyboard reads it from its first video */
    public MVESize getRawSrcVideoFrameSize() {
        return null;
    }

    public MVESize getCostarFrameRatio() {
        // Only costar models carry an output frame ratio; any other model gives null.
        return mSourceWorkModel instanceof MVEWorkModelCostar ? ((MVEWorkModelCostar) mSourceWorkModel).getOutputFrameRatio() : null;
    }

    /**
     * The highest runtime effect id in the storyboard, or 0 when there are no pressable effects.
     */
    public int getCurMaxRuntimeEffectId() {
        int maxId = 0;
        for (PressableEffectEditInfo info : getStoryboardContent().getPressableEffectEditInfos()) {
            maxId = Math.max(maxId, info.getRuntimeEffectId());
        }
        return maxId;
    }
}
