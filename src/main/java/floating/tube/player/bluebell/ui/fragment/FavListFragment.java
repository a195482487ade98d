/*
 * Shows the user's favorite videos in a list and passes every user action to a FavListContract
 * presenter, which answers through loadData, the show/hide status methods,
 * showPlaylistChooserDialog and startPopupVideoPlayer. Views and the adapter are built in
 * onCreateView; the presenter is created and started in onActivityCreated, after those views
 * exist, and is destroyed and set to null in onDetach. Most click handlers return early when the
 * presenter is null, so clicks that arrive before start or after detach do nothing. Each status
 * method makes at most one of the progress bar, retry button and empty-list text visible. Adding a
 * video to a playlist goes through a chooser dialog, or through a name-entry dialog when no
 * playlists exist or the user picks create.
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
import floating.tube.player.bluebell.ui.adapter.VideoFeedAdapter;
import floating.tube.player.bluebell.ui.contract.FavListContract;
import floating.tube.player.bluebell.ui.presenter.FavListPresenter;

import java.util.ArrayList;
import java.util.List;

public class FavListFragment extends Fragment
        implements FavListContract.View,
        VideoFeedAdapter.Callback {
    /**
     * Index of the row that is preselected in the playlist chooser, and the starting value of
     * selectedPlaylistItemIndex.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;
    private FavListContract.Presenter presenter;
    private VideoFeedAdapter adapter;
    /**
     * Overwritten on each chooser selection and read straight away to pick the matching
     * PlaylistItem.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;
    /**
     * These three status views are assigned in onCreateView. The show/hide methods dereference
     * them without a null check, so the presenter must not call those methods before the view
     * exists.
     */
    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;

    public static FavListFragment newInstance() {
        return new FavListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView runs before onActivityCreated, so the view fields and adapter are already
        // set when onStart calls back into this view.
        this.presenter = new FavListPresenter(getActivity(), this);
        this.presenter.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_list, container, false);
        Context context = view.getContext();
        // Glide.with(this) ties image requests to this fragment's lifecycle, so pending loads stop
        // when the fragment is stopped or destroyed.
        RequestManager glide = Glide.with(this);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty and is filled by loadData. The favorite-feed menu resource
        // defines the per-row menu whose item ids onClickFeedMenu handles.
        adapter = new VideoFeedAdapter(getActivity(), new ArrayList<FeedItem>(), this, glide,
                R.menu.menu_favorite_feed);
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
    public void onDetach() {
        super.onDetach();
        // onDestroy runs before the field is cleared so the presenter can release its work. This
        // line assumes onActivityCreated already set the presenter; otherwise it throws a
        // NullPointerException.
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
    public void startPopupVideoPlayer() {
        // Playback runs in ChatHeadService, a service started with the activity as its context.
        ChatHeadService.startService(getActivity());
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
        // With no playlists there is nothing to choose from, so the flow goes straight to naming a
        // new playlist.
        if (0 == playlistItemList.size()) {
            showDialogNewPlaylist(feedItem);
            return;
        }
        // Names are copied in list order, so the dialog's position matches the list index. For
        // example, picking the third name gives which = 2, which maps to playlistItemList.get(2).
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
                        // Trimming means a name made only of spaces becomes empty. It is then
                        // rejected with a toast and the presenter is not called.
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
        // Tapping a row does the same as the playNow menu item.
        presenter.onClickPlayNow(item);
    }

    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem item, int index) {
        if (null == presenter) {
            return false;
        }
        // Menu ids not listed below leave this false, so the click is reported as not handled.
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
            case R.id.addToPlayList:
                isEventHandled = true;
                presenter.onClickAddToPlayList(item);
                break;
            case R.id.delete:
                isEventHandled = true;
                // The row is removed from the adapter's list first so it disappears at once, then
                // the presenter is told. index is the adapter position. For example, deleting
                // index 0 when one item is left brings the size to 0, and the empty-list text is
                // shown.
                adapter.getValues().remove(index);
                adapter.notifyItemRemoved(index);
                if (0 == adapter.getValues().size()) {
                    showNoItemsFoundView();
                }
                presenter.onClickDeleteFromFavorite(item);
                break;
        }
        return isEventHandled;
    }

    /**
     * This interface declares no methods.
     */
    public interface OnListFragmentInteractionListener {
    }
}
