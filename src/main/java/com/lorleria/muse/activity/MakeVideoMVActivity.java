/*
 * Shows the clips saved for one music project in a two-column grid, lets the user preview, delete
 * or add clips, and starts MV generation from all clips or from a chosen subset. The music file
 * info and entry code arrive in the intent. Every onResume rebuilds both adapters from the
 * database, so clips added on another screen appear on return. A subset is chosen in the sliding
 * bottom bar, whose SelectAdapter reports selection changes back through updateMakeButton. Back
 * actions hand fileInfo to the caller with result code 10, and a "thememv" parameter starts
 * generation by itself on the resume that follows creation.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.MakeVideoAdapter;
import com.lorleria.muse.adpater.SelectAdapter;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.dialog.ConfirmDialog2;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.VideoModel;
import com.lorleria.muse.data.VideoClip;
import com.lorleria.muse.data.ClipHelper;
import com.lorleria.muse.db.ClipRecord;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.ToastCommom;

import java.util.ArrayList;
import java.util.List;

public class MakeVideoMVActivity extends ButterKnifeBaseActivity implements SelectAdapter.OnSelectChangeListener{
    @BindView(R.id.makemv_tb_toolbar)
    Toolbar              mToolbar;
    @BindView(R.id.activity_makevideo_gridview)
    RecyclerView         mGridView;         // 片段列表
    @BindView(R.id.makemv_guide_close)
    ImageButton          mBtnClose;
    @BindView(R.id.makemv_guide_image_one)
    ImageView            onevideoimage;
    @BindView(R.id.makemv_guide_image_two)
    ImageView            twovideoimage;
    @BindView(R.id.makemv_guide_layout)
    LinearLayout         guidelayout;
    @BindView(R.id.select_music_video_recycler)
    RecyclerView         mRecycleview;      //  选择视频列表
    @BindView(R.id.select_video_makevideo_make_btn)
    Button               mMoreVideoMake;    //  生成按钮
    @BindView(R.id.select_video_make_layout)
    LinearLayout         selectvideolayout; //  底栏布局
    @BindView(R.id.layout_bottom_bar_masking)
    View                 selectmaskingimage;//  底栏遮罩
    @BindView(R.id.tv_select_title)
    TextView             mSelectTitle;      // 标题
    @BindView(R.id.tv_select_fragment)
    TextView             mTxtSelectFragment;//  智能精选


    /**
     * Project being edited; its music JSON and project name drive clip loading and playback, and
     * it is put back into each result intent.
     */
    MusicFileInfo          fileInfo;
    MusicListItem          musicItem;
    /**
     * Clips handed to startMv, in order: all clips, the clips at the bar's selected indexes, or
     * the first four in theme mode.
     */
    ArrayList<VideoClip> selectedClips;
    /**
     * All valid clips of the project as loaded by initAdapters; both adapters are built on this
     * same list, so a removal shows in both after notify.
     */
    ArrayList<VideoClip> videoClips;
    BarAnimation         selectBar;
    /**
     * Entry code, one of previewmv, myvideomv or selectmusic; it decides the trace value and what
     * addClip does.
     */
    String                 activityParam;
    /**
     * When "thememv", onResume starts generation at once and startMv skips the tip dialog; onPause
     * sets it to an empty string so this happens only once.
     */
    String                 makeVideoParam;
    SelectAdapter          selectAdapter;
    MakeVideoAdapter       clipAdapter;
    ConfirmDialog2 guideDialog;
    ConfirmDialog2 abandonDialog;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_makevideo_iteration2_layout;
    }

    @Override
    protected void initVariables() {
        fileInfo = (MusicFileInfo) getIntent().getSerializableExtra("fileinfoparam");
        activityParam = getIntent().getStringExtra("activityparam");
        makeVideoParam = getIntent().getStringExtra("makevideoparam");
        // The fileinfoparam extra is required: the music JSON is parsed from it for the toolbar
        // title, the audio path and the music id.
        musicItem = new Gson().fromJson(fileInfo.getMusicjson(), MusicListItem.class);
        String entry = "";
        // activityParam must be non-null because equals is called on it; any other value leaves
        // the trace entry empty.
        if(activityParam.equals("previewmv")) {
            entry = "0";
        } else if(activityParam.equals("myvideomv")) {
            entry = "1";
        } else if(activityParam.equals("selectmusic")) {
            entry = "2";
        }
        TrackManager.traceProjectPageShow(this, entry);
        selectedClips = new ArrayList<>();
        videoClips = new ArrayList<>();
    }

    /**
     * Clip data is read in onResume through initAdapters instead, so it is refreshed every time
     * the screen comes back.
     */
    @Override
    protected void loadData() {

    }
    @Override
    protected void initViews() {
        initSelectBar();
    }

    private void initSelectBar() {
        selectBar = new BarAnimation(selectvideolayout, 1, false);
        selectBar.setOnAnimationListener(new BarAnimation.OnAnimationListener() {
            @Override
            public void onAnimationEnd(boolean open) {
                // The mask is hidden only after the close animation ends, so it keeps covering the
                // grid while the bar slides out; the show paths make it visible before calling
                // show.
                if (!open) {
                    selectmaskingimage.setVisibility(View.GONE);
                }
            }
        });

        // A one-row grid laid out horizontally gives the selection bar a single scrolling strip of
        // clips.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleview.setLayoutManager(layoutManager);
    }

    /**
     * Returns to the caller with result code 10, carrying fileInfo and the given code as
     * activityparam; all back actions pass an empty code.
     */
    private void finishWithResult(String code) {
        Intent intent = new Intent();
        intent.putExtra("fileinfoparam", fileInfo);
        intent.putExtra("activityparam", code);
        setResult(10, intent);
        finish();
        // Called after finish so the closing transition uses the slide-out-to-top animation.
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }


    /**
     * Rebuilds the clip list and both adapters from the database; because it runs on each resume,
     * both lists are cleared first so clips are not added twice.
     */
    private void initAdapters() {
        selectedClips.clear();
        videoClips.clear();
        mToolbar.setTitle(musicItem.getMusicname());
        List<ClipRecord> clips = DatabaseManager.getInstance().getClipsByProject(fileInfo.getProjectName());
        int s =clips.size();
        for (ClipRecord clip : clips) {
            VideoClip videoClip = ClipHelper.toVideoClip(clip);
            // Records that fail conversion or validation are skipped, so videoClips can be shorter
            // than the database result.
            if (videoClip != null && ClipHelper.isValid(clip))
                videoClips.add(videoClip);

        }
        // The one-time guide shows only while the flag is still true and exactly one clip exists;
        // showing it sets the flag to false, while other counts leave it true for a later visit.
        boolean videoGuide = (boolean) PreferenceUtils.get(this, "videoguide", true);
        if (videoGuide) {
            if (videoClips.size() == 1) {
                guidelayout.setVisibility(View.VISIBLE);
                PreferenceUtils.put(this, "videoguide", false);
            }
            else
                guidelayout.setVisibility(View.GONE);
        }else
            guidelayout.setVisibility(View.GONE);
        // With a single clip the smart-pick label starts selected, which makes selectFragment
        // ignore taps.
        if (videoClips.size() == 1) {
            mTxtSelectFragment.setSelected(true);
        }else
            mTxtSelectFragment.setSelected(false);
        selectAdapter = new SelectAdapter(this, videoClips);
        mRecycleview.setAdapter(selectAdapter);
        selectAdapter.setOnSelectChangeListener(this);

        clipAdapter = new MakeVideoAdapter(this, videoClips);

        clipAdapter.setOnItemActionListener(new MakeVideoAdapter.OnItemActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Grid position 0 is the add tile, so clip positions are offset by one:
                        // position 3 shows videoClips.get(2).
                        if (position == 0) {
                            addClip();
                        } else {
                            TrackManager.traceProjectClipPreview(MakeVideoMVActivity.this);
                            Intent intent = new Intent(MakeVideoMVActivity.this, MakeVideoPlayActivity.class);
                            intent.putExtra("VIDEOPATH", videoClips.get(position - 1).getVideoPath());
                            // Background music is read from a per-package folder under the app
                            // root, keyed by the package md5.
                            intent.putExtra("AUDIOPATH", AppConfig.ROOT_DIR+"bgmusic/"+musicItem.getPackagemd5()+"/music.aac");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onDeleteClick(final int position) {
                        if (abandonDialog == null) {
                            abandonDialog = new ConfirmDialog2(MakeVideoMVActivity.this, R.style.dialogstyle);
                            abandonDialog.show();
                            abandonDialog.setTitleText(getString(R.string.abandonvideo));
                            abandonDialog.setContentText(getString(R.string.abandonvideocontent));
                            abandonDialog.setSureText(getString(R.string.dialogsure));
                            abandonDialog.setCancelText(getString(R.string.dialogcancel));
                        } else {
                            abandonDialog.show();
                        }
                        // The listener is set again on every delete tap so the callback uses the
                        // current position, not the one from the first dialog.
                        abandonDialog.setOnConfirmListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                VideoClip clip = videoClips.get(position-1);
                                DatabaseManager.getInstance().deleteClip(clip.getClipId());
                                // Removes the database record, the list entry and its selection,
                                // then clears all selections, since the indexes of later clips
                                // shift down by one.
                                videoClips.remove(position-1);
                                clipAdapter.notifyDataSetChanged();
                                selectedClips.remove(clip);
                                selectAdapter.clearSelected();
                                selectAdapter.notifyDataSetChanged();
                                abandonDialog.dismiss();
                                // An empty project returns to the caller; the lines after it still
                                // run in this call.
                                if (videoClips.isEmpty()) {
                                    finishWithResult("");
                                }
                                if (videoClips.size() == 1) {
                                    mTxtSelectFragment.setSelected(true);
                                }
                                TrackManager.traceProjectClipDelete(MakeVideoMVActivity.this);
                            }
                        });
                    }

        });
        mGridView.setLayoutManager(new GridLayoutManager(this, 2));
        mGridView.setAdapter(clipAdapter);
    }

    /**
     * 视频生成
     */
    private void startMv() {
        // Generation goes ahead directly in theme mode, once the tip has been shown, or when the
        // selection is not exactly one clip; a first single-clip run shows the tip dialog instead.
        boolean videoGuide = (boolean) PreferenceUtils.get(this, "videoguidetip", true);
        if ((makeVideoParam!=null&&makeVideoParam.equals("thememv")) || !videoGuide||selectedClips.size()!=1) {
            ArrayList<VideoModel> mediaModelList = new ArrayList<>();
            int len = selectedClips.size();
            // Each selected clip becomes a VideoModel with its position as index and the same
            // music JSON, so the player receives clips in selection order.
            for (int i = 0; i < len; i++) {
                VideoModel model = new VideoModel();
                model.setIndex(i);
                model.setStrmusicjson(fileInfo.getMusicjson());
                model.setVideoPath(selectedClips.get(i).getVideoPath());
                mediaModelList.add(model);
            }

            Intent intent = new Intent (this, MVVideoPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("VIDEOLIST", mediaModelList);
            intent.putExtras(bundle);
            startActivity(intent);
            // partial is 1 when only some clips are used, e.g. 3 of 5, and 0 when all are.
            int partial = selectedClips.size() != videoClips.size() ? 1 : 0;
            TrackManager.traceProjectMVStart(this, selectedClips.size(), musicItem.getMusicid(), partial);
        } else {
            if (guideDialog == null) {
                guideDialog = new ConfirmDialog2(this, R.style.dialogstyle);
                guideDialog.show();
                guideDialog.setTitleText(getString(R.string.guide_video_tip_title));
                guideDialog.setContentText(getString(R.string.guide_video_tip_des));
                guideDialog.setSureText(getString(R.string.guide_video_tip_sure));
                guideDialog.setCancelText(getString(R.string.guide_video_tip_cancel));
                // Confirming calls startMv again; by then the tip flag is false, so the direct
                // branch runs.
                guideDialog.setOnConfirmListener(new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        guideDialog.dismiss();
                        startMv();
                    }
                });
            } else {
                guideDialog.show();
            }
            // Set to false whether or not the user confirms, so the tip branch is taken at most
            // once.
            PreferenceUtils.put(this, "videoguidetip", false);
        }
    }

    /**
     * 增加素材
     */
    private void addClip() {
        TrackManager.traceProjectClipAdd(this);
        // From preview the screen closes with result 10 and the same entry code, leaving the
        // caller to add footage; from the other two entries a preview screen is opened on top; any
        // other code only records the trace.
        if (activityParam.equals("previewmv")) {
            Intent intent = new Intent();
            intent.putExtra("fileinfoparam", fileInfo);
            intent.putExtra("activityparam", activityParam);
            setResult(10, intent);
            finish();
        } else if (activityParam.equals("myvideomv") || activityParam.equals("selectmusic")){
            Intent intent = new Intent(this, MVSARPreviewActivity.class);
            intent.putExtra("fileinfoparam", fileInfo);
            intent.putExtra("activityparam", activityParam);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_back)
    public void back() {
        finishWithResult("");
    }

    @OnClick(R.id.activity_makevideo_make_btn)
    public void gotoSelectMake() {
        // More than four clips open the selection bar so the user picks a subset; four or fewer
        // use every clip at once.
        if (videoClips.size() > 4) {
            selectmaskingimage.setVisibility(View.VISIBLE);
            selectBar.show();
        } else {
            selectedClips.clear();
            selectedClips.addAll(videoClips);
            startMv();
        }
    }

    @OnClick(R.id.select_video_makevideo_make_btn)
    public void gotoMake() {
        // An empty selection only shows a toast.
        if (selectAdapter.getSelectedIndexes().size()==0) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.str_select_num));
        } else {
            if (selectBar.isShow()){
                selectBar.hide();
            }
            // Generation runs 300 ms later, after the bar has started hiding; the selected indexes
            // are read only when the delay ends.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Integer> selectIndex = selectAdapter.getSelectedIndexes();
                    selectedClips.clear();
                    for (int index : selectIndex) {
                        // Indexes are positions in videoClips, so clips are taken in the order the
                        // adapter lists its indexes.
                        selectedClips.add(videoClips.get(index));
                    }
                    startMv();
                }
            }, 300);
        }
    }
    @OnClick(R.id.layout_bottom_bar_masking)
    public void hideSelectBar() {
        if (selectBar.isShow())
            selectBar.hide();
    }

    @OnClick(R.id.tv_select_fragment)
    public void selectFragment() {
        // Taps are ignored while the label is selected, which initAdapters and the delete confirm
        // set when one clip remains.
        if (!mTxtSelectFragment.isSelected()) {
            TrackManager.traceProjectSelected(this, String.valueOf(videoClips.size()));
            // The title follows the clip count: 1 or 2 use select_title_2, 3 or 4 use
            // select_title_3, and any other count uses select_title_4.
            switch (videoClips.size()) {
            case 1:
            case 2:
                mSelectTitle.setText(R.string.select_title_2);
                break;
            case 3:
            case 4:
                mSelectTitle.setText(R.string.select_title_3);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                mSelectTitle.setText(R.string.select_title_4);
                break;
            default:
                mSelectTitle.setText(R.string.select_title_4);
                break;
            }
            selectmaskingimage.setVisibility(View.VISIBLE);
            selectBar.show();
        }
    }

    @OnClick(R.id.makemv_guide_image_one)
    public void hideImageOne() {
        // Plays the guide video from the app root, then hides the first guide image.
        String  videoPath = AppConfig.ROOT_DIR+"guide.mp4";
        Intent intent1 = new Intent(this, MakeVideoPlayActivity.class);
        intent1.putExtra("VIDEOPATH", videoPath);
        startActivity(intent1);
        onevideoimage.setVisibility(View.GONE);
    }

    @OnClick(R.id.makemv_guide_close)
    public void hideGuide() {
        guidelayout.setVisibility(View.GONE);
    }

    @Override
    public void updateMakeButton() {
        // The label shows the selected count over the total, e.g. picking 2 of 5 clips puts 2 and
        // 5 on either side of the slash string inside the brackets.
        int selectCount = selectAdapter.getSelectedIndexes().size();
        int videoCount = videoClips.size();
        mMoreVideoMake.setText(getString(R.string.makemv)+getString(R.string.bracketleft)+String.valueOf(selectCount)+getString(R.string
                .strsprit)+String.valueOf(videoCount)+getString(R.string.bracketright));
    }

    @Override
    public void onBackPressed() {
        // System back also goes through finishWithResult so the caller gets fileInfo back.
        finishWithResult("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so getIntent() reads it; makeVideoParam is not reread.
        setIntent(intent);
        fileInfo = (MusicFileInfo) getIntent().getSerializableExtra("fileinfoparam");
        activityParam = getIntent().getStringExtra("activityparam");
        musicItem = new Gson().fromJson(fileInfo.getMusicjson(), MusicListItem.class);
        // Only the bar is rebuilt here; the clip lists are reloaded by the onResume that follows.
        initSelectBar();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clearing it stops onResume from starting generation again when the user returns from the
        // player.
        makeVideoParam = "";
    }
    @Override
    public void onResume() {
        super.onResume();
        initAdapters();
        // selectedClips was just emptied by initAdapters; theme mode takes at most the first four
        // clips, e.g. 6 clips give 4 and 3 give 3, then starts without the tip dialog.
        if (makeVideoParam!=null&&makeVideoParam.equals("thememv")) {
            int count = videoClips.size();
            int maxCount;
            if (count>4) {
                maxCount = 4;
            }else
                maxCount = count;
            for (int i=0;i<maxCount;i++)
                selectedClips.add(videoClips.get(i));
            startMv();
        }
    }
}
