/*
 * Declares both sides of the user profile page: a presenter that loads the profile, level and
 * video data and sends follow and report requests, and a view that shows each result or an error.
 */
package com.lorleria.muse.personalpage;

import android.content.Context;

import com.lorleria.muse.ResultCallback;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.net.data.VideoListData;

import java.util.List;

public interface UserPageContract {

    interface Presenter extends ResultCallback {

        void loadUserInfo(int userId);

        void loadVideoList(int status, int userId);

        void refreshVideoList(int status, int userId);

        void followUser(UserInfo userInfo);

        void reportUser(int userId);

        void loadUserLevel(Context context);
    }

    interface View2 {

        void showVideoList(List<VideoListData> data);

        void showUserInfo(UserInfo userInfo);

        /**
         * UserPageFragment treats 100 as a failed request, 1 as followed and any other value as
         * not followed.
         */
        void showFollowResult(int i);

        void showReportResult(boolean succeeded, String message);

        void showUserLevel(UserLevelInfo userLevelInfo);

        void showError();
    }
}
