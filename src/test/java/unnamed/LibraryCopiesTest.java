/*
 * Robolectric tests that each build their own objects and check one helper class at a time: image
 * transcoding rules, clip-driven child detaching, a socket writer, job continuations, cache keys
 * and small utilities, saved state, back callbacks and a one-time initializer. Test images come
 * from compressing a blank bitmap to a temp file, tagging JPEGs with an EXIF orientation and
 * reading the bytes back. The feature-flags test swaps a static field and puts it back at the end.
 */
package unnamed;

import static android.graphics.Bitmap.CompressFormat.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.*;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import java.io.*;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {
  // A wx200 image; a JPEG gets the given EXIF orientation.
  static EncodedImage img(Bitmap.CompressFormat fmt, int orientation, int w) throws IOException {
    File f = File.createTempFile("img", "");
    try (OutputStream o = new FileOutputStream(f)) { Bitmap.createBitmap(w, 200, Bitmap.Config.ARGB_8888).compress(fmt, 95, o); }
    if (fmt == JPEG) {
      // ExifInterface edits the file by path, which is why the bitmap goes through a temp file and
      // the bytes are read only after saveAttributes.
      ExifInterface e = new ExifInterface(f.getPath());
      e.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
      e.saveAttributes();
    }
    return new EncodedImage(Files.readAllBytes(f.toPath()));
  }

  static EncodedImage jpeg(int orientation) throws IOException { return img(JPEG, orientation, 400); }

  static String size(ByteArrayOutputStream out) {
    // If the bytes don't decode, decodeByteArray gives null and the next line throws, which fails
    // the test.
    var b = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    return b.getWidth() + "x" + b.getHeight();
  }

  @Test public void transcoderDownsamplesAndRotatesJpeg() throws IOException {
    var t = new SimpleImageTranscoder();
    t.resizingEnabled = true;
    // Orientation 6 is a 90-degree turn in the EXIF standard, so the output's width and height
    // swap.
    assertTrue(t.canResize(jpeg(6), null, new ResizeOptions(100, 50)));
    var out = new ByteArrayOutputStream();
    var r = t.transcode(jpeg(6), out, null, new ResizeOptions(100, 50), null);
    // Status 0 comes with a resized result; the rules test gets 1 with resizing off and 2 for
    // bytes that don't decode.
    assertTrue(r.status == 0 && r.format == DefaultImageFormats.JPEG);
    assertEquals("100x200", size(out)); // 200x100 at sample 2, turned
  }

  @Test public void transcoderRules() throws IOException {
    var t = new SimpleImageTranscoder();
    assertTrue(t.canTranscode(DefaultImageFormats.JPEG) && t.canTranscode(DefaultImageFormats.HEIF) && !t.canTranscode(DefaultImageFormats.PNG) && !t.canTranscode(DefaultImageFormats.WEBP));
    assertFalse(t.canResize(jpeg(1), null, new ResizeOptions(100, 50))); // resizing off
    var out = new ByteArrayOutputStream();
    // Without resizing, the 400x200 image keeps its size, and orientation 1 means no turn.
    assertEquals(1, t.transcode(jpeg(1), out, null, new ResizeOptions(100, 50), null).status);
    assertEquals("400x200", size(out));
    out = new ByteArrayOutputStream();
    t.transcode(jpeg(5), out, null, null, null); // mirrored and turned
    assertEquals("200x400", size(out));
    t.resizingEnabled = true;
    assertFalse(t.canResize(jpeg(1), null, null));
    assertFalse(t.canResize(img(PNG, 0, 400), null, new ResizeOptions(10, 10)));
    assertTrue(t.canResize(img(JPEG, 1, 4200), null, new ResizeOptions(4200, 200))); // over 2048 wide
    // Makes Robolectric's BitmapFactory return null for bytes it can't decode, instead of a
    // placeholder bitmap.
    ShadowBitmapFactory.setAllowInvalidImageData(false);
    // Only the header is valid WebP; the result still names WEBP as the format, with status 2 for
    // the failed decode.
    var bad = t.transcode(new EncodedImage("RIFF0000WEBPjunk".getBytes()), new ByteArrayOutputStream(), null, null, null);
    assertTrue(bad.status == 2 && bad.format == DefaultImageFormats.WEBP);
  }

  @Test public void clippingDetachesAndReattaches() {
    var x = RuntimeEnvironment.getApplication();
    var g = new ClippingViewGroup(x);
    new FrameLayout(x).addView(g);
    g.removeClippedSubviews = g.clipping = true;
    g.clipRect = new Rect(0, 0, 100, 100);
    var l = new ClippingLayoutListener();
    l.viewGroup = g;
    View a = new View(x), b = new View(x), c = new View(x);
    g.allChildren = new View[] {a, b, c};
    g.allChildCount = 3;
    // Each child starts inside the 100x100 clip rect, so all three stay attached until one is
    // moved.
    for (View v : g.allChildren) { g.addView(v); v.addOnLayoutChangeListener(l); v.layout(0, 0, 10, 10); }
    // Moving b to x 200, past the clip rect, makes the listener detach it from the group.
    b.layout(200, 0, 210, 10);
    assertNull(b.getParent());
    a.layout(0, 200, 10, 210);
    assertEquals(1, g.getChildCount());
    b.layout(0, 0, 10, 10); // back in, ahead of c, after the clipped a
    assertSame(b, g.getChildAt(0));
    // With clipping off, a child laid out far outside the rect stays attached.
    g.clipping = false;
    c.layout(300, 300, 310, 310);
    assertSame(g, c.getParent());
  }

  @Test public void writerWritesFramesAndCancels() {
    var sink = new ByteArrayOutputStream();
    boolean[] cancelled = {false};
    // The third argument runs on cancel; here it just sets the flag.
    var s = new SocketSession("ws", sink, () -> cancelled[0] = true);
    var w = new WriterTask(s);
    s.queue("hi".getBytes());
    // One queued frame is written to the sink and the pass returns 0; a pass with nothing queued
    // returns -1.
    assertEquals(0, w.runOnce());
    assertEquals("hi", sink.toString());
    assertEquals(-1, w.runOnce());
    new WriterTask(s, "cancel").runOnce();
    assertTrue(cancelled[0]);
    // An unconnected PipedOutputStream throws IOException on write, which the task stores in the
    // session's failure field and answers with -1.
    var down = new SocketSession("d", new PipedOutputStream(), null); // unconnected: fails
    down.queue(new byte[] {1});
    assertEquals(-1, new WriterTask(down).runOnce());
    assertTrue(down.failure instanceof IOException);
  }

  @Test public void continuationGetsTheJobsOutcome() {
    Object[] got = new Object[2];
    Job failed = new Job(), done = new Job();
    failed.attach(new ContinuationResumer(r -> got[0] = r));
    done.attach(new ContinuationResumer(r -> got[1] = r));
    Exception boom = new Exception();
    // A FailedState reaches the continuation as a Results holding the exception, while a plain
    // value arrives unchanged.
    failed.complete(new FailedState(boom));
    done.complete("value");
    assertSame(boom, ((Results) got[0]).exception);
    assertEquals("value", got[1]);
    assertFalse(Completion.EMPTY.cancelled);
    assertTrue(Completion.CANCELLED.cancelled);
  }

  @Test public void keysSuppliersThreadsAlphabet() throws Exception {
    var s = new KeySource() {};
    // new String makes an equal but distinct key text, so equality is by value, not identity.
    CacheKey k = new CacheKey(s, null, "t"), same = new CacheKey(s, null, new String("t"));
    assertTrue(k.equals(same) && k.hashCode() == same.hashCode());
    assertNotEquals(k, new CacheKey(s, null, "u"));
    assertNotEquals(k, new CacheKey(new KeySource() {}, null, "t"));
    assertNotEquals(k, new CacheKey(s, new KeyOptions() {}, "t"));
    assertEquals("v", new ValueSupplier("v").get());
    boolean[] ran = {false};
    var t = new WorkerThreadFactory().newThread(() -> ran[0] = true);
    assertTrue(t instanceof WorkerThread);
    t.start(); t.join();
    assertTrue(ran[0]);
    byte[] b64 = Base64Alphabet.STANDARD_ENCODE_TABLE;
    // Indexes 62 and 63 are '+' and '/', as in the standard Base64 alphabet, not the URL-safe one.
    assertTrue(b64.length == 64 && b64[62] == '+' && b64[63] == '/');
  }

  @Test public void savedStateOnlyWithoutEntries() {
    var entries = new StateEntries();
    var h = new SavedStateHolder(null, () -> entries);
    h.savedState = new Bundle();
    h.savedState.putString("k", "v");
    h.dirty = true;
    // With no entries the stored bundle is returned and the dirty flag cleared; once an entry
    // exists saveState gives null and logs under the SavedStateHolder tag.
    assertEquals("v", h.saveState().getString("k"));
    assertFalse(h.dirty);
    entries.entries.put("e", 1);
    assertNull(h.saveState());
    assertFalse(ShadowLog.getLogsForTag("SavedStateHolder").isEmpty());
  }

  @Test public void backCallbackRegistersAndRuns() {
    // Turns on the app's opt-in to OnBackInvokedCallback, so the activity's window has a back
    // dispatcher for the compat helper.
    RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    var d = OnBackCompat.getBackDispatcher(a);
    var w = a.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher();
    int[] runs = {0};
    var cb = OnBackCompat.createBackCallback(d, () -> runs[0]++);
    assertSame(cb, w.getTopCallback());
    w.getTopCallback().onBackInvoked();
    assertEquals(1, runs[0]);
    OnBackCompat.unregisterBackCallback(d, cb);
    assertNotSame(cb, w.getTopCallback());
  }

  @Test public void initializerRunsBootstrapOnce() {
    FeatureFlags set = ReactNativeFeatureFlags.flags; // MainApplication loaded Initializer
    assertTrue(set.enableBridgelessArchitecture());
    // All-false flags show whether a second Initializer sets them again; it doesn't, and the
    // shared static is put back at the end for other tests.
    ReactNativeFeatureFlags.flags = new FeatureFlags(false, false, false);
    new Initializer();
    assertFalse(ReactNativeFeatureFlags.flags.enableBridgelessArchitecture());
    ReactNativeFeatureFlags.flags = set;
  }
}
