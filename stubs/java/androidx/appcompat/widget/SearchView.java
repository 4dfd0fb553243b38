// Stand-in for AndroidX AppCompat's SearchView (not served here): the framework SearchView, whose
// listener type it extends, so setOnQueryTextListener hands AppCompat's listener to the framework.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
    }
}
