/*
 * Holds a video's duration string: Gson parses it, it is carried through a Parcel, and it is
 * turned into the clock-style text that the rows show. getDurationText matches the ISO form
 * against DURATION_PARTS on every call, and nothing is cached.
 */
package floating.tube.player.bluebell.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentDetails implements Parcelable {

    /**
     * The ISO 8601 duration as the JSON gives it, e.g. PT4M13S.
     */
    @SerializedName("duration")
    @Expose
    private String duration;

    public ContentDetails() {
    }

    /**
     * Reads back the single string that writeToParcel writes.
     */
    public ContentDetails(Parcel in) {
        duration = in.readString();
    }

    public static final Creator<ContentDetails> CREATOR = new ContentDetailsCreator();

    /**
     * @return The duration
     */
    public String getDuration() {
        return duration;
    }

    /**
     * Three optional groups, for hours, minutes and seconds, in that order only. matches() needs
     * the whole string to fit, so a day part such as P1DT2H falls back to the raw text. PT alone
     * matches with no groups and gives 0:00.
     */
    private static final Pattern DURATION_PARTS = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    /**
     * The duration as the video rows show it: PT4M5S gives 4:05, PT45S gives 0:45 and PT1H2M3S
     * gives 1:02:03. A value in another form is shown as it is.
     */
    public String getDurationText() {
        Matcher parts = DURATION_PARTS.matcher(duration);
        if (!parts.matches()) {
            return duration;
        }
        // A missing part counts as 0, so PT2H gives 2:00:00 and PT7M gives 7:00.
        long minutes = parts.group(2) == null ? 0 : Long.parseLong(parts.group(2));
        long seconds = parts.group(3) == null ? 0 : Long.parseLong(parts.group(3));
        // Hours keep the matched digits unpadded, while minutes and seconds get two digits in the
        // long form. Locale.US keeps the digits ASCII whatever the device locale is.
        return parts.group(1) == null ? String.format(Locale.US, "%d:%02d", minutes, seconds)
                : String.format(Locale.US, "%s:%02d:%02d", parts.group(1), minutes, seconds);
    }

    public ContentDetails withDuration(String duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(duration);
    }

    static class ContentDetailsCreator implements Creator<ContentDetails> {

        @Override
        public ContentDetails createFromParcel(Parcel source) {
            return new ContentDetails(source);
        }

        @Override
        public ContentDetails[] newArray(int size) {
            return new ContentDetails[size];
        }
    }
}
