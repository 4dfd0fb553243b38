// Stand-in for xyz.hanks's SmallBangView (not served here): a heart shown as a plain dot, red when
// selected and grey when not; likeAnimation() plays a short scale animation.
package xyz.hanks.library.bang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class SmallBangView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmallBangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void likeAnimation() {
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, getWidth() / 2f, getHeight() / 2f);
        animation.setDuration(300);
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isSelected() ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0xBD, 0xBD, 0xBD));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
