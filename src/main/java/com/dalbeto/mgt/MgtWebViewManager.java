/*
 * Registers a React Native view named MgtWebView, backed by an Android WebView with JavaScript
 * enabled and file access, content access and DOM storage turned off. Each instance gets a
 * MgtWebViewClient, one MgtJsBridge exposed under two JavaScript names, and layout and touch
 * listeners. The html prop loads markup, the script prop runs JavaScript, and a topOpen event is
 * exported as onOpen. Dropping the view removes both interfaces before the WebView is destroyed.
 */
package com.dalbeto.mgt;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.react.uimanager.SimpleViewManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.ThemedContext;
import unnamed.LayoutChangeListener;
import unnamed.TouchListener;
import unnamed.MgtWebViewClient;
import unnamed.MgtJsBridge;
import unnamed.ViewProp;

public final class MgtWebViewManager extends SimpleViewManager<WebView> {
  public static void onLayoutChange(
      View view,
      int left, int top, int right, int bottom,
      int oldLeft, int oldTop, int oldRight, int oldBottom) {
    layoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
  }

  public static boolean onTouchDisallowIntercept(View view, MotionEvent event) {
    return touchDisallowIntercept(view, event);
  }

  private static void layoutChanged(
      View view,
      int left, int top, int right, int bottom,
      int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // Runs only when width or height changes. Example: a move from left 0/right 100 to left
    // 10/right 110 keeps width 100 and does nothing. The try/catch keeps a page without a global
    // map object from raising an error.
    if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return;
    ((WebView) view).evaluateJavascript("try{map.invalidateSize()}catch(e){}", null);
  }

  private static boolean touchDisallowIntercept(View view, MotionEvent event) {
    // Asks the parent not to intercept later events so the WebView keeps the gesture. It returns
    // false so the event is not consumed here.
    if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(true);
    return false;
  }

  @Override
  public String getName() {
    return "MgtWebView";
  }

  @Override
  public WebView createViewInstance(ThemedContext reactContext) {
    WebView webView = new WebView(reactContext);
    webView.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setAllowFileAccess(false);
    settings.setAllowContentAccess(false);
    settings.setDomStorageEnabled(false);

    webView.setWebViewClient(new MgtWebViewClient());
    MgtJsBridge mgtJsBridge = new MgtJsBridge(reactContext, webView);
    // The same bridge object is registered under both names; onDropViewInstance removes both.
    webView.addJavascriptInterface(mgtJsBridge, "Android");
    webView.addJavascriptInterface(mgtJsBridge, "MgtMap");
    webView.addOnLayoutChangeListener(
        new LayoutChangeListener());

    webView.setOnTouchListener(
        new TouchListener());
    return webView;
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    Map<String, Object> events = new HashMap<>();
    Map<String, String> open = new HashMap<>();
    open.put("registrationName", "onOpen");
    // The native topOpen event is delivered to JS as the onOpen prop.
    events.put("topOpen", open);
    return events;
  }

  @Override
  public void onDropViewInstance(WebView webView) {
    // Both interfaces are removed before destroy, and super is called last.
    webView.removeJavascriptInterface("Android");
    webView.removeJavascriptInterface("MgtMap");
    webView.destroy();
    super.onDropViewInstance(webView);
  }

  @ViewProp(name = "html")
  public void setHtml(WebView webView, String html) {
    // A null html is ignored; an empty string still loads an empty page.
    if (html != null) {
      webView.loadDataWithBaseURL("https://app.example/", html, "text/html", "utf-8", null);
    }
  }

  @ViewProp(name = "script")
  public void setScript(WebView webView, String script) {
    // Null or empty scripts are skipped; any other value runs each time the prop is set.
    if (script != null && !script.isEmpty()) webView.evaluateJavascript(script, null);
  }
}
