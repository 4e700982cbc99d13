/*
 * Shows one game's detail screen, chosen by the gameId extra. Background threads fetch
 * detail.json, comments.json and related.json from the server string plus the game id, and post
 * the results to the UI thread. There they fill three text pages in a tabbed pager, the title, a
 * share action and an optional popup. A follow flag is kept per game id in shared preferences. An
 * APK download can be paused, resumed through an HTTP Range request, and installed through
 * FileProvider. downloadState is the shared state: the UI thread writes it, and the background
 * download loop polls it. bindGameDetail must set gameBean before share or download can run.
 */
package com.lorrenia.mgps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.lorrenia.mgps.customview.CustomerDownloadView;
import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;
import com.wufan.test2018041398464272.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

@EActivity(R.layout.gamedetial_modle_four_activity)
public class GamedetialModleFourActivity extends AppCompatActivity {
    /**
     * The state values double as indexes into DOWNLOAD_WORDS, so they must stay 0 to 3 in this
     * order.
     */
    static final int NOT_STARTED = 0, DOWNLOADING = 1, PAUSED = 2, DONE = 3;
    /**
     * This is in state order: NOT_STARTED shows download, DOWNLOADING shows pause, PAUSED shows
     * resume and DONE shows install.
     */
    private static final int[] DOWNLOAD_WORDS = {R.string.download, R.string.pause, R.string.resume, R.string.install};

    interface DownloadCallback {
        void onProgress(int progress);

        void onFinish(boolean success);
    }

    @Extra("gameId") String gameId;
    @Extra("extBean") ExtBean extBean;
    @Extra("autodown") boolean autoDown;

    @ViewById(R.id.videolayout) RelativeLayout videoLayout;
    @ViewById(R.id.tabs) SlidingTabLayout tabLayout;
    @ViewById(R.id.viewPager) ViewPager viewPager;
    @ViewById(R.id.stauView) View stateView;
    @ViewById(R.id.appBarLayout) AppBarLayout appBarLayout;
    @ViewById(R.id.title_bar_layout) RelativeLayout titleBarLayout;
    @ViewById(R.id.downloadRLayout2) RelativeLayout downloadRLayout;
    @ViewById(R.id.titleTransfer) RelativeLayout titleTransfer;
    @ViewById(R.id.instalButtomButn) TextView installButton;
    @ViewById(R.id.progressbarLayout) RelativeLayout progressbarLayout;
    @ViewById(R.id.instalbutnLayout) RelativeLayout installButtonLayout;
    @ViewById(R.id.butn_showdownload) ImageView butnShowDownload;
    @ViewById(org.ppsspp.ppsspp.R.id.percent) TextView percentText;
    @ViewById(R.id.nullView) View nullView;
    @ViewById(R.id.butnProgressBar) ProgressBar butnProgressBar;
    @ViewById(R.id.downloadLayout) LinearLayout downloadLayout;
    @ViewById(R.id.search_detial_back) ImageView searchDetailBack;
    @ViewById(R.id.download_bg) ImageView downloadBg;
    @ViewById(R.id.title_normal_download_cdv) CustomerDownloadView downloadView;
    @ViewById(R.id.followImage) ImageView followImage;
    @ViewById(R.id.followButton) TextView followButton;
    @ViewById(R.id.title_textview) TextView titleTextView;
    @ViewById(R.id.toolbar) Toolbar toolbar;
    @ViewById(R.id.main_content) View mainContent;
    @ViewById(R.id.loding_layout) View lodingLayout;
    @ViewById(R.id.loding_faile) View lodingFaile;
    @ViewById(R.id.iv_backx) View ivBackX;
    @ViewById(R.id.setNetwork) View setNetwork;
    @ViewById(R.id.biground) TextView bgText;
    @ViewById(R.id.downloadLine) ImageView downloadLine;
    @ViewById(R.id.search_detial_image) ImageView searchDetailImage;
    @ViewById(R.id.title_normal_search_img) ImageView titleNormalSearchImg;
    @ViewById(R.id.imageLoading) ImageView imageLoading;

