/*
 * Lists the user's short videos, each with a cover, a title and a fragment count, and hands
 * touches on the cover and the delete button to one shared touch listener. Each of those views
 * carries its row position as its tag so that listener can tell which item was touched.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.data.SelectedTagItem;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.util.ArrayList;

/*
 * 我的短视频适配器
 */
public class MyShotVideoAdapter extends BaseAdapter {
	private ArrayList<SelectedTagItem> videos;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Optional; while null, getView attaches no touch listener.
	 */
	private View.OnTouchListener touchListener;

	public MyShotVideoAdapter(Context context, ArrayList<SelectedTagItem> videos) {
		this.context = context;
		this.videos = videos;
		inflater = LayoutInflater.from(context);
	}

	public void setTouchListener(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public class ViewHolder {
		// 删除按钮
		public View deleteButton;
		// 视频封面图
		public ImageView coverImage;
		// 视频标题
		public TextView titleText;
		// 视频片段数
		public TextView fragmentText;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_my_shot_video, null);
			holder = new ViewHolder();
			holder.coverImage = (ImageView) view
					.findViewById(R.id.myvideo_item_bg_image);
			holder.deleteButton = view
					.findViewById(R.id.myvideo_item_del_btn);
			holder.titleText = (TextView) view
					.findViewById(R.id.myvideo_item_title_text);
			holder.fragmentText = (TextView) view
					.findViewById(R.id.myvideo_item_fragment_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Tags are reset on every bind because recycled views move to new positions.
		holder.deleteButton.setTag(position);
		holder.coverImage.setTag(position);
		if (touchListener != null) {
			holder.deleteButton.setOnTouchListener(touchListener);
			holder.coverImage.setOnTouchListener(touchListener);
		}

		// Passes the item's name value to the image loader as the cover source and shows it with
		// rounded corners.
		ImageLoader.getInstance().displayRoundedImage(context,
				videos.get(position).getName(), holder.coverImage);
		// The title is the source id up to its first underscore, so "trip_01" gives "trip". The id
		// must contain an underscore, because indexOf returns -1 otherwise and substring throws.
		holder.titleText.setText(videos.get(position).getSourceId()
				.substring(0, videos.get(position).getSourceId().indexOf("_")));
		// Shows the count followed by the fragmentnum string, for example 3 and then that text.
		holder.fragmentText.setText(videos.get(position).getCount()
				+ context.getString(R.string.fragmentnum));
		// Fixes each row at 120 dp tall, converted to pixels.
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(
						context, 120)));
		return view;
	}

}
