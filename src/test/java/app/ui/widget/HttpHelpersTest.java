/*
 * Runs AppUtil.httpGet and Downloader against routes registered on StandIn. The GET test checks
 * that Chinese text and spaces in the query reach the server as written, and that a missing route
 * or an unreachable port gives null. The download test waits on a latch for the callback from the
 * downloader's thread. It then checks the id passed back, the final progress and the file
 * contents, and that a failed download reports an error and leaves no file.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;
import com.solvotra.yst.StandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The one GET helper (AppUtil.httpGet) and the file downloader, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpHelpersTest {
    @Test
    public void getReturnsBodyWithRawChineseAndSpacesAndNullOnFailure() {
        // The route echoes two query values joined by |, so the body shows exactly what the server
        // received.
        StandIn.start().route("/coretest.aspx", (q, body) -> q.get("kind") + "|" + q.get("updatetime"));
        String base = "http://" + TextLinkUtil.host;
        assertEquals("八段锦|2026-01-02 03:04:05",
                AppUtil.httpGet(base + "/coretest.aspx?kind=八段锦&updatetime=2026-01-02 03:04:05&var=1"));
        assertNull(AppUtil.httpGet(base + "/nothing-here.aspx"));
        // Port 1 has no listener, so this covers a connection that fails rather than one that
        // answers with an error.
        assertNull(AppUtil.httpGet("http://127.0.0.1:1/getshiwu.aspx"));
    }

    @Test
    public void downloadWritesTheFileAndReportsSuccessOrError() throws Exception {
        StandIn.start().route("/coretest.aspx", (q, body) -> "mp3:" + q.get("name"));
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean ok = new AtomicBoolean();
        // A one-element array lets the anonymous callback record the last progress value it saw.
        final int[] last = {-1};
        Downloader.DownloadCallback cb = new Downloader.DownloadCallback() {
            public void onDownloadProgress(int progress, int id) { last[0] = progress; }
            // ok becomes true only if the success callback carries the id that was given to
            // download.
            public void onDownloadSuccess(int id) { ok.set(id == 3); done.countDown(); }
            public void onDownloadError(int id) { ok.set(false); done.countDown(); }
        };
        Downloader.getInstance().download(ctx, "http://" + TextLinkUtil.host + "/coretest.aspx?name=/yinyue/冥想.mp3",
                "/", "冥想.mp3", 3, cb);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ok.get());
        assertEquals(100, last[0]);
        File file = new File(ctx.getExternalFilesDir(null), "冥想.mp3");
        assertEquals("mp3:/yinyue/冥想.mp3", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        final CountDownLatch failed = new CountDownLatch(1);
        final AtomicBoolean error = new AtomicBoolean();
        Downloader.getInstance().download(ctx, "http://" + TextLinkUtil.host + "/missing.mp3", "/", "x.mp3", 4,
                new Downloader.DownloadCallback() {
                    public void onDownloadProgress(int progress, int id) { }
                    // Success also counts down so that the await cannot hang; error then stays
                    // false and the test fails.
                    public void onDownloadSuccess(int id) { failed.countDown(); }
                    public void onDownloadError(int id) { error.set(id == 4); failed.countDown(); }
                });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertTrue(error.get());
        assertFalse(new File(ctx.getExternalFilesDir(null), "x.mp3").exists());
    }
}
