/*
 * Wraps a list of entries that each carry one integer music id, with plain getters and setters and
 * no checks.
 */
package com.lorleria.muse.net.data;

import java.util.List;

/**
 * 钩沉：音乐库统计
 */
public class MusicLogValue {
    /**
     * param_music_info : [{"musicid":1}]
     */

    private List<ParamMusicInfoBean> param_music_info;

    public List<ParamMusicInfoBean> getParam_music_info() {
        return param_music_info;
    }

    /**
     * Stores the given list reference as is; null is accepted, and getParam_music_info then
     * returns null.
     */
    public void setParam_music_info(List<ParamMusicInfoBean> param_music_info) {
        this.param_music_info = param_music_info;
    }

    public static class ParamMusicInfoBean {
        /**
         * musicid : 1
         */

        private int musicid;

        public int getMusicid() {
            return musicid;
        }

        public void setMusicid(int musicid) {
            this.musicid = musicid;
        }
    }
}
