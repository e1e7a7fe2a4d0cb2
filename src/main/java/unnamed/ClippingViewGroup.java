package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/** A group that can detach the children its clip rect leaves out. */
public class ClippingViewGroup extends ViewGroup {
    public boolean removeClippedSubviews, clipping, updatingClip;
    public Rect clipRect;
    public View[] allChildren = new View[0];
    public int allChildCount;
    private final ClippingLayoutListener listener = new ClippingLayoutListener();

    public ClippingViewGroup(Context context) {
        super(context);
        listener.recyclerView = this;
    }

    public boolean getRemoveClippedSubviews() {
        return removeClippedSubviews;
    }

    // Appends a child, attached; its layout decides its clipping from then on.
    public void addClippedChild(View child) {
        allChildren = Arrays.copyOf(allChildren, allChildCount + 1);
        allChildren[allChildCount++] = child;
        child.addOnLayoutChangeListener(listener);
        addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
    }

    // A clipped child is one detached from this group.
    public boolean isViewClipped(View child, Integer index) {
        return child.getParent() == null;
    }

    public void updateClipStatus(Rect rect, int index, int clippedBefore, Object unused) {
        View child = allChildren[index];
        boolean inside = rect.intersects(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        if (!inside && !isViewClipped(child, index)) {
            removeViewInLayout(child);
        } else if (inside && isViewClipped(child, index)) {
            addViewInLayout(child, index - clippedBefore, generateDefaultLayoutParams(), true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
