/*
 * Forwards every layout change of the view it is registered on, with both new and old bounds, to
 * MgtWebViewManager.onLayoutChange as received.
 */
package unnamed;

import android.view.View;

import com.dalbeto.mgt.MgtWebViewManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
  @Override
  public void onLayoutChange(
      View view,
      int left, int top, int right, int bottom,
      int oldLeft, int oldTop, int oldRight, int oldBottom) {
    MgtWebViewManager.onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
  }
}
