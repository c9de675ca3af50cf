/*
 * Base type for edit actions, with a nested Context that bundles the edit session, storyboard,
 * storyboard player and project that one action works against. The Context's references are set
 * once in its constructor and are only read afterwards.
 */
package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.edit.EditProject;
import com.lorleria.mvpowerlibrary.edit.EditSession;
import com.lorleria.mvpowerlibrary.edit.EditStoryboard;
import com.lorleria.mvpowerlibrary.edit.EditStoryboardPlayer;

public abstract class EditAction {

    /**
     * The actions in this package each hold a Context and reach the storyboard player through it.
     * Nothing here checks the four references for null.
     */
    public static class Context {
        private EditSession mEditSession;
        private EditStoryboard mEditStoryboard;
        private EditStoryboardPlayer mEditStoryboardPlayer;
        private EditProject mEditProject;

        public Context(EditSession editSession,
                       EditStoryboard editStoryboard,
                       EditStoryboardPlayer editStoryboardPlayer,
                       EditProject editProject) {
            mEditSession = editSession;
            mEditStoryboard = editStoryboard;
            mEditStoryboardPlayer = editStoryboardPlayer;
            mEditProject = editProject;
        }

        public EditSession getEditSession() {
            return mEditSession;
        }

        public EditStoryboard getEditStoryboard() {
            return mEditStoryboard;
        }

        public EditStoryboardPlayer getEditStoryboardPlayer() {
            return mEditStoryboardPlayer;
        }

        public EditProject getEditProject() {
            return mEditProject;
        }
    }

}
