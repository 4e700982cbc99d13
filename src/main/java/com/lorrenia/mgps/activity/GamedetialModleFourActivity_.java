/*
 * Wraps a game detail screen activity so that launching, view lookup and threading are handled
 * around the superclass logic. Launch data flows from IntentBuilder, which stores the gameId,
 * extBean and autodown extras, to loadExtras, which copies them into inherited fields before
 * super.onCreate runs. Inflating the layout fires the per-instance view notifier. Its
 * onViewChanged callback fills the view fields, attaches click handlers and then calls
 * initViewsAfterBinding. The remaining overrides send inherited methods either to the main thread,
 * sometimes after a delay, or to a background executor, so callers may invoke them from any
 * thread.
 */
package com.lorrenia.mgps.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;
import com.wufan.test2018041398464272.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GamedetialModleFourActivity_ extends GamedetialModleFourActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Per-instance notifier; this activity is its listener only once initialize has registered it,
     * and every setContentView overload fires it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * Entry point for launching this screen. For example,
     * intentBuilder(ctx).setGameId(id).setAutoDown(true), followed by a start call, builds an
     * intent whose extras loadExtras reads back into the fields.
     */
    public static GamedetialModleFourActivity_.IntentBuilder intentBuilder(Context context) {
        return new GamedetialModleFourActivity_.IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewNotifier the current static notifier so the registration inside initialize
        // lands on it. The previous notifier is kept and restored afterwards, so registrations
        // made elsewhere keep going to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Extras are copied before super.onCreate, so superclass onCreate code already sees
        // gameId, extBean and autoDown.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is inflated after super.onCreate, and this call's notification is what runs
        // onViewChanged, so code in super.onCreate cannot use view fields bound by this inflation.
        setContentView(R.layout.gamedetial_modle_four_activity);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Copies each extra into its inherited field only when its key is present, so a missing key
     * leaves the field at its current value rather than resetting it; a null extras bundle changes
     * nothing.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("gameId")) {
                gameId = extras_.getString("gameId");
            }
            if (extras_.containsKey("extBean")) {
                // The cast throws ClassCastException if the stored value is serializable but not
                // an ExtBean.
                extBean = ((ExtBean) extras_.getSerializable("extBean"));
            }
            if (extras_.containsKey("autodown")) {
                // The key is lowercase "autodown" while the field is autoDown;
                // IntentBuilder.setAutoDown writes the same key, so both must change together.
                autoDown = extras_.getBoolean("autodown");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the content is replaced. The view fields and listeners are
        // rebound, and initViewsAfterBinding runs again, on every content change, not just the
        // first.
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each lookup yields null when the id is not in the current content. Fields are assigned
        // unconditionally, so a rebind can turn a previously found field back to null.
        videoLayout = hasViews.internalFindViewById(R.id.videolayout);
        tabLayout = hasViews.internalFindViewById(R.id.tabs);
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        stateView = hasViews.internalFindViewById(R.id.stauView);
        appBarLayout = hasViews.internalFindViewById(R.id.appBarLayout);
        titleBarLayout = hasViews.internalFindViewById(R.id.title_bar_layout);
        downloadRLayout = hasViews.internalFindViewById(R.id.downloadRLayout2);
        titleTransfer = hasViews.internalFindViewById(R.id.titleTransfer);
        installButton = hasViews.internalFindViewById(R.id.instalButtomButn);
        progressbarLayout = hasViews.internalFindViewById(R.id.progressbarLayout);
        installButtonLayout = hasViews.internalFindViewById(R.id.instalbutnLayout);
        butnShowDownload = hasViews.internalFindViewById(R.id.butn_showdownload);
        // This id comes from a different R class than every other lookup here; a view is found
        // only if that id also exists in the inflated layout.
        percentText = hasViews.internalFindViewById(org.ppsspp.ppsspp.R.id.percent);
        nullView = hasViews.internalFindViewById(R.id.nullView);
        butnProgressBar = hasViews.internalFindViewById(R.id.butnProgressBar);
        downloadLayout = hasViews.internalFindViewById(R.id.downloadLayout);
        searchDetailBack = hasViews.internalFindViewById(R.id.search_detial_back);
        downloadBg = hasViews.internalFindViewById(R.id.download_bg);
        downloadView = hasViews.internalFindViewById(R.id.title_normal_download_cdv);
        followImage = hasViews.internalFindViewById(R.id.followImage);
        followButton = hasViews.internalFindViewById(R.id.followButton);
        titleTextView = hasViews.internalFindViewById(R.id.title_textview);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        mainContent = hasViews.internalFindViewById(R.id.main_content);
        lodingLayout = hasViews.internalFindViewById(R.id.loding_layout);
        lodingFaile = hasViews.internalFindViewById(R.id.loding_faile);
        ivBackX = hasViews.internalFindViewById(R.id.iv_backx);
        setNetwork = hasViews.internalFindViewById(R.id.setNetwork);
        bgText = hasViews.internalFindViewById(R.id.biground);
        downloadLine = hasViews.internalFindViewById(R.id.downloadLine);
        searchDetailImage = hasViews.internalFindViewById(R.id.search_detial_image);
        titleNormalSearchImg = hasViews.internalFindViewById(R.id.title_normal_search_img);
        imageLoading = hasViews.internalFindViewById(R.id.imageLoading);
        // Views needed only for their click handlers are kept in locals instead of fields, so the
        // superclass cannot reach them later.
        View relodingView = hasViews.internalFindViewById(R.id.relodingimag);
        View backView = hasViews.internalFindViewById(R.id.iv_back);
        View backImageView = hasViews.internalFindViewById(R.id.back_image);
        View progressLayoutView = hasViews.internalFindViewById(R.id.progress_layout);
        View downImageView = hasViews.internalFindViewById(R.id.downImage);
        View shareView = hasViews.internalFindViewById(R.id.share);
        View shareTwoView = hasViews.internalFindViewById(R.id.shareTwo);
        View followLayoutView = hasViews.internalFindViewById(R.id.followLayout);
        // Every listener below is attached only when its view was found, and each forwards the
        // click to one inherited handler without the clicked View, so the handlers cannot tell
        // which view fired.
        if (relodingView != null) {
            relodingView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onRelodingClick();
                }

            });
        }
        if (setNetwork != null) {
            setNetwork.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onNetworkSettingsClick();
                }

            });
        }
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onBackClick();
                }

            });
        }
        if (backImageView != null) {
            backImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onBackImageClick();
                }

            });
        }
        if (progressLayoutView != null) {
            progressLayoutView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onProgressLayoutClick();
                }

            });
        }
        // ivBackX and installButton are fields, so their listeners go on the bound field objects;
        // on a rebind, setting a listener again replaces the previous one.
        if (ivBackX != null) {
            ivBackX.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onIvBackXClick();
                }

            });
        }
        if (installButton != null) {
            installButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onInstallClick();
                }

            });
        }
        if (downloadLayout != null) {
            downloadLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onDownloadLayoutClick();
                }

            });
        }
        if (downloadView != null) {
            downloadView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onDownloadViewClick();
                }

            });
        }
        if (downImageView != null) {
            downImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onDownImageClick();
                }

            });
        }
        if (shareView != null) {
            shareView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onShareClick();
                }

            });
        }
        if (shareTwoView != null) {
            shareTwoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onShareTwoClick();
                }

            });
        }
        if (followLayoutView != null) {
            followLayoutView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onFollowLayoutClick();
                }

            });
        }
        // Called last so initialization code sees every field and click handler already in place.
        initViewsAfterBinding();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The type is unchecked. A view of the wrong type surfaces as a ClassCastException where
        // the result is assigned, not here.
        return findViewById(id);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are reloaded after the new intent is stored because loadExtras reads getIntent();
        // keys absent from the new intent keep the values from the earlier one.
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Fluent builder for the launching intent; each setter stores one extra under the key
     * loadExtras expects and returns the builder for chaining.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<GamedetialModleFourActivity_.IntentBuilder>
    {

        /**
         * When either fragment is set, startForResult launches through it so the result is
         * delivered to that fragment; the support fragment wins if both are set.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, GamedetialModleFourActivity_.class);
        }

        public GamedetialModleFourActivity_.IntentBuilder setExtBean(ExtBean extBean) {
            // Stored as a Serializable extra, so ExtBean must be serializable for the intent to
            // carry it.
            return super.extra("extBean", extBean);
        }

        public GamedetialModleFourActivity_.IntentBuilder setGameId(String gameId) {
            return super.extra("gameId", gameId);
        }

        public GamedetialModleFourActivity_.IntentBuilder setAutoDown(boolean autoDown) {
            return super.extra("autodown", autoDown);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in a fixed order: support fragment, platform fragment, an
            // Activity context, then any other Context. For example, with no fragment and an
            // Activity context, requestCode 7 goes through ActivityCompat.startActivityForResult
            // and comes back to that activity's onActivityResult with code 7.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload taking an options bundle exists only from API 16 (Jelly Bean);
                    // older devices launch without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity Context has no way to receive a result, so in this branch
                        // requestCode is dropped and the screen is started plainly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned in every branch, whichever launcher was used.
            return new PostActivityStarter(context);
        }

    }

    @Override
     void showDownloadButton(){
        // The superclass body is posted to the main thread instead of run in place, so this method
        // returns before the button is shown. The same pattern applies to each main-thread
        // override below.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showDownloadButton();
            }
        }, 0);
    }
    @Override
     void downloadWithCallback(final  String url,final String path,final GamedetialModleFourActivity.DownloadCallback callback){
        // Runs the superclass download on a background executor thread, so the caller's thread is
        // not blocked; url, path and callback are final so the anonymous task can capture them.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.downloadWithCallback(url,path,callback);
                } catch (Throwable e_) {
                    // Any throwable from the superclass is handed to the default uncaught
                    // exception handler. A failure on the worker thread is then reported like one
                    // on any other thread instead of disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        }
        );
    }
    @Override
     void startAutoDownload(final boolean autoDown){
        // Posted with a 1000 ms delay, so the inherited auto-download logic starts about one
        // second after this call, on the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.startAutoDownload(autoDown);
            }
        }, 1000);
    }
    @Override
     void updateProgress(final int progress){
        // Progress updates posted with the same zero delay run on the main thread in posting
        // order, so the value from the last call is the one applied last.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.updateProgress(progress);
            }
        }, 0);
    }
    @Override
     void setFollowStatus(final String status){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.setFollowStatus(status);
            }
        }, 0);
    }

    @Override
     void bindGameDetail(final GamedetialModleFourBean bean){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.bindGameDetail(bean);
            }
        }, 0);
    }
    @Override
     void hideLoadingDelayed(){
        // The 4000 ms delay is counted from when this method is called, so the inherited hide runs
        // about four seconds later regardless of when loading actually finished.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.hideLoadingDelayed();
            }
        }, 4000);
    }
    @Override
     void showGamePopup(final GameFromPopoWinBean bean){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showGamePopup(bean);
            }
        }, 0);
    }

    @Override
     void showErrorMessage(final String mess){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showErrorMessage(mess);
            }
        }, 0);
    }
    @Override
     void showNetworkError(){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showNetworkError();
            }
        }, 0);
    }
    @Override
     void refreshOnUiThread(){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.refreshOnUiThread();
            }
        }, 0);
    }
    @Override
     void refreshDownloadState(){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.refreshDownloadState();
            }
        }, 0);
    }
    @Override
     void updateFollowButton(){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.updateFollowButton();
            }
        }, 0);
    }
    @Override
     void initShareView(){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.initShareView();
            }
        }, 0);
    }
    @Override
     void hideDownloadView(){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.hideDownloadView();
            }
        }, 0);
    }
    @Override
     void dismissPopup(){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.dismissPopup();
            }
        }, 0);
    }
    @Override
     void loadGameDetail(){
        // Detail loading runs off the main thread. Android views may only be touched from the main
        // thread, so any view update it makes should go through the main-thread wrappers in this
        // class, such as bindGameDetail.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.loadGameDetail();
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        }
        );
    }
    @Override
     void loadComments(){
        // Wrapped the same way as loadGameDetail: the caller returns immediately, and failures go
        // to the default uncaught exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.loadComments();
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        }
        );
    }
    @Override
     void loadRelatedGames(){
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.loadRelatedGames();
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        }
        );
    }
    @Override
     void loadInBackground(){
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.loadInBackground();
                } catch (Throwable e_) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }
        }
        );
    }
    @Override
     void onTabSelected(final int position){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.onTabSelected(position);
            }
        }, 0);
    }
    @Override
     void resumeDownload(){
        // resumeDownload and pauseDownload both post to the main thread with zero delay, so a
        // pause called right after a resume is applied after it, in call order.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.resumeDownload();
            }
        }, 0);
    }
    @Override
     void pauseDownload(){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.pauseDownload();
            }
        }, 0);
    }
    @Override
     void setupToolbar(){
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.setupToolbar();
            }
        }, 0);
    }
    @Override
     void toggleVideo(){
        // Each call queues its own task, so two quick calls both run and the inherited toggle
        // happens twice rather than once.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GamedetialModleFourActivity_.super.toggleVideo();
            }
        }, 0);
    }
}
