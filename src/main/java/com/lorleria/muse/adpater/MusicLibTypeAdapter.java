/*
 * Shows music library categories as icon-and-title rows. A row tap opens MusicLibDetailActivity
 * for that category through the activity passed to setActivity, which must be set before any tap.
 * Items are cast to MusicGroupData, so the list may hold only that type.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.MusicLibDetailActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.net.data.MusicGroupData;

import java.util.ArrayList;

/*
 * 音乐库分类
 */
public class MusicLibTypeAdapter extends BaseQuickAdapter {
	/**
	 * Used to start the detail screen for a result, while the adapter's own context only builds
	 * the Intent.
	 */
	private Activity activity;

	public MusicLibTypeAdapter() {
		super(R.layout.item_music_lib_type, new ArrayList<MusicGroupData>());
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		MusicGroupData musicGroupData = (MusicGroupData) item;
		bindItem(helper, musicGroupData);
	}
	
	protected void bindItem(BaseViewHolder helper, final MusicGroupData musicGroup) {
	    ImageView iconView = helper.getView(R.id.iv_icon);
	    TextView titleView = helper.getView(R.id.tv_title);
	    ImageLoader.getInstance().displayOriginalImage(mContext, musicGroup.getIconurl(), iconView);
	    titleView.setText(musicGroup.getName());
	    
	    // The handler captures this bind's group, so a recycled row always opens the category it
	    // currently shows.
	    helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity(musicGroup);
            }
        });
	}
	
	/**
     * @Description 跳转到下一界面
     * @param item
     */
    private void startDetailActivity(MusicGroupData item) {
        // Passes the group id, name, isrec flag and theme info as extras keyed musicgroupid, name,
        // isrec and themeitem.
        Intent in = new Intent(mContext, MusicLibDetailActivity.class);
        in.putExtra("musicgroupid", item.getMusicgroupid());
        in.putExtra("name", item.getName());
        in.putExtra("isrec", item.getIsrec());
        in.putExtra("themeitem", item.getTheme_info());
        // Request code 44 lets the activity tell this result apart in onActivityResult.
        activity.startActivityForResult(in, 44);
    }
}
