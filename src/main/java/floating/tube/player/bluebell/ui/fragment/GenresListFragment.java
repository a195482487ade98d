/*
 * Shows a two-row, sideways-scrolling grid of categories and passes the tapped one to the host
 * activity, sometimes after an interstitial ad. A GenresListPresenter is created in
 * onActivityCreated and gets this fragment as its view. Its list arrives through loadData, and the
 * showXxx methods switch the progress bar, retry button and empty-list text. On a tap, onClickItem
 * stores the item in the static clickedCategoryItem and shows a Facebook or AdMob interstitial if
 * one is loaded. The ad's close callback then forwards the stored item and loads the next ad; with
 * no ad loaded, the item is forwarded at once.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.model.youtube.category.CategoryItem;
import floating.tube.player.bluebell.ui.adapter.CategoryAdapter;
import floating.tube.player.bluebell.ui.contract.GenresListContract;
import floating.tube.player.bluebell.ui.presenter.GenresListPresenter;

import java.util.ArrayList;
import java.util.List;

public class GenresListFragment extends Fragment implements GenresListContract.View, CategoryAdapter.Callback {

    public static final String TAG = GenresListFragment.class.getName();
    /**
     * Static, so every instance shares it. It is written in onClickItem before an ad is shown and
     * read later by both ad close callbacks.
     */
    private static CategoryItem clickedCategoryItem;
    private GenresListContract.Presenter presenter;
    private OnFragmentInteractionListener mListener;
    private ProgressBar progressBar1;
    private Button retryButton1;
    private CategoryAdapter adapter;
    private TextView noItemsFoundTextView1;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    public GenresListFragment() {
    }

    public static GenresListFragment newInstance() {
        return new GenresListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or this cast throws
        // ClassCastException during attach.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genres_list, container, false);
        Context context = view.getContext();
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // A span count of 2 with HORIZONTAL orientation lays items out in two rows that scroll
        // sideways. It can be held as a LinearLayoutManager because GridLayoutManager extends it.
        final LinearLayoutManager horizontalLayoutManager =
                new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        // The adapter starts empty and is filled only through loadData. Passing this as the
        // Callback routes taps to onClickItem.
        adapter = new CategoryAdapter(new ArrayList<CategoryItem>(), this, Glide.with(this));
        recyclerView.setAdapter(adapter);
        retryButton1.setOnClickListener(new RetryClickListener());
        // Created even when ads are off, so the null check in onClickItem passes; loadAd is only
        // called when ads are active.
        interstitialAd = new InterstitialAd(getActivity(), Bluebell_Const.FB_INTRESTITIAL_AD_PUB_ID2);
        if (Bluebell_Const.is_Ads_Active) {

            interstitialAd.loadAd();
            try{
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        return;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        return;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        return;

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        return;
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        return;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // mListener is null after onDetach, so a dismissal that arrives late
                        // forwards nothing.
                        if (mListener != null) {
                            mListener.onClickGenresItem(clickedCategoryItem);
                        }
                        // Loads a fresh ad so the next tap can show one too.
                        interstitialAd.loadAd();
                    }
                });
            }
            catch (Exception e){

            }

        }
        // Created whatever the ad flag says, because onClickItem calls isLoaded on it without a
        // null check.
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        if (Bluebell_Const.is_Ads_Active) {
            try{
                admobInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);

                admobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (mListener != null) {
                            mListener.onClickGenresItem(clickedCategoryItem);
                        }
                        // Load the next interstitial.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }
                });

                // The first load starts only after the ad unit id and listener are set.
                requestNewInterstitial();
            }
            catch (Exception e){
                // A failure in the AdMob setup is only logged, and the view is still returned, so
                // the list works without that ad.
                Log.d("ERROR", e.toString());
            }
        }
        return view;
    }

    /**
     * Builds a request and loads it into the AdMob interstitial. It runs once at view creation and
     * again after each close.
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
        // Created here rather than in onCreate because it needs the attached activity. It receives
        // this fragment as its view, and onStart starts its work.
        presenter = new GenresListPresenter(getActivity(), this);
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the presenter reference here is why RetryClickListener checks presenter for
        // null.
        presenter.onDestroy();
        mListener = null;
        presenter = null;
    }

    @Override
    public void loadData(List<CategoryItem> categoryItemList) {
        // adapter is null until onCreateView has run, so data delivered earlier is dropped.
        if (adapter != null) {
            adapter.addItems(categoryItemList);
        }
    }

    @Override
    public void showProgressView() {
        // Each state method sets all three views, so at most one of them is visible whatever state
        // came before.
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
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickItem(CategoryItem categoryItem, int position) {
        // Stored before any ad is shown because the close callbacks read it later, after this
        // method has returned.
        clickedCategoryItem = categoryItem;
        // Facebook is tried first, then AdMob. For example, if only AdMob is loaded, its ad shows
        // and onAdClosed forwards the stored item; if neither is loaded, the item is forwarded
        // here at once.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else if (admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
        } else {
            if (mListener != null) {
                mListener.onClickGenresItem(categoryItem);
            }
        }
    }

    /**
     * Retry is handed to the presenter; once onDetach has cleared it, a tap does nothing.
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
     * The contract the host activity must implement to receive the chosen category.
     */
    public interface OnFragmentInteractionListener {
        void onClickGenresItem(CategoryItem categoryItem);
    }
}
