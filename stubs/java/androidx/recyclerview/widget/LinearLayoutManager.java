// Stand-in for AndroidX's LinearLayoutManager (not served here): one item a row, vertically.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        super(1);
    }

    LinearLayoutManager(int spans) {
        super(spans);
    }
}
