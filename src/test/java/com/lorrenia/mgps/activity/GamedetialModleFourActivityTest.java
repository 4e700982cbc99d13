/*
 * Robolectric tests that drive the generated activity against a GameServer process on port 8089
 * serving stubs/games, so every load makes a real HTTP call. idleUntil alternates real sleeps,
 * which give the background threads time, with main-looper advances, which run the posted UI work.
 * As the tests expect, game 1001 has a popup and a download, 1002 has no download link, 1003 has a
 * link that fails, and 9999 has no files.
 */
package com.lorrenia.mgps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.wufan.test2018041398464272.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GamedetialModleFourActivityTest {
    /**
     * These are the bytes the server returns for 1001's download, and downloaded files are
     * compared against them.
     */
    private static final Path GAME_FILE = Path.of("stubs/games/1001/game.apk");
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Launches the server source file in a separate JVM, and inheritIO shows its output
        // alongside the test output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", "8089", "stubs/games")
                .inheritIO().start();
        // Polls up to 100 times, 100 ms apart (about 10 s), returning at the first accepted
        // connection; if the server never answers, the tests fail later instead.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", 8089)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static GamedetialModleFourActivity_ open(String gameId, boolean autoDown) {
        // The generated intent builder sets the gameId and autodown extras; setup() runs the
        // activity through resume, so the loads have started but not finished when this returns.
        Intent intent = GamedetialModleFourActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .setGameId(gameId).setAutoDown(autoDown).get();
        return Robolectric.buildActivity(GamedetialModleFourActivity_.class, intent).setup().get();
    }

    static GamedetialModleFourActivity_ openBound(String gameId, boolean autoDown) throws InterruptedException {
        GamedetialModleFourActivity_ activity = open(gameId, autoDown);
        // gameBean is the first thing bindGameDetail sets, so a non-null value means the detail is
        // bound.
        idleUntil(() -> activity.gameBean != null);
        return activity;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of a 50 ms sleep plus 50 ms of looper time, about 10 s in all,
        // which also lets delayed @UiThread tasks come due.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // This fails the test if the condition never became true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        // This runs only tasks due now; delayed ones such as the 4 s loader hide stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(TextView view) {
        return String.valueOf(view.getText());
    }

    private static void idleUntilInstallable(GamedetialModleFourActivity_ activity) throws InterruptedException {
        // "Install" is the text of the DONE state, so it appears only after onFinish(true).
        idleUntil(() -> text(activity.installButton).equals("Install"));
    }

    @Test
    public void opensGame() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1001", false);
        // Comments and related games load separately from the detail, so the test also waits for
        // both pages.
        idleUntil(() -> activity.pages[1].length() > 0 && activity.pages[2].length() > 0);
        assertEquals("Star Runner", text(activity.titleTextView));
        assertEquals("Star Runner", text(activity.bgText));
        assertEquals("Race through the stars and collect the crystals.", text(activity.pages[0]));
        assertEquals("Great game, very fast.\nThe music is lovely.", text(activity.pages[1]));
        assertEquals("Moon Miner\nComet Chase", text(activity.pages[2]));
        assertEquals(View.VISIBLE, activity.downloadRLayout.getVisibility());
        // The loader is still visible after the bind because its hide is delayed 4 s, and
        // advancing the looper 4 s runs it.
        assertEquals(View.VISIBLE, activity.lodingLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, activity.lodingLayout.getVisibility());
    }

    @Test
    public void unknownGameShowsFailureAndRetryLoadsAgain() throws Exception {
        GamedetialModleFourActivity_ activity = open("9999", false);
        idleUntil(() -> activity.lodingFaile.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.lodingLayout.getVisibility());

        // The click runs synchronously, so the views swap at once, and the reload then fails again
        // in the background.
        activity.findViewById(R.id.relodingimag).performClick();
        assertEquals(View.GONE, activity.lodingFaile.getVisibility());
        assertEquals(View.VISIBLE, activity.lodingLayout.getVisibility());
        idleUntil(() -> activity.lodingFaile.getVisibility() == View.VISIBLE);
    }

    @Test
    public void networkSettingsOpensWirelessSettings() {
        GamedetialModleFourActivity_ activity = open("9999", false);
        activity.setNetwork.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backButtonsCloseTheScreen() {
        // A fresh activity is used for each button because finish() leaves the previous one
        // finishing.
        for (int id : new int[] {R.id.iv_back, R.id.back_image, R.id.iv_backx}) {
            GamedetialModleFourActivity_ activity = open("1001", false);
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void tabShowsItsPage() {
        GamedetialModleFourActivity_ activity = open("1001", false);
        activity.tabLayout.getChildAt(2).performClick();
        // onTabSelected is a @UiThread method, so the tab switch is posted and needs idle to run.
        idle();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(activity.tabLayout.getChildAt(2).isSelected());
    }

    @Test
    public void downloadsFreshAndInstalls() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1001", false);
        // Leftover bytes check that a fresh start deletes the file, because the result must match
        // the served file exactly.
        Files.write(activity.apkFile().toPath(), new byte[100]);
        activity.installButton.performClick();
        idleUntilInstallable(activity);
        assertArrayEquals(Files.readAllBytes(GAME_FILE), Files.readAllBytes(activity.apkFile().toPath()));
        assertEquals(100, activity.butnProgressBar.getProgress());
        assertEquals("100%", text(activity.percentText));
        assertEquals("100%", text(activity.downloadView));

        activity.installButton.performClick();
        // In the DONE state the same button launches the installer intent for this game's APK.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("1001.apk"));
    }

    @Test
    public void pausesAndResumesFromTheFileLength() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1001", false);
        // Forcing DOWNLOADING with nothing running makes the click pause; "Continue" is the PAUSED
        // label.
        activity.downloadState = GamedetialModleFourActivity.DOWNLOADING;
        activity.installButton.performClick();
        idle();
        assertEquals("Continue", text(activity.installButton));
        assertEquals(View.VISIBLE, activity.progressbarLayout.getVisibility());

        // A 10000-byte partial file of zeros makes the resume request "bytes=10000-", and the rest
        // of the game is appended after it.
        Files.write(activity.apkFile().toPath(), new byte[10000]);
        activity.installButton.performClick();
        idleUntilInstallable(activity);
        byte[] expected = Files.readAllBytes(GAME_FILE);
        // The expected file is the served game with its first 10000 bytes zeroed, proving only the
        // remainder was fetched.
        Arrays.fill(expected, 0, 10000, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(activity.apkFile().toPath()));
    }

    @Test
    public void otherEntryPointsStartTheDownload() throws Exception {
        // Each entry point gets a fresh activity in NOT_STARTED, and every one reaches
        // switchDownload.
        for (int id : new int[] {R.id.downloadLayout, R.id.title_normal_download_cdv, R.id.downImage, R.id.progress_layout}) {
            GamedetialModleFourActivity_ activity = openBound("1001", false);
            activity.findViewById(id).performClick();
            idleUntilInstallable(activity);
        }
    }

    @Test
    public void autoDownloadStartsAfterASecond() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1001", true);
        // Right after the bind the label is still "Download" because auto download waits 1 s, and
        // idleUntil then advances the looper past that delay.
        assertEquals("Download", text(activity.installButton));
        idleUntilInstallable(activity);
    }

    @Test
    public void gameWithoutLinkHidesTheDownloadBar() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1002", false);
        idle();
        assertEquals(View.GONE, activity.downloadRLayout.getVisibility());
        assertNull(activity.popupWindow);
    }

    @Test
    public void brokenLinkShowsTheErrorAndResets() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1003", false);
        activity.installButton.performClick();
        // 1003's link fails, so onFinish(false) shows the toast and returns the label to
        // NOT_STARTED's text.
        idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download", text(activity.installButton));
    }

    @Test
    public void followIsToggledAndKept() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1001", false);
        assertEquals("Follow", text(activity.followButton));
        activity.findViewById(R.id.followLayout).performClick();
        idle();
        assertEquals("Followed", text(activity.followButton));
        assertTrue(activity.followImage.isSelected());

        // The second activity reads the same preference file, so the follow flag persists per game
        // id while 1002 stays unfollowed.
        GamedetialModleFourActivity_ again = openBound("1001", false);
        idleUntil(() -> text(again.followButton).equals("Followed"));
        assertEquals("Follow", text(openBound("1002", false).followButton));
    }

    @Test
    public void sharesNameAndLink() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1001", false);
        for (int id : new int[] {R.id.share, R.id.shareTwo}) {
            View share = activity.findViewById(id);
            assertEquals(View.VISIBLE, share.getVisibility());
            share.performClick();
            // The chooser carries the actual send intent in EXTRA_INTENT.
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("Star Runner\nhttp://localhost:8089/1001/game.apk", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void popupShowsAndTapDismisses() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1001", false);
        // The popup is shown by a posted UI task, so idle lets it appear first.
        idle();
        assertTrue(activity.popupWindow.isShowing());
        TextView content = (TextView) activity.popupWindow.getContentView();
        assertEquals("Holiday event\nDouble crystals all week.", text(content));
        content.performClick();
        idle();
        assertFalse(activity.popupWindow.isShowing());
    }

    @Test
    public void collapsingHeaderFadesInTitleBarAndHidesVideo() throws Exception {
        GamedetialModleFourActivity_ activity = openBound("1001", false);
        // setupToolbar turns off the action bar title, so the DISPLAY_SHOW_TITLE bit is clear.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        // Collapsing without animation drives the offset to the full range, giving a fraction of
        // 1: the title bar is opaque and the video is hidden.
        activity.appBarLayout.setExpanded(false, false);
        idle();
        assertEquals(View.INVISIBLE, activity.videoLayout.getVisibility());
        assertEquals(1, activity.titleBarLayout.getAlpha(), 0);

        activity.appBarLayout.setExpanded(true, false);
        idle();
        assertEquals(View.VISIBLE, activity.videoLayout.getVisibility());
    }
}
