/*
 * Captures a player's state so it can be passed through an Android Parcel: seek point, volume and
 * mute flag, the video's ids and title, and a map of VideoStream objects keyed by Integer. Setters
 * return this so calls can be chained. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, and CREATOR rebuilds instances through that constructor.
 */
package floating.tube.player.bluebell.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import floating.tube.player.bluebell.util.youtube.VideoStream;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerState implements Parcelable {

    public static final float VALUE_MUTE_VOLUME = 0.f;
    public static final float VALUE_FULL_VOLUME = 1.f;

    private boolean muteVolume = false;
    private long seekPoint = 0;
    /**
     * -1 is the value a state carries until a video id is set.
     */
    private long videoId = -1;
    private float volume = VALUE_FULL_VOLUME;
    private Map<Integer, VideoStream> videoStreamMap;
    private String youtubeId;
    private String title;

    public VideoPlayerState() {
    }

    /**
     * Reads back in the order writeToParcel wrote: seek point, volume, map size, then that many
     * key/stream pairs, video id, YouTube id, mute byte and title. Reordering either side would
     * misread every later field.
     */
    public VideoPlayerState(Parcel in) {
        seekPoint = in.readLong();
        volume = in.readFloat();
        int videoStreamMapSize = in.readInt();
        videoStreamMap = new HashMap<>(videoStreamMapSize);
        for (int i = 0; i < videoStreamMapSize; ++i) {
            // Keys were written with writeValue, so readValue returns an Object that is cast back
            // to Integer.
            videoStreamMap.put((Integer) in.readValue(Integer.class.getClassLoader()),
                    in.readParcelable(VideoStream.class.getClassLoader()));
        }
        videoId = in.readLong();
        youtubeId = in.readString();
        muteVolume = in.readByte() != 0;
        title = in.readString();
    }

    public static final Creator<VideoPlayerState> CREATOR = new VideoPlayerStateCreator();

    public String getTitle() {
        return title;
    }

    public VideoPlayerState setTitle(String title) {
        // Null and empty titles both become "", so getTitle returns null only when setTitle was
        // never called.
        if (TextUtils.isEmpty(title)) {
            this.title = "";
        } else {
            this.title = title;
        }
        return this;
    }

    public boolean isMuteVolume() {
        return muteVolume;
    }

    public VideoPlayerState setMuteVolume(boolean muteVolume) {
        this.muteVolume = muteVolume;
        return this;
    }

    public long getSeekPoint() {
        return seekPoint;
    }

    public VideoPlayerState setSeekPoint(long seekPoint) {
        this.seekPoint = seekPoint;
        return this;
    }

    public float getVolume() {
        return volume;
    }

    public VideoPlayerState setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public Map<Integer, VideoStream> getVideoStreamMap() {
        return videoStreamMap;
    }

    public VideoPlayerState setVideoStreamMap(Map<Integer, VideoStream> videoStreamMap) {
        this.videoStreamMap = videoStreamMap;
        return this;
    }

    public long getVideoId() {
        return videoId;
    }

    public VideoPlayerState setVideoId(long videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public VideoPlayerState setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seekPoint);
        dest.writeFloat(volume);
        // videoStreamMap must be non-null here because its size is read without a check. A state
        // built with the no-argument constructor therefore needs setVideoStreamMap before it is
        // parcelled.
        dest.writeInt(videoStreamMap.size());
        for (Map.Entry<Integer, VideoStream> e : videoStreamMap.entrySet()) {
            dest.writeValue(e.getKey());
            dest.writeParcelable(e.getValue(), flags);
        }
        dest.writeLong(videoId);
        dest.writeString(youtubeId);
        // Mute is stored as the byte 1 or 0, and the constructor treats any non-zero byte as true.
        dest.writeByte((byte) (muteVolume ? 1 : 0));
        dest.writeString(title);
    }

    static class VideoPlayerStateCreator implements Creator<VideoPlayerState> {

        @Override
        public VideoPlayerState createFromParcel(Parcel source) {
            return new VideoPlayerState(source);
        }

        @Override
        public VideoPlayerState[] newArray(int size) {
            return new VideoPlayerState[size];
        }
    }
}
