/*
 * Shows the video feed of one category in a vertical list and forwards every user action to a
 * CategorisedFeedPresenter. The category id and title travel through the fragment arguments set by
 * newInstance and are read in onCreate. onCreateView builds the list and status views. Only then
 * does onActivityCreated create the presenter, so the presenter's calls back into loadData and the
 * state methods find views in place. The presenter is destroyed and nulled in onDetach, which is
 * why every UI callback checks it for null first. Adding to a playlist runs through a chooser
 * dialog or a name-entry dialog, and the chosen result goes back to the presenter.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.adapter.PopularFeedAdapter;
import floating.tube.player.bluebell.ui.contract.CategorisedFeedContract;
import floating.tube.player.bluebell.ui.presenter.CategorisedFeedPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class CategorisedFeedFragment extends Fragment
        implements PopularFeedAdapter.Callback, CategorisedFeedContract.View {

    /**
     * Bundle keys. The first two carry the arguments from newInstance, and ARG_DATA carries the
     * adapter's items across a saved instance state.
     */
    private static final String ARG_CATEGORY_ID = "arg_category_id";
    private static final String ARG_CATEGORY_TITLE = "arg_category_title";
    private static final String ARG_DATA = "arg_data";
    /**
     * Index preselected in the playlist chooser, and the starting value of
     * selectedPlaylistItemIndex.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;

    /**
     * Last index picked in the chooser, used to look up the PlaylistItem handed to the presenter.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;

    /**
     * Null before onActivityCreated and after onDetach. Callbacks that can fire outside that
     * window test it before use.
     */
    private CategorisedFeedContract.Presenter presenter;

    /**
     * Both stay null if the fragment was built without arguments, and they are passed to the
     * presenter unchanged.
     */
    private String categoryId;
    private String categoryTitle;

    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;

    private PopularFeedAdapter adapter;

    /**
     * Stores the category in the arguments Bundle rather than in fields, so the values survive the
     * fragment manager recreating the fragment through the empty constructor.
     */
    public static CategorisedFeedFragment newInstance(String categoryId, String categoryTitle) {
        CategorisedFeedFragment fragment = new CategorisedFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_CATEGORY_TITLE, categoryTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CategorisedFeedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_CATEGORY_ID);
            categoryTitle = getArguments().getString(ARG_CATEGORY_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_categorised_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        // Glide requests made through this manager follow the fragment's lifecycle.
        RequestManager requestManager = Glide.with(this);

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts empty; items arrive only through loadData.
        adapter = new PopularFeedAdapter(getActivity(), new ArrayList<FeedItem>(), this, requestManager);
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onClickRetryView();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is empty on a first start. After recreation it is replaced by the list saved
        // under ARG_DATA, which can be null if nothing was stored under that key.
        List<FeedItem> feedItemList = new ArrayList<>();
        if (savedInstanceState != null) {
            feedItemList = savedInstanceState.getParcelableArrayList(ARG_DATA);
        }

        // The presenter receives the category plus any restored items, so the rebuilt list can
        // start from the saved data.
        presenter = new CategorisedFeedPresenter(getActivity(), this,
                categoryId, feedItemList, categoryTitle);
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDestroy runs before the field is nulled. Dialog and click callbacks arriving later see
        // null and do nothing.
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (adapter != null) {
            // putParcelableArrayList accepts only an ArrayList of Parcelable, so this cast
            // requires getValues() to return an ArrayList of Parcelable items.
            outState.putParcelableArrayList(ARG_DATA, (ArrayList<? extends Parcelable>) adapter.getValues());
        }
    }

    @Override
    public void loadData(List<FeedItem> data) {
        // Ignored while no adapter exists, i.e. before onCreateView.
        if (adapter != null) {
            adapter.addItems(data);
        }
    }

    /**
     * Each of the four state methods sets all three status views, so the last call alone decides
     * what shows, whatever came before. They touch the view fields directly and must only run
     * after onCreateView.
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
     * With no playlists it goes straight to the name-entry dialog. Otherwise it copies the names
     * in list order, so the dialog's index matches the list index. For playlists [A, B, C],
     * picking the second gives which = 1, and get(1) is B.
     */
    @Override
    public void showPlaylistChooserDialog(final FeedItem feedItem, final List<PlaylistItem> playlistItemList) {
        if (playlistItemList.size() == 0) {
            showDialogNewPlaylist(feedItem);
        } else {
            CharSequence[] playlistNameArray = new CharSequence[playlistItemList.size()];
            int index = 0;
            for (PlaylistItem playlistItem : playlistItemList) {
                playlistNameArray[index] = playlistItem.getName();
                index++;
            }

            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_title_add_to_playlist)
                    .items(playlistNameArray)
                    .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if (presenter == null) return false;

                            selectedPlaylistItemIndex = which;
                            presenter.onClickAddToSelectedPlaylist(feedItem,
                                    playlistItemList.get(selectedPlaylistItemIndex));
                            return true;
                        }
                    }
                    )
                    .positiveText(R.string.dialog_button_add)
                    .negativeText(R.string.dialog_button_cancel)
                    .neutralText(R.string.dialog_buton_create)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (presenter == null) return;

                            showDialogNewPlaylist(feedItem);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void startPopupVideoPlayer() {
        // Starts the popup player service from the hosting activity.
        ChatHeadService.startService(getActivity());
    }

    /**
     * Shows a dialog to name a new playlist. If the positive button is clicked
     * with a non-empty name, the presenter is asked to add the video to a new playlist.
     *
     * @param feedItem the selected video
     */
    private void showDialogNewPlaylist(final FeedItem feedItem) {
        // AlertDialog buttons dismiss the dialog after their handler runs, so an empty name closes
        // it too, leaving only the toast.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.dialog_title_new_playlist));
        final View view = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = (EditText) view.findViewById(R.id.nameEditText);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presenter == null) return;

                // Trimming makes a name of only spaces count as empty: "  " becomes "" and
                // triggers the error toast instead of reaching the presenter.
                String name = nameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_error_empty_playlist_name));
                } else {
                    presenter.onClickAddToNewPlaylist(feedItem, name);
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * A plain tap on a row behaves the same as the Play now menu entry.
     */
    @Override
    public void onClickItem(FeedItem feedItem, int position) {
        if (presenter != null) {
            presenter.onClickPlayNow(feedItem);
        }
    }

    /**
     * Returns true only when the presenter exists and the item id is one of the five handled
     * entries. Any other id, or a detached fragment, returns false, so the menu event is reported
     * as not consumed.
     */
    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int position) {
        boolean retValue = false;
        if (presenter != null) {
            switch (menuItem.getItemId()) {
                case R.id.playNow:
                    presenter.onClickPlayNow(feedItem);
                    retValue = true;
                    break;

                case R.id.addToQueue:
                    presenter.onClickAddToQueue(feedItem);
                    retValue = true;

                    break;

                case R.id.playNext:
                    presenter.onClickPlayNext(feedItem);
                    retValue = true;

                    break;

                case R.id.addToPlayList:
                    presenter.onClickAddToPlayList(feedItem);
                    retValue = true;
                    break;

                case R.id.addToFavorite:
                    presenter.onClickAddToFavorite(feedItem);
                    retValue = true;
                    break;
            }
        }
        return retValue;
    }

    public interface OnFragmentInteractionListener {
    }
}
