/*
 * Checks whether the resources an XKX edit session depends on still exist on disk, and pushes
 * replacements into the storyboard player. The constructor snapshots the filter, theme, source
 * work model and updated music model once, and records whether every recorded video file exists.
 * Each is…Damaged method tests one snapshot item. The matching getDamaged… method returns that
 * item, and updateDamaged… hands a replacement to the player. The snapshot is never refreshed, so
 * later checks still look at the original items.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.text.TextUtils;

import com.lorleria.mvpowerlibrary.common.FileUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditDamageProcessXKX;

import java.io.File;

public class EditDamageProcessXKX implements MVEEditDamageProcessXKX {
	private EditStoryboardPlayer mEditStoryboardPlayer;
	/**
	 * Set once in initDamageInfos. The update methods change the player but not this holder.
	 */
	private DamagedInfos mDamagedInfos;
	/**
	 * False as soon as any recorded video path is missing.
	 */
	private boolean mAllVideoExist;
	private EditSessionXKX mEditSession;

	public EditDamageProcessXKX(EditSessionXKX editSession) {
		mEditStoryboardPlayer = editSession.getEditStoryboardPlayer();
		mEditSession = editSession;

		// Must run after both fields above are set, since it reads the player and the session.
		initDamageInfos();
	}

	@Override
	public boolean isAllVideoExist() {
		return mAllVideoExist;
	}

	@Override
	public boolean isFilterDamaged() {

		boolean isDamaged = false;
		MVEFilter filter = mDamagedInfos.getFilter();
		// The do/while(false) only gives break a way out of the block.
		do {
			// Built-in filters live in the assets (asset:// paths), not on disk, and are never
			// damaged.
			if (filter != null
					&& !TextUtils.isEmpty(filter.getFilterFilePath())
					&& !filter.getFilterFilePath().startsWith("asset://")) {
				File filterFile = new File(filter.getFilterFilePath());
				if (!filterFile.exists()) {
					isDamaged = true;
					// Checking has a side effect: when the filter file is missing, its parent
					// folder is deleted through FileUtils.
					FileUtils.deleteFile(filterFile.getParentFile()
							.getAbsoluteFile());
					break;
				}
			}
		} while (false);

		return isDamaged;
	}

	@Override
	public MVEFilter getDamagedFilter() {
		return mDamagedInfos.getFilter();
	}

	@Override
	public void updateDamagedFilter(MVEFilter newFilter) {
		// Only the new filter's file path reaches the player.
		mEditStoryboardPlayer.updateFilterFilePath(newFilter.getFilterFilePath());
	}

	@Override
	public boolean isThemeDamaged() {
		boolean isDamaged = false;
		MVETheme theme = mDamagedInfos.getTheme();
		do {
			if (theme != null
					&& !TextUtils.isEmpty(theme.getThemeFilePath())
					&& !theme.getThemeFilePath().startsWith("asset://")) {
				File themeFile = new File(theme.getThemeFilePath());
				if (!themeFile.exists()) {
					isDamaged = true;
					FileUtils.deleteFile(themeFile.getParentFile()
							.getAbsoluteFile());
					break;
				}
			}
		} while (false);

		return isDamaged;
	}

	@Override
	public MVETheme getDamagedTheme() {
		return mDamagedInfos.getTheme();
	}

	@Override
	public void updateDamagedTheme(MVETheme newTheme) {
		mEditStoryboardPlayer.setTheme(newTheme, true);
	}

	@Override
	public boolean isSourceWorkModelDamaged() {
		boolean isDamaged = false;

		MVEWorkModel musicWorkModel = mDamagedInfos.getSourceWorkModel();

		do {
			// Only music work models are checked. Null or any other model kind reports not
			// damaged.
			if (musicWorkModel instanceof MVEWorkModelMusic) {
				String musicPath = ((MVEWorkModelMusic) musicWorkModel)
						.getMusicPath();
				File musicFile = new File(musicPath);
				if (!musicFile.exists()) {
					isDamaged = true;
					break;
				}
			}
		} while (false);

		return isDamaged;
	}

	@Override
	public MVEWorkModel getDamagedSourceWorkModel() {
		return mDamagedInfos.getSourceWorkModel();
	}

	@Override
	public void updateDamagedSourceWorkModel(MVEWorkModel newSourceWorkModel) {
		// Non-music replacements are silently ignored.
		if (newSourceWorkModel instanceof MVEWorkModelMusic)
			mEditStoryboardPlayer.setBkgrdMusic(
					(MVEWorkModelMusic) newSourceWorkModel,true);
	}

	@Override
	public boolean isEditUpdatedMusicWorkModelDamaged() {
		boolean isDamaged = false;

		MVEWorkModelMusic editUpdatedMusicWorkModel = mDamagedInfos
				.getUpdatedMusicWorkModel();

		do {
			// A null updated music model counts as not damaged.
			if (editUpdatedMusicWorkModel != null) {
				String musicPath = editUpdatedMusicWorkModel
						.getMusicPath();
				File musicFile = new File(musicPath);
				if (!musicFile.exists()) {
					isDamaged = true;
					break;
				}
			}
		} while (false);

		return isDamaged;
	}

	@Override
	public MVEWorkModelMusic getDamagedEditUpdatedMusicWorkModel() {
		return mDamagedInfos.getUpdatedMusicWorkModel();
	}

	@Override
	public void updateDamagedEditUpdatedMusicWorkModel(
			MVEWorkModelMusic newEditUpdatedMusicWorkModel) {
		mEditStoryboardPlayer.setBkgrdMusic(newEditUpdatedMusicWorkModel,true);
	}

	private void initDamageInfos() {
		// The raw filter is taken from the player, not from the session.
		MVEFilter filter = mEditStoryboardPlayer.geRawFilter();
		MVETheme theme = mEditStoryboardPlayer.getCurTheme();

		mDamagedInfos = new DamagedInfos(filter, theme,
				mEditSession.getSourceWorkModel(),
				mEditSession.getUpdatedMusicWorkModel());

		mAllVideoExist = true;
		MVERecordVideoInfo recordVideoInfo = mEditSession.getXKXProject()
				.getRecordVideoInfo();
		// Every path is checked with no early break. An empty path list leaves mAllVideoExist
		// true.
		for (String videoPath : recordVideoInfo.getAllVideoFilePaths()) {
			if (!new File(videoPath).exists()) {
				mAllVideoExist = false;
			}
		}
	}

	/**
	 * Immutable holder for the constructor-time snapshot. It has no setters.
	 */
	private static class DamagedInfos {
		private MVEFilter mFilter;
		private MVETheme mTheme;
		private MVEWorkModel mSourceWorkModel;
		private MVEWorkModelMusic mUpdatedMusicWorkModel;

		public DamagedInfos(MVEFilter filter, MVETheme theme,
				MVEWorkModel sourceWorkModel,
				MVEWorkModelMusic updatedMusicWorkModel) {
			super();
			this.mFilter = filter;
			this.mTheme = theme;
			this.mSourceWorkModel = sourceWorkModel;
			this.mUpdatedMusicWorkModel = updatedMusicWorkModel;
		}

		public MVEFilter getFilter() {
			return mFilter;
		}

		public MVETheme getTheme() {
			return mTheme;
		}

		public MVEWorkModel getSourceWorkModel() {
			return mSourceWorkModel;
		}

		public MVEWorkModelMusic getUpdatedMusicWorkModel() {
			return mUpdatedMusicWorkModel;
		}
	}
}
