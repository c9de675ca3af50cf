// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

// Reads through the platform's MediaMetadataRetriever; keys by the names callers pass.
public class FFmpegMediaMetadataRetriever {
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        mRetriever.setDataSource(path);
    }

    public String extractMetadata(String key) {
        int code;
        switch (key) {
            case "duration": code = MediaMetadataRetriever.METADATA_KEY_DURATION; break;
            case "rotate": code = MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION; break;
            case "video_width": code = MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH; break;
            case "video_height": code = MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT; break;
            default: return null;
        }
        return mRetriever.extractMetadata(code);
    }

    public Bitmap getFrameAtTime() {
        return mRetriever.getFrameAtTime();
    }

    public Bitmap getFrameAtTime(long timeUs, int option) {
        return mRetriever.getFrameAtTime(timeUs, option);
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (Exception ignored) {
        }
    }
}
