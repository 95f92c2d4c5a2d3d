/*
 * Wraps whatever adapter is set in a FooterAdapter, which shows the inner adapter's rows first and
 * then one row per footer view. Because footers only follow the inner rows, inner positions are
 * the same in the wrapper, so the inner adapter's change events are forwarded without shifting.
 * Footer views are kept in the footers list, and adding or removing one refreshes the whole
 * wrapper.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加底部视图的 RecyclerView: 列表适配器外再包一层, 底部视图排在所有行之后
 */
public class HeaderRecyclerView extends RecyclerView {

    /**
     * Footer view types count up from the smallest int; the second footer, for example, gets
     * Integer.MIN_VALUE + 1.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private final List<View> footers = new ArrayList<>();
    private FooterAdapter footerAdapter;

    public HeaderRecyclerView(Context context) {
        super(context);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter drops the wrapper. Otherwise getAdapter returns the wrapper, not the
        // adapter passed in.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    public void addFooterView(View view) {
        // The same view is never added twice.
        if (!footers.contains(view)) {
            footers.add(view);
            if (footerAdapter != null) {
                footerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void removeFooterView(View view) {
        if (footers.remove(view) && footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        FooterAdapter(Adapter adapter) {
            inner = adapter;
            // Passes the inner adapter's change events on to the wrapper's own observers, that is
            // the RecyclerView, with unchanged positions.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 3 inner rows, position 4 is the second footer and gets type
            // Integer.MIN_VALUE + 1.
            return position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER + position - inner.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every footer gets the same holder, an empty full-width FrameLayout; the footer view
            // itself is put in at bind time.
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(frame) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
                return;
            }
            View footer = footers.get(position - inner.getItemCount());
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            // A view can have only one parent, so the footer is first detached from any earlier
            // frame, such as one from a recycled holder.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            frame.addView(footer);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + footers.size();
        }
    }
}
