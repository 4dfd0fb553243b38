// Stand-in for AndroidX's FragmentStateAdapter (not served here): makes the pages' fragments, which
// ViewPager2 shows through the activity's fragment manager.
package androidx.viewpager2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class FragmentStateAdapter {
    private final FragmentActivity activity;

    public FragmentStateAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public abstract Fragment createFragment(int position);

    public abstract int getItemCount();
}
