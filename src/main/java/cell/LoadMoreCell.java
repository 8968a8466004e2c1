/*
 * A trailing list item that takes its layout resource from the caller and keeps a loading flag
 * changed only through setLoading.
 */
package cell;

import com.zq.view.recyclerview.viewholder.RVViewHolder;

import app.adapter.BaseItem;

/**
 * The last cell of a paged list, shown while the next page loads.
 */
public class LoadMoreCell extends BaseItem {
    private boolean loading;

    public LoadMoreCell(int layoutRes) {
        super(layoutRes, -1);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onBind(RVViewHolder holder) {
    }
}
