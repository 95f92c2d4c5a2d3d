/*
 * Shows a list of T in a RecyclerView where every row inflates the same layoutId and reports
 * clicks and long presses to one optional listener. onCreateViewHolder inflates the row and passes
 * it through getViewHolder, which a subclass may override to return its own holder.
 * onBindViewHolder wires both listeners and then calls initView, which reaches the BaseViewHolder
 * overload only for holders of that type.
 */
package cn.beldarix.baseframe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表适配器: 一种行布局, 点击与长按回调
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClickListener(int position, RecyclerView.ViewHolder holder);

        /**
         * Has an empty default so a listener only needs to handle single clicks; a long press is
         * still consumed whenever a listener is set.
         */
        default void onItemLongClickListener(int position, RecyclerView.ViewHolder holder) {
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final int layoutId;
    private final List<T> list;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(int layoutId, List<T> list) {
        this.layoutId = layoutId;
        this.list = list;
    }

    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    public void initView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            initView((BaseViewHolder) holder, position);
        }
    }

    public void initView(BaseViewHolder holder, int position) {
    }

    /**
     * holder 在数据列表中的位置 (列表外包了底部视图时也对)
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is read at click time, not at bind time, so a row that moved after binding
        // reports its current index; it can be RecyclerView.NO_POSITION (-1) while a layout change
        // is pending.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClickListener(holder.getAdapterPosition(), holder);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClickListener(holder.getAdapterPosition(), holder);
            }
            // Returns true only when a listener exists, so without one the long press is not
            // consumed and a normal click can follow on release.
            return onItemClickListener != null;
        });
        initView(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows instead of throwing; the list is held by reference, so edits to
        // it show after a notify call.
        return list == null ? 0 : list.size();
    }
}
