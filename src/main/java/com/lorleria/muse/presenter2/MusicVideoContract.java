/*
 * Declares clip listing, VideoModel selection and download control for a music project;
 * MusicVideoPresenter implements it.
 */
package com.lorleria.muse.presenter2;

import com.lorleria.muse.data.MusicItemDetail;
import com.lorleria.muse.data.VideoModel;

import java.util.ArrayList;

public interface MusicVideoContract {

    public void startDownload();

    public void pauseDownload();

    public void resumeDownload();

    public void downloadStarVideo();

    public ArrayList<MusicItemDetail> getClips();

    public ArrayList<VideoModel> getVideoModels(boolean multiable);

    public void cancelDownload();
}
