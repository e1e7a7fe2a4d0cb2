/*
 * Tests the SummaryWidget update path against the ApiStandIn server, and ShareProvider serving
 * files from the cache directory's shared folder. update() sends one APPWIDGET_UPDATE broadcast
 * for widget ids 1 and 2, runs the main looper, and waits for the receiver's pending result before
 * reading the amount, approvals and overdue texts. Both widgets must be bound first so that one
 * broadcast renders each.
 */
package com.dalbeto.mgt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;
import java.io.*;
import java.nio.file.*;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import standin.ApiStandIn;
import unnamed.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class WidgetShareTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private String update(ShadowAppWidgetManager awm, int id) throws Exception {
    Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, SummaryWidget.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1, 2});
    app.sendBroadcast(i);
    ShadowLooper.idleMainLooper();
    // The first receiver registered for this intent, whose pending result tells when the
    // asynchronous update is done.
    BroadcastReceiver r = shadowOf(app).getReceiversForIntent(i).get(0);
    ShadowBroadcastPendingResult p = Shadow.extract(shadowOf(r).getOriginalPendingResult());
    p.getFuture().get(5, TimeUnit.SECONDS); // finished
    // Joined with "|" so one assertEquals checks all three texts.
    return text(awm, id, R.id.w_amount) + "|" + text(awm, id, R.id.w_approvals) + "|" + text(awm, id, R.id.w_overdue);
  }

  private static String text(ShadowAppWidgetManager awm, int id, int view) {
    return ((TextView) awm.getViewFor(id).findViewById(view)).getText().toString();
  }

  @Test
  public void updateRendersEveryPlacedWidget() throws Exception {
    ApiStandIn api = ApiStandIn.start(0, Paths.get("stubs/standin/api-data.json"));
    System.setProperty("mgt.api", "http://127.0.0.1:" + api.port());
    ShadowAppWidgetManager awm = shadowOf(AppWidgetManager.getInstance(app));
    ComponentName cn = new ComponentName(app, SummaryWidget.class);
    // Both ids are bound to the same component, so one broadcast renders both.
    awm.bindAppWidgetId(1, cn);
    awm.bindAppWidgetId(2, cn);
    // Without a session, the placeholder texts are shown.
    assertEquals("—|ບໍ່ມີຂໍ້ມູນ|", update(awm, 1)); // no session
    new SessionStore(app).save(new JSONObject().put("token", "demo-token"));
    // The amount uses digit grouping with a currency sign, and the time view shows two digits, a
    // colon and two digits.
    assertEquals("1,234,568 ₭|✓ ອະນຸມັດ 2|! ໜີ້ເກີນ 1", update(awm, 2));
    assertTrue(text(awm, 1, R.id.w_time).matches("\\d\\d:\\d\\d"));
    // A click on the widget starts MainActivity.
    awm.getViewFor(1).performClick();
    assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    api.stop(); // failure
    // With the server stopped, the fetch fails and the widget returns to the placeholder texts.
    assertEquals("—|ບໍ່ມີຂໍ້ມູນ|", update(awm, 1));
  }

  @Test
  public void shareProviderServesSharedFilesReadOnly() throws Exception {
    Robolectric.setupContentProvider(ShareProvider.class, "com.dalbeto.mgt.share");
    File dir = new File(app.getCacheDir(), "shared");
    dir.mkdirs();
    Files.write(new File(dir, "a.pdf").toPath(), "pdf!".getBytes());
    ContentResolver cr = app.getContentResolver();
    String base = "content://com.dalbeto.mgt.share/";
    // Files are addressed as f/<name> under the share authority.
    Uri u = Uri.parse(base + "f/a.pdf");
    try (Cursor c = cr.query(u, null, null, null, null)) {
      assertTrue(c.moveToFirst());
      // Column 0 is the name and column 1 the size, 4 bytes for "pdf!".
      assertEquals("a.pdf", c.getString(0));
      assertEquals(4, c.getLong(1));
    }
    try (java.io.InputStream in = cr.openInputStream(u)) {
      assertEquals("pdf!", new String(in.readAllBytes()));
    }
    assertEquals("application/pdf", cr.getType(u));
    assertEquals("image/png", cr.getType(Uri.parse(base + "b.png")));
    // The type comes from the extension and is case-sensitive: .PDF falls back to
    // application/octet-stream. A name needs neither to exist nor the f/ prefix to be typed.
    assertEquals("application/octet-stream", cr.getType(Uri.parse(base + "a.PDF")));
    assertNull(cr.query(Uri.parse(base + "b.pdf"), null, null, null, null)); // missing
    // An encoded ../ in the name is rejected, like a missing file.
    assertNull(cr.query(Uri.parse(base + "..%2Fshared%2Fa.pdf"), null, null, null, null)); // bad name
    // Opening for read-write fails and delete is unsupported, so the files are served read-only.
    assertThrows(FileNotFoundException.class, () -> cr.openFileDescriptor(u, "rw"));
    assertThrows(UnsupportedOperationException.class, () -> cr.delete(u, null, null));
  }
}
