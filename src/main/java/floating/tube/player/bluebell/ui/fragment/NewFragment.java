/*
 * Builds the Categories tab by inflating a layout with two containers and filling them with a
 * GenresListFragment and a CategoryFragment in one child transaction, so both appear together.
 * Each child is added under its own TAG, so it can be found by tag later.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import floating.tube.player.bluebell.R;

/**
 * The Categories tab: the genre strip on top and the category grid below it. Both are child
 * fragments; each takes its listener from the host activity in onAttach.
 */
public class NewFragment extends BaseFragment {

    /**
     * The class name serves as the tag under which a host can find this fragment.
     */
    public static final String TAG = NewFragment.class.getName();

    public NewFragment() {
    }

    public static NewFragment newInstance() {
        return new NewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new, container, false);

        // After recreation the child fragment manager has already restored both children.
        if (getChildFragmentManager().findFragmentById(R.id.genresContainer) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.genresContainer, GenresListFragment.newInstance(), GenresListFragment.TAG)
                    .replace(R.id.categoryContainer, CategoryFragment.newInstance(), CategoryFragment.TAG)
                    .commit();
        }
        return view;
    }
}
