/*
 * An immutable value holding one stream's id, URL and resolution label. It is Parcelable so
 * streams can travel in intents and bundles, and CREATOR rebuilds each one through the Parcel
 * constructor.
 */
package floating.tube.player.bluebell.util.youtube;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stream of a video, as PlayBackHelper reads it from the video-info service: the stream id
 * (itag), the media URL and the resolution label shown in the quality dialog (e.g. "720p"). The
 * Parcel constructor reads the fields in the order writeToParcel writes them: id, url, resolution.
 */
public class VideoStream implements Parcelable {

    private final int id;
    private final String url;
    private final String resolution;

    public VideoStream(int id, String url, String resolution) {
        this.id = id;
        this.url = url;
        this.resolution = resolution;
    }

    /**
     * If this read order drifts from writeToParcel, nothing throws; each field is simply read from
     * the wrong position.
     */
    public VideoStream(Parcel in) {
        id = in.readInt();
        url = in.readString();
        resolution = in.readString();
    }

    /**
     * Android looks up a public static field with exactly this name to unparcel the class, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<VideoStream> CREATOR = new VideoStreamCreator();

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public int describeContents() {
        // Returns 0 because a stream holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(resolution);
    }

    static class VideoStreamCreator implements Creator<VideoStream> {

        @Override
        public VideoStream createFromParcel(Parcel source) {
            return new VideoStream(source);
        }

        @Override
        public VideoStream[] newArray(int size) {
            return new VideoStream[size];
        }
    }
}
