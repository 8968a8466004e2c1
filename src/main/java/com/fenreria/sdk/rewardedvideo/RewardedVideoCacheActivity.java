/*
 * Plays a downloaded rewarded video from a file uri passed in the intent. The close button appears
 * when playback ends or after the timeout. Clicks, completion, errors, show and close go to the
 * current VideoAdController, looked up fresh each time.
 */
package com.fenreria.sdk.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.fenreria.sdk.AdModel;
import com.fenreria.sdk.R;
import com.fenreria.sdk.core.videoad.VideoAdController;

/**
 * The rewarded video screen: plays the cached video file; the close button shows once the video
 * has ended or after the ad's time count. Its events go to the showing VideoAdController.
 */
public class RewardedVideoCacheActivity extends Activity {
    /**
     * Extra keys shared by createIntent and onCreate; both sides must agree.
     */
    private static final String EXTRA_TITLE = "extra.title";
    private static final String EXTRA_DESC = "extra.desc";
    private static final String EXTRA_STYLE = "extra.style";
    private static final String EXTRA_VIDEO_URL = "extra.video_url";
    private static final String EXTRA_VIDEO_FILE = "extra.video_file";
    private static final String EXTRA_COVER = "extra.cover";
    private static final String EXTRA_TIMEOUT = "extra.timeout";
    private static final String EXTRA_AD = "extra.ad";

    /**
     * Bound to the main looper so the delayed close runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View closeView;
    /**
     * Set when an error has already been reported, so destroy does not also report a close.
     */
    private boolean closed;

    /**
     * Returns null when there is no video file to play.
     */
    public static Intent createIntent(Context context, String title, String description, String style,
                                      String videoUrl, String videoFileUri, String coverUrl,
                                      int timeoutInMillis, AdModel ad) {
        // Callers must handle null; with no local file there is nothing to play.
        if (TextUtils.isEmpty(videoFileUri)) {
            return null;
        }
        Intent intent = new Intent(context, RewardedVideoCacheActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESC, description);
        intent.putExtra(EXTRA_STYLE, style);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_VIDEO_FILE, videoFileUri);
        intent.putExtra(EXTRA_COVER, coverUrl);
        intent.putExtra(EXTRA_TIMEOUT, timeoutInMillis);
        // The ad travels as an extra, so AdModel must be Parcelable or Serializable.
        intent.putExtra(EXTRA_AD, ad);
        return intent;
    }

    /**
     * Looked up each time because the controller may already be released.
     */
    private static VideoAdController controller() {
        return VideoAdController.getCurrent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenreria_activity_rewarded_video);
        closeView = findViewById(R.id.fenreria_video_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onDestroy, which reports the close.
                finish();
            }
        });
        VideoView videoView = findViewById(R.id.fenreria_video_view);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller() != null) {
                    controller().onClicked();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Grants the reward first, then shows the close button.
                if (controller() != null) {
                    controller().onCompleted();
                }
                closeView.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (controller() != null) {
                    // Code 5008, with the player's what value added to the message.
                    controller().onFailed(5008, "Video play error: " + what);
                }
                // The failure was already reported, so onDestroy skips onClosed.
                closed = true;
                finish();
                // Returning true stops VideoView from showing its own error dialog and calling the
                // completion listener.
                return true;
            }
        });
        // A timeout of 0 or less means the close button appears only after the video ends.
        int timeout = getIntent().getIntExtra(EXTRA_TIMEOUT, 0);
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeView.setVisibility(View.VISIBLE);
                }
            }, timeout);
        }
        // Plays the local file, not the remote url extra.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_FILE)));
        videoView.start();
        if (controller() != null) {
            // Reported once playback has been asked to start; this also sets the start time for
            // the play duration.
            controller().onShown();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending close runnable so it cannot touch a destroyed view.
        handler.removeCallbacksAndMessages(null);
        // Reports the close only when no error was already reported.
        if (!closed && controller() != null) {
            controller().onClosed();
        }
        super.onDestroy();
    }
}
