/*
 * Shows the videos of one stored playlist in a list and passes each user action to a
 * PlaylistSubPresenter. The playlist id comes in through the fragment arguments from newInstance
 * and is read in onCreate. It is handed to the presenter built in onActivityCreated, which Android
 * calls after onCreateView, so the adapter and status views already exist when the presenter
 * starts and calls back through loadData and the show methods. The presenter field is cleared in
 * onDetach, so every click and dialog callback checks it for null before acting. Deleting a row
 * changes the adapter at once and then tells the presenter.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.adapter.VideoFeedAdapter;
import floating.tube.player.bluebell.ui.contract.PlaylistSubContract;
import floating.tube.player.bluebell.ui.presenter.PlaylistSubPresenter;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSubFragment extends Fragment implements PlaylistSubContract.View, VideoFeedAdapter.Callback{

    /**
     * Bundle key under which newInstance stores the playlist id that onCreate reads back.
     */
    public static final String ARG_PLAYLIST_ID = "arg_playlist_id";
    public static final String ARG_PLAYLIST_NAME = "arg_playlist_name";

    /**
     * Set in onActivityCreated and set to null in onDetach; while it is null, user input is
     * ignored.
     */
    private PlaylistSubContract.Presenter presenter;

    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    private long playlistId;
    /**
     * Records the row last picked in the chooser dialog; starts at the same value as the dialog's
     * preselected row.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;
    private VideoFeedAdapter adapter;
    /**
     * Row preselected when the add-to-playlist chooser opens, so the first playlist is checked by
     * default.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;
    public PlaylistSubFragment() {
    }

    /**
     * Puts the id in the arguments Bundle rather than a field, because Android restores arguments
     * when it recreates the fragment.
     */
    public static PlaylistSubFragment newInstance(long playlistId) {
        PlaylistSubFragment fragment = new PlaylistSubFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PLAYLIST_ID, playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, playlistId keeps its default of 0 and the presenter is built with 0.
        if (getArguments() != null) {
            playlistId = getArguments().getLong(ARG_PLAYLIST_ID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here and not in onCreate so the views from onCreateView are ready when onStart
        // calls showProgressView or loadData.
        presenter = new PlaylistSubPresenter(getActivity(), this, playlistId);
        presenter.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_playlist_sub, container, false);
        Context context = view.getContext();

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts with an empty list that loadData appends to, and it uses
        // menu_playlist_feed for each row's popup menu.
        adapter =
                new VideoFeedAdapter(
                        getActivity(),
                        new ArrayList<FeedItem>(),
                        this,
                        Glide.with(this),
                        R.menu.menu_playlist_feed);
        recyclerView.setAdapter(adapter);

        // Retry only forwards the click; the presenter decides what to reload and which status
        // view to show.
        retryButton1.setOnClickListener(new RetryClickListener());
        return view;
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
        // The adapter is null until onCreateView runs, so data that arrives earlier is dropped
        // rather than stored.
        if (adapter != null)
        adapter.addItems(data);
    }

    @Override
    public void startPopupVideoPlayer() {
        ChatHeadService.startService(getActivity());
    }

    @Override
    public void showProgressView() {
        // Each of the four status methods shows at most one of the progress bar, retry button and
        // empty text, and hides the other two.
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
        // With no playlists, the chooser would be empty, so the new-playlist dialog opens instead.
        if (playlistItemList.size() == 0) {
            showDialogNewPlaylist(feedItem);
        }
        else {
            // Names are copied in list order, so the dialog's index "which" maps back to the same
            // PlaylistItem through playlistItemList.get.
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
                            // Returning false tells the dialog the choice was not accepted,
                            // because the fragment is detached.
                            if (presenter == null) {
                                return false;
                            }

                            // For example, picking the third name gives which = 2, and
                            // playlistItemList.get(2) is the playlist that gets the video.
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

                            // The neutral button lets the user make a new playlist even when
                            // others exist.
                            showDialogNewPlaylist(feedItem);
                        }
                    })
                    .show();
        }
    }

    /**
     * Builds a dialog with one text field; Create sends the trimmed name and the item to the
     * presenter, and Cancel only closes the dialog.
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

                        // Trimming makes a name of only spaces count as empty: "  " becomes "", a
                        // toast is shown, and nothing is added.
                        String newPlaylistName = nameEditText.getText().toString().trim();

                        if (TextUtils.isEmpty(newPlaylistName)) {
                            showToast(getString(R.string.toast_error_empty_playlist_name));
                        } else {
                            presenter.onClickAddToNewPlaylist(feedItem, newPlaylistName);
                        }
                    }
                });
        // CancelClickListener does nothing because AlertDialog closes itself after any button
        // click.
        alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel),
                new CancelClickListener());
        alertDialog.setView(content);
        alertDialog.show();

    }

    @Override
    public void onClickItem(FeedItem feedItem, int position) {
        // Tapping a row plays it at once, the same as the Play now menu entry.
        if (presenter != null) {
            presenter.onClickPlayNow(feedItem);
        }
    }

    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int position) {
        // Returning false leaves the menu click unhandled once the fragment is detached.
        if (presenter == null) {
            return false;
        }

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
            case R.id.delete:
                // The row is removed from the adapter before the presenter call, so the list
                // updates at once; position is the adapter position passed in by the callback.
                adapter.getValues().remove(position);
                adapter.notifyItemRemoved(position);

                // When the last row is deleted, the empty-list text is shown without waiting for a
                // reload.
                if (adapter.getValues().size() == 0) {
                    showNoItemsFoundView();
                }

                presenter.onClickDeleteFromPlaylist(feedItem);
                return true;
        }

        // Menu ids not listed above are reported as not handled.
        return false;
    }

    public interface OnFragmentInteractionListener {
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
