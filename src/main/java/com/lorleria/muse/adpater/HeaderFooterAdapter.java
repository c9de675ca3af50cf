/*
 * Abstract RecyclerView adapter that places a list of VideoListData between an optional header at
 * position 0 and a footer that is always the last row. Subclasses create and bind the data rows,
 * while this class maps adapter positions to data positions, builds the footer and makes header
 * and footer span the full width of a grid. setContext must run before the footer is created
 * because the footer is inflated with that context, and setFooterLoading needs the footer to have
 * been created.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.net.data.VideoListData;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for the header and footer views; onBindViewHolder returns early for them, so nothing
     * is bound.
     */
    public class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null means no header, and every position calculation shifts by one when it is set.
     */
    private View headerView;
    /**
     * These footer fields are replaced each time a footer holder is created, so setFooterLoading
     * affects the most recent one.
     */
    private View footerView;
    private ProgressBar footerProgressBar;
    private ImageView footerIcon;
    private TextView footerText;
    private OnItemClickListener itemClickListener;
    private Context context;
    private List<VideoListData> items = new ArrayList<>();

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Reports an insert at position 0, which matches every row moving down by one once a
        // header exists.
        notifyItemInserted(0);
    }

    public void addItems(List<VideoListData> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<VideoListData> items) {
        // Keeps the caller's list itself, not a copy, so later changes to it show up after the
        // next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setContext(Context context){
        this.context = context;
    }

    // 0 = header, 1 = data item, 2 = footer
    @Override
    public int getItemViewType(int position) {
        // Without a header, 3 items give positions 0–2 as type 1 and position 3 as the footer type
        // 2; with a header, 0 is the header, 1–3 are items and 4 is the footer.
        if (headerView == null)
            return (position == items.size()) ? 2 : 1;
        if (position == 0)
            return 0;
        if (position == items.size() + 1)
            return 2;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (headerView != null && viewType == 0)
            return new FixedViewHolder(headerView);

        if (viewType == 2){
            // Inflated with the context from setContext and attached to parent only for layout
            // params; a null context makes LayoutInflater.from fail.
            footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, parent, false);
            footerProgressBar = (ProgressBar)footerView.findViewById(R.id.xlistview_footer_progressbar);
            footerIcon = (ImageView) footerView.findViewById(R.id.music_icon_imageview);
            footerText = (TextView) footerView.findViewById(R.id.xlistview_footer_textview);
            return new FixedViewHolder(footerView);
        }


        // Data rows always reach here with viewType 1, because getItemViewType returns only 0, 1
        // or 2.
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header and footer hold no data, so binding stops here for them.
        if (getItemViewType(position) == 0 || getItemViewType(position) == 2)
            return;

        // Uses the layout position minus the header offset, rather than the position argument.
        final int pos = getDataPosition(holder);

        // Skips positions past the end of the data, so a stale position never reads the list out
        // of range.
        if (pos < items.size()) {
            final VideoListData item = items.get(pos);
            onBindItemViewHolder(holder, pos, item);

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos and item are captured at bind time, so the callback reports the row
                        // as it was when bound.
                        itemClickListener.onItemClick(pos, item);
                    }
                });
            }
        }
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, VideoListData item);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // In a grid the header and footer fill a whole row and each item takes one span; with 3
        // spans the header's span size is 3.
        if (layoutManager instanceof GridLayoutManager) {

            final GridLayoutManager gridLayout = (GridLayoutManager) layoutManager;
            gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == 0 || getItemViewType(position) == 2) ? gridLayout.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid only the view at layout position 0 gets full span; all others use
        // one column.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams){
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)lp;
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    public int getDataPosition(RecyclerView.ViewHolder holder){
        int pos = holder.getLayoutPosition();
        // With a header, layout position 1 maps to data index 0; without one, the two are equal.
        return headerView != null ? pos - 1 : pos;
    }

    @Override
    public int getItemCount() {
        // The footer row is always counted, so 5 items with a header give 7 rows and with no
        // header give 6.
        return headerView == null ? items.size() + 1 : items.size() + 2;
    }

    /**
     * Needs a footer holder to have been created; the progress bar and icon are shown or hidden
     * together, and the footer text is not changed.
     */
    public void setFooterLoading(Boolean isLoading){
        if(isLoading){
            footerProgressBar.setVisibility(View.VISIBLE);
            footerIcon.setVisibility(View.VISIBLE);
        }else{
            footerProgressBar.setVisibility(View.GONE);
            footerIcon.setVisibility(View.GONE);
        }
    }
}
