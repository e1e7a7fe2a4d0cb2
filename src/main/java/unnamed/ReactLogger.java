package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The host's state log: "method: reason" lines (just "method" without a reason). */
public final class ReactLogger {
    public final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    public void log(String method, String reason) {
        lines.add(reason == null ? method : method + ": " + reason);
    }
}
