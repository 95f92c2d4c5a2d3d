/*
 * Draws a bar of set thickness and color under each row of a vertical RecyclerView, optionally
 * skipping the last row. getItemOffsets reserves the bar's height below each row, and onDraw
 * paints into that space. Both ask hasLine, so the reserved gap and the drawn bar always match.
 * All sizes come from dimension resources through the Builder.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表分割线
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int span;
    private final int leftPadding;
    private final int rightPadding;
    private final boolean showLastLine;

    private LinearItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        span = builder.span;
        leftPadding = builder.leftPadding;
        rightPadding = builder.rightPadding;
        showLastLine = builder.showLastLine;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // A child being removed can report RecyclerView.NO_POSITION, which is -1 and lies below
        // the last index, so that child keeps its line.
        return showLastLine || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? span : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                // The bar spans the parent's inner width minus leftPadding and rightPadding, and
                // runs from the row's bottom edge down by span pixels.
                c.drawRect(parent.getPaddingLeft() + leftPadding, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - rightPadding, child.getBottom() + span, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int span;
        private int leftPadding;
        private int rightPadding;
        /**
         * Span, paddings and color stay 0 unless set, so without setSpan rows get no gap and the
         * bar has no height.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSpan(int dimenRes) {
            // Takes a dimension resource id and stores its pixel size as rounded by
            // getDimensionPixelSize.
            span = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setLeftPadding(int dimenRes) {
            leftPadding = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setRightPadding(int dimenRes) {
            rightPadding = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
