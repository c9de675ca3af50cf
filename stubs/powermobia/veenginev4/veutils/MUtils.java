// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.veutils;

import android.media.MediaMetadataRetriever;

import powermobia.veenginev4.basicstruct.MFileInfo;
import powermobia.veenginev4.session.MContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MUtils {

    /** what the platform's retriever reads from the file; null when the file can't be read */
    public static MFileInfo getFileInfo(MContext context, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            MFileInfo info = new MFileInfo();
            int duration = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            boolean video = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            boolean audio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            // A file with neither track flag gets the duration for both; one with only audio gets
            // video 0.
            info.mVideoDuration = video || !audio ? duration : 0;
            info.mAudioDuration = audio || !video ? duration : 0;
            info.mFrameWidth = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info.mFrameHeight = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.mVideoRotationAngle = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int frames = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            // Frame rate in thousandths of fps: 750 frames over 30000 ms gives 25000.
            info.mVideoFrameRate = duration > 0 ? (int) (frames * 1000000L / duration) : 0;
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** editable: the file has a video track of known size */
    public static boolean isFileEditable(MContext context, String path, int flag) {
        MFileInfo info = getFileInfo(context, path);
        return info != null && info.mVideoDuration > 0 && info.mFrameWidth > 0 && info.mFrameHeight > 0;
    }

    /** the stand-in does not remux: it writes the inputs one after another into dstFile; 0 on success */
    public static int MergeVideoFiles(String dstFile, int count, String[] inputFiles) {
        try (OutputStream out = new FileOutputStream(dstFile)) {
            // Plain byte concatenation into one file; a missing input gives 1, with what was
            // copied so far left in dstFile.
            for (int i = 0; i < count; i++) {
                copy(inputFiles[i], out);
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    /** writes srcFile to dstFile; the stand-in keeps no cover frame */
    public static int AddVideoCover(String dstFile, String srcFile, int count, String coverPath) {
        try (OutputStream out = new FileOutputStream(dstFile)) {
            copy(srcFile, out);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    private static void copy(String path, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
