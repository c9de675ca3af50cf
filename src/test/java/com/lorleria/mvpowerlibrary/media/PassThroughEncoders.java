/*
 * Registers with Robolectric's shadows one H.264 entry in the codec list, whose capabilities offer
 * only the given color format, and H.264 and AAC encoders whose buffers are copied straight from
 * input to output, so the media code under test can run without a device.
 */
package com.lorleria.mvpowerlibrary.media;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** A phone's H.264 encoder taking the given YUV layout, and an AAC one; both pass their input through. */
public final class PassThroughEncoders {
    private PassThroughEncoders() {
    }

    /**
     * Must run before the code under test queries the codec list or creates an encoder; both
     * callers do it at the start of the test.
     */
    public static void install(int colorFormat) {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        // Only the H.264 encoder gets a codec-list entry; AAC is registered below as an encoder
        // but is never listed.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc-enc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[]{colorFormat}).build())
                .build());
        // Input and output buffers hold 1 << 20 = 1048576 bytes each, and one config object serves
        // both encoders.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough);
    }
}
