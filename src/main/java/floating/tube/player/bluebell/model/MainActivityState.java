/*
 * Carries MainActivity's fragment tag and tab position across a restart by writing both to a
 * Parcel and reading them back through CREATOR. The setters return this, so a state can be built
 * in one chained expression.
 */
package floating.tube.player.bluebell.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What MainActivity restores after a restart: the tag of the fragment that was showing and the
 * position of its tab. The Parcel constructor reads them in the order writeToParcel writes them.
 */
public class MainActivityState implements Parcelable {

    /**
     * Empty until a fragment has been shown, which MainActivity reads as "nothing to restore".
     */
    private String activeFragmentTag = "";
    /**
     * Tab index, which stays 0 until set, so a fresh state points at the first tab.
     */
    private int position = 0;

    public MainActivityState() {
    }

    /**
     * A field added later must be written and read at the same point in both methods, or every
     * value after it is read into the wrong field.
     */
    public MainActivityState(Parcel in) {
        activeFragmentTag = in.readString();
        position = in.readInt();
    }

    /**
     * Android finds this field by name when it unparcels, so it must stay public static final and
     * be named CREATOR.
     */
    public static final Creator<MainActivityState> CREATOR = new MainActivityStateCreator();

    public String getActiveFragmentTag() {
        return activeFragmentTag;
    }

    public MainActivityState setActiveFragmentTag(String activeFragmentTag) {
        this.activeFragmentTag = activeFragmentTag;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public MainActivityState setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 because neither field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null tag is written and read back as null, not as the empty default.
        dest.writeString(activeFragmentTag);
        dest.writeInt(position);
    }

    static class MainActivityStateCreator implements Creator<MainActivityState> {

        @Override
        public MainActivityState createFromParcel(Parcel source) {
            return new MainActivityState(source);
        }

        @Override
        public MainActivityState[] newArray(int size) {
            return new MainActivityState[size];
        }
    }
}
