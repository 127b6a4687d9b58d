/*
 * Tests the download, share and wallpaper actions of MainActivity under Robolectric. Each test
 * opens the activity through MainActivityTest.start, clicks a menu item and reads the request id
 * the activity stored in its preferences. It then fakes the end of that download by broadcasting
 * ACTION_DOWNLOAD_COMPLETE and idling the main looper, and reads the results back from the shadow
 * DownloadManager, started activities and toasts. Two shadows are swapped in only for the
 * wallpaper test: one answers every download query with a finished row, the other keeps the bytes
 * given to the wallpaper service, and both hold their data in static fields that the test writes
 * and reads.
 */
package mobile.howtopose;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Gives the wallpaper test a fresh directory for its image file, removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The host's download row for a finished download, pointing at the file in localFile. */
    @Implements(DownloadManager.class)
    public static class FinishedDownloads extends ShadowDownloadManager {
        /**
         * Static so the test can set it without a handle on the shadow instance; it is read on
         * each query, so changing it between completions changes the row the next completion sees.
         */
        static String localFile;

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor row = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_LOCAL_FILENAME});
            // One successful row whatever the query asks for, so any id the activity looks up
            // reads as finished, with both the URI and the path of localFile.
            row.addRow(new Object[] {DownloadManager.STATUS_SUCCESSFUL, Uri.fromFile(new File(localFile)), localFile});
            return row;
        }
    }

    /** The phone's wallpaper service, keeping what it was given. */
    @Implements(WallpaperManager.class)
    public static class KeptWallpaper {
        static byte[] wallpaper;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            // Reads the whole stream at once so the test can compare the bytes after setStream
            // returns.
            wallpaper = data.readAllBytes();
        }
    }

    private static ShadowDownloadManager downloads(MainActivity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static long stored(MainActivity activity, String key) {
        // Reads a stored download id from the activity's preferences, giving 0 when the key was
        // never written.
        return activity.getSharedPreferences("How To Pose", Context.MODE_PRIVATE).getLong(key, 0);
    }

    private static void complete(MainActivity activity, long id) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast is delivered through the main looper, so without idling, the receiver
        // would not yet have run when the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void downloadEnqueuesTheCurrentImageIntoTheAppsFolder() {
        MainActivity activity = MainActivityTest.start();
        shadowOf(activity).clickMenuItem(R.id.download);

        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(activity).getRequest(0));
        // Request 0 is the first one enqueued, and its URL is the first image of the men category.
        assertEquals(Uri.parse("http://poses.example/api/pose/men/0.jpg"), request.getUri());
        assertTrue(request.getTitle().toString().matches("\\d+\\.jpg"));
        assertEquals("How To Pose", request.getDescription().toString());
        assertTrue(request.getVisibleInDownloadsUi());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        // The destination file is named after the request's title and sits in the app's folder
        // under Pictures.
        assertTrue(request.getDestination().getPath().endsWith("/Pictures/How To Pose/" + request.getTitle()));
    }

    @Test
    public void shareSendsTheDownloadedImageWhenItsDownloadCompletes() {
        MainActivity activity = MainActivityTest.start();
        // Robolectric numbers requests from 0, which DownloadListener takes as no download.
        shadowOf(activity).clickMenuItem(R.id.download);
        // Clicking share twice checks that the second click replaces the listener rather than
        // adding one; the id stored last is the one a completion must match.
        shadowOf(activity).clickMenuItem(R.id.share);
        shadowOf(activity).clickMenuItem(R.id.share);
        long id = stored(activity, "downloadId");
        DownloadManager.Request request = downloads(activity).getRequest(id);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // A later download gets the next id, and completing it must start nothing because the
        // share listener waits only for its own id.
        shadowOf(activity).clickMenuItem(R.id.download);
        complete(activity, id + 1);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        complete(activity, id);
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the file the request saved to.
        assertEquals(shadowOf(request).getDestination(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=mobile.howtopose"));
        // Sharing twice leaves one listener, so one download opens one chooser.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // Changing category removes the completion receiver, so a download finishing later cannot
        // share an image from the old list.
        MainActivityTest.pickCategory(activity, Data.WOMEN_LIST_ID);
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void aFailedDownloadIsNeitherSharedNorSetAsWallpaper() {
        MainActivity activity = MainActivityTest.start();
        shadowOf(activity).clickMenuItem(R.id.download);
        shadowOf(activity).clickMenuItem(R.id.share);
        shadowOf(activity).clickMenuItem(R.id.wallpaper);

        // Both stored ids are marked failed and completed in turn.
        for (String key : new String[] {"downloadId", "wallpaperId"}) {
            long id = stored(activity, key);
            shadowOf(downloads(activity).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
            complete(activity, id);
        }
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // The latest toast is still the share click's message, so neither failed completion added
        // one of its own.
        assertEquals("Preparing image for share", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = {FinishedDownloads.class, KeptWallpaper.class})
    public void wallpaperIsSetFromTheDownloadedFile() throws IOException {
        File image = new File(folder.getRoot(), "0.jpg");
        // Real image bytes are copied into the file, so the wallpaper bytes can be compared with
        // what the download row points to.
        Files.copy(Paths.get("src/main/res/drawable/men.png"), image.toPath());
        FinishedDownloads.localFile = image.getPath();
        MainActivity activity = MainActivityTest.start();
        shadowOf(activity).clickMenuItem(R.id.download);
        shadowOf(activity).clickMenuItem(R.id.wallpaper);

        // With the query shadow every id reads as finished, so completing the stored wallpaper id
        // sends the file's bytes to setStream.
        complete(activity, stored(activity, "wallpaperId"));
        assertEquals("Wallpaper is set.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(image.toPath()), KeptWallpaper.wallpaper);

        // Completing the same id again after pointing the row at a file that does not exist shows
        // the listener is still registered and reports the missing file.
        FinishedDownloads.localFile = new File(folder.getRoot(), "missing.jpg").getPath();
        complete(activity, stored(activity, "wallpaperId"));
        assertEquals("Wallpaper file not found.", ShadowToast.getTextOfLatestToast());
    }
}
