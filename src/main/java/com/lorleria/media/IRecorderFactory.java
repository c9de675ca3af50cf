/*
 * Reports recording support and offered colour formats, and builds a Recorder for given formats.
 */
package com.lorleria.media;

import android.media.MediaFormat;

public interface IRecorderFactory {

    boolean canRecord();

    Recorder create(MediaFormat video, MediaFormat audio);

    int[] supportedColorFormats();
}
