// Stand-in for the Vidsta library's VidstaPlayer (uk.co.jakelee.vidsta), which no registry
// serves. A View, inflated from XML layouts, that plays a video source through the platform's
// VideoView; setVideoSource takes the source as a Uri string, setAutoLoop restarts it when it
// ends, setAutoPlay starts it as soon as it is prepared.
package uk.co.jakelee.vidsta;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VidstaPlayer extends FrameLayout {

    private final VideoView videoView;
    private boolean autoLoop;
    private boolean autoPlay;
    private boolean prepared;

    public VidstaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (autoPlay) {
                    videoView.start();
                }
            }
        });
    }

    public void setVideoSource(String source) {
        prepared = false;
        videoView.setVideoURI(Uri.parse(source));
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
        videoView.setOnCompletionListener(autoLoop ? new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.seekTo(0);
                videoView.start();
            }
        } : null);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay && prepared && !videoView.isPlaying()) {
            videoView.start();
        }
    }
}
