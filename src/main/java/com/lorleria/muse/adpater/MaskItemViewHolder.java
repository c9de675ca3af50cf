/*
 * Holds the views of one sticker cell, found once when the cell is inflated. Adapters read the
 * fields to bind a cell, and showProgress lets a download update a cell that is already on screen
 * without rebinding it.
 */
package com.lorleria.muse.adpater;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;

/**
 * A cell of the MV screens' sticker grids (maskitem): the image, its download icon and progress,
 * and the selected mark.
 */
class MaskItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The fields are package-private and final, so adapters in this package set them up directly
     * while binding.
     */
    final SimpleDraweeView image;
    final ImageButton downloadIcon;
    final ProgressBar progressBar;
    final View selectedMark;
    final View progressFrame;

    MaskItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.maskitem, parent, false));
        image = (SimpleDraweeView) itemView.findViewById(R.id.imageview_mask);
        downloadIcon = (ImageButton) itemView.findViewById(R.id.imagebutton_down_icon);
        progressBar = (ProgressBar) itemView.findViewById(R.id.maskitem_download_progress);
        selectedMark = itemView.findViewById(R.id.maskitem_selected);
        progressFrame = itemView.findViewById(R.id.frame_progress_maskout);
    }

    /**
     * Shows the download of the cell at position, percent of 100 done, if that cell is on screen.
     */
    static void showProgress(RecyclerView recyclerView, LinearLayoutManager layoutManager, int position, int percent) {
        // A GridLayoutManager is a LinearLayoutManager, so the grid's manager can be passed here.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // A cell off screen is skipped; its next bind shows the state read from disk instead.
        if (position < firstPosition || position > lastPosition) {
            return;
        }
        // The child is found by its offset from the first visible position; with 4 as the first
        // visible position, position 6 is child 2.
        View view = recyclerView.getChildAt(position - firstPosition);
        if (view == null) {
            return;
        }
        MaskItemViewHolder holder = (MaskItemViewHolder) recyclerView.getChildViewHolder(view);
        // INVISIBLE rather than GONE keeps the icon's space, so the cell's layout does not shift
        // during the download.
        holder.downloadIcon.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressFrame.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(percent);
    }
}
