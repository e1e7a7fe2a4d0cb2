/*
 * Reacts to a child's layout change in a group that removes clipped subviews: if the child's new
 * bounds fall on the other side of the clip rectangle from its recorded clipped state, it asks the
 * group to update just that child's clip status.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/** Re-checks a child's clipping in its parent group when the child's layout changes. */
public final class ClippingLayoutListener implements View.OnLayoutChangeListener {

    public ClippingViewGroup viewGroup;

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        ClippingViewGroup group;
        ClippingViewGroup first = this.viewGroup;
        // Does nothing unless a group is attached, clipped-subview removal is on and clipping is
        // active, and the group has a parent.
        if (first != null && first.getRemoveClippedSubviews() && (group = this.viewGroup) != null && group.clipping) {
            ViewParent parent = group.getParent();
            if (parent != null) {
                Rect rect = group.clipRect;
                if (rect == null) {
                    Errors.fail("Required value was null.");
                    return;
                }
                View[] children = group.allChildren;
                if (children == null) {
                    Errors.fail("Required value was null.");
                    return;
                }
                boolean intersects = rect.intersects(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                // Only act when the child's visibility against the clip rect has changed.
                if (intersects != (!group.isViewClipped(view, null))) {
                    group.updatingClip = true;
                    // Counts the clipped children ahead of the changed one; for children A
                    // (clipped), B (visible), C (changed), C is found at index 2 with
                    // clippedBefore 1.
                    int count = group.allChildCount;
                    int clippedBefore = 0;
                    for (int index = 0; index < count; index++) {
                        View child = children[index];
                        if (child == view) {
                            group.updateClipStatus(rect, index, clippedBefore, null);
                            break;
                        } else if (group.isViewClipped(child, index)) {
                            clippedBefore++;
                        }
                    }
                    group.updatingClip = false;
                }
            }
        }
    }
}
