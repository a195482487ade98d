// Stand-in for ExoPlayer r2.4's com.google.android.exoplayer2.source.ExtractorMediaSource: keeps
// the media Uri, which the stand-in SimpleExoPlayer hands to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        // Only the Uri is kept; the two factories, the handler and the listener are ignored,
        // unlike in the library.
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
