/*
 * Shows the popular video feed in a list, connects it to a PopularFeedPresenter and adds ads
 * around playback when Bluebell_Const.is_Ads_Active is set. onCreateView builds the list and the
 * status views, a Facebook and an AdMob interstitial, and an AdMob banner with a StartApp banner
 * as fallback. onActivityCreated then creates the presenter, which fills the list through
 * loadData. A tapped row is played either straight away or by the close listener of whichever
 * interstitial was shown, and each close listener also loads the next ad. Menu choices and the two
 * playlist dialogs go to the presenter, which onDetach clears, so callbacks check it for null.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.adapter.PopularFeedAdapter;
import floating.tube.player.bluebell.ui.adapter.PopularFeedAdapterMain;
import floating.tube.player.bluebell.ui.contract.PopularFeedContract;
import floating.tube.player.bluebell.ui.presenter.PopularFeedPresenter;

import java.util.ArrayList;
import java.util.List;

public class PopularFragment extends BaseFragment implements PopularFeedContract.View,
        PopularFeedAdapter.Callback, PopularFeedAdapterMain.Callback {
    public static final String TAG = PopularFragment.class.getName();

    /**
     * Set in onActivityCreated and set to null in onDetach; ad and click callbacks skip playback
     * while it is null.
     */
    private PopularFeedContract.Presenter presenter;

    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    /**
     * Records the row last picked in the chooser dialog.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;
    private PopularFeedAdapterMain adapter;
    /**
     * Row preselected when the add-to-playlist chooser opens.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;
    private RelativeLayout mAdView;
    private Banner startAppBanner;
    /**
     * Created in every onCreateView; onClickItem checks isLoaded on it first, before the Facebook
     * ad.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    /**
     * Facebook interstitial, created in every onCreateView but loaded only when ads are active;
     * onClickItem tries it second.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    // Item to play once an interstitial ad has been closed
    private static FeedItem clickedFeedItem;
    public PopularFragment() {
    }

    /**
     * Takes no arguments, because the popular feed needs no id.
     */
    public static PopularFragment newInstance() {
        return new PopularFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular_list, container, false);
        Context context = view.getContext();
        // Glide.with(this) ties image loading to this fragment's lifecycle.
        RequestManager glideRequestManager = Glide.with(this);

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts empty; loadData appends what the presenter fetches.
        adapter = new PopularFeedAdapterMain(getActivity(), new ArrayList<FeedItem>(), this, glideRequestManager);
        recyclerView.setAdapter(adapter);
        retryButton1.setOnClickListener(new RetryClickListener());

        // Built even when ads are off, so onClickItem can call isAdLoaded on it; without loadAd it
        // stays unloaded.
        interstitialAd = new InterstitialAd(getActivity(), Bluebell_Const.FB_INTRESTITIAL_AD_PUB_ID1);
        if (Bluebell_Const.is_Ads_Active)
        {
            interstitialAd.loadAd();
        // Any exception while attaching the listener is ignored, so ad setup never stops the view
        // from being returned.
        try{

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            // When the Facebook interstitial closes, the saved item is played and a new ad is
            // loaded so one is ready for the next tap. clickedFeedItem is static, so it holds the
            // last tapped item across fragment instances.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (presenter != null) {
                    presenter.onClickPlayNow(clickedFeedItem);
                }
                interstitialAd.loadAd();
            }
        });
    }catch (Exception e){

        }
        }

        // Constructed even when ads are off, so onClickItem can call isLoaded on it without a null
        // check.
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        if (Bluebell_Const.is_Ads_Active)
        {
            try {
                admobInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);
                admobInterstitialAd.setAdListener(new AdListener() {
                    // The closed ad has been used up, so playback of the saved item starts and a
                    // fresh request is made for the next tap.
                    @Override
                    public void onAdClosed() {
                        if (presenter != null) {
                            presenter.onClickPlayNow(clickedFeedItem);
                        }
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load only calls the base method; the ad stays unloaded, so
                        // onClickItem falls through to the next option.
                        super.onAdFailedToLoad(errorCode);
                    }
                });
                // First load, so an ad can be ready before the first tap.
                requestNewInterstitial();
            }catch (Exception e)
            {
                Log.d("ERROR",e.toString());
            }
        }
        if (Bluebell_Const.is_Ads_Active)
        {
            // These locals are separate from the fields with the same names, and the fields are
            // not set here; startAppBanner is final because the listener below uses it.
            final Banner startAppBanner= (Banner) view.findViewById(R.id.startAppBanner1);
            RelativeLayout mAdView = (RelativeLayout) view.findViewById(R.id.banner_container1);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
            // Standard banner size, placed into the banner_container1 layout.
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Bluebell_Const.ADMOB_BANNER_PUB_ID);


            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            // The AdMob banner is added to the container in code; it is not declared in the
            // layout.
            mAdView.addView(adView);

            // The StartApp banner is only shown when the AdMob banner fails to load
            startAppBanner.hideBanner();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A successful AdMob load keeps the fallback banner hidden, even if an earlier
                    // load had failed and shown it.
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed AdMob load shows the StartApp banner in its place.
                    startAppBanner.showBanner();
                }
            });
        }
        return view;
    }


    /**
     * Builds a new request each time, because an AdMob interstitial must be loaded again after it
     * is shown; called once during setup and again after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        admobInterstitialAd.loadAd(adRequest);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the adapter and status views exist when onStart calls back.
        presenter = new PopularFeedPresenter(getActivity(), this);
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the presenter's work before the reference is dropped.
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void loadData(List<FeedItem> data) {
        // Data that arrives before onCreateView has built the adapter is dropped.
        if (adapter != null)
        adapter.addItems(data);
    }

    @Override
    public void showProgressView() {
        // Each of the four status methods shows at most one of the three status views and hides
        // the others.
        progressBar1.setVisibility(View.VISIBLE);
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingViews() {
        progressBar1.setVisibility(View.GONE);
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void showNoItemsFoundView() {
        progressBar1.setVisibility(View.GONE);
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetryView() {
        progressBar1.setVisibility(View.GONE);
        retryButton1.setVisibility(View.VISIBLE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPlaylistChooserDialog(final FeedItem feedItem, final List<PlaylistItem> playlistItemList) {
        // With no playlists, the chooser is skipped and the new-playlist dialog opens.
        if (playlistItemList.size() == 0) {
            showDialogNewPlaylist(feedItem);
        }
        else {
            // Names keep list order, so "which" in onSelection indexes the same PlaylistItem.
            CharSequence[] possibilities = new CharSequence[playlistItemList.size()];
            int index = 0;

            for (PlaylistItem playlistItem : playlistItemList) {
                possibilities[index++] = playlistItem.getName();
            }

            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_title_add_to_playlist)
                    .items(possibilities)
                    .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if (presenter == null) {
                                return false;
                            }

                            // For example, picking the first name gives which = 0, and the video
                            // goes to playlistItemList.get(0).
                            selectedPlaylistItemIndex = which;
                            presenter.onClickAddToSelectedPlaylist(feedItem, playlistItemList.get(selectedPlaylistItemIndex));
                            return true;
                        }
                    })
                    .positiveText(R.string.dialog_button_add)
                    .negativeText(R.string.dialog_button_cancel)
                    .neutralText(R.string.dialog_buton_create)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (presenter == null) {
                                return;
                            }

                            // Lets the user create a playlist even when some already exist.
                            showDialogNewPlaylist(feedItem);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void startPopupVideoPlayer() {
        // Starts ChatHeadService with the host activity as its context.
        ChatHeadService.startService(getActivity());
    }


    /**
     * One-field dialog: Create sends the trimmed name to the presenter, and Cancel only closes the
     * dialog.
     */
    private void showDialogNewPlaylist(final FeedItem feedItem) {
        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.dialog_title_new_playlist));

        View content = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = (EditText) content.findViewById(R.id.nameEditText);
        alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter == null) {
                            return;
                        }

                        // Trimming turns "  " into "", so an all-space name shows the error toast
                        // and nothing is created.
                        String newPlaylistName = nameEditText.getText().toString().trim();

                        if (TextUtils.isEmpty(newPlaylistName)) {
                            showToast(getString(R.string.toast_error_empty_playlist_name));
                        } else {
                            presenter.onClickAddToNewPlaylist(feedItem, newPlaylistName);
                        }
                    }
                });
        // AlertDialog closes itself after any button click, so Cancel needs no code.
        alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel),
                new CancelClickListener());
        alertDialog.setView(content);
        alertDialog.show();

    }

    @Override
    public void onClickItem(FeedItem feedItem, int position) {
        // The item is saved before any ad is shown because both interstitial close listeners play
        // clickedFeedItem. The order is AdMob first, then Facebook. If neither is loaded, the video
        // plays at once and StartAppAd.showAd is called.
        clickedFeedItem = feedItem;
        if (admobInterstitialAd.isLoaded()) {
            // When an ad is shown, playback waits for its onAdClosed listener.
            admobInterstitialAd.show();
        } else if (interstitialAd!=null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }else{
            // Playback is skipped when the fragment is detached, but StartAppAd.showAd below still
            // runs.
            if (presenter != null) {
            presenter.onClickPlayNow(feedItem);
            }
            StartAppAd.showAd(getActivity());
        }
    }


    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int position) {
        // Returning false leaves the menu click unhandled once the fragment is detached.
        if (presenter == null) {
            return false;
        }

        // This menu has no delete case; rows are never removed from the popular list here.
        switch (menuItem.getItemId()) {
            case R.id.playNow:
                presenter.onClickPlayNow(feedItem);
                return true;
            case R.id.playNext:
                presenter.onClickPlayNext(feedItem);
                return true;
            case R.id.addToQueue:
                presenter.onClickAddToQueue(feedItem);
                return true;
            case R.id.addToPlayList:
                presenter.onClickAddToPlayList(feedItem);
                return true;
            case R.id.addToFavorite:
                presenter.onClickAddToFavorite(feedItem);
                return true;
        }

        // Menu ids not listed above are reported as not handled.
        return false;
    }

    public interface OnListFragmentInteractionListener {
    }

    /**
     * Forwards the retry click only while a presenter is attached.
     */
    class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onClickRetryView();
            }
        }
    }

    /**
     * Empty handler for the Cancel button of the new-playlist dialog.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
