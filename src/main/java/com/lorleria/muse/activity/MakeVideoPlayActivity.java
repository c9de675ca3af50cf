/*
 * Builds its view in code, a black frame holding a VideoView, so it needs no layout. The video's
 * own player loops the clip once prepared and is muted when a separate track is given. That track
 * gets its own MediaPlayer, prepared at once in onCreate, and both players are then started,
 * paused and released together through the activity lifecycle.
 */
package com.lorleria.muse.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.lorleria.muse.R;

/**
 * Full-screen preview of one clip (VIDEOPATH), looped; with AUDIOPATH the clip plays muted under
 * that music. A tap closes it.
 */
public class MakeVideoPlayActivity extends Activity {
    private VideoView videoView;
    /**
     * Stays null when no AUDIOPATH is given or when preparing it fails, and every lifecycle method
     * skips it then.
     */
    private MediaPlayer audioPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);

        final String audioPath = getIntent().getStringExtra("AUDIOPATH");
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                if (audioPath != null) {
                    // Muting depends only on the extra being present, so the clip stays silent
                    // even if the separate track failed to prepare.
                    mp.setVolume(0f, 0f);
                }
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("VIDEOPATH"));
        if (audioPath != null) {
            try {
                audioPlayer = new MediaPlayer();
                audioPlayer.setDataSource(audioPath);
                audioPlayer.setLooping(true);
                // Prepared synchronously, so the track is ready to start in onResume.
                audioPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                audioPlayer = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts here rather than in onCreate, so returning to the screen resumes both
        // players.
        videoView.start();
        if (audioPlayer != null) {
            audioPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        if (audioPlayer != null) {
            // Releasing frees the track's player; it is not used after this.
            audioPlayer.release();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }
}
