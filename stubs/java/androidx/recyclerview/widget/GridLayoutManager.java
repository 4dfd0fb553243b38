// Stand-in for AndroidX's GridLayoutManager (not served here): spanCount items a row, vertically
// and in order; the orientation and reverse arguments are the vertical, forward ones the app passes.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(spanCount);
    }
}
