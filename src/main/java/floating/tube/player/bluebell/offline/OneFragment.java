/*
 * Shows a fixed list of nineteen remote MP4 clips in a ListView, and CustomListViewAdapter renders
 * each row with a looping preview and a title. The rows are rebuilt in onCreateView into the mData
 * field. The adapter is handed that same list, so it reads exactly these entries in the order they
 * are added.
 */
package floating.tube.player.bluebell.offline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import floating.tube.player.bluebell.R;

import java.util.ArrayList;

public class OneFragment extends Fragment {

    ListView list;
    /**
     * This lives as long as the fragment instance, which outlasts any one view, and the adapter
     * holds this same list object.
     */
    private ArrayList<RowItem> mData = new ArrayList<RowItem>(0);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_offline_one, container, false);


        // The rows are built again each time the view is created, so the kept field is emptied
        // first. The first argument is the address used for playback and the full-screen intent;
        // the second is the row title.
        mData.clear();
        // Each entry pairs a remote MP4 address with its title, and the order of these calls is
        // the order the rows appear in the list.
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/005/625/original/Road_at_Sunrise.mp4", "Sunrise"));
        mData.add(new RowItem("http://www.coverr.co/s3/mp4/Bee.mp4", "Bee on a Flower"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/006/406/original/couple_feet_in_shorebreak2.mp4", "Couples Feet In Shore Break"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/004/161/original/hawaii-beach-timelapse-1080.mp4", "Hawaii Beach Timelapse"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/006/991/original/MR8_8098.mp4", "Descending Hot Air Balloon"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/013/160/original/PinkWhiteBalloons.mp4", "White And Pink Balloons For Valentine's Day Party"));
        mData.add(new RowItem("http://www.coverr.co/s3/mp4/Skate-park.mp4", "Skate Park"));
        mData.add(new RowItem("http://www.coverr.co/s3/mp4/Mini-boat.mp4", "Mini Boat"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/013/060/original/Rock_Formations_16_1_-_4K_res.mp4", "Beautiful Traveling Shot Of Red Rock Cave Eroded By The Water And Wind"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/007/365/original/focusing_clothes.mp4", "Focusing Clothes"));
        mData.add(new RowItem("http://www.coverr.co/s3/mp4/schnitzel.mp4", "Schnitzel"));
        mData.add(new RowItem("https://s3.amazonaws.com/androidvideostutorial/862014159.mp4", "Horse Riding"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/005/621/original/Coffee_Smokey_BRoll.mp4", "Steaming Coffee And Conversation"));
        mData.add(new RowItem("https://s3.amazonaws.com/androidvideostutorial/862014834.mp4", "Work Buldings"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/013/163/original/MakingValentinesOverhead.mp4", "Overhead Shot Of Hands Making Valentine's Day Cards "));
        mData.add(new RowItem("https://s3.amazonaws.com/androidvideostutorial/862017385.mp4", "City in Night"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/004/129/original/Clip_21.mp4", "Grass in wind"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/002/327/original/love-word.mp4", "Flower Love Royalty"));
        mData.add(new RowItem("https://static.videezy.com/system/resources/previews/000/011/575/original/Beach_03_-_4K_res.mp4", "Static Shot Of A Colorful Umbrella With Sea Waves"));



        // The ListView is looked up inside the layout just inflated, so this lookup has to come
        // after the inflate call.
        list = (ListView) view.findViewById(R.id.list);

        // The activity is the context because the adapter uses it both to inflate rows and to
        // start the full-screen activity. The row layout id goes to ArrayAdapter, while getView
        // inflates list_item_offline_one itself.
        CustomListViewAdapter adapter = new
                CustomListViewAdapter(getActivity(), R.layout.list_item_offline_one, mData);
        // Setting the adapter makes the list draw the nineteen rows built above.
        list.setAdapter(adapter);


        return view;
    }


}
