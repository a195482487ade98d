/*
 * Shows the user's favorites, play queue and playlists as MyAccountItem rows in a RecyclerView and
 * passes the user's actions to a MyAccountPresenter, which calls back through the
 * MyAccountContract.View methods here. onCreateView builds the views and an empty adapter,
 * onActivityCreated creates the presenter, and onStart tells it to load; rows then arrive through
 * loadData, and the status views change through the show and hide methods. Row clicks and row menu
 * choices go to the presenter, but deletes first remove the row from the adapter. After onDetach
 * the presenter is null, and every callback except refreshUI checks for that. When
 * Bluebell_Const.is_Ads_Active is true, an AdMob interstitial is shown before the play queue
 * screen opens, and an AdMob banner is shown with a StartApp banner as its fallback.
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
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.model.MyAccountItem;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.activity.FavListActivity;
import floating.tube.player.bluebell.ui.activity.PlayingQueueActivity;
import floating.tube.player.bluebell.ui.activity.PlaylistActivity;
import floating.tube.player.bluebell.ui.adapter.MyAccountAdapter;
import floating.tube.player.bluebell.ui.contract.MyAccountContract;
import floating.tube.player.bluebell.ui.presenter.MyAccountPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyAccountFragment extends Fragment implements MyAccountContract.View,
        MyAccountAdapter.Callback {

    public static final String TAG = MyAccountFragment.class.getName();

    /**
     * Index of the playlist that is preselected in the chooser dialog, and the starting value of
     * selectedPlaylistItemIndex.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;

    /**
     * The progress bar, retry button and empty-state text share one status area; each show or hide
     * method below sets all three, so at most one of them is visible.
     */
    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;

    private MyAccountAdapter adapter;
    private MyAccountContract.Presenter presenter;

    private AdView adView;
    /**
     * Shared by onCreateView, which sets it up, requestNewInterstitial, which loads it, and
     * onClickItem, which shows it.
     */
    private InterstitialAd admobInterstitialAd;
    private Banner startAppBanner;
    private RelativeLayout mAdView;
    /**
     * Set to the row the user picks in the playlist chooser dialog.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;

    /**
     * Takes no arguments and puts nothing in a Bundle; the fragment needs no setup before it is
     * attached.
     */
    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so the fragment manager adds it to the
        // container and the returned view must not already have a parent.
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);

        Context context = view.getContext();

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView =
                (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts empty; the presenter fills it later through loadData.
        // Glide.with(this) ties image loading to this fragment's lifecycle.
        adapter = new MyAccountAdapter(getActivity(), new ArrayList<MyAccountItem>(), this,
                Glide.with(this));
        recyclerView.setAdapter(adapter);

        // A retry tap runs the same presenter reload as refreshUI, but only while a presenter
        // exists.
        retryButton1.setOnClickListener(new RetryClickListener());

        // Created even when ads are off, because the queue title's click calls isLoaded on it
        // regardless. Without an ad unit id and request it never loads, so that click goes
        // straight to the queue screen.
        admobInterstitialAd = new InterstitialAd(getActivity());
        if (Bluebell_Const.is_Ads_Active) {
            // Any exception during interstitial setup is logged under the tag "ERROR" and not
            // rethrown, so the fragment still shows its view.
            try {
                admobInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);
                admobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(PlayingQueueActivity.getNewActivityIntent(getActivity()));
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        requestNewInterstitial();

                    }

                    @Override
                    public void onAdLoaded() {
                }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
                // First load of the interstitial; a later load happens only after each close.
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }
        // Banner setup: an AdMob banner is placed in the container and the StartApp banner starts
        // hidden. The StartApp banner is shown only when the AdMob load fails and is hidden again
        // when an AdMob ad loads.
        if (Bluebell_Const.is_Ads_Active) {

            final Banner startAppBanner = (Banner) view.findViewById(R.id.startAppBanner3);
            RelativeLayout mAdView = (RelativeLayout) view.findViewById(R.id.banner_container3);

            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(
                    getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Bluebell_Const.ADMOB_BANNER_PUB_ID);

            AdRequest adRequest2 = new AdRequest.Builder().build();
            adView.loadAd(adRequest2);
            mAdView.addView(adView);

            // Hidden before any AdMob result arrives, so both banners never show together at the
            // start.
            startAppBanner.hideBanner();

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    startAppBanner.showBanner();
                }
            });


        }
        return view;
    }


    /**
     * Builds a new request and loads it into the shared interstitial. isLoaded stays false until
     * the load finishes, so queue clicks made in the meantime skip the ad.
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

        // The presenter is created here, after onCreateView has built the views it updates, and
        // before onStart uses it.
        presenter = new MyAccountPresenter(getActivity(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the presenter's load; its results come back through loadData and the status view
        // methods.
        presenter.onStart();
    }

    /**
     * When the fragment is shown again after a hide transaction, the list is reloaded so that
     * changes made on other screens appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {

            refreshUI();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is torn down and set to null. From then on the click and dialog callbacks
        // that check for null do nothing, and onClickFeedMenu returns false.
        presenter.onDestroy();
        presenter = null;
    }

    /**
     * Passes the list to adapter.addItems. The null check covers a call that comes before
     * onCreateView has created the adapter.
     */
    @Override
    public void loadData(List<MyAccountItem> data) {
        if (adapter != null) {
            adapter.addItems(data);
        }
    }

    /**
     * Loading state: only the progress bar is visible.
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
    public void onClickItem(MyAccountItem myAccountItem, int position) {
        // Item types not listed in the switch do nothing on click. The title rows act only when
        // isShowMore returns true.
        if (presenter == null) {
            return;
        }

        // Favorite rows and queue rows behave the same on click: each plays its FeedItem at once.
        switch (myAccountItem.getType()) {
            case MyAccountItem.TYPE_FAVORITE: {
                presenter.onClickPlayNow(myAccountItem.getFeedItem());
                break;
            }
            case MyAccountItem.TYPE_PLAY_QUEUE: {
                presenter.onClickPlayNow(myAccountItem.getFeedItem());
                break;
            }
            case MyAccountItem.TYPE_TITLE_FAVORITE: {
                if (myAccountItem.isShowMore()) {
                    startActivity(FavListActivity.getNewActivityIntent(getActivity()));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            }
            case MyAccountItem.TYPE_TITLE_QUEUE: {
                if (myAccountItem.isShowMore()) {
                    // When an ad is ready it is shown and the navigation waits for onAdClosed;
                    // otherwise the queue screen opens directly, with the same fade animation.
                    if (admobInterstitialAd.isLoaded()) {
                        admobInterstitialAd.show();
                    } else {
                        startActivity(PlayingQueueActivity.getNewActivityIntent(getActivity()));
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                }
                break;
            }
            case MyAccountItem.TYPE_TITLE_PLAYLIST: {
                if (myAccountItem.isShowMore()) {
                    startActivity(PlaylistActivity.getNewActivityIntent(getActivity()));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            }
        }
    }

    /**
     * Handles a row's popup menu. The result is true only when the menu id is one that this row
     * type handles. For example, addToQueue on a TYPE_PLAY_QUEUE row, or any id on a title row,
     * falls through and returns false; so does any call made after onDetach.
     */
    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, MyAccountItem myAccountItem, int position) {
        if (presenter == null) {
            return false;
        }

        boolean handled = false;
        switch (myAccountItem.getType()) {
            case MyAccountItem.TYPE_PLAY_QUEUE: {
                switch (menuItem.getItemId()) {
                    case R.id.playNow: {
                        handled = true;
                        presenter.onClickPlayNow(myAccountItem.getFeedItem());
                        break;
                    }
                    case R.id.playNext: {
                        handled = true;
                        presenter.onClickPlayNext(myAccountItem.getFeedItem());
                        break;
                    }
                    case R.id.addToPlayList: {
                        handled = true;
                        presenter.onClickAddToPlayList(myAccountItem.getFeedItem());
                        break;
                    }
                    case R.id.addToFavorite: {
                        handled = true;
                        presenter.onClickAddToFavorite(myAccountItem.getFeedItem());
                        break;
                    }
                    case R.id.delete: {
                        handled = true;

                        // Delete removes the row from the adapter's list and notifies the adapter
                        // before the presenter is told, so the row disappears at once. position
                        // must be this row's current index in adapter.getValues(), or the wrong
                        // row is removed.
                        adapter.getValues().remove(position);
                        adapter.notifyItemRemoved(position);

                        presenter.onClickDeleteFromQueue(myAccountItem.getFeedItem());
                        break;
                    }
                }
                break;
            }
            case MyAccountItem.TYPE_FAVORITE: {
                switch (menuItem.getItemId()) {
                    case R.id.playNow: {
                        handled = true;
                        presenter.onClickPlayNow(myAccountItem.getFeedItem());
                        break;
                    }
                    case R.id.playNext: {
                        handled = true;
                        presenter.onClickPlayNext(myAccountItem.getFeedItem());
                        break;
                    }
                    case R.id.addToQueue: {
                        handled = true;
                        presenter.onClickAddToQueue(myAccountItem.getFeedItem());
                        break;
                    }
                    case R.id.addToPlayList: {
                        handled = true;
                        presenter.onClickAddToPlayList(myAccountItem.getFeedItem());
                        break;
                    }
                    case R.id.delete: {
                        handled = true;

                        adapter.getValues().remove(position);
                        adapter.notifyItemRemoved(position);

                        presenter.onClickDeleteFromFavorite(myAccountItem.getFeedItem());
                        break;
                    }
                }
                break;
            }
            // Playlist rows carry a PlaylistItem instead of a FeedItem. Play-all and add-all pass
            // the playlist's id, while delete passes the whole PlaylistItem.
            case MyAccountItem.TYPE_PLAYLIST: {
                switch (menuItem.getItemId()) {
                    case R.id.playAll: {
                        handled = true;
                        presenter.onClickPlayAllFromPlaylist(myAccountItem.getPlaylistItem().getId());
                        break;
                    }
                    case R.id.addAllToQueue: {
                        handled = true;
                        presenter.onClickAddAllToQueue(myAccountItem.getPlaylistItem().getId());
                        break;
                    }
                    case R.id.delete: {
                        handled = true;

                        adapter.getValues().remove(position);
                        adapter.notifyItemRemoved(position);

                        presenter.onClickDeletePlaylist(myAccountItem.getPlaylistItem());
                        break;
                    }
                }
                break;
            }
        }
        return handled;
    }

    /**
     * With no playlists, the user goes straight to the new-playlist dialog. Otherwise the names
     * are copied in list order, so the dialog's which index maps straight back to
     * playlistItemList. For example, with playlists [Rock, Jazz], choosing Jazz gives which = 1
     * and playlistItemList.get(1).
     */
    @Override
    public void showPlaylistChooserDialog(final FeedItem feedItem,
                                          final List<PlaylistItem> playlistItemList) {

        if (playlistItemList.size() == 0) { // empty playlist
            showDialogNewPlaylist(feedItem);

        } else { // show the selection dialog
            CharSequence[] playlistNameArray = new CharSequence[playlistItemList.size()];
            int index = 0;
            for (PlaylistItem item : playlistItemList) {
                playlistNameArray[index] = item.getName();
                index++;
            }

            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_title_add_to_playlist)
                    .items(playlistNameArray)
                    .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which,
                                                   CharSequence text) {

                            // If the fragment has been detached, the choice is not applied and
                            // false is returned.
                            if (presenter == null) {
                                return false;
                            }

                            selectedPlaylistItemIndex = which;
                            presenter.onClickAddToSelectedPlaylist(feedItem, playlistItemList.get(which));
                            return true;
                        }
                    })
                    .positiveText(R.string.dialog_button_add)
                    .negativeText(R.string.dialog_button_cancel)
                    .neutralText(R.string.dialog_buton_create)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (presenter != null) {
                                showDialogNewPlaylist(feedItem);
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Reloads through the presenter's retry path. Unlike RetryClickListener, it does not check
     * presenter for null first.
     */
    @Override
    public void refreshUI() {
        presenter.onClickRetryView();
    }

    @Override
    public void startPopupVideoPlayer() {
        ChatHeadService.startService(getActivity());
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Asks for a playlist name and, on Create, passes the FeedItem and the trimmed name to the
     * presenter. For example, "  Mix " becomes "Mix". An empty or all-space name shows a toast
     * instead, and the dialog still closes, so the user has to start again.
     */
    private void showDialogNewPlaylist(final FeedItem feedItem) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.dialog_title_new_playlist));

        // The input layout is inflated with a null parent, because setView attaches it to the
        // dialog.
        View view = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = (EditText) view.findViewById(R.id.nameEditText);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter == null) {
                            return;
                        }

                        String newPlaylistName = nameEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(newPlaylistName)) {
                            showToast(getString(R.string.toast_error_empty_playlist_name));

                        } else {
                            presenter.onClickAddToNewPlaylist(feedItem, newPlaylistName);
                        }
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel),
                new CancelClickListener());
        dialog.setView(view);

        dialog.show();
    }

    /**
     * An inner class, so it reads the fragment's current presenter at click time. After onDetach,
     * a tap does nothing.
     */
    class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (presenter != null) {
                presenter.onClickRetryView();
            }
        }
    }

    /**
     * Does nothing by design: an AlertDialog button closes its dialog by itself, so Cancel needs
     * no action.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }
}
