/*
 * An effect-editing session over a shared action context. The constructor snapshots the storyboard
 * content. Filter-effect start and undo, time-effect changes and theme changes are applied to the
 * storyboard right away through action objects and the player. Each one sets mStoryboardChanged,
 * and cancel() puts the snapshot back only when that flag is set. Saving leaves the applied
 * changes in place.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.edit.action.EditAction;
import com.lorleria.mvpowerlibrary.edit.action.EditPressableEffect;
import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.edit.action.FilterEffectAction;
import com.lorleria.mvpowerlibrary.edit.action.TimeEffectAction;
import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditEffectSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEFilterEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableAction;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

public class EditEffectSessionXKX implements MVEEditEffectSessionXKX {
	private EditAction.Context mActionContext;
	/**
	 * Taken in the constructor, before any action runs, so cancel() can restore the state as it
	 * was when the session opened.
	 */
	private EditStoryboard.StoryboardContent mOriginalStoryboardContent;
	/**
	 * Set by every change method, in most cases before it is known whether the change succeeded.
	 */
	private boolean mStoryboardChanged = false;

	public EditEffectSessionXKX(EditAction.Context actionContext) {
		mActionContext = actionContext;

		mOriginalStoryboardContent = mActionContext.getEditStoryboardPlayer().getStoryboardContentSnapShot();
	}
	
	@Override
	public void save() {
		
	}

	@Override
	public void cancel() {
		if (mStoryboardChanged) {
			mActionContext.getEditStoryboardPlayer().setStoryboardContent(mOriginalStoryboardContent);
		}
	}

	@Override
	public boolean isChanged() {
		return mStoryboardChanged;
	}
	
	@Override
	public int getFilterEffectEditInfoCount() {
		// Filter effects are stored in the storyboard as pressable effects, so the count and the
		// infos come from there.
		return getEditStoryboard().getPressableEffectEditInfoCount();
	}
	
	@Override
	public MVEFilterEffectEditInfo getFilterEffectEditInfo(int idx) {
		return getEditStoryboard().getPressableEffectEditInfo(idx);
	}

	@Override
	public boolean canUndoFilterEffect() {
		// undo is possible while any filter effect exists
		return getFilterEffectEditInfoCount() > 0 ? true : false;
	}

	@Override
	public MVETimeEffect getCurTimeEffect() {
		return getEditStoryboard().getCurTimeEffect();
	}

	@Override
	public MVEPressableAction startFilterEffect(MVEEffect effect, int totalCopies) {
		MVEPressableAction action = null;

		do {
			// Only EditPressableEffect instances can be started. Any other MVEEffect, or null,
			// yields a null action.
			if (effect == null || !(effect instanceof EditPressableEffect))
				break;

			FilterEffectAction realAction = new FilterEffectAction(mActionContext, (EditPressableEffect) effect,
					totalCopies);
			if (!realAction.start())
				break;

			// Unlike undo and the time effect, the flag is set only once start() succeeds.
			mStoryboardChanged = true;
			action = realAction;
		} while (false);

		return action;
	}

	@Override
	public boolean undoFilterEffect() {
		boolean succeed = false;

		do {
			if (!canUndoFilterEffect())
				break;

			// Set before undo() runs, so a failed undo still makes cancel() restore the snapshot.
			mStoryboardChanged = true;
			// Built with the context alone, because undo needs no effect.
			FilterEffectAction realAction = new FilterEffectAction(mActionContext);
			succeed = realAction.undo();
		} while (false);

		return succeed;
	}

	@Override
	public boolean changeTimeEffect(MVETimeEffect effect) {
		boolean succeed = false;
		
		do {
			if (effect == null || !(effect instanceof EditTimeEffect))
				break;
			
			mStoryboardChanged = true;
			// Only EditTimeEffect instances are accepted. Null or any other type returns false and
			// leaves the flag unchanged.
			TimeEffectAction action = new TimeEffectAction(mActionContext, (EditTimeEffect)effect);
			succeed = action.doAction();
		} while (false);
		
		return succeed;
	}

	
	@Override
	public void setTheme(MVETheme theme) {
		mStoryboardChanged = true;
		// Passes false as the player's second argument, while the damage repair passes true.
		mActionContext.getEditStoryboardPlayer().setTheme(theme, false);
	}

	@Override
	public MVETheme getCurTheme() {
		return getEditStoryboard().getCurTheme();
	}
	
	private EditStoryboard getEditStoryboard() {
		return mActionContext.getEditStoryboard();
	}
}
