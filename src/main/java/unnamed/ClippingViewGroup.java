/*
 * A group that keeps every child in allChildren, including children detached because they lie
 * outside the clip rect. A clip update reattaches or detaches one child when its bounds move
 * inside or outside. Its own layout step positions nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** A group that can detach the children its clip rect leaves out. */
public class ClippingViewGroup extends ViewGroup {
    public boolean removeClippedSubviews, clipping, updatingClip;
    public Rect clipRect;
    public View[] allChildren;
    public int allChildCount;

    public ClippingViewGroup(Context context) {
        super(context);
    }

    public boolean getRemoveClippedSubviews() {
        return removeClippedSubviews;
    }

    // A clipped child is one detached from this group.
    public boolean isViewClipped(View child, Integer index) {
        return child.getParent() == null;
    }

    public void updateClipStatus(Rect rect, int index, int clippedBefore, Object unused) {
        View child = allChildren[index];
        // Uses the child's current bounds in this group's coordinates. A child that only touches
        // the rect's edge does not count as inside.
        boolean inside = rect.intersects(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        if (!inside && !isViewClipped(child, index)) {
            removeViewInLayout(child);
        } else if (inside && isViewClipped(child, index)) {
            // clippedBefore counts the detached children ahead of this one, so the child goes back
            // at a lower position. For example, index 5 with 2 clipped before is reinserted at 3.
            addViewInLayout(child, index - clippedBefore, generateDefaultLayoutParams(), true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
