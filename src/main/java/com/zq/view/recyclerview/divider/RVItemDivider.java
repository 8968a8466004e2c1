/*
 * Spaces and paints dividers between RecyclerView items for grid and linear layouts.
 * getItemOffsets reserves each gap, and onDraw paints the shared Drawable into those same gaps
 * using the same row, column and offset helpers, so the two must agree on which cells get a gap.
 * In a grid only left and top gaps exist, skipping the first column and first row; in a linear
 * list the gap follows each item, optionally not the last. StaggeredGridLayoutManager is rejected
 * when offsets are computed.
 */
package com.zq.view.recyclerview.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RVItemDivider extends RecyclerView.ItemDecoration {

    /**
     * Drawn into every gap; when null the gaps are still reserved but left empty.
     */
    private Drawable divider;
    /**
     * Gap thickness in pixels, used both as the item offset and as the width of each painted
     * strip.
     */
    private int dividerSize;
    /**
     * Drops the gap after the last item in linear layouts only; grid layouts do not read it.
     */
    private boolean hideLastDivider;

    public RVItemDivider(Drawable divider, int dividerSize, boolean hideLastDivider) {
        this.divider = divider;
        this.dividerSize = dividerSize;
        this.hideLastDivider = hideLastDivider;
    }

    /**
     * One drawable is reused for every strip by resetting its bounds before each draw.
     */
    private void drawDivider(Canvas c, int left, int top, int right, int bottom) {
        if(divider == null) {
            return;
        }
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            int spanCount = manager.getSpanCount();
            int itemCount = manager.getItemCount();
            // Rows round up: 7 items in 3 spans give 3 rows.
            int rowCount = itemCount%spanCount == 0 ? itemCount/spanCount : itemCount/spanCount + 1;
            int position = manager.getPosition(view);
            int row = getRowIndex(position, spanCount);
            int column = position%spanCount;
            int orientation = manager.getOrientation();
            int leftOffset = 0, topOffset = 0;
            if(orientation == GridLayoutManager.VERTICAL) {
                leftOffset = getLeftOffset(column, spanCount, dividerSize);
                topOffset = getTopOffset(row, rowCount, dividerSize);
            } else if(orientation == GridLayoutManager.HORIZONTAL) {
                // In a horizontal grid the row-based gap goes on the left and the column-based gap
                // on top, swapping the vertical case.
                leftOffset = getTopOffsetForHorizontal(row, rowCount, dividerSize);
                topOffset = getLeftOffsetForHorizontal(column, spanCount, dividerSize);
            }
            // Only left and top are set, so each gap belongs to the later item and the first row
            // and column sit flush with the edges.
            outRect.set(leftOffset, topOffset, 0, 0);
        } else if(layoutManager instanceof LinearLayoutManager) {
            // The last adapter item gets no offset at all when hideLastDivider is set.
            if(hideLastDivider) {
                int position = ((LinearLayoutManager) layoutManager).getPosition(view);
                int lastPosition = layoutManager.getItemCount() - 1;
                if(position == lastPosition) {
                    return;
                }
            }
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if(orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, dividerSize, 0);
            } else if(orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, dividerSize);
            }
        } else if(layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids are refused with an IllegalArgumentException.
            throw new IllegalArgumentException(" unSupport ");
        }
    }

    /**
     * No left gap in the first column or when there is a single span.
     */
    private static int getLeftOffset(int column, int spanCount, int dividerSize) {
        return spanCount == 1 || column == 0 ? 0 : dividerSize;
    }

    /**
     * No top gap on the first row or when all items fit in one row.
     */
    private static int getTopOffset(int row, int rowCount, int dividerSize) {
        return rowCount == 1 || row == 0 ? 0 : dividerSize;
    }

    private static int getLeftOffsetForHorizontal(int column, int spanCount, int dividerSize) {
        return getLeftOffset(column, spanCount, dividerSize);
    }

    private static int getTopOffsetForHorizontal(int row, int rowCount, int dividerSize) {
        return getTopOffset(row, rowCount, dividerSize);
    }

    /**
     * Computes ceil((position + 1) / spanCount) - 1, which equals position / spanCount: position 5
     * with 3 spans gives 6 / 3 = 2, minus 1, so row 1.
     */
    private static int getRowIndex(int position, int spanCount) {
        int num = position + 1;
        int remainder = num%spanCount;
        int row = num / spanCount;
        if(remainder != 0) {
            row++;
        }
        row--;
        return row;
    }

    // 即使row在非末行，实际上有可能是末行，比如最后加载更多
    private boolean isNearLastRow(int itemCount, int row, int rowCount, int column, int spanCount) {
        if(row == rowCount - 1) {
            return true;
        }
        if(row == rowCount - 2) {// 倒数第二行
            // 判断是否有末行存在
            int lastCount = itemCount%spanCount;
            if(lastCount != 0 && column > lastCount - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for the last item of a partly filled last row, e.g. position 6 of 7 items in 3
     * spans; when itemCount is a multiple of spanCount the target column is -1 and no cell
     * matches.
     */
    private boolean isLastRowEdge(int itemCount, int row, int rowCount, int column, int spanCount) {
        return row == rowCount - 1 && column == itemCount % spanCount - 1;
    }

    private boolean isNearLastRowHorizontal(int itemCount, int row, int rowCount, int column, int spanCount) {
        return isNearLastRow(itemCount, row, rowCount, column, spanCount);
    }

    private boolean isLastRowEdgeHorizontal(int itemCount, int row, int rowCount, int column, int spanCount) {
        return isLastRowEdge(itemCount, row, rowCount, column, spanCount);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            int spanCount = manager.getSpanCount();
            int itemCount = manager.getItemCount();
            int rowCount = itemCount%spanCount == 0 ? itemCount/spanCount : itemCount/spanCount + 1;
            int childCount = parent.getChildCount();
            for(int i = 0; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                // Child bounds are widened by their margins so strips line up with the offsets
                // reserved outside the view.
                int startSpace = childAt.getLeft() - lp.leftMargin;
                int topSpace = childAt.getTop() - lp.topMargin;
                int endSpace = childAt.getRight() + lp.rightMargin;
                int bottomSpace = childAt.getBottom() + lp.bottomMargin;
                int position = manager.getPosition(childAt);
                int row = getRowIndex(position, spanCount);
                int column = position%spanCount;
                int orientation = manager.getOrientation();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    int leftOffset = getLeftOffset(column, spanCount, dividerSize);
                    int topOffset = getTopOffset(row, rowCount, dividerSize);
                    // The left strip fills the reserved gap beside the child, starting one gap
                    // above it to cover the corner, and runs one gap further down unless no row
                    // follows below this cell.
                    if(leftOffset > 0) {
                        drawDivider(c, startSpace - leftOffset, topSpace - leftOffset, startSpace, bottomSpace + (isNearLastRow(itemCount, row, rowCount, column, spanCount) ? 0 : leftOffset));//左
                    }
                    // The top strip spans the gap above the child from its left corner and reaches
                    // past the right edge by the left offset, except on the last item of a partly
                    // filled last row.
                    if (topOffset > 0) {
                        drawDivider(c, startSpace - topOffset, topSpace - topOffset, endSpace + (isLastRowEdge(itemCount, row, rowCount, column, spanCount) ? 0 : leftOffset), topSpace);//上
                    }
                } else if(orientation == LinearLayoutManager.HORIZONTAL) {
                    // Horizontal grids draw the same two strips with the row and column offsets
                    // swapped, matching getItemOffsets.
                    int topOffset = getTopOffsetForHorizontal(row, rowCount, dividerSize);
                    int leftOffset = getLeftOffsetForHorizontal(column, spanCount, dividerSize);
                    if(topOffset > 0) {
                        drawDivider(c, startSpace - topOffset, topSpace - topOffset, startSpace, bottomSpace + (isLastRowEdgeHorizontal(itemCount, row, rowCount, column, spanCount) ? 0 : topOffset));
                    }
                    if(leftOffset > 0) {
                        drawDivider(c, startSpace - leftOffset, topSpace - leftOffset, endSpace + (isNearLastRowHorizontal(itemCount, row, rowCount, column, spanCount) ? 0 : topOffset), topSpace);
                    }
                }
            }
        } else if(layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            int childCount = parent.getChildCount();
            for(int i = 0; i < childCount; i++) {
                // With hideLastDivider, drawing stops at the last attached child, which is the
                // last one on screen rather than necessarily the last adapter item.
                if(hideLastDivider && i == childCount - 1) {
                    return;
                }
                View childAt = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                // A strip dividerSize wide is drawn just right of the child, covering its height
                // plus margins.
                if(orientation == LinearLayoutManager.HORIZONTAL) {
                    int startSpace = childAt.getRight() + lp.rightMargin;
                    int topSpace = childAt.getTop() - lp.topMargin;
                    int endSpace = startSpace + dividerSize;
                    int bottomSpace = childAt.getBottom() + lp.bottomMargin;
                    drawDivider(c, startSpace, topSpace, endSpace, bottomSpace);
                } else if(orientation == LinearLayoutManager.VERTICAL) {
                    int startSpace = childAt.getLeft() - lp.leftMargin;
                    int topSpace = childAt.getBottom() + lp.bottomMargin;
                    int endSpace = childAt.getRight() + lp.rightMargin;
                    int bottomSpace = topSpace + dividerSize;
                    drawDivider(c, startSpace, topSpace, endSpace, bottomSpace);
                }
            }
        } else if(layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
        }
    }

}
