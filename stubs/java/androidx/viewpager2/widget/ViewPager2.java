// Stand-in for AndroidX's ViewPager2 (not served here): shows the current page's fragment; a
// horizontal swipe moves one page, and every page change calls onPageSelected.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2 extends FrameLayout {
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private FragmentStateAdapter adapter;
    private int currentItem = -1;
    private float downX;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStateAdapter adapter) {
        this.adapter = adapter;
        currentItem = -1;
        setCurrentItem(0);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // Each page change creates the page's fragment anew, whereas AndroidX's
        // FragmentStateAdapter keeps nearby fragments.
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == currentItem || adapter.getItemCount() == 0) {
            return;
        }
        currentItem = item;
        adapter.getActivity().getFragmentManager().beginTransaction()
                .replace(getId(), adapter.createFragment(item)).commitNowAllowingStateLoss();
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageSelected(item);
        }
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // A page turns only when the finger lifts more than a quarter-width away; unlike
            // AndroidX, nothing moves while dragging.
            if (Math.abs(dx) > getWidth() / 4f) {
                setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }
}
