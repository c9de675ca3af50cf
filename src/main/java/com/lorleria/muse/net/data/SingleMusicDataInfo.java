/*
 * Pairs a music detail item with a costume sync detail object and can URL-decode its contents.
 */
package com.lorleria.muse.net.data;

public class SingleMusicDataInfo {
    private MusicListItem musicdetail;
    private CostumesynDetailInfo costumesyncdetail;

    public CostumesynDetailInfo getCostumesyndetail() {
        return costumesyncdetail;
    }

    public void setCostumesyndetail(CostumesynDetailInfo costumesyncdetail) {
        this.costumesyncdetail = costumesyncdetail;
    }

    public MusicListItem getMusicdetail() {
        return musicdetail;
    }

    public void setMusicdetail(MusicListItem musicdetail) {
        this.musicdetail = musicdetail;
    }

    /**
     * Only musicdetail is decoded; costumesyncdetail is left as received, and a null musicdetail
     * is skipped.
     */
    public void URLDecode(){
        if(musicdetail != null){
            musicdetail.URLDecode();
        }
    }
}
