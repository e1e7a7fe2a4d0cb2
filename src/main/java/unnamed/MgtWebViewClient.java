package unnamed;

import android.webkit.WebViewClient;

/** The MgtWebView's client: with a client set, links load inside the view instead of a browser. */
public final class MgtWebViewClient extends WebViewClient {
}
