package com.lorleria.muse.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The theme preview dialog's player: the feed player with its IMediaPlayer listeners.
 */
public class DialogScreenVideoView extends FullScreenVideoView {

    /**
     * This behaves exactly as FullScreenVideoView; only constructors are declared here.
     */
    public DialogScreenVideoView(Context context) {
        super(context);
    }

    public DialogScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
