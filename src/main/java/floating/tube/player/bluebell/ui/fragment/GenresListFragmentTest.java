/*
 * Shows a fixed, locally built list of 17 categories as a cover-flow pager and passes the chosen
 * one to the host activity. onCreateView fills categoryItemList, sets up the same Facebook and
 * AdMob interstitials as GenresListFragment, and binds MyPagerAdapter to the list. A tap on the
 * pager container stores its position in the static clickedPosition and shows an ad if one is
 * loaded. Otherwise it forwards the item at once and shows a StartApp ad. A GenresListPresenter is
 * still created and started, but loadData does nothing with its list, so the pages come only from
 * the local entries.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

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
import floating.tube.player.bluebell.model.youtube.category.Snippet;
import floating.tube.player.bluebell.ui.adapter.CategoryAdapter;
import floating.tube.player.bluebell.ui.adapter.CategoryAdapterTest;
import floating.tube.player.bluebell.ui.contract.GenresListContract;
import floating.tube.player.bluebell.ui.presenter.GenresListPresenter;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PageItemClickListener;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class GenresListFragmentTest extends Fragment implements GenresListContract.View, CategoryAdapter.Callback {

    /**
     * Package-private and built in onCreateView. It is read by MyPagerAdapter, both ad close
     * callbacks and the container click listener, all by position.
     */
    List<CategoryItem> categoryItemList = new ArrayList<>();
    /**
     * Static, so every instance shares it; it is set on each container tap before an ad is shown.
     */
    private static int clickedPosition;
    private TextSwitcher mTitle;
    private GenresListContract.Presenter presenter;
    /**
     * Typed as GenresListFragment's interface, which is what onAttach casts the host to; the
     * nested interface declared below is not used here.
     */
    private GenresListFragment.OnFragmentInteractionListener mListener;
    private Button retryButton1;
    /**
     * Given the same list through setData, but the pages come from MyPagerAdapter.
     */
    private CategoryAdapterTest adapter;
    private TextView noItemsFoundTextView1;

    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    public GenresListFragmentTest() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genres_list_test, container, false);
        Context context = view.getContext();
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);

        // The order of these adds is the page order. Pager positions, clickedPosition and every
        // get(position) index this list, so reordering changes which item a page stands for. The
        // list is kept with the fragment, so it is emptied before a recreated view fills it again.
        categoryItemList.clear();
        // Each entry carries an id string, a title read from string resources and a drawable
        // resource id, which instantiateItem uses as the page image. getActivity is not null here
        // because onCreateView runs after onAttach.
        categoryItemList.add(new CategoryItem()
                .withId("44")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_trailers))
                        .setCustomThumbResId(R.drawable.trailers)));
        categoryItemList.add(new CategoryItem()
                .withId("2")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_autos))
                        .setCustomThumbResId(R.drawable.autos_vehicles)));
        categoryItemList.add(new CategoryItem()
                .withId("10")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_music))
                        .setCustomThumbResId(R.drawable.music)));
        categoryItemList.add(new CategoryItem()
                .withId("15")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_pets))
                        .setCustomThumbResId(R.drawable.pets_animals)));
        categoryItemList.add(new CategoryItem()
                .withId("17")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_sports))
                        .setCustomThumbResId(R.drawable.sports)));
        categoryItemList.add(new CategoryItem()
                .withId("19")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_travel))
                        .setCustomThumbResId(R.drawable.travel_events)));
        categoryItemList.add(new CategoryItem()
                .withId("20")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_gaming))
                        .setCustomThumbResId(R.drawable.gaming)));
        categoryItemList.add(new CategoryItem()
                .withId("21")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_video_blog))
                        .setCustomThumbResId(R.drawable.video_blogging)));
        categoryItemList.add(new CategoryItem()
                .withId("24")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_entertainment))
                        .setCustomThumbResId(R.drawable.entertainmebt)));
        categoryItemList.add(new CategoryItem()
                .withId("25")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_news))
                        .setCustomThumbResId(R.drawable.news_politics)));
        categoryItemList.add(new CategoryItem()
                .withId("26")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_style))
                        .setCustomThumbResId(R.drawable.howto_style)));
        categoryItemList.add(new CategoryItem()
                .withId("28")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_science))
                        .setCustomThumbResId(R.drawable.science_technology)));
        categoryItemList.add(new CategoryItem()
                .withId("1")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_film))
                        .setCustomThumbResId(R.drawable.film_animation)));
        categoryItemList.add(new CategoryItem()
                .withId("32")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_action))
                        .setCustomThumbResId(R.drawable.action_adventure)));
        categoryItemList.add(new CategoryItem()
                .withId("35")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_documentary))
                        .setCustomThumbResId(R.drawable.documentary)));
        categoryItemList.add(new CategoryItem()
                .withId("37")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_family))
                        .setCustomThumbResId(R.drawable.family)));
        categoryItemList.add(new CategoryItem()
                .withId("39")
                .withSnippet(new Snippet()
                        .withTitle(getActivity().getString(R.string.category_horror))
                        .setCustomThumbResId(R.drawable.horror)));

        // Created whatever the ad flag says, so the null check in the click listener passes; it is
        // only loaded when ads are active.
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

                    // Forwards the item at clickedPosition once the ad closes, then loads another
                    // so a later click can show one too.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (mListener != null) {
                            mListener.onClickGenresItem(categoryItemList.get(clickedPosition));
                        }
                        // Loads the next ad so a later tap can show one too.
                        interstitialAd.loadAd();
                    }
                });
            }
            catch (Exception e){

            }

        }
        // Created whatever the ad flag says, because the click listener calls isLoaded on it
        // without a null check.
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        if (Bluebell_Const.is_Ads_Active) {
            try{
                admobInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);

                admobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (mListener != null) {
                            // Reads clickedPosition at close time. For example, a tap on page 2
                            // stores 2, and on close get(2) forwards the third entry added above.
                            mListener.onClickGenresItem(categoryItemList.get(clickedPosition));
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
                // A failure in the AdMob setup is only logged, and the pager is still set up
                // below.
                Log.d("ERROR", e.toString());
            }
        }

        mTitle = (TextSwitcher) view.findViewById(R.id.title);
        // The factory inflates item_title for each child view the TextSwitcher needs. The two
        // animations loaded next slide text in from the top and out at the bottom.
        mTitle.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return LayoutInflater.from(getActivity()).inflate(R.layout.item_title, null);
            }
        });
        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        mTitle.setInAnimation(in);
        mTitle.setOutAnimation(out);
        adapter = new CategoryAdapterTest(getActivity());
        adapter.setData(categoryItemList);


        // The ViewPager comes from the PagerContainer, which also reports taps on its pages
        // through setPageItemClickListener below.
        PagerContainer pagerContainer = (PagerContainer) view.findViewById(R.id.pager_container);
        final ViewPager pager = pagerContainer.getViewPager();
        // The pager is fed by MyPagerAdapter, which reads categoryItemList directly.
        MyPagerAdapter pagerAdapter = new MyPagerAdapter();
        pager.setAdapter(pagerAdapter);

        //Necessary or the pager will only have one extra page to show
        // make this at least however many pages you can see
        pager.setOffscreenPageLimit(15);

        //If hardware acceleration is enabled, you should also remove
        // clipping on the pager for its children.
        pager.setClipChildren(false);

        // Same ad order as GenresListFragment: Facebook, then AdMob, and only when neither is
        // loaded is the host told at once. clickedPosition is stored first because the close
        // callbacks read it later.
        pagerContainer.setPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Stored first because the ad close callbacks read it only after the ad is
                // dismissed.
                clickedPosition = position;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (admobInterstitialAd.isLoaded()) {
                    admobInterstitialAd.show();
                } else {
                    if (mListener != null) {
                        // With no interstitial loaded, the item is forwarded at once and then a
                        // StartApp ad is shown.
                        mListener.onClickGenresItem(categoryItemList.get(position));
                    }
                    StartAppAd.showAd(getActivity());

                }
            }
        });
        // Builds a cover-flow page effect on the pager, with a scale factor, a margin taken from
        // the pager_margin dimension and zero extra space between pages.
        new CoverFlow.Builder()
                .with(pager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                .spaceSize(0f)
                .build();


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

    /**
     * Returns a GenresListFragment, so callers of this factory get the grid fragment rather than
     * this class.
     */
    public static GenresListFragment newInstance() {
        return new GenresListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement GenresListFragment.OnFragmentInteractionListener, or this cast
        // throws ClassCastException.
        mListener = (GenresListFragment.OnFragmentInteractionListener) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the attached activity, so it is created here; it receives this fragment as its
        // view.
        presenter = new GenresListPresenter(getActivity(), this);
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, presenter and mListener are null. The click paths check mListener for null
        // and forward nothing.
        presenter.onDestroy();
        mListener = null;
        presenter = null;
    }

    /**
     * The parameter shadows the field of the same name. Nothing from it reaches the pager, which
     * shows only the list built in onCreateView.
     */
    @Override
    public void loadData(List<CategoryItem> categoryItemList) {
        if (adapter != null) {
        }

    }

    @Override
    public void showProgressView() {
        // This layout has no progress bar, so the state methods switch only the retry button and
        // the empty-list text.
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingViews() {
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void showNoItemsFoundView() {
        retryButton1.setVisibility(View.GONE);
        noItemsFoundTextView1.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetryView() {
        retryButton1.setVisibility(View.VISIBLE);
        noItemsFoundTextView1.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Taps reach this fragment through the pager container listener and the page image listeners,
     * not through this adapter callback.
     */
    @Override
    public void onClickItem(CategoryItem categoryItem, int position) {
    }

    /**
     * Declared here, but onAttach casts the host to GenresListFragment's interface instead.
     */
    public interface OnFragmentInteractionListener {
        void onClickGenresItem(CategoryItem categoryItem);
    }

    /**
     * Builds one page per categoryItemList entry, using each inflated page view as its own key
     * object.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the list size on each call, so the page count matches whatever the list holds
            // when the pager asks.
            return categoryItemList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and then added to the container by hand before being
            // returned.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_cover, null);
            ImageView image = (ImageView) view.findViewById(R.id.image_cover);
            image.setImageResource(categoryItemList.get(position).getSnippet().getCustomThumbResId());
            // A tap on the image forwards the entry straight to the host with no ad, using the
            // position captured when the page was created.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickGenresItem(categoryItemList.get(position));
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added, since that view is the key object.
            container.removeView((View) object);
        }
    }
}
