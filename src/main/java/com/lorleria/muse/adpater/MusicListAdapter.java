/*
 * Shows music entries in a RecyclerView as half-transparent icons with names, and forwards touches
 * and clicks on a row to listeners together with the row's position. The adapter itself is the
 * touch and click listener of every row view: onBindViewHolder stores the position as the view's
 * tag, and onTouch and onClick read it back. An entry with music id 0 is shown as a solo-record
 * button instead of a song.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.data.MusicListItem;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> implements View.OnClickListener,View.OnTouchListener{

    private Context context;
    /**
     * Must be non-null; getItemCount and onBindViewHolder read it without a check.
     */
    private List<MusicListItem> items;
    private ItemClickListener clickListener;
    private ItemTouchListener touchListener;
    private boolean enabled;

    public MusicListAdapter(Context context, List<MusicListItem> items){
        this.context = context;
        this.items = items;
        enabled = false;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public void setItems(List<MusicListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setTouchListener(ItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }
    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_music_recyclerview_item_layout,parent,false);
        // Listeners are attached once when a view is created, not per bind, so they rely on the
        // tag to learn the current position.
        view.setOnTouchListener(this);
        view.setOnClickListener(this);
        MusicViewHolder viewHolder = new MusicViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        MusicListItem item = items.get(position);
        // Music id 0 marks the solo-record entry, shown with a fixed string and drawable; only
        // real songs are traced as viewed.
        if(item.getMusicid()!=0) {
            holder.nameText.setText(item.getMusicname());
            ImageLoader.getInstance().displayImageWithPlaceholder(context,item.getIconurl(),holder.icon,R.drawable.music_load_icon);
            TrackManager.traceMainMusicView(String.valueOf(item.getMusicid()), "99", AppConfig.getNewUserFlag(context), AppConfig.getUserFlag());
        }else{
            holder.nameText.setText(context.getString(R.string.camera_solo_record));
            ImageLoader.getInstance().displayResourceWithPlaceholder(context,R.drawable.shoot_solo_btn,holder.icon,R.drawable.music_load_icon);
        }
        // The recommendation mark shows only for isrec 1.
        if(item.getIsrec()==1){
            holder.recIcon.setVisibility(View.VISIBLE);
        }else{
            holder.recIcon.setVisibility(View.GONE);
        }
        //图标以半透明显示
        holder.icon.setImageAlpha(128);
        // Set on every bind because a recycled holder may carry an alpha from elsewhere.
        holder.recIcon.setImageAlpha(128);
        // Refreshed on each bind so a recycled view reports its new position; onTouch and onClick
        // cast the tag to Integer.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(touchListener!=null){
            touchListener.onItemTouch((Integer)view.getTag(),motionEvent);
        }
        // Returning false leaves the touch unconsumed, so the view's own click handling still runs
        // and onClick is reached.
        return false;
    }

    @Override
    public void onClick(View view) {
        // With no click listener set, clicks are dropped.
        if(clickListener!=null){
            clickListener.onItemClick(view,(Integer)view.getTag());
        }
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder{

        public ImageView icon;
        public TextView nameText;
        public ImageView recIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.iv_home_music_item_icon);
            nameText = (TextView)itemView.findViewById(R.id.tv_home_music_item_name);
            recIcon = (ImageView)itemView.findViewById(R.id.iv_home_music_item_rec_icon);
        }
    }

    /**
     * Receives the tapped row view and the position read from its tag.
     */
    public interface ItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Receives every touch event of a row, not only taps.
     */
    public interface ItemTouchListener{
        void onItemTouch(int position,MotionEvent event);
    }

}
