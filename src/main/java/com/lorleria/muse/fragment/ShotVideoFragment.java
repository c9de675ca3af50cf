/*
 * Lists local video drafts from DatabaseManager in a three-column grid. The list is rebuilt on
 * every resume and whenever a RefreshDraftEvent is posted. Deleting asks for confirmation through
 * one reused dialog, then removes the record from the database and the list. Clicking a draft
 * opens EditVideoActivity, unless an upload is running or the draft's background music file is
 * missing. Every change to the draft count is reported to an EmptyStateListener.
 */
package com.lorleria.muse.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.EditVideoActivity;
import com.lorleria.muse.adpater.ShotVideoAdapter;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.UploadShareManager;
import com.lorleria.muse.data.DbEntityConverter;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.SelectedTagItem;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.personalpage.PersonPageFragment;
import com.lorleria.muse.rxbus.RefreshDraftEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.view.ToastCommom;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShotVideoFragment extends BaseFragment {

    @BindView(R.id.lv_shot_video)
    RecyclerView mListView;

    /**
     * Rebuilt by refreshDrafts from every FileInfo record; the adapter holds this same list
     * instance.
     */
    private ArrayList<SelectedTagItem> drafts;
    private ShotVideoAdapter adapter;
    /**
     * Index of the draft waiting for delete confirmation. The confirm listener reads this field,
     * not the click argument.
     */
    private int selectedPosition;

    private CompositeDisposable disposables;

    /**
     * Told whether the draft list is empty; it may stay null.
     */
    private PersonPageFragment.EmptyStateListener emptyListener;

    /**
     * Created on the first delete click and reused afterward, so its confirm listener must use
     * selectedPosition.
     */
    private AbandonVideoDialog deleteDialog;

    public void setEmptyListener(PersonPageFragment.EmptyStateListener listener) {
        this.emptyListener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_shot_video;
    }

    @Override
    protected void initViews() {
        adapter = new ShotVideoAdapter(getContext(), drafts);
        // Three drafts per grid row.
        mListView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mListView.setAdapter(adapter);
        adapter.setListener(new ShotVideoAdapter.OnItemActionListener() {
            @Override
            public void onDeleteClick(int position) {
                TrackManager.traceMyDraftDelete(getContext());
                selectedPosition = position;
                if (deleteDialog == null) {
                    // First use: the dialog is shown before its title, content and button texts
                    // are set.
                    deleteDialog = new AbandonVideoDialog(getContext(), R.style.dialogstyle);
                    deleteDialog.show();
                    deleteDialog.setTitle(getString(R.string.abandonvideo));
                    deleteDialog.setContent(getString(R.string.abandonvideocontent));
                    deleteDialog.setSureText(getString(R.string.dialogsure));
                    deleteDialog.setCancelText(getString(R.string.dialogcancel));
                    deleteDialog.setSureListener(new AbandonVideoDialog.OnSureListener() {
                        @Override
                        public void onSure() {
                            deleteDialog.dismiss();
                            // Read at confirm time so that a reused dialog deletes the draft
                            // clicked most recently.
                            SelectedTagItem item = drafts.get(selectedPosition);
                            // The database record is removed by source id before the list entry,
                            // so the next refreshDrafts does not bring it back.
                            DatabaseManager.getInstance().deleteFileInfo(item.getSourceId());
                            drafts.remove(selectedPosition);
                            adapter.notifyDataSetChanged();
                            updateEmptyState();
                        }
                    });
                } else {
                    deleteDialog.show();
                }

            }

            @Override
            public void onItemClick(SelectedTagItem item) {
                TrackManager.traceMyDraftClick(getContext());

                // While an upload is running, a long toast is shown and no draft is opened.
                if (UploadShareManager.getInstance(getActivity()).isUploading()) {
                    Toast.makeText(getActivity(), getString(R.string.video_is_publishing), Toast.LENGTH_LONG).show();
                } else {
                    // Copies draft fields: sourceId becomes the project name, path becomes the
                    // music JSON, name becomes the frame image, label becomes the project type.
                    MusicFileInfo fileInfo = new MusicFileInfo();
                    fileInfo.setProjectName(item.getSourceId());
                    fileInfo.setMusicjson(item.getPath());
                    fileInfo.setStrframeimg(item.getName());
                    fileInfo.setmProType(item.getLabel());
                    // 判断音乐文件是否存在。
                    MusicListItem music = new Gson().fromJson(item.getPath(), MusicListItem.class);

                    // Only "audio" and "importvideo" drafts skip the check. Other drafts need a
                    // non-null packagemd5 and an existing file at BGM_DIR + packagemd5 +
                    // "/music.aac".
                    if (!fileInfo.getmProType().equals("audio") && !fileInfo.getmProType().equals("importvideo")
                            && (music.getPackagemd5() == null || !(new File(AppConfig.BGM_DIR + music
                            .getPackagemd5() + "/music.aac").exists()))) {
                        ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), getString(R.string
                                .no_music_aac_again));
                    } else {
                        Intent intent = new Intent(getActivity(), EditVideoActivity.class);

                        intent.putExtra("fileinfoparam", fileInfo);
                        intent.putExtra("camerabackparam", 27);
                        // Started from the host activity with request code 27, which is also
                        // passed as the camerabackparam extra, so the result returns to the
                        // activity.
                        getActivity().startActivityForResult(intent, 27);
                        TrackManager.traceProjectPageShow(getActivity(), "3");
                    }
                }
            }
        });
    }

    @Override
    protected void initVariables() {
        drafts = new ArrayList<>();
        disposables = new CompositeDisposable();
        // Registered in initVariables and disposed in onDestroy, so it lasts for the fragment's
        // whole life.
        Disposable disposable = RxBus.getInstance().register(RefreshDraftEvent.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onRefreshDraft((RefreshDraftEvent) o);
            }

            public void onRefreshDraft(RefreshDraftEvent event) throws Exception {
                refreshDrafts();
            }
        });
        disposables.add(disposable);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private void refreshDrafts() {
        // The list is cleared first, so drafts removed elsewhere disappear. Each record is then
        // passed to DbEntityConverter.addOrIncrement with the list.
        drafts.clear();

        List<FileInfo> fileInfos = DatabaseManager.getInstance().getAllFileInfos();

        if (!fileInfos.isEmpty()) {
            for (FileInfo fileInfo : fileInfos) {
                DbEntityConverter.addOrIncrement(fileInfo, drafts);
            }
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();

    }

    /**
     * Reports only while the fragment is visible; onHiddenChanged sends the current state when it
     * is shown again.
     */
    private void updateEmptyState() {
        if (drafts.size() == 0) {
            if (emptyListener != null && isVisible()) {
                emptyListener.onEmptyChanged(true);
            }
        } else {
            if (emptyListener != null && isVisible()) {
                emptyListener.onEmptyChanged(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (emptyListener != null) {
                // Sent without a visibility check, so the listener catches up on any change
                // skipped while the fragment was hidden.
                emptyListener.onEmptyChanged(drafts.isEmpty());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDrafts();
    }
}
