/*
 * Passes every touch on the view to MgtWebViewManager.onTouchDisallowIntercept and returns its
 * answer as whether the touch was consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dalbeto.mgt.MgtWebViewManager;

public final class TouchListener implements View.OnTouchListener {
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return MgtWebViewManager.onTouchDisallowIntercept(view, event);
  }
}
