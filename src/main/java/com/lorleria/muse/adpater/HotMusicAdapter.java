/*
 * Shows hot songs in a RecyclerView as cover and name, and opens HotSongsActivity with the song's
 * id when a row is tapped. Each bind reports a show event and each tap a click event and a
 * page-show event through TrackManager, so a song scrolled back into view is reported again.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.HotSongsActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.data.HotMusicInfo;

import java.util.List;

public class HotMusicAdapter extends RecyclerView.Adapter<HotMusicAdapter.HotMusicViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<HotMusicInfo> musics;

    public HotMusicAdapter(Context context,List<HotMusicInfo> musics){
        // Inflater is built once from the given context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.musics = musics;
    }

    public void setMusics(List<HotMusicInfo> musics){
        this.musics = musics;
        notifyDataSetChanged();
    }

    @Override
    public HotMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_found_hot_songs,parent,false);
        HotMusicViewHolder viewHolder = new HotMusicViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HotMusicViewHolder holder, int position) {
        // Captured as final so the click listener opens the song bound here even after the holder
        // is reused.
        final HotMusicInfo music = musics.get(position);
        // The cover URL is used whenever it is non-null; the icon URL is the fallback only for a
        // null cover.
        if(music.getMusic_cover() !=null) {
            // The holder field is typed as ImageView, so the layout's image view must be a
            // SimpleDraweeView for this cast to work.
            ImageLoader.getInstance().showImage((SimpleDraweeView)holder.cover,music.getMusic_cover());
        }else{
            ImageLoader.getInstance().showImage((SimpleDraweeView)holder.cover,music.getIconurl());
        }
        holder.nameText.setText(music.getMusicname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackManager.traceHotMusicClick(context, String.valueOf(music.getMusicid()));
                openMusicDetail(music);
            }
        });
        // Called on every bind, including rebinds after setMusics and after scrolling.
        TrackManager.traceHotMusicShow(context, String.valueOf(music.getMusicid()));
    }

    @Override
    public int getItemCount() {
        // Null list gives zero rows.
        return musics==null?0:musics.size();
    }

    public class HotMusicViewHolder extends RecyclerView.ViewHolder{
        ImageView cover;
        TextView nameText;

        public HotMusicViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.imageView);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
        }
    }

    private void openMusicDetail(HotMusicInfo info) {
        TrackManager.traceSquareMusicPageShow(context, String.valueOf(info.getMusicid()));
        Intent intent = new Intent(context, HotSongsActivity.class);
        // The id goes under the key MUSIC_ID, after the page-show event above is traced.
        intent.putExtra("MUSIC_ID", info.getMusicid());
        context.startActivity(intent);
    }
}
