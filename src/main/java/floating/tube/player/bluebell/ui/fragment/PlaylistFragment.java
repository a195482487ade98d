/*
 * Lists the saved playlists and serves as the view for a playlist presenter. The presenter is
 * created in onActivityCreated but started in onStart, so it runs again each time the fragment
 * becomes visible. It is destroyed and nulled in onDetach. Tapping a playlist opens a separate
 * activity for it by id and name. Per-row menu entries pass the playlist id or item to the
 * presenter, and delete updates the visible list before the presenter is told.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.activity.PlaylistSubActivity;
import floating.tube.player.bluebell.ui.adapter.PlaylistAdapter;
import floating.tube.player.bluebell.ui.contract.PlaylistContract;
import floating.tube.player.bluebell.ui.presenter.PlaylistPresenter;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends Fragment implements
        PlaylistAdapter.Callback,
        PlaylistContract.View {

    private ProgressBar progressBar1;
    private Button retryButton1;
    private TextView noItemsFoundTextView1;
    private PlaylistAdapter adapter;
    private PlaylistContract.Presenter presenter;

    public PlaylistFragment() {
        // Required empty public constructor
    }

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creation is separate from starting: the fragment lifecycle runs onActivityCreated before
        // onStart, so presenter is set by the time onStart calls presenter.onStart().
        presenter = new PlaylistPresenter(getActivity(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, for example when returning from the playlist activity opened in
        // onClickItem.
        presenter.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        Context context = view.getContext();

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        retryButton1 = (Button) view.findViewById(R.id.retryButton1);
        noItemsFoundTextView1 = (TextView) view.findViewById(R.id.noItemFoundTextView1);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty; this fragment receives its row taps and menu selections.
        adapter = new PlaylistAdapter(new ArrayList<PlaylistItem>(), this, Glide.with(this));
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
    public void loadData(List<PlaylistItem> data) {
        // adapter is null until onCreateView runs, so data delivered earlier is dropped.
        if (adapter != null) {
            adapter.addItems(data);
        }
    }

    @Override
    public void startPopupVideoPlayer() {
        ChatHeadService.startService(getActivity());
    }

    /**
     * Each status method sets all three views, leaving at most one of them visible.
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
    public void onClickItem(PlaylistItem playlistItem, int position) {
        if (presenter != null) {
            // The presenter check only blocks taps after detach; the activity receives the
            // playlist's id and name, and the fade transition is applied right after
            // startActivity.
            startActivity(PlaylistSubActivity.getNewActivityIntent(getActivity(), playlistItem.getId(), playlistItem.getName()));
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public boolean onClickFeedMenu(MenuItem menuItem, PlaylistItem playlistItem, int position) {
        boolean consumed = false;

        if (presenter != null) {
            switch (menuItem.getItemId()) {
                case R.id.addAllToQueue:
                    // Both queue actions pass only the playlist id; the presenter resolves its
                    // contents.
                    presenter.onClickAddAllToQueue(playlistItem.getId());
                    consumed = true;
                    break;

                case R.id.playAll:
                    presenter.onClickPlayAllFromPlaylist(playlistItem.getId());
                    consumed = true;
                    break;

                case R.id.delete:
                    // The row is removed by index and the adapter notified first; the empty-state
                    // view appears when the last playlist goes, and then the presenter deletes the
                    // playlist itself.
                    adapter.getValues().remove(position);
                    adapter.notifyItemRemoved(position);

                    if (adapter.getValues().size() == 0) {
                        showNoItemsFoundView();
                    }

                    presenter.onClickDeletePlaylist(playlistItem);
                    consumed = true;
                    break;
            }
        }

        return consumed;
    }

    public interface OnListFragmentInteractionListener {
    }
}
