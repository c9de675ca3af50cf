/*
 * Hosts a two-page pager: page 0 is the video list fragment and page 1 the user page fragment. The
 * user page is refreshed with the list's current user when a drag starts or when showUserPage is
 * called. initVariables reads the source type, push flags, topic and target ids from the intent,
 * and allows swiping only for types 3 and 5. Back on the user page returns to the list, and new
 * intents go to the current player fragment. When opened from a server push, finish opens a
 * follow-up screen chosen by the source type.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FragmentListPagerAdapter;
import com.lorleria.muse.util.ActivityHelper;
import com.lorleria.muse.fragment.VideoListFragment;
import com.lorleria.muse.fragment.VideoPlayerFragment;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.personalpage.UserPageActivity;
import com.lorleria.muse.personalpage.UserPageFragment;
import com.lorleria.muse.view.NoScrollViewPager;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class VideoPlayerActivity extends ButterKnifeBaseActivity {

  public static boolean active = false;
  /**
   * Static, so the value set from the sharesavein extra is readable without an instance of this
   * activity.
   */
  public static boolean autoShare = false;
  
  @BindView(R.id.viewpager)
  NoScrollViewPager mVideoPager;

  protected FragmentListPagerAdapter pagerAdapter;
  protected VideoListFragment videoListFragment;
  protected UserPageFragment userPageFragment;
  /**
   * Defaults to 2 when the gettype extra is absent; types 3 and 5 enable swiping, and types 5, 7
   * and 8 choose the follow-up screen in finish.
   */
  protected int getType; //数据来源
  protected int topicId;
  protected int targetId;
  protected boolean fromServerPush;

  @Override
  public void finish() {
    super.finish();
    // Checked in order: types 7 and 8 open HotSongsActivity with targetId as the music id, and
    // type 5 opens UserPageActivity with it as the user id. Otherwise a positive topicId opens
    // HotTopicActivity, and any other case opens nothing.
    if (fromServerPush) {
      if (getType == 7 || getType == 8) {
        Intent intent = new Intent(this, HotSongsActivity.class);
        intent.putExtra("MUSIC_ID", targetId);
        startActivity(intent);
      }
      else if (getType == 5) {
        Intent intent = new Intent(this, UserPageActivity.class);
        intent.putExtra("userid", targetId);
        startActivity(intent);
      }
      else if (topicId > 0) {
        Intent intent = new Intent(this, HotTopicActivity.class);
        intent.putExtra("topicid", topicId);
        startActivity(intent);
      }
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_videoplayer_layout;
  }

  @Override
  protected void initVariables() {
    ActivityHelper.init(this);
    
    getType = getIntent().getIntExtra("gettype", 2);
    fromServerPush = getIntent().getBooleanExtra("serverpush", false);
    autoShare = getIntent().getBooleanExtra("sharesavein", false);
    topicId = getIntent().getIntExtra("topicid", -1);
    targetId = getIntent().getIntExtra("targetid", 0);
    
    if (getType == 3 || 
        getType == 5) {
      mVideoPager.setNoScroll(false);
    } else {
      mVideoPager.setNoScroll(true);
    }

    pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());

    userPageFragment = new UserPageFragment();
    videoListFragment = new VideoListFragment();

    // Order matters: index 0 must be the list and index 1 the user page, as showUserPage,
    // showVideoList and onBackPressed assume.
    ArrayList<Fragment> list = new ArrayList<>();
    list.add(videoListFragment);
    list.add(userPageFragment);
    pagerAdapter.setFragments(list);
    mVideoPager.setAdapter(pagerAdapter);
    
    mVideoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      
      @Override
      public void onPageSelected(int arg0) {}
      
      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {}
      
      @Override
      public void onPageScrollStateChanged(int arg0) {
        // 开始拖动时刷新用户页
        if (arg0 == 1) {
          userPageFragment.updateUserInfo(videoListFragment.getCurrentUserInfo());
        }
      }
    });
  }

  @Override
  protected void initViews() {
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The new intent goes only to the player fragment currently shown; with none, it is dropped.
    VideoPlayerFragment fragment = videoListFragment.getCurrentPlayerFragment();
    if (fragment != null) {
      fragment.forwardIntent(intent);
    }
  }

  @Override
  protected void loadData() {
  }

  /**
   * Loads the given user before switching, so page 1 shows that user rather than the one loaded
   * before.
   */
  public void showUserPage(UserInfo userInfo) {
    userPageFragment.updateUserInfo(userInfo);
    mVideoPager.setCurrentItem(1);
  }

  public void showVideoList() {
    mVideoPager.setCurrentItem(0);
  }

  @Override
  public void onBackPressed() {
    if (mVideoPager.getCurrentItem() == 1) {
      mVideoPager.setCurrentItem(0);
    }
    else {
      super.onBackPressed();
    }
  }

  // QQ授权回调结果交给SDK处理
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Tencent.onActivityResultData(requestCode, resultCode, data, null);
  }
}
