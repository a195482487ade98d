/*
 * Opens a full-screen window with a VideoView and plays the address passed in the intent's URL
 * extra.
 */
package floating.tube.player.bluebell.offline;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.VideoView;

import floating.tube.player.bluebell.R;

/**
 * Plays the video at the String extra "URL" full screen.
 */
public class FullScreenVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, and it hides the status bar for this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_video);

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // The URL extra must be present: getStringExtra returns null without it, and Uri.parse
        // does not accept null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("URL")));
        // Playback begins as soon as the video is prepared.
        videoView.start();
    }
}