    /**
     * Page 0 holds the intro, page 1 the comments and page 2 the related game names, and the pager
     * adapter hands out these same views.
     */
    final TextView[] pages = new TextView[3];
    GamedetialModleFourBean gameBean;
    String commentsText, relatedText;
    /**
     * This is volatile because UI-thread taps write it while downloadWithCallback reads it on
     * every buffer; any value other than DOWNLOADING stops that loop.
     */
    volatile int downloadState = NOT_STARTED;
    boolean followed, collapsed;
    /**
     * This stays null until showGamePopup runs, so it is only set for games whose detail carries a
     * popup.
     */
    PopupWindow popupWindow;

    private final DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onProgress(int progress) {
            updateProgress(progress);
        }

        @Override
        public void onFinish(boolean success) {
            // A failure returns to NOT_STARTED rather than PAUSED, so the next tap deletes the
            // partial file and starts again from byte 0.
            downloadState = success ? DONE : NOT_STARTED;
            refreshDownloadState();
            if (!success) {
                showErrorMessage(getString(R.string.download_failed));
            }
        }
    };

    /**
     * Runs once the views are injected. The pages must exist before the adapter is set, and the
     * four loads then run in parallel on background threads and may finish in any order.
     */
    @AfterViews
    void initViewsAfterBinding() {
        setupToolbar();
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new TextView(this);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object, which is why instantiateItem returns the
                // view it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Each title's position in R.array.tabs is the index passed back to onTabSelected and used
        // as the pager item.
        tabLayout.setViewPager(viewPager, getResources().getStringArray(R.array.tabs));
        tabLayout.setOnTabSelectListener(this::onTabSelected);
        loadGameDetail();
        loadComments();
        loadRelatedGames();
        loadInBackground();
    }

    @UiThread
    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        appBarLayout.addOnOffsetChangedListener((bar, offset) -> {
            // The offset runs from 0 when expanded to minus the total scroll range when collapsed,
            // so the fraction runs from 0 to 1; for example, a range of 300 and an offset of -150
            // give 0.5, showing both bars at half alpha.
            float fraction = -offset / (float) bar.getTotalScrollRange();
            titleBarLayout.setAlpha(fraction);
            titleTransfer.setAlpha(1 - fraction);
            // This counts as collapsed only at the exact full collapse, so the video hides only
            // then.
            collapsed = fraction == 1;
            toggleVideo();
        });
    }

    @UiThread
    void toggleVideo() {
        videoLayout.setVisibility(collapsed ? View.INVISIBLE : View.VISIBLE);
    }

    @UiThread
    void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    <T> T fetch(String file, Class<T> type) throws IOException {
        // The URL is the server string, then the game id, a slash and the file name; for id 1001
        // that ends in 1001/detail.json. Any network or parse exception goes to the caller.
        try (InputStream in = new URL(getString(R.string.server) + gameId + "/" + file).openStream()) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        }
    }

    @Background
    void loadGameDetail() {
        try {
            bindGameDetail(fetch("detail.json", GamedetialModleFourBean.class));
        } catch (Exception e) {
            showNetworkError();
        }
    }

    @Background
    void loadComments() {
        try {
            // comments.json is a JSON array of strings, shown one per line.
            commentsText = String.join("\n", fetch("comments.json", String[].class));
            // Both pages are rewritten from the two fields, so until the other load finishes its
            // page is set to null text, which displays as empty.
            refreshOnUiThread();
        } catch (Exception e) {
            showErrorMessage(getString(R.string.load_failed));
        }
    }

    @Background
    void loadRelatedGames() {
        try {
            // related.json is an array of game records, of which only the names are kept, one per
            // line.
            relatedText = Arrays.stream(fetch("related.json", GamedetialModleFourBean[].class))
                    .map(GamedetialModleFourBean::getName).collect(Collectors.joining("\n"));
            refreshOnUiThread();
        } catch (Exception e) {
            showErrorMessage(getString(R.string.load_failed));
        }
    }

    @Background
    void loadInBackground() {
        // The preference is read off the UI thread. A game never followed gets the default "0",
        // and setFollowStatus treats only "1" as followed.
        setFollowStatus(followPreferences().getString(gameId, "0"));
    }

    SharedPreferences followPreferences() {
        // A single preference file holds the flags for all games, keyed by game id.
        return getSharedPreferences("follow", MODE_PRIVATE);
    }

    @UiThread
    void refreshOnUiThread() {
        pages[1].setText(commentsText);
        pages[2].setText(relatedText);
    }

    @UiThread
    void bindGameDetail(GamedetialModleFourBean bean) {
        // This is set first because shareGame and resumeDownload read it, and tests wait on it to
        // know the detail is bound.
        gameBean = bean;
        titleTextView.setText(bean.getName());
        bgText.setText(bean.getName());
        pages[0].setText(bean.getIntro());
        initShareView();
        // Without a download URL the download bar stays hidden, so none of the download taps can
        // be reached from it.
        if (bean.getDownUrl() == null) {
            hideDownloadView();
        } else {
            showDownloadButton();
        }
        if (bean.getPopWin() != null) {
            showGamePopup(bean.getPopWin());
        }
        // The 1 s delay on auto download and the 4 s delay on hiding the loader both start
        // counting from this bind.
        startAutoDownload(autoDown);
        hideLoadingDelayed();
    }

    @UiThread(delay = 4000)
    void hideLoadingDelayed() {
        // After a successful bind the loading view lingers for 4 s, whereas showNetworkError hides
        // it at once.
        lodingLayout.setVisibility(View.GONE);
    }

    @UiThread
    void showNetworkError() {
        lodingLayout.setVisibility(View.GONE);
        lodingFaile.setVisibility(View.VISIBLE);
    }

    @UiThread
    void showErrorMessage(String mess) {
        Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.relodingimag)
    void onRelodingClick() {
        lodingFaile.setVisibility(View.GONE);
        lodingLayout.setVisibility(View.VISIBLE);
        // Only the detail is reloaded on retry; comments, related games and the follow flag are
        // not fetched again.
        loadGameDetail();
    }

    @Click(R.id.setNetwork)
    void onNetworkSettingsClick() {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    @Click(R.id.iv_back)
    void onBackClick() {
        finish();
    }

    @Click(R.id.back_image)
    void onBackImageClick() {
        finish();
    }

    @Click(R.id.iv_backx)
    void onIvBackXClick() {
        finish();
    }

    @UiThread
    void initShareView() {
        // The share buttons appear only once the detail is bound, because shareGame reads
        // gameBean.
        findViewById(R.id.share).setVisibility(View.VISIBLE);
        findViewById(R.id.shareTwo).setVisibility(View.VISIBLE);
    }

    @Click(R.id.share)
    void onShareClick() {
        shareGame();
    }

    @Click(R.id.shareTwo)
    void onShareTwoClick() {
        shareGame();
    }

    void shareGame() {
        // The shared text is the game name, a newline and the download URL; createChooser wraps
        // this intent, so it arrives as the chooser's EXTRA_INTENT.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, gameBean.getName() + "\n" + gameBean.getDownUrl());
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }

    @UiThread
    void showGamePopup(GameFromPopoWinBean bean) {
        TextView content = new TextView(this);
        content.setText(bean.getTitle() + "\n" + bean.getContent());
        content.setBackgroundResource(R.color.popup);
        // The padding values are in pixels, as setPadding takes them.
        content.setPadding(48, 48, 48, 48);
        content.setOnClickListener(v -> dismissPopup());
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is centered over the main content and closes only when its own text is tapped.
        popupWindow.showAtLocation(mainContent, Gravity.CENTER, 0, 0);
    }

    @UiThread
    void dismissPopup() {
        popupWindow.dismiss();
    }

    @Click(R.id.followLayout)
    void onFollowLayoutClick() {
        // The flag is toggled in memory and stored as "1" or "0", the same strings setFollowStatus
        // parses; apply writes the file asynchronously.
        followed = !followed;
        followPreferences().edit().putString(gameId, followed ? "1" : "0").apply();
        updateFollowButton();
    }

    @UiThread
    void setFollowStatus(String status) {
        followed = "1".equals(status);
        updateFollowButton();
    }

    @UiThread
    void updateFollowButton() {
        followButton.setText(followed ? R.string.followed : R.string.follow);
        followImage.setSelected(followed);
    }

    @UiThread
    void showDownloadButton() {
        downloadRLayout.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideDownloadView() {
        downloadRLayout.setVisibility(View.GONE);
        downloadView.setVisibility(View.GONE);
    }

    @UiThread(delay = 1000)
    void startAutoDownload(boolean autoDown) {
        if (autoDown) {
            resumeDownload();
        }
    }

    @Click(R.id.instalButtomButn)
    void onInstallClick() {
        switchDownload();
    }

    @Click(R.id.downloadLayout)
    void onDownloadLayoutClick() {
        switchDownload();
    }

    @Click(R.id.title_normal_download_cdv)
    void onDownloadViewClick() {
        switchDownload();
    }

    @Click(R.id.downImage)
    void onDownImageClick() {
        switchDownload();
    }

    @Click(R.id.progress_layout)
    void onProgressLayoutClick() {
        switchDownload();
    }

    /**
     * All five download taps route here. DONE launches the installer, DOWNLOADING pauses, and
     * NOT_STARTED or PAUSED starts or resumes.
     */
    void switchDownload() {
        if (downloadState == DONE) {
            // The authority is the package name plus ".files"; FileProvider needs a provider
            // declared with that authority covering this path, and the read grant lets the
            // installer open the content URI.
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".files", apkFile()),
                            "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } else if (downloadState == DOWNLOADING) {
            pauseDownload();
        } else {
            resumeDownload();
        }
    }

    File apkFile() {
        // There is one file per game in the app's external files directory, for example 1001.apk,
        // and both download and install use this path.
        return new File(getExternalFilesDir(null), gameId + ".apk");
    }

    @UiThread
    void resumeDownload() {
        if (downloadState == NOT_STARTED) {
            // A fresh start deletes any leftover file so the Range request begins at 0, while from
            // PAUSED the partial file is kept and extended.
            apkFile().delete();
        }
        // The state is set before the background download starts, because its loop runs only while
        // the state is DOWNLOADING.
        downloadState = DOWNLOADING;
        refreshDownloadState();
        // This needs gameBean to be bound, since it reads the download URL from it.
        downloadWithCallback(gameBean.getDownUrl(), apkFile().getPath(), downloadCallback);
    }

    @UiThread
    void pauseDownload() {
        // Pausing only changes the state. The running loop notices at its next buffer and exits
        // without calling onFinish, which keeps the partial file.
        downloadState = PAUSED;
        refreshDownloadState();
    }

    @Background
    void downloadWithCallback(String url, String path, DownloadCallback callback) {
        File file = new File(path);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // File.length gives 0 for a missing file, so a fresh download asks for "bytes=0-".
            connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // A 206 reply means the server honored the range and new bytes are appended, while a
            // 200 reply sends the whole file, which overwrites from the start.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? file.length() : 0;
            // The content length is the remaining byte count. For example, 10000 bytes on disk and
            // 40000 remaining give a total of 50000, and after the next 8192 bytes the done count
            // of 18192 shows 36%.
            long total = done + connection.getContentLengthLong();
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                // The loop ends at end of stream, when read returns -1, or as soon as a pause
                // changes the state.
                for (int n; downloadState == DOWNLOADING && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The multiplication is done in long before the division to avoid int overflow
                    // on large files.
                    callback.onProgress((int) (done * 100 / total));
                }
            }
            // A loop that stopped for a pause reports nothing, so only a download that ran to the
            // end reports success.
            if (downloadState == DOWNLOADING) {
                callback.onFinish(true);
            }
        } catch (Exception e) {
            // Any failure, such as a non-200/206 status, an I/O error or a bad URL, resets the
            // state and shows the toast through the callback.
            callback.onFinish(false);
        }
    }

    @UiThread
    void updateProgress(int progress) {
        butnProgressBar.setProgress(progress);
        percentText.setText(progress + "%");
        downloadView.setProgress(progress);
    }

    @UiThread
    void refreshDownloadState() {
        installButton.setText(DOWNLOAD_WORDS[downloadState]);
        // The progress bar is shown while downloading or paused, and hidden both before starting
        // and once done.
        progressbarLayout.setVisibility(downloadState == DOWNLOADING || downloadState == PAUSED ? View.VISIBLE : View.GONE);
    }
}
