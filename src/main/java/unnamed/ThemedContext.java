package unnamed;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** A view's context: the base (activity) context, with JS calls going to the React context. */
public final class ThemedContext extends ReactContext {
    public final ReactApplicationContext reactContext;

    public ThemedContext(ReactApplicationContext reactContext, Context base) {
        super(base);
        this.reactContext = reactContext;
    }

    @Override
    public <T> T getJSModule(Class<T> type) {
        return reactContext.getJSModule(type);
    }
}
