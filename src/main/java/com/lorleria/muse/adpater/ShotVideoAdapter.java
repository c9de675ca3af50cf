/*
 * Shows SelectedTagItem entries as rows with an image, a title cut from the source id and a count
 * label, and sends row taps to an optional OnItemActionListener. The constructor keeps the
 * caller's list and one LayoutInflater. onCreateViewHolder inflates item_my_shot_video, and
 * onBindViewHolder fills the holder and installs both click handlers for that position.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.data.SelectedTagItem;

import java.util.ArrayList;
import java.util.List;

public class ShotVideoAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SelectedTagItem> items;

    private OnItemActionListener listener;

    /**
     * A deletion is reported by adapter position; a plain row tap is reported with the bound item
     * itself.
     */
    public interface OnItemActionListener {
        void onDeleteClick(int position);
        void onItemClick(SelectedTagItem item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMyVideoViewHolder((MyVideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMyVideoViewHolder(parent, viewType);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public ShotVideoAdapter(Context context, ArrayList<SelectedTagItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public MyVideoViewHolder createMyVideoViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_shot_video, parent, false);
        return new MyVideoViewHolder(view);
    }

    public void bindMyVideoViewHolder(MyVideoViewHolder vh, final int position) {
        final SelectedTagItem item = items.get(position);
        // Handlers are replaced on each bind, so a recycled holder reports the position and item
        // it currently shows.
        vh.imageBtnDelfragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        ImageLoader.getInstance().displayRoundedImage(context, item.getName(),vh.imageVideoFrame);
        // The source id must contain '_'; the title is the text before the first one, e.g.
        // 'beach_42' shows 'beach'. With no '_', indexOf returns -1 and substring throws.
        vh.textProjectName.setText(items.get(position).getSourceId().substring(0,item.getSourceId().indexOf
                ("_")));
        // The count comes first and the fragmentnum string follows it, e.g. a count of 3 yields
        // '3' followed by that string.
        vh.textFragmentNum.setText(item.getCount() + context.getString(R.string.fragmentnum));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindMyVideoViewHolder is never asked to read it.
        return items == null ? 0 : items.size();
    }

    class MyVideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.myvideo_item_bg_image)
        public ImageView imageVideoFrame;
        @BindView(R.id.myvideo_item_del_btn)
        public View imageBtnDelfragment;
        @BindView(R.id.myvideo_item_title_text)
        public TextView textProjectName;
        @BindView(R.id.myvideo_item_fragment_text)
        public TextView textFragmentNum;

        public MyVideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
