/*
 * Pairs a stream URL with a quality label, both plain strings set through setters that return this
 * so calls can be chained.
 */
package floating.tube.player.bluebell.model.youtube;

public class YoutubeUrl {
    private String quality;
    private String url;

    public String getQuality() {
        return quality;
    }

    public YoutubeUrl setQuality(String quality) {
        this.quality = quality;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public YoutubeUrl setUrl(String url) {
        this.url = url;
        return this;
    }
}
