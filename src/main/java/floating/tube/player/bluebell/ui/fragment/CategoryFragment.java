/*
 * Shows the YouTube categories in a two-column grid filled by a CategoryPresenter created in
 * onActivityCreated. A clicked category is reported to the host activity through
 * OnListFragmentInteractionListener, with interstitial ads placed around that report. If the AdMob
 * interstitial is loaded, it is shown and the report waits for onAdClosed, using the item saved in
 * clickedCategoryItem. Otherwise the report happens at once and a StartApp ad is shown. Ad loading
 * and listeners are set up in onCreateView, and only when Bluebell_Const.is_Ads_Active is set.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.startapp.android.publish.adsCommon.StartAppAd;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.model.youtube.category.CategoryItem;
import floating.tube.player.bluebell.ui.adapter.CategoryAdapter;
import floating.tube.player.bluebell.ui.contract.CategoryContract;
import floating.tube.player.bluebell.ui.presenter.CategoryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class CategoryFragment extends Fragment
        implements CategoryContract.View, CategoryAdapter.Callback {
    /**
     * Fully qualified class name, usable as a fragment transaction or log tag.
     */
    public static final String TAG = CategoryFragment.class.getName();
    /**
     * Facebook interstitial, loaded in onCreateView and reloaded after each dismissal.
     */
    private InterstitialAd interstitialAd;
    /**
     * AdMob interstitial whose close event finishes a click that was deferred while it showed.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    /**
     * Holds the tapped category between showing the AdMob ad and its onAdClosed callback.
     */
    private CategoryItem clickedCategoryItem;
    private CategoryContract.Presenter presenter;

    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;

    /**
     * Set only when the host context implements the interface; otherwise it stays null and clicks
     * are not reported.
     */
    private OnListFragmentInteractionListener mListener;

    private CategoryAdapter adapter;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CategoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);

        // Set the adapter
        Context context = view.getContext();

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // The second argument is the column count.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        adapter = new CategoryAdapter(new ArrayList<CategoryItem>(), this, Glide.with(this));
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onClickRetryView();
                }
            }
        });
        // The ad object is always created, but it is loaded only when ads are active.
        interstitialAd = new InterstitialAd(getActivity(), Bluebell_Const.FB_INTRESTITIAL_AD_PUB_ID1);
        if (Bluebell_Const.is_Ads_Active) {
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

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Preload the next ad once the current one is closed
                        interstitialAd.loadAd();
                    }
                });
            }catch (Exception e){

            }

        }
        // Created even when ads are off. It then never gets a unit id or a request, so isLoaded()
        // stays false and onClickItem always takes the direct path.
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());

        if (Bluebell_Const.is_Ads_Active) {
            try {
                admobInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);
                admobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdClosed() {
                        // Open the category that was clicked before the ad was shown, if the
                        // fragment still has its host
                        if (mListener != null) {
                            mListener.onListFragmentInteraction(clickedCategoryItem);
                        }
                        // Requests a fresh ad after each close so the next click can show one.
                        requestNewInterstitial();
                    }
                });
                // First load. If setup throws, the error is only logged and the direct click path
                // stays in effect.
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }

        }
        return view;
    }

    /**
     * Loads admobInterstitialAd. Called once at setup and again after each close.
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
        // Created after the views exist, so presenter.onStart can call the state methods and
        // loadData safely.
        presenter = new CategoryPresenter(getActivity(), this);
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is destroyed before the fields are cleared. The retry listener and
        // onAdClosed check for null, so they do nothing after detach.
        presenter.onDestroy();
        mListener = null;
        presenter = null;
    }

    @Override
    public void loadData(List<CategoryItem> data) {
        // Ignored until onCreateView has built the adapter.
        if (adapter != null) {
            adapter.addItems(data);
        }
    }

    /**
     * Each state method sets all three status views, so the most recent call fully determines
     * visibility. All of them need the views from onCreateView.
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

    /**
     * The item is saved first because, when an ad is shown, the listener only runs later from
     * onAdClosed. Without a loaded AdMob ad, the listener runs now and a StartApp ad follows.
     */
    @Override
    public void onClickItem(CategoryItem categoryItem, int position) {
        clickedCategoryItem = categoryItem;
        if (admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
        } else {
            if (mListener != null) {
                mListener.onListFragmentInteraction(categoryItem);
            }
            StartAppAd.showAd(getActivity());
        }
    }

    /**
     * Implemented by the host activity to receive the chosen category; onAttach only picks it up
     * when the context is an instance of it.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(CategoryItem item);
    }
}
