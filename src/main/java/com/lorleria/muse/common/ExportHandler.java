/*
 * The work runs on a new thread: export trims the source with MediaExtractor and MediaMuxer, saves
 * the frame at the start as a JPEG cover and inserts a FileInfo row, returning null on any
 * failure. The result is then posted to the activity's UI thread, which either returns the project
 * to the caller and finishes, or shows the unsupported-video toast.
 */
package com.lorleria.muse.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.lorleria.muse.R;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Exports the cut of an imported video into the project: the range [start, end] (ms) is copied
 * to ROOT_DIR + output with a cover frame, the clip is added to the project in the database, and
 * the cut screen returns 33.
 */
public class ExportHandler {
    private final int cutType;
    private final String projectName;

    public ExportHandler(int cutType, String projectName) {
        this.cutType = cutType;
        // the camera's import (no project yet) starts an imported-video project
        this.projectName = projectName != null ? projectName : DateFormatUtil.formatDate(System.currentTimeMillis()) + "_" + System.currentTimeMillis();
    }

    public void exportVideo(AMVEEnigne engine, final String output, final String videoPath, final int start, final int end,
                            final Activity activity, boolean fill, Point cropStart, Point cropEnd, int width, int height) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null means the trim or the cover failed.
                final FileInfo clip = export(output, videoPath, start, end);
                final boolean ok = clip != null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            // Only the project name and the music data of the new clip are passed
                            // back.
                            MusicFileInfo project = new MusicFileInfo();
                            project.setProjectName(projectName);
                            project.setMusicjson(clip.getMusicJson());
                            project.setmProType(clip.getMProType());
                            activity.setResult(33, new Intent().putExtra("fileinfoparam", project));
                            activity.finish();
                        } else {
                            ToastCommom.createToastConfig().ToastShowNetWork(activity, activity.getString(R.string.no_support_video));
                        }
                    }
                });
            }
        }).start();
    }

    private FileInfo export(String output, String videoPath, int start, int end) {
        // The cover sits beside the video with its extension swapped, e.g. clips/a.mp4 gives
        // clips/a.jpg, so output needs a dot.
        String cover = output.substring(0, output.lastIndexOf('.')) + ".jpg";
        new File(AppConfig.ROOT_DIR + output).getParentFile().mkdirs();
        try {
            // Milliseconds become microseconds: a start of 2000 gives 2,000,000 us.
            trim(videoPath, AppConfig.ROOT_DIR + output, start * 1000L, end * 1000L);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                // The cover is the frame at the cut's start; when there is no frame, the clip is
                // still saved without a cover file.
                Bitmap frame = retriever.getFrameAtTime(start * 1000L);
                if (frame != null) {
                    FileOutputStream out = new FileOutputStream(AppConfig.ROOT_DIR + cover);
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                }
            } finally {
                retriever.release();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        FileInfo info = new FileInfo();
        info.setId(System.currentTimeMillis());
        info.setProjectName(projectName);
        info.setFragmentName(String.valueOf(System.currentTimeMillis()));
        info.setFilename(output);
        info.setStrFrameImg(cover);
        info.setBComposition(false);
        info.setFaceDetection("");
        // A clip added to an existing project takes its music from the first clip; otherwise the
        // project is an imported video without music.
        List<FileInfo> clips = projectName == null ? null : DatabaseManager.getInstance().queryByProjectName(projectName);
        if (clips != null && !clips.isEmpty()) {
            info.setMusicId(clips.get(0).getMusicId());
            info.setMusicJson(clips.get(0).getMusicJson());
            info.setMProType(clips.get(0).getMProType());
        } else {
            info.setMusicJson("");
            info.setMProType("importvideo");
        }
        // The row is inserted only after the file has been written.
        DatabaseManager.getInstance().insert(info);
        return info;
    }

    /** Copies the samples between startUs and endUs of every track, from the key frame before startUs. */
    private static void trim(String src, String dst, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            // map turns an extractor track index into the muxer's index for the same track.
            int[] map = new int[count];
            // The sample buffer is 1 MiB or the largest KEY_MAX_INPUT_SIZE of any track, whichever
            // is larger.
            int size = 1 << 20;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                map[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    size = Math.max(size, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // The muxer must be started after every addTrack and before any write.
            muxer.start();
            // Seeking to the key frame before startUs lets the copy begin at a decodable frame, so
            // a little earlier content is included.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(size);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // Stops at the end of the data or at the first sample, of any track, that is later
                // than endUs.
                if (info.size < 0 || time > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = time;
                }
                info.offset = 0;
                // Times are shifted so the first written sample is at 0: with a key frame at 1.5 s
                // and a start of 2 s, the cut's start lands at 0.5 s.
                info.presentationTimeUs = time - firstUs;
                // The extractor's sync flag is turned into the muxer's key-frame flag.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(map[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // Stop runs only when the loop ends normally; the finally releases both objects on
            // every path.
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
