/*
 * Binds the user's videos through BaseQuickAdapter, which calls convert for each row, and convert
 * passes the work to bindVideo. A row with local video info shows a cover decoded from disk and a
 * mark chosen by save type. Otherwise the cover comes from the server icon URL and the private
 * overlay follows the public flag. Row taps and delete taps go to listeners the caller sets, and
 * the delete button is visible only while a delete listener is set.
 */
package com.lorleria.muse.adpater;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.BitmapUtils;
import com.lorleria.muse.net.data.VideoListData;

public class PublishVideoAdapter extends BaseQuickAdapter {

    private ItemClickListener itemClickListener;
    private DeleteListener deleteListener;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVideo(helper, (VideoListData) item);
    }

    /**
     * Removes the item by equality from the backing list mData, then redraws the whole list.
     */
    public void removeVideo(VideoListData video) {
        mData.remove(video);
        notifyDataSetChanged();
    }

    public PublishVideoAdapter() {
        super(R.layout.item_publish_video);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    protected void bindVideo(BaseViewHolder holder, final VideoListData data) {
        ImageView iv_video_icon = (ImageView) holder.getView(R.id.iv_video_icon);
        ImageView unpublishedIcon = (ImageView) holder.getView(R.id.tv_unpublished);
        FrameLayout privateLayout = (FrameLayout) holder.getView(R.id.private_layout);

        // Local info wins: when it is present, the server video info is not read at all.
        if (data.getLocalVideoInfo() != null) {
            unpublishedIcon.setVisibility(View.VISIBLE);
            // The cover is read synchronously from the saved cover path on each bind.
            Bitmap bitmap = BitmapUtils.decodeFile(data.getLocalVideoInfo().getCoverPath());
            iv_video_icon.setImageBitmap(bitmap);
            // Save type 1 shows the private overlay with the save mark; any other save type hides
            // the overlay and shows the wait mark.
            if (data.getLocalVideoInfo().getSaveType() == 1) {
                privateLayout.setVisibility(View.VISIBLE);
                unpublishedIcon.setImageResource(R.drawable.mark_save_icon);
            } else {
                privateLayout.setVisibility(View.GONE);
                unpublishedIcon.setImageResource(R.drawable.mark_wait_icon);
            }
        } else {
            unpublishedIcon.setVisibility(View.GONE);

            // "/resize,w_200" is appended to the icon URL so a resized cover is requested instead
            // of the full image.
            ImageLoader.getInstance().displayImageWithSuffix(mContext, data.getVideoinfo().getIconurl(),
                    iv_video_icon, "/resize,w_200");
            // An ispublic value of 0 shows the private overlay; any other value hides it.
            if (data.getVideoinfo().getIspublic() == 0) {
                privateLayout.setVisibility(View.VISIBLE);
            } else {
                privateLayout.setVisibility(View.GONE);
            }
        }
        // The listener field is read at tap time, not bind time, so a listener set after binding
        // still works; while it is null the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(data);
                }
            }
        });
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(data);
                }
            }
        });
        // Visibility is set on every bind because rows are reused; calling setDeleteListener alone
        // does not refresh rows already on screen.
        holder.setVisible(R.id.iv_delete, deleteListener != null);
    }

    public interface ItemClickListener {
        void onItemClick(VideoListData videoListData);
    }

    public interface DeleteListener {
        void onDeleteClick(VideoListData videoListData);
    }
}
