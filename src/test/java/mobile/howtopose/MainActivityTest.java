/*
 * Drives MainActivity under Robolectric through its drawer, pager and action-bar items, checking
 * what the window shows and what the ad and analytics code logged. The activity is built through
 * setup, and settle then runs the main looper in frame-sized steps with a draw after each. Every
 * helper that changes the screen settles again before the test asserts. The static helpers start,
 * settle and pickCategory are shared with the download tests and the launch run, and logs reads
 * Robolectric's captured log by tag.
 */
package mobile.howtopose;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The drawer's slide and the pager's smooth scroll advance only while the window is drawn, so
     * the looper is idled in frame steps with a draw between them.
     */
    static Bitmap settle(Activity activity) {
        // The bitmap matches the laid-out window; createBitmap rejects a zero size, so the
        // activity must already have been through setup.
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty steps of 16 ms give about a second of simulated time for the drawer and pager to
        // come to rest; each draw overwrites the same bitmap, so the result holds the last frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(screen));
        }
        return screen;
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    private static List<String> logs(String tag) {
        // Keeps the messages in the order they were logged, so contains can match any of them.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    static void pickCategory(MainActivity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The child index equals the position only while the list is unscrolled; the position is
        // also passed as the row id.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        settle(activity);
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    @Test
    public void startOpensMenWithTheDrawerOpenAdsAndAnalytics() {
        // Keeps the controller so the test can later pause and stop the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        settle(activity);

        assertEquals("Men", activity.getActionBar().getTitle());
        assertEquals(Data.IMG_COUNTS[Data.MEN_LIST_ID], pager(activity).getAdapter().getCount());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer));
        // Seven categories fill the drawer, and the Wedding row's text and icon are found through
        // its list id.
        assertEquals(7, drawer.getAdapter().getCount());
        View row = drawer.getChildAt(Data.WEDDING_LIST_ID);
        assertEquals("Wedding", ((TextView) row.findViewById(R.id.setttxt)).getText().toString());
        assertEquals(R.drawable.wedding,
                shadowOf(((ImageView) row.findViewById(R.id.settimg)).getDrawable()).getCreatedFromResId());
        assertTrue(logs("Ads").contains("banner requested"));
        assertTrue(logs("Ads").contains("interstitial requested"));
        assertTrue(logs("Analytics").contains("session started: MainActivity"));

        // Pausing and stopping must end the analytics session that was started at launch.
        controller.pause().stop();
        assertTrue(logs("Analytics").contains("session stopped: MainActivity"));
    }

    @Test
    public void pickingACategoryShowsTheAdAndReplacesTheSlideshow() {
        MainActivity activity = start();
        pickCategory(activity, Data.COUPLES_LIST_ID);

        // The interstitial, requested at launch, is shown when a category is picked.
        assertTrue(logs("Ads").contains("interstitial shown"));
        assertEquals(Data.IMG_COUNTS[Data.COUPLES_LIST_ID], pager(activity).getAdapter().getCount());
        assertEquals("Couples", activity.getActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertTrue(drawer.isItemChecked(Data.COUPLES_LIST_ID));
        // The pick also checks the chosen row and closes the drawer.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer));
    }

    @Test
    public void homeButtonTogglesTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawer = activity.findViewById(R.id.left_drawer);

        // A true return shows the home item was handled; the drawer starts open, so the first
        // click closes it and the second reopens it.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        settle(activity);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(activity);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
    }

    @Test
    public void browsingLoadsEachImageAndMovesThePage() {
        MainActivity activity = start();
        ViewPager pager = pager(activity);
        View page = pager.getChildAt(0);
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Taken as it stands, so the '#' of the background colour does not end the markup.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("background:#000;") && html.contains("'http://poses.example/api/pose/men/0.jpg'"));
        // The subtitle is the page number counted from 1 over the men image count, so page index 0
        // reads 1/96.
        assertEquals("1/96", activity.getActionBar().getSubtitle());

        activity.findViewById(R.id.next_button).performClick();
        settle(activity);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/96", activity.getActionBar().getSubtitle());
        activity.findViewById(R.id.previous_button).performClick();
        settle(activity);
        assertEquals("1/96", activity.getActionBar().getSubtitle());

        // The chrome client's progress goes straight to the page's bar, and a load error's
        // description is shown as a toast.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressBar) page.findViewById(R.id.imgprog)).getProgress());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "Host not found", "");
        assertEquals("Host not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLastViewedPageIsRestoredPerCategory() {
        MainActivity activity = start();
        activity.findViewById(R.id.next_button).performClick();
        settle(activity);
        activity.findViewById(R.id.next_button).performClick();
        settle(activity);

        // Each category opens on its own stored page: women has none and opens at 0, while men
        // returns to the page 2 reached by the two next clicks.
        pickCategory(activity, Data.WOMEN_LIST_ID);
        assertEquals(0, pager(activity).getCurrentItem());
        pickCategory(activity, Data.MEN_LIST_ID);
        assertEquals(2, pager(activity).getCurrentItem());
    }

    @Test
    public void aStoredPageBeyondTheImageCountIsKeptWithinIt() {
        MainActivity activity = start();
        // Stores page 30 under the category's name before the pick reads it; commit writes it at
        // once, so the pick sees it.
        activity.getSharedPreferences("How To Pose", Context.MODE_PRIVATE).edit().putInt("Baby", 30).commit();

        pickCategory(activity, Data.BABY_LIST_ID);
        // A page past the end is brought back to the last image of the category.
        assertEquals(Data.IMG_COUNTS[Data.BABY_LIST_ID] - 1, pager(activity).getCurrentItem());
    }
}
