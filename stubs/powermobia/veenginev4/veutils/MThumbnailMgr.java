// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.veutils;

import android.graphics.Bitmap;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.session.MStoryboardSession;

public class MThumbnailMgr {
    private MStoryboardSession mStoryboard;
    private MDisplayContext mDisplay;

    public void init(MStoryboardSession storyboard, MDisplayContext display) {
        mStoryboard = storyboard;
        mDisplay = display;
    }

    public void unInit() {
        mStoryboard = null;
    }

    /** nothing is drawn: a blank frame of the display's size, null past the storyboard's end */
    public Bitmap getThumbnail(int timeMS) {
        if (mStoryboard == null || timeMS < 0 || timeMS > mStoryboard.getDuration()) {
            return null;
        }
        return Bitmap.createBitmap(Math.max(1, mDisplay.getWidth()), Math.max(1, mDisplay.getHeight()), Bitmap.Config.ARGB_8888);
    }
}
