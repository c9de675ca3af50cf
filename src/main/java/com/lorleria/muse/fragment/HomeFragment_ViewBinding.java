/*
 * Connects HomeFragment to its inflated layout by assigning thirteen view fields and attaching
 * click listeners to twelve views that call the fragment's handlers; unbind undoes both. Each view
 * that needs a listener is looked up once, cast into the fragment's field, and kept in a private
 * field here so unbind can remove its listener. Several views share one handler: three tabs call
 * onClickViewPagerTab, three views call goToCamera and two call closeRedPacketTip. Every listener
 * is a DebouncingOnClickListener, which ignores a tap that arrives before the previous tap's
 * re-enable has run.
 */
package com.lorleria.muse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These views are kept only so unbind can remove their click listeners. All of them except
   * cameraButton mirror a field of the fragment.
   */
  private View topicView;

  private View userView;

  private View cameraView;

  private View guideCloseView;

  private View transTipView;

  private View transGifView;

  private View transTip1View;

  private View transGif1View;

  private View packetTipView;

  private View packetTipImageView;

  private View packetCloseView;

  /**
   * Bound for its click only; the fragment has no field for this view.
   */
  private View cameraButton;

  /**
   * target is final because the anonymous listeners capture it.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // The description string appears in the exception thrown when the id is absent or the view has
    // the wrong type.
    target.mLLContainerFragment = Utils.findRequiredViewAsType(source, R.id.ll_fragment_home_container_layout, "field 'mLLContainerFragment'", LinearLayout.class);
    View view;
    // The view is found untyped once; castView then checks it against TextView for the field, and
    // the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_fragment_home_topic, "field 'mTopic' and method 'onClickViewPagerTab'");
    target.mTopic = Utils.castView(view, R.id.tv_fragment_home_topic, "field 'mTopic'", TextView.class);
    topicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, so the handler can tell the topic, user and camera tabs
        // apart.
        target.onClickViewPagerTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fragment_home_user, "field 'mUser' and method 'onClickViewPagerTab'");
    target.mUser = Utils.castView(view, R.id.tv_fragment_home_user, "field 'mUser'", TextView.class);
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewPagerTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fragment_camera, "field 'mCamera' and method 'onClickViewPagerTab'");
    target.mCamera = Utils.castView(view, R.id.iv_fragment_camera, "field 'mCamera'", ImageView.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewPagerTab(v);
      }
    });
    target.mGuideLayout = Utils.findRequiredViewAsType(source, R.id.rl_fragment_sarpreview_guide_layout, "field 'mGuideLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_fragment_guide_close, "field 'mTvGuideClose' and method 'onClickGuide'");
    target.mTvGuideClose = Utils.castView(view, R.id.tv_fragment_guide_close, "field 'mTvGuideClose'", TextView.class);
    guideCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickGuide takes no argument, so the clicked view is dropped.
        target.onClickGuide();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_transTip, "field 'mTransTipLayout' and method 'hideTransTipLayout'");
    target.mTransTipLayout = Utils.castView(view, R.id.rl_transTip, "field 'mTransTipLayout'", RelativeLayout.class);
    transTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideTransTipLayout();
      }
    });
    // The two GIF views and the iv_camera button all route to goToCamera.
    view = Utils.findRequiredView(source, R.id.gif_transTip, "field 'mTransGif' and method 'goToCamera'");
    target.mTransGif = Utils.castView(view, R.id.gif_transTip, "field 'mTransGif'", SimpleDraweeView.class);
    transGifView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_transTip1, "field 'mTransTipLayout1' and method 'hideTransTipLayout1'");
    target.mTransTipLayout1 = Utils.castView(view, R.id.rl_transTip1, "field 'mTransTipLayout1'", RelativeLayout.class);
    transTip1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideTransTipLayout1();
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_transTip1, "field 'mTransGif1' and method 'goToCamera'");
    target.mTransGif1 = Utils.castView(view, R.id.gif_transTip1, "field 'mTransGif1'", SimpleDraweeView.class);
    transGif1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToCamera();
      }
    });
    // The tip layout and its close icon share closeRedPacketTip, while the tip image calls
    // joinRedPacketActivity instead.
    view = Utils.findRequiredView(source, R.id.rl_red_packet_tip, "field 'mPacketTipLayout' and method 'closeRedPacketTip'");
    target.mPacketTipLayout = Utils.castView(view, R.id.rl_red_packet_tip, "field 'mPacketTipLayout'", RelativeLayout.class);
    packetTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeRedPacketTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_red_packet_tip, "field 'mPacketTipImage' and method 'joinRedPacketActivity'");
    target.mPacketTipImage = Utils.castView(view, R.id.iv_red_packet_tip, "field 'mPacketTipImage'", SimpleDraweeView.class);
    packetTipImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.joinRedPacketActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_red_packet_close, "field 'mPacketTipCloseBtn' and method 'closeRedPacketTip'");
    target.mPacketTipCloseBtn = Utils.castView(view, R.id.iv_red_packet_close, "field 'mPacketTipCloseBtn'", ImageView.class);
    packetCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeRedPacketTip();
      }
    });
    // Only a listener is attached here; the description names just the method because there is no
    // field to cast into.
    view = Utils.findRequiredView(source, R.id.iv_camera, "method 'goToCamera'");
    cameraButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToCamera();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the views of the torn-down layout.
    target.mLLContainerFragment = null;
    target.mTopic = null;
    target.mUser = null;
    target.mCamera = null;
    target.mGuideLayout = null;
    target.mTvGuideClose = null;
    target.mTransTipLayout = null;
    target.mTransGif = null;
    target.mTransTipLayout1 = null;
    target.mTransGif1 = null;
    target.mPacketTipLayout = null;
    target.mPacketTipImage = null;
    target.mPacketTipCloseBtn = null;

    // Each listener is removed before its kept view is released, so a later click no longer calls
    // into the unbound fragment.
    topicView.setOnClickListener(null);
    topicView = null;
    userView.setOnClickListener(null);
    userView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    guideCloseView.setOnClickListener(null);
    guideCloseView = null;
    transTipView.setOnClickListener(null);
    transTipView = null;
    transGifView.setOnClickListener(null);
    transGifView = null;
    transTip1View.setOnClickListener(null);
    transTip1View = null;
    transGif1View.setOnClickListener(null);
    transGif1View = null;
    packetTipView.setOnClickListener(null);
    packetTipView = null;
    packetTipImageView.setOnClickListener(null);
    packetTipImageView = null;
    packetCloseView.setOnClickListener(null);
    packetCloseView = null;
    cameraButton.setOnClickListener(null);
    cameraButton = null;
  }
}
