/*
 * Reuses the test class's open and idleUntil helpers but starts no server of its own, so it reads
 * from wherever the app's server string points.
 */
package com.lorrenia.mgps.activity;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: opens the screen for -DgameId and -Dautodown, lets the loading finish and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        // gameId is null when the property is unset, and Boolean.getBoolean is true only when the
        // property equals "true" ignoring case.
        GamedetialModleFourActivity_ activity = GamedetialModleFourActivityTest.open(
                System.getProperty("gameId"), Boolean.getBoolean("autodown"));
        // The loader goes away either at once on a failed load or 4 s after a successful bind, so
        // this wait covers both outcomes within about 10 s.
        GamedetialModleFourActivityTest.idleUntil(() -> activity.lodingLayout.getVisibility() != View.VISIBLE);
        // The comment and related pages may still be empty here, because their loads are not
        // waited for.
        System.out.println("Title: " + activity.titleTextView.getText() + "\nDetail: " + activity.pages[0].getText()
                + "\nComments: " + activity.pages[1].getText() + "\nRelated: " + activity.pages[2].getText()
                + "\nDownload button: " + activity.installButton.getText() + " " + activity.percentText.getText()
                + "\nFollow button: " + activity.followButton.getText()
                + "\nPopup: " + (activity.popupWindow != null) + "\nLoading, failure, download bar shown: "
                + (activity.lodingLayout.getVisibility() == View.VISIBLE) + ", "
                + (activity.lodingFaile.getVisibility() == View.VISIBLE) + ", "
                + (activity.downloadRLayout.getVisibility() == View.VISIBLE));
    }
}
