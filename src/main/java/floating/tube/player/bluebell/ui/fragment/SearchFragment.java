/*
 * Shows search results for a keyword in a list and routes item taps and menu actions to a
 * SearchPresenter. The presenter calls back through the SearchContract.View methods to append rows
 * and to switch between the progress, retry and empty-result views. The keyword arrives as a
 * fragment argument read in onCreate, but the presenter is built only in onActivityCreated and
 * dropped in onDetach, so each handler checks it for null first. A tap on an item may first show
 * an interstitial ad, and the tapped item is kept in a static field so that the ad's dismiss
 * callback can start playing it afterwards.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.adapter.PopularFeedAdapter;
import floating.tube.player.bluebell.ui.contract.SearchContract;
import floating.tube.player.bluebell.ui.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements PopularFeedAdapter.Callback, SearchContract.View {

    /**
     * Bundle key under which newInstance stores the keyword and onCreate reads it back.
     */
    private static final String ARG_SEARCH_KEYWORD = "arg_search_keyword";
    /**
     * Row preselected in the playlist chooser, and the starting value of
     * selectedPlaylistItemIndex.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;
    /**
     * Static, so one value is shared by every instance of this fragment; onClickItem writes it and
     * both interstitial dismiss listeners read it.
     */
    private static FeedItem clickedFeedItem;
    /**
     * Container that receives the banner AdView built in onCreateView when ads are active.
     */
    private RelativeLayout mAdView;
    /* Interstitial ad(FB) */
    private InterstitialAd interstitialAd;
    /* Interstitial ad(Admob) */
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    private SearchPresenter presenter;
    /**
     * Written only when the user picks a row in the playlist chooser dialog.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;
    /**
     * Last submitted keyword; onSubmitSearchQuery compares against it to decide whether the list
     * is cleared.
     */
    private String query;
    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    private AdView adView;
    private Banner startAppBanner;
    private PopularFeedAdapter adapter;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the keyword through arguments rather than a field, so it is still there when the
     * system recreates the fragment through the empty constructor.
     */
    public static SearchFragment newInstance(String keyword) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments query stays null, and the presenter is then created with a null
        // keyword.
        if (getArguments() != null) {
            query = getArguments().getString(ARG_SEARCH_KEYWORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        Context context = view.getContext();
        // Glide requests are tied to this fragment's lifecycle; the same manager is handed to the
        // adapter.
        RequestManager requestManager = Glide.with(this);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // init the adapter
        adapter = new PopularFeedAdapter(getActivity(), new ArrayList<FeedItem>(), this, requestManager);

        // The adapter starts with an empty list; rows arrive later through loadData.
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button can be pressed before onActivityCreated or after onDetach, when there
                // is no presenter to ask for a retry.
                if (presenter != null) {
                    presenter.onClickRetryView();
                }
            }
        });

        //initialize the Interstitial Ad
        interstitialAd = new InterstitialAd(getActivity(), Bluebell_Const.FB_INTRESTITIAL_AD_PUB_ID2);
        // With ads inactive the ad objects are still created but never loaded, so onClickItem
        // finds neither loaded and plays the item directly.
        if(Bluebell_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try {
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

                    // Playback is deferred to here when this ad was shown; afterwards a new ad is
                    // loaded so the next tap can show one too.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (presenter != null) {
                            presenter.onClickPlayNow(clickedFeedItem);
                        }
                        interstitialAd.loadAd();
                    }
                });
            } catch (Exception e) {
            }
        }

        /* Admob */
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        if(Bluebell_Const.is_Ads_Active) {
            try {
                admobInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);
                admobInterstitialAd.setAdListener(new AdListener() {
                    // Same deferred playback as the other interstitial: the stored item starts
                    // once the ad closes, then the next ad is requested.
                    @Override
                    public void onAdClosed() {
                        if (presenter != null) {
                            presenter.onClickPlayNow(clickedFeedItem);
                        }
                        // Load the next interstitial.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(errorCode);
                    }
                });
                // First request; each later one follows an ad being closed.
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }

        startAppBanner = (Banner) view.findViewById(R.id.startAppBanner4);
        if(Bluebell_Const.is_Ads_Active) {
            mAdView = (RelativeLayout) view.findViewById(R.id.banner_container4);
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Bluebell_Const.ADMOB_BANNER_PUB_ID);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // When the AdView reports it is loading, the banner is requested and attached and the
            // StartApp banner is hidden; otherwise only the StartApp banner is shown.
            if (adView.isLoading()) {
                adView.loadAd(adRequest);
                mAdView.addView(adView);
                startAppBanner.hideBanner();
            } else {
                startAppBanner.showBanner();
            }
        }

        return view;
    }

    /**
     * Builds a fresh request on every call; used once at setup and again after each close, so a
     * loaded ad can be waiting for the next item tap.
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
        // init the presenter
        presenter = new SearchPresenter(getActivity(), this, query);
        presenter.onStart();
    }

    /**
     * Dropped silently when the presenter is null. The list is cleared only for a new query, as
     * the presenter does not fetch a repeated one again.
     */
    public void onSubmitSearchQuery(String query) {
        if (presenter != null) {
            // this.query may be null on the first search; equals then returns false and the list
            // is cleared as for any new query.
            if (!query.equals(this.query)) {
                adapter.clearItems();
            }
            this.query = query;
            presenter.onSubmitSearchQuery(query);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this the presenter is null, so any late click, dialog or ad callback does nothing.
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void loadData(List<FeedItem> data) {
        // adapter is null only before onCreateView; results are handed to addItems and cleared
        // only in onSubmitSearchQuery.
        if (adapter != null) {
            adapter.addItems(data);
        }
    }

    /**
     * Each of the four state methods sets all three views, so the result does not depend on which
     * state was shown before.
     */
    @Override
    public void showProgressView() {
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
        // With no playlists there is nothing to choose, so the user goes straight to naming a new
        // one.
        if (playlistItemList.size() == 0) {
            // no playlist exists at all, then show dialog to create new one
            showDialogNewPlaylist(feedItem);
        } else {
            int index = 0;
            // Names are copied in list order, so the index the dialog reports maps back to the
            // same PlaylistItem.
            CharSequence[] playlistNameArray = new CharSequence[playlistItemList.size()];
            for (PlaylistItem playlistItem : playlistItemList) {
                playlistNameArray[index++] = playlistItem.getName();
            }


            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_title_add_to_playlist)
                    .items(playlistNameArray)
                    .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX,
                            new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                    // Without a presenter the selection is refused by returning
                                    // false and nothing is added.
                                    if (presenter != null) {
                                        selectedPlaylistItemIndex = which;
                                        presenter.onClickAddToSelectedPlaylist(feedItem, playlistItemList.get(selectedPlaylistItemIndex));
                                        return true;
                                    }

                                    return false;
                                }
                            })
                    .positiveText(R.string.dialog_button_add)
                    .negativeText(R.string.dialog_button_cancel)
                    .neutralText(R.string.dialog_buton_create)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The neutral button opens the same name dialog used when no playlist
                            // exists, for the same feed item.
                            if (presenter != null) {
                                showDialogNewPlaylist(feedItem);
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void startPopupVideoPlayer() {
        ChatHeadService.startService(getActivity());
    }

    /**
     * Asks for a playlist name in a single-input dialog; the text is trimmed, an empty result only
     * shows a toast, and otherwise the presenter adds the item to a new playlist of that name. For
     * example "  Rock " is sent as "Rock", while "   " trims to empty and is rejected.
     */
    private void showDialogNewPlaylist(final FeedItem feedItem) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle(getString(R.string.dialog_title_new_playlist));
        final View dialogView = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = (EditText) dialogView.findViewById(R.id.nameEditText);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        if (presenter != null) {

                            String playlistName = nameEditText.getText().toString().trim();

                            if (TextUtils.isEmpty(playlistName)) {
                                showToast(getString(R.string.toast_error_empty_playlist_name));
                            } else {
                                presenter.onClickAddToNewPlaylist(feedItem, playlistName);
                            }
                        }
                    }
                });

        // Cancel does nothing beyond the dialog closing itself.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Prefers a loaded Admob interstitial, then a loaded Facebook one, and only if neither is
     * ready plays the item at once; in the ad cases playback waits for the dismiss callback.
     */
    @Override
    public void onClickItem(FeedItem feedItem, int position) {
        // Stored before any ad is shown, because the dismiss callbacks play clickedFeedItem and not
        // this parameter.
        clickedFeedItem = feedItem;
        /* Interstitial Ad code */
        if (admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
        } else if(interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            if (presenter != null) {
                presenter.onClickPlayNow(feedItem);
            }
        }
    }

    @Override
    public boolean onClickFeedMenu(MenuItem item, FeedItem feedItem, int position) {
        // Stays false when there is no presenter or the id matches none of the five actions, so
        // the menu treats the click as unhandled.
        boolean result = false;

        if (presenter != null) {
            switch (item.getItemId()) {
                case R.id.playNow:
                    presenter.onClickPlayNow(feedItem);
                    result = true;
                    break;

                case R.id.playNext:
                    presenter.onClickPlayNext(feedItem);
                    result = true;
                    break;

                case R.id.addToQueue:
                    presenter.onClickAddToQueue(feedItem);
                    result = true;
                    break;

                case R.id.addToFavorite:
                    presenter.onClickAddToFavorite(feedItem);
                    result = true;
                    break;

                case R.id.addToPlayList:
                    presenter.onClickAddToPlayList(feedItem);
                    result = true;
                    break;

                default:
                    break;
            }
        }

        return result;
    }

    public interface OnFragmentInteractionListener {
    }
}
