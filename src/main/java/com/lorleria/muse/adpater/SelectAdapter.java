/*
 * Shows each clip's cover in a list and keeps a selection of adapter positions. A tap on a row
 * adds its position or takes it out, redraws that row and tells the listener so the make button
 * can be updated. The screen reads the selection through getSelectedIndexes and can empty it with
 * clearSelected.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.data.VideoClip;

import java.util.ArrayList;

/**
 * Clips to choose for the MV; a tap toggles a clip, and the selected indexes keep the tap order.
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SelectViewHolder> {
    private Context context;
    private ArrayList<VideoClip> clips;
    /**
     * Adapter positions of the chosen clips, first tap first; a position appears at most once
     * because a second tap removes it.
     */
    private ArrayList<Integer> selectedIndexes = new ArrayList<>();
    private OnSelectChangeListener listener;

    public interface OnSelectChangeListener {
        void updateMakeButton();
    }

    public SelectAdapter(Context context, ArrayList<VideoClip> clips) {
        this.context = context;
        this.clips = clips;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Hands out the list itself, not a copy, so changes made by the caller change what the rows
     * show on their next bind.
     */
    public ArrayList<Integer> getSelectedIndexes() {
        return selectedIndexes;
    }

    public void clearSelected() {
        selectedIndexes.clear();
        if (listener != null) {
            listener.updateMakeButton();
        }
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.select_clip_item, parent, false);
        SelectViewHolder holder = new SelectViewHolder(v);
        holder.frameImage = (ImageView) v.findViewById(R.id.select_clip_image);
        holder.selectedMark = v.findViewById(R.id.select_clip_mark);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectViewHolder holder, int position) {
        // Boxed once so that contains and the remove below compare the position by value.
        final Integer index = position;
        ImageLoader.getInstance().displayRoundedImageWithPlaceholder(context, clips.get(position).getName(),
                holder.frameImage, R.drawable.makemv_item_radius5);
        // Set both ways because a recycled holder may still show the mark of another row.
        holder.selectedMark.setVisibility(selectedIndexes.contains(index) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object), not remove(int): the index is taken out by value.
                if (!selectedIndexes.remove(index)) {
                    selectedIndexes.add(index);
                }
                // Only the tapped row is redrawn; the listener then reads the new selection, for
                // example positions [2, 0] after tapping 2 and then 0.
                notifyItemChanged(index);
                if (listener != null) {
                    listener.updateMakeButton();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    static class SelectViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;
        View selectedMark;

        public SelectViewHolder(View itemView) {
            super(itemView);
        }
    }
}
