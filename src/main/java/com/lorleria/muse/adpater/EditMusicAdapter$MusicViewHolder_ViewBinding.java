/*
 * Looks up the seven views of a music row by id and assigns them to the holder's fields. unbind
 * nulls those fields so the holder no longer refers to the row's views.
 */
package com.lorleria.muse.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class EditMusicAdapter$MusicViewHolder_ViewBinding implements Unbinder {
  private EditMusicAdapter.MusicViewHolder target;

  /**
   * Every lookup is required: a missing id or a view of another type throws, with the field name
   * in the message.
   */
  public EditMusicAdapter$MusicViewHolder_ViewBinding(EditMusicAdapter.MusicViewHolder target,
      View source) {
    this.target = target;

    target.imgMusicIcon = Utils.findRequiredViewAsType(source, R.id.iv_home_music_item_icon, "field 'imgMusicIcon'", ImageView.class);
    target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.tv_home_music_item_name, "field 'txtMusicName'", TextView.class);
    target.imgAdjust = Utils.findRequiredViewAsType(source, R.id.iv_adjust, "field 'imgAdjust'", ImageView.class);
    target.viewSelect = Utils.findRequiredView(source, R.id.view_select, "field 'viewSelect'");
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.progress_download_music, "field 'downloadProgress'", ProgressBar.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    target.tv_singer = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'tv_singer'", TextView.class);
  }

  @Override
  public void unbind() {
    EditMusicAdapter.MusicViewHolder target = this.target;
    // unbind may run only once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMusicIcon = null;
    target.txtMusicName = null;
    target.imgAdjust = null;
    target.viewSelect = null;
    target.downloadProgress = null;
    target.layoutProgress = null;
    target.tv_singer = null;
  }
}
