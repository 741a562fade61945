package obvovia.com.qper.view;

import android.widget.AbsListView;

/**
 * Reports the scroll direction of a list: onScrollUp when the first visible item moves back
 * towards the top of the list, onScrollDown when it moves on.
 */
public abstract class OnScrollObserver implements AbsListView.OnScrollListener {
    /**
     * Starts at 0, so the first callback at the top of the list reports nothing.
     */
    int lastFirstVisibleItem = 0;

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Direction changes only when the first visible item changes. Scrolling within one item,
        // or an equal index, fires neither method.
        if (firstVisibleItem < lastFirstVisibleItem) {
            onScrollUp();
        } else if (firstVisibleItem > lastFirstVisibleItem) {
            onScrollDown();
        }
        lastFirstVisibleItem = firstVisibleItem;
    }
}
