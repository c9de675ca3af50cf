/*
 * Hosts two pages in a pager with swiping off by default: the home fragment and a user page.
 * Public show and open methods switch the page and tell the home fragment which part to show.
 * onActivityResult maps results coming back here onto those methods. The stored official popup is
 * shown at most once through analysisOfficeMessageData.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FragmentListPagerAdapter;
import com.lorleria.muse.business.SchemeRouter;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.data.CameraInPutType;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.VideoEditParams;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.dialog.ActiveDialog;
import com.lorleria.muse.fragment.HomeFragment;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.data.OfficeMessageData;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.personalpage.PersonPageFragment;
import com.lorleria.muse.personalpage.UserPageFragment;
import com.lorleria.muse.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * Main screen: page 0 is HomeFragment (square, camera, me tabs), page 1 the user page swiped to
 * from a video. Other screens return here with result 37 and a "home_tag" naming what to show.
 */
public class HomeActivity extends ButterKnifeBaseActivity {

    private NoScrollViewPager mViewPager;
    /**
     * Replaced in initVariables by the restored instance when one exists; the pager holds whatever
     * these fields end up referencing.
     */
    private HomeFragment homeFragment;
    private UserPageFragment userPageFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_videoplayer_layout;
    }

    @Override
    protected void initVariables() {
        homeFragment = new HomeFragment();
        userPageFragment = new UserPageFragment();
        // After a recreate the pager shows the fragments the manager restored, not new ones.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) homeFragment = (HomeFragment) fragment;
            if (fragment instanceof UserPageFragment) userPageFragment = (UserPageFragment) fragment;
        }
    }

    @Override
    protected void initViews() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Swiping between the two pages stays off until setScrollEnabled(true).
        mViewPager.setNoScroll(true);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(homeFragment);
        // List order is page order: 0 home, 1 user page.
        list.add(userPageFragment);
        adapter.setFragments(list);
        mViewPager.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
    }

    public void openCamera(VideoEditParams params) {
        // The home page is shown first, so the camera opens on the visible page.
        showHomePage();
        homeFragment.showCameraWithInput(params);
    }

    public void setScrollEnabled(boolean enabled) {
        // The pager's flag is the inverse: enabled means swiping allowed.
        mViewPager.setNoScroll(!enabled);
    }

    public void showUserPage(UserInfo userInfo) {
        // The user page gets its data before it is shown.
        userPageFragment.updateUserInfo(userInfo);
        mViewPager.setCurrentItem(1);
    }

    public void showHomePage() {
        mViewPager.setCurrentItem(0);
    }

    public void showFollowPage() {
        showHomePage();
        homeFragment.reloadTopicFragment();
    }

    public void showFoundPageNoScroll() {
        showHomePage();
        homeFragment.refreshTopicFragment();
        // Both of these pages turn swiping off after switching.
        setScrollEnabled(false);
    }

    public void showCommunityPage() {
        showHomePage();
        homeFragment.refreshPersonPage();
        setScrollEnabled(false);
    }

    public void showMessagePage() {
        showCommunityPage();
        // Pending child transactions run first, so fragments just committed are in the list; each
        // PersonPageFragment found switches to its message tab.
        homeFragment.getChildFragmentManager().executePendingTransactions();
        for (Fragment fragment : homeFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PersonPageFragment) {
                ((PersonPageFragment) fragment).showMessageTab();
            }
        }
    }

    /**
     * Shows the official popup stored by requestOfficeMessage once; true if it was shown.
     */
    public boolean analysisOfficeMessageData() {
        String json = (String) PreferenceUtils.getValue(this, "save_office_message", "");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        // Cleared before parsing, so a stored popup is shown at most once even when it turns out
        // unusable.
        PreferenceUtils.putValue(this, "save_office_message", "");
        final OfficeMessageData data = GsonUtil.getGson().fromJson(json, OfficeMessageData.class);
        if (data == null || data.getPop() != 1) {
            return false;
        }
        final ActiveDialog dialog = new ActiveDialog(this, R.style.dialogstyleDimEnabled);
        dialog.setListener(new ActiveDialog.OnActiveDialogListener() {
            @Override
            public void onImageClick() {
                // Tapping the image routes its scheme, if it has one, with 3 as the router's last
                // argument.
                if (!TextUtils.isEmpty(data.getScheme())) {
                    SchemeRouter.getInstance().handleUri(HomeActivity.this, data.getScheme(), 3);
                }
            }

            @Override
            public void onCloseClick() {
            }
        });
        dialog.show();
        dialog.loadImage(data.getIconurl());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >> 16 == 0) {
            // a request of the activity itself (its fragments start some through getActivity()):
            // HomeFragment routes the result to its tabs; a fragment's own request reached it above
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Checked after the home fragment has seen the result; the editor is opened through
        // startActivity, which goes out with request code 23.
        if (requestCode == 29 && resultCode == 33) {
            // a video imported from the camera and cut: its new project opens in the editor
            startActivity(new Intent(this, EditVideoActivity.class).putExtra("fileinfoparam", data.getSerializableExtra("fileinfoparam")));
            return;
        }
        // Past this point only result 37 with data goes on; home_tag picks the target, and 0 or
        // any unlisted tag does nothing.
        if (resultCode != 37 || data == null) {
            return;
        }
        switch (data.getIntExtra("home_tag", 0)) {
            case 1:
                // Missing extras fall back to -1 ids, a null music file, a null costume id and
                // false.
                VideoEditParams params = new VideoEditParams(CameraInPutType.SchemeFrom,
                        data.getIntExtra("topicid", -1),
                        (MusicFileInfo) data.getSerializableExtra("fileinfoparam"),
                        data.getIntExtra("eventid", -1),
                        data.getStringExtra("scheme_costume_id"),
                        data.getBooleanExtra("downloadstarvideo", false));
                params.setExtraFlag(data.getIntExtra("scheme_costume_tag", 0));
                params.setThemeItem((VideoThemeItem) data.getSerializableExtra("video_themem_info"));
                openCamera(params);
                break;
            case 2:
                showCommunityPage();
                break;
            case 3:
                showFoundPageNoScroll();
                break;
            case 4:
                // A page_from of "from_publish" reloads the topic fragment on home; any other
                // value, or none, shows the community page.
                if ("from_publish".equals(data.getStringExtra("page_from"))) {
                    showFollowPage();
                } else {
                    showCommunityPage();
                }
                break;
            case 5:
                homeFragment.openMusicLib(data.getIntExtra("eventid", -1), data.getIntExtra("topicid", -1));
                break;
            case 6:
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                // All extras of the result, home_tag included, are passed on to the player.
                intent.putExtras(data);
                startActivity(intent);
                break;
            case 8:
                showMessagePage();
                break;
            case 9:
                // Camera with no topic, music or event: -1 ids, null music and an empty costume
                // id.
                openCamera(new VideoEditParams(CameraInPutType.UnknownFrom, -1, null, -1, "", false));
                break;
            default:
                break;
        }
    }
}
