/*
 * Shows a list of popular videos for one category, whose id and title are passed as fragment
 * arguments, and sends user actions to a GenresContract presenter that answers through the view
 * methods here. newInstance stores the category in the arguments, onCreate reads it back, and
 * onActivityCreated passes it to the new presenter and starts it. The presenter is destroyed and
 * set to null in onDetach, and most click handlers return early once it is null. The status
 * methods show at most one of the progress bar, retry button and empty-list text. The playlist
 * flow offers a chooser dialog, or a name-entry dialog when no playlists exist or the user picks
 * create.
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
import floating.tube.player.bluebell.ui.contract.GenresContract;
import floating.tube.player.bluebell.ui.presenter.GenresPresenter;

import java.util.ArrayList;
import java.util.List;

public class GenresFragment extends Fragment
        implements PopularFeedAdapter.Callback,
        GenresContract.View {
    /**
     * Index of the row that is preselected in the playlist chooser, and the starting value of
     * selectedPlaylistItemIndex.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;
    /**
     * Keys under which newInstance stores the category in the arguments Bundle and onCreate reads
     * it back.
     */
    private static final String ARG_CATEGORY_ID = "arg_category_id";
    private static final String ARG_CATEGORY_TITLE = "arg_category_title";
    private String categoryId;
    private String categoryTitle;
    private GenresContract.Presenter presenter;
    private PopularFeedAdapter adapter;
    /**
     * Overwritten on each chooser selection and read straight away to pick the matching
     * PlaylistItem.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;
    /**
     * These three status views are assigned in onCreateView and used without null checks by the
     * show/hide methods.
     */
    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;

    /**
     * The values go into the arguments Bundle rather than fields, because Android restores
     * fragment arguments when it recreates the fragment.
     */
    public static GenresFragment newInstance(String categoryId, String categoryTitle) {
        GenresFragment fragment = new GenresFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_CATEGORY_TITLE, categoryTitle);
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
        // Without arguments, categoryId and categoryTitle stay null and are passed to the
        // presenter as null.
        if (null != getArguments()) {
            categoryId = getArguments().getString(ARG_CATEGORY_ID);
            categoryTitle = getArguments().getString(ARG_CATEGORY_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genres, container, false);
        Context context = view.getContext();
        // Glide.with(this) ties image requests to this fragment's lifecycle.
        RequestManager glide = Glide.with(this);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty and is filled by loadData. Unlike the favorites screen, no menu
        // resource is passed here.
        adapter = new PopularFeedAdapter(getActivity(), new ArrayList<FeedItem>(), this, glide);
        recyclerView.setAdapter(adapter);
        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry before onActivityCreated or after onDetach is ignored.
                if (null == presenter) {
                    return;
                }
                presenter.onClickRetryView();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate has already run by now, so the category values read from the arguments are
        // available to the presenter. onCreateView has also run, so the views exist when onStart
        // calls back.
        this.presenter = new GenresPresenter(getActivity(), this, categoryId, categoryTitle);
        this.presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDestroy runs before the field is cleared. This line assumes onActivityCreated already
        // set the presenter; otherwise it throws a NullPointerException.
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void loadData(List<FeedItem> data) {
        // Data that arrives before onCreateView has built the adapter is dropped.
        if (null == adapter) {
            return;
        }
        adapter.addItems(data);
    }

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
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPlaylistChooserDialog(final FeedItem feedItem,
                                          final List<PlaylistItem> playlistItemList) {
        // With no playlists, the chooser is skipped and the user is asked to name a new playlist.
        if (0 == playlistItemList.size()) {
            showDialogNewPlaylist(feedItem);
            return;
        }
        // Names are kept in list order so the dialog's position maps straight onto
        // playlistItemList. For example, picking the first name gives which = 0, which maps to
        // get(0).
        CharSequence[] playlistNameArray = new CharSequence[playlistItemList.size()];
        int index = 0;
        for (PlaylistItem playlistItem : playlistItemList) {
            playlistNameArray[index++] = playlistItem.getName();
        }
        // Single-choice dialog with the first playlist preselected. Add, cancel and create buttons
        // are set on it, and create opens the new-playlist dialog for the same feed item.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_add_to_playlist)
                .items(playlistNameArray)
                .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog,
                                                       View itemView,
                                                       int which,
                                                       CharSequence text) {
                                // Returning false when the presenter is gone makes the dialog
                                // refuse the selection instead of acting on it.
                                if (null == presenter) {
                                    return false;
                                }
                                selectedPlaylistItemIndex = which;
                                presenter.onClickAddToSelectedPlaylist(feedItem,
                                        playlistItemList.get(selectedPlaylistItemIndex));
                                return true;
                            }
                        })
                .positiveText(R.string.dialog_button_add)
                .negativeText(R.string.dialog_button_cancel)
                .neutralText(R.string.dialog_buton_create)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        if (null == presenter) {
                            return;
                        }
                        // The neutral button opens the new-playlist dialog for the same feed item
                        // that was passed to the chooser.
                        showDialogNewPlaylist(feedItem);
                    }
                })
                .show();
    }

    @Override
    public void startPopupVideoPlayer() {
        // Playback is handed to ChatHeadService, a service started with the activity as its
        // context.
        ChatHeadService.startService(getActivity());
    }

    private void showDialogNewPlaylist(final FeedItem feedItem) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.dialog_title_new_playlist));
        // The layout is inflated with no parent because setView attaches it to the dialog.
        View dialogView = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        final EditText nameEditText = (EditText) dialogView.findViewById(R.id.nameEditText);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.dialog_button_create),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null == presenter) {
                            return;
                        }
                        // Surrounding spaces are trimmed, so a blank entry becomes empty. It is
                        // then rejected with a toast and no playlist is created.
                        String playListName = nameEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(playListName)) {
                            showToast(getString(R.string.toast_error_empty_playlist_name));
                            return;
                        }
                        presenter.onClickAddToNewPlaylist(feedItem, playListName);
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    // No action is needed here; the AlertDialog button dismisses the dialog by
                    // itself.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    @Override
    public void onClickItem(FeedItem item, int index) {
        if (null == presenter) {
            return;
        }
        // Tapping a row starts playback at once, the same as the playNow menu item.
        presenter.onClickPlayNow(item);
    }

    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem item, int index) {
        if (null == presenter) {
            return false;
        }
        // Menu ids not matched below leave this false, so the caller learns the click was not
        // handled.
        boolean isEventHandled = false;
        switch (menuItem.getItemId()) {
            case R.id.addToQueue:
                isEventHandled = true;
                presenter.onClickAddToQueue(item);
                break;
            case R.id.playNow:
                isEventHandled = true;
                presenter.onClickPlayNow(item);
                break;
            case R.id.playNext:
                isEventHandled = true;
                presenter.onClickPlayNext(item);
                break;
            // This screen offers add-to-favorite in place of the delete action on the favorites
            // screen. The list is not changed locally; the presenter does the work.
            case R.id.addToFavorite:
                isEventHandled = true;
                presenter.onClickAddToFavorite(item);
                break;
            case R.id.addToPlayList:
                isEventHandled = true;
                presenter.onClickAddToPlayList(item);
                break;
        }
        return isEventHandled;
    }

    /**
     * This interface declares no methods.
     */
    public interface OnFragmentInteractionListener {
    }
}
