// Stands in for TourGuide (worker8 TourGuide, not served): shows a tooltip and a pointer on a view of the activity.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adds the tooltip (title and description on the tooltip's colour) and the pointer to the
 * activity's content frame, placed at the target as it is laid out; cleanUp removes both.
 */
public class TourGuide {
    private final Activity activity;
    private Pointer pointer;
    private ToolTip toolTip;
    private View toolTipView;
    private View pointerView;
    private FrameLayout frame;
    private View.OnLayoutChangeListener follow;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        return this;
    }

    public TourGuide playOn(View target) {
        frame = activity.findViewById(android.R.id.content);
        float density = activity.getResources().getDisplayMetrics().density;
        if (toolTip != null) {
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (8 * density);
            box.setPadding(pad, pad, pad, pad);
            box.setBackgroundColor(toolTip.backgroundColor);
            if (toolTip.shadow) box.setElevation(4 * density);
            TextView title = new TextView(activity);
            title.setText(toolTip.title);
            title.setTextColor(Color.WHITE);
            title.setTextSize(16);
            TextView description = new TextView(activity);
            description.setText(toolTip.description);
            description.setTextColor(Color.WHITE);
            box.addView(title);
            box.addView(description);
            toolTipView = box;
            frame.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (pointer != null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(pointer.color);
            dot.setStroke((int) (2 * density), Color.DKGRAY);
            pointerView = new View(activity);
            pointerView.setBackground(dot);
            int size = (int) (24 * density);
            frame.addView(pointerView, new FrameLayout.LayoutParams(size, size));
        }
        // placed once laid out, and again whenever the layout changes
        follow = (v, l, t, r, b, ol, ot, or, ob) -> place(frame, target);
        frame.addOnLayoutChangeListener(follow);
        target.post(() -> place(frame, target));
        return this;
    }

    /** Puts the pointer on the target's centre and the tooltip on the side the gravity names. */
    private void place(View frame, View target) {
        int[] f = new int[2], t = new int[2];
        frame.getLocationInWindow(f);
        target.getLocationInWindow(t);
        float cx = t[0] - f[0] + target.getWidth() / 2f, cy = t[1] - f[1] + target.getHeight() / 2f;
        if (pointerView != null) {
            pointerView.setX(cx - pointerView.getWidth() / 2f);
            pointerView.setY(cy - pointerView.getHeight() / 2f);
        }
        if (toolTipView != null) {
            int g = toolTip.gravity;
            float x = (g & Gravity.START) == Gravity.START ? cx - toolTipView.getWidth() : cx;
            float y = (g & Gravity.TOP) == Gravity.TOP ? cy - toolTipView.getHeight() : cy;
            toolTipView.setX(Math.max(0, Math.min(x, frame.getWidth() - toolTipView.getWidth())));
            toolTipView.setY(Math.max(0, Math.min(y, frame.getHeight() - toolTipView.getHeight())));
        }
    }

    public void cleanUp() {
        if (frame != null) frame.removeOnLayoutChangeListener(follow);
        for (View v : new View[]{toolTipView, pointerView}) {
            if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
