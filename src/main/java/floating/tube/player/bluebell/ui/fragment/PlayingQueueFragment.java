/*
 * Shows the playing queue as a list of feed items and serves as the view for a presenter that owns
 * the queue logic. The presenter is created and started in onActivityCreated, after onCreateView
 * has bound the status views and the list adapter. It calls back through loadData and the
 * status-view methods. User actions (item taps, per-item menu entries, the clear-queue option,
 * retry, playlist dialogs) are forwarded to the presenter. The presenter is nulled in onDetach,
 * and callbacks check it first, so events that arrive after detaching do nothing.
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
import android.view.Menu;
import android.view.MenuInflater;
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
import floating.tube.player.bluebell.ui.contract.PlayingQueueContract;
import floating.tube.player.bluebell.ui.presenter.PlayingQueuePresenter;

import java.util.ArrayList;
import java.util.List;

public class PlayingQueueFragment extends Fragment implements
        PlayingQueueContract.View,
        VideoFeedAdapter.Callback {

    /**
     * Index of the pre-checked entry in the playlist chooser, and the starting value of
     * selectedPlaylistItemIndex.
     */
    private static final int DEFAULT_PLAYLIST_INDEX = 0;
    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    private VideoFeedAdapter adapter;
    private PlayingQueueContract.Presenter presenter;
    /**
     * Written only when the user picks an entry in the playlist chooser, just before that playlist
     * is handed to the presenter.
     */
    private int selectedPlaylistItemIndex = DEFAULT_PLAYLIST_INDEX;

    public PlayingQueueFragment() {
        // Required empty public constructor
    }

    public static PlayingQueueFragment newInstance() {
        return new PlayingQueueFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_queue, container, false);
        Context context = view.getContext();

        // Without this, onCreateOptionsMenu is not called and the clear-queue option never
        // appears.
        setHasOptionsMenu(true);

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty and is filled by loadData; the per-item menu resource passed
        // here supplies the ids handled in onClickFeedMenu.
        adapter = new VideoFeedAdapter(getActivity(), new ArrayList<FeedItem>(), this, Glide.with(this), R.menu.menu_playing_queue_item);
        recyclerView.setAdapter(adapter);

        retryButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // presenter is null before onActivityCreated and after onDetach, so a click in
                // those windows is ignored.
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
        // Created here rather than in onCreateView so that the views bound there already exist
        // when presenter.onStart() calls back into this fragment.
        presenter = new PlayingQueuePresenter(getActivity(), this);
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_playing_queue, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        switch (item.getItemId()) {
            case R.id.clearQueue:
                if (presenter != null) {
                    // The old size must be read before clear(), because afterwards it is 0; with 5
                    // items the notification removes range 0..4.
                    final int size = adapter.getValues().size();
                    adapter.getValues().clear();
                    adapter.notifyItemRangeRemoved(0, size);
                    showNoItemsFoundView();
                    // The visible list is emptied first, then the presenter clears the stored
                    // queue; if the presenter is null nothing changes and the selection is
                    // reported as not consumed.
                    presenter.onClickClearQueue();
                    consumed = true;
                }
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    public void loadData(List<FeedItem> data) {
        // adapter is null until onCreateView runs, so data that arrives earlier is dropped.
        if (adapter != null) {
            adapter.addItems(data);
        }
    }

    @Override
    public void showProgressView() {
        // Each of the four status methods sets all three views, so the result does not depend on
        // which state was shown before.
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
        // With no playlists to choose from, the chooser is skipped and the create-playlist dialog
        // opens directly.
        if (playlistItemList.size() == 0) {
            showDialogNewPlaylist(feedItem);
        } else {
            // Names are copied in list order so that the dialog index maps straight back to the
            // list; picking the third name gives which = 2 and playlistItemList.get(2).
            CharSequence[] playlistNameArray = new CharSequence[playlistItemList.size()];

            int i = 0;
            for (PlaylistItem playlistItem : playlistItemList) {
                playlistNameArray[i] = playlistItem.getName();
                i++;
            }

            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_title_add_to_playlist)
                    .items(playlistNameArray)
                    .itemsCallbackSingleChoice(DEFAULT_PLAYLIST_INDEX, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            boolean consumed = false;

                            // The result is returned to the dialog's single-choice callback; it is
                            // false only when the fragment has detached.
                            if (presenter == null) {
                                consumed = false;
                            } else {
                                selectedPlaylistItemIndex = which;
                                presenter.onClickAddToSelectedPlaylist(feedItem, playlistItemList.get(selectedPlaylistItemIndex));
                                consumed = true;
                            }

                            return consumed;
                        }
                    })
                    .positiveText(R.string.dialog_button_add)
                    .negativeText(R.string.dialog_button_cancel)
                    .neutralText(R.string.dialog_buton_create)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        // The neutral button lets the user create a new playlist for the same feed
                        // item instead of choosing an existing one.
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

    @Override
    public void startPopupVideoPlayer() {
        ChatHeadService.startService(getActivity());
    }

    @Override
    public void moveViewItem(int from, int to) {
        // Only notifies the RecyclerView of the move; the adapter's list contents are not
        // reordered here.
        if (presenter != null && adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
    }

    private void showDialogNewPlaylist(final FeedItem feedItem) {
        // Builds a dialog with one text field for naming a new playlist that the feed item is
        // added to.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.dialog_title_new_playlist));

        View view = View.inflate(getActivity(), R.layout.dialog_single_input, null);

        final EditText nameEditText = (EditText) view.findViewById(R.id.nameEditText);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presenter != null) {
                    // Trimming makes a whitespace-only name count as empty; "  " becomes "" and
                    // produces the error toast instead of a presenter call.
                    final String name = nameEditText.getText().toString().trim();

                    if (TextUtils.isEmpty(name)) {
                        showToast(getString(R.string.toast_error_empty_playlist_name));
                    } else {
                        presenter.onClickAddToNewPlaylist(feedItem, name);
                    }
                }
            }
        });

        // The empty listener still gives the dialog a cancel button, which dismisses it.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The input layout must be set as the dialog's content before show().
        alertDialog.setView(view);
        alertDialog.show();
    }

    @Override
    public void onClickItem(FeedItem feedItem, int position) {
        if (presenter != null) {
            presenter.onClickPlayNow(feedItem);
        }
    }

    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int position) {
        boolean consumed = false;

        if (presenter != null) {
            switch (menuItem.getItemId()) {
                case R.id.addToPlayList:
                    presenter.onClickAddToPlayList(feedItem);
                    consumed = true;
                    break;

                case R.id.addToQueue:
                    presenter.onClickAddToQueue(feedItem);
                    consumed = true;
                    break;

                case R.id.addToFavorite:
                    presenter.onClickAddToFavorite(feedItem);
                    consumed = true;
                    break;

                case R.id.playNext:
                    // The presenter gets the adapter's current list and the row position, not only
                    // the tapped item.
                    presenter.onClickPlayNext(adapter.getValues(), feedItem, position);
                    consumed = true;
                    break;

                case R.id.playNow:
                    presenter.onClickPlayNow(feedItem);
                    consumed = true;
                    break;

                case R.id.delete:
                    // The row is removed by index from the adapter's list before notifying, so
                    // list and RecyclerView stay in step; the empty-state view is shown once the
                    // last row goes, and only then is the presenter told to delete the item from
                    // the queue.
                    adapter.getValues().remove(position);
                    adapter.notifyItemRemoved(position);

                    if (adapter.getValues().size() == 0) {
                        showNoItemsFoundView();
                    }

                    presenter.onClickDeleteFromQueue(feedItem);
                    consumed = true;
                    break;
            }
        }

        return consumed;
    }

    public interface OnFragmentInteractionListener {
    }
}
