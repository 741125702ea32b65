// Stand-in for GalleryFinal's HorizontalListView (GalleryFinal is not on Maven Central): a row of
// an adapter's views that scrolls sideways, rebuilt whenever the adapter's data changes.
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, row);
            // A child sized to fill the parent takes its own width in a row that scrolls sideways.
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int height = params == null ? LayoutParams.MATCH_PARENT : params.height;
            row.addView(child, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        }
    }
}
