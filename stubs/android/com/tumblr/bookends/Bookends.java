/*
 * Stand-in for the Bookends library (com.tumblr.bookends), which no registry serves: only the
 * members the app calls. It wraps a RecyclerView adapter and shows footer views after its items.
 */
package com.tumblr.bookends;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Bookends<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of footers: this base plus the footer's index, apart from the wrapped adapter's. */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private final T base;
    private final List<View> footers = new ArrayList<View>();

    public Bookends(T base) {
        this.base = base;
        base.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    /**
     * Only footers exist here, while the Bookends library also offers headers shown before the
     * wrapped items. With no headers, the wrapped adapter's positions pass through unchanged.
     */
    public void addFooter(View view) {
        footers.add(view);
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return base.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int footer = position - base.getItemCount();
        return footer >= 0 ? FOOTER_TYPE + footer : base.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
            return new RecyclerView.ViewHolder(footers.get(viewType - FOOTER_TYPE)) {
            };
        }
        return base.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < base.getItemCount()) {
            base.onBindViewHolder(holder, position);
        }
    }
}
