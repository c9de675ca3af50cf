// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.session;

import powermobia.veenginev4.clip.MClip;

import java.util.ArrayList;
import java.util.List;

public class MStoryboardSession {
    private final List<MClip> mClips = new ArrayList<>();
    private MClip mDataClip;

    public void init(MContext context, Object listener) {
        mDataClip = new MClip();
        mDataClip.init();
    }

    public void unInit() {
        mClips.clear();
        mDataClip = null;
    }

    public void insertClip(MClip clip, int index, boolean refresh) {
        if (index < 0 || index > mClips.size()) {
            mClips.add(clip);
        } else {
            mClips.add(index, clip);
        }
    }

    public void removeClip(MClip clip) {
        mClips.remove(clip);
    }

    public MClip getClip(int index) {
        return index >= 0 && index < mClips.size() ? mClips.get(index) : null;
    }

    public int getClipCount() {
        return mClips.size();
    }

    /** the clip holding the storyboard's own audio (background music) */
    public MClip getDataClip() {
        return mDataClip;
    }

    /** length in ms: the clips one after another */
    public int getDuration() {
        int duration = 0;
        for (MClip clip : mClips) {
            duration += clip.getDuration();
        }
        return duration;
    }
}
