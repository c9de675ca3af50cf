/*
 * Reads share parameters from the hosting activity's intent. When told of success through the
 * ResultCallback methods, it fetches topics matching those parameters and passes them to the
 * ShareView. Each request goes into one CompositeDisposable, which onFailure disposes. A service
 * connection keeps uploader pointing at the uploader service while it is connected.
 */
package com.lorleria.muse.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.TopicParam;
import com.lorleria.muse.net.data.TopicRes;
import com.yixia.upload.service.MuseUploaderService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

public class SharePresenter implements ShareContract.ShareLifecycle {

    private Context context;

    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected, so callers
     * must check it first.
     */
    protected MuseUploaderService uploader;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the binder to be a MuseUploaderService.LocalBinder, or it throws
            // ClassCastException.
            uploader = ((MuseUploaderService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            uploader = null;
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private int startMode;

    private int startFlags;

    private int startIndex;

    private String videoPath;

    private int musicId;

    private int videoNum;

    private int topicId;

    private int musicThemeId;

    private int filterId;

    private ShareContract.ShareView view;

    private CompositeDisposable disposables;

    public SharePresenter(Context context, ShareContract.ShareView view, int startMode, int startIndex, int startFlags) {
        this.context = context;
        this.view = view;
        this.startMode = startMode;
        this.startIndex = startIndex;
        this.startFlags = startFlags;
        readIntent();
    }

    /**
     * context must be the Activity whose intent carries these extras, or the cast throws.
     * disposables is created here, so an override that skips super leaves loadTopics with a null
     * container.
     */
    protected void readIntent() {
        disposables = new CompositeDisposable();
        Intent data = ((Activity) context).getIntent();
        videoPath = data.getStringExtra("VIDEOPATH");
        videoNum = data.getIntExtra("VIDEONUM", 0);
        musicId = data.getIntExtra("MUSIC_ID", 0);
        musicThemeId = data.getIntExtra("themeid", 0);
        filterId = data.getIntExtra("filterid", 0);
        // Missing extras default to 0, except topicid, which defaults to -1 and keeps -1 when
        // sent.
        topicId = data.getIntExtra("topicid", -1);

        // A -1 theme or filter id becomes 0: themeid -1 turns into 0, while filterid 5 stays 5.
        // topicId is not normalized.
        musicThemeId = musicThemeId == -1 ? 0 : musicThemeId;
        filterId = filterId == -1 ? 0 : filterId;
    }

    @Override
    public void onSuccess() {
        loadTopics();
    }

    /**
     * Once disposed, a CompositeDisposable disposes anything added later, so a loadTopics call
     * after onFailure is cancelled at once.
     */
    @Override
    public void onFailure() {
        disposables.dispose();
    }

    /**
     * 加载话题
     */
    public void loadTopics() {
        TopicParam param = new TopicParam();
        param.setFilterid(filterId);
        param.setMusicid(musicId);
        param.setMusicthemeid(musicThemeId);
        param.setTopicid(topicId);
        // Errors go to Functions.emptyConsumer, so a failed request produces no ShareView
        // callback; only success calls onLoadTopicComplete with the response's data list.
        Disposable d = ApiManager.getInstance().getTopic(param).subscribe(new Consumer<TopicRes>() {
            @Override
            public void accept(TopicRes topicRes) throws Exception {
                view.onLoadTopicComplete(topicRes.getData());
            }
        }, Functions.emptyConsumer());

        disposables.add(d);
    }

}
