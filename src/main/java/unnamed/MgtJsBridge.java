/*
 * Exposed to a WebView's JavaScript. open forwards the given string to React as a "topOpen" event
 * aimed at the web view's id.
 */
package unnamed;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

/** The page's "Android"/"MgtMap" object: open(data) sends JS "topOpen" {data} for this view. */
public final class MgtJsBridge {
  public final ThemedContext context;
  public final WebView webView;

  public MgtJsBridge(ThemedContext context, WebView webView) {
    this.context = context;
    this.webView = webView;
  }

  @JavascriptInterface
  public void open(String data) {
    Map<String, Object> event = new HashMap<>();
    event.put("data", data);
    // The event goes to the component with webView.getId(). getJSModule passes through
    // ThemedContext to the React context.
    context.getJSModule(RCTEventEmitter.class).receiveEvent(webView.getId(), "topOpen", event);
  }
}
