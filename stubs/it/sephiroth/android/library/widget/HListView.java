// Stand-in for the horizontal-list library's HListView: shows every view of its adapter in a row
// and tells the item click listener of a tap.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds every item view once, with no recycling, scrolling or response to later adapter
     * changes, unlike the library's list.
     */
    public void setAdapter(final ListAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(HListView.this, view, position, adapter.getItemId(position));
                    }
                }
            });
            addView(view);
        }
    }
}
