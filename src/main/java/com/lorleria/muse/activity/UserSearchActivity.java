/*
 * Searches users by keyword and shows the matches in a list under a top bar that slides in when
 * the screen opens. Closing the screen plays the bar's hide animation, and only the end of that
 * animation finishes the activity. initVariables creates the shared users list, its adapter and
 * the bar animation, which initViews then uses: it subscribes to the search key and to text
 * changes and starts the show animation. Each search disposes any request still running. The
 * response either fills users or shows an empty-result view that names the keyword.
 */
package com.lorleria.muse.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FansAdapter;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FansInfo;
import com.lorleria.muse.net.data.SearchUserParam;
import com.lorleria.muse.net.data.SearchUserRes;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.ToastCommom;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索
 */

public class UserSearchActivity extends ButterKnifeBaseActivity {
    @BindView(R.id.layout_search_user_empty)
    View          mLayoutSearchEmpty;//空搜索页面
    @BindView(R.id.tv_empty_result)
    TextView      mTxtEmptyResult;
    @BindView(R.id.et_search_user)
    EditText      mEditSearch;//搜索框
    @BindView(R.id.lv_search_user)
    ListView      mListView;//搜索结果列表
    @BindView(R.id.iv_clear)
    ImageView     mBtnClear;//清空搜索框按钮
    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;//状态布局： 包括loading，加载内容等

    @BindView(R.id.layout_search_top_bar)
    View mLayoutTopBar;
    @BindView(R.id.blankView)
    View mBlankView;

    /**
     * Wraps the same users list, so changing users and then calling notifyDataSetChanged is how
     * the shown results are updated.
     */
    private FansAdapter userAdapter;
    private List<FansInfo> users;
    /**
     * The request started by the last search. It is disposed when a new search starts and in
     * onDestroy, so only the latest response reaches the views.
     */
    private Disposable searchDisposable;
    private BarAnimation topBarAnimation;

    @OnClick(R.id.iv_clear)
    public void clearSearch() {
        // Clearing the text triggers the afterTextChange subscriber with an empty field, which
        // hides this button and empties the result list.
        mEditSearch.setText(null);
    }

    @OnClick({R.id.blankView, R.id.tv_cancel})
    public void cancel() {
        hideKeyboard();
        mStatefulLayout.setVisibility(View.GONE);
        // The activity closes only once this hide animation ends, through the listener set in
        // initVariables.
        topBarAnimation.hide();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the default exit transition, so the bar animation is the only visible one.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish at once. It hides the results and starts
        // the bar's hide animation, and the end of that animation finishes the screen.
        mStatefulLayout.setVisibility(View.GONE);
        topBarAnimation.hide();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void initVariables() {
        users = new ArrayList<>();
        userAdapter = new FansAdapter(this, users);
        showKeyboard();
        topBarAnimation = new BarAnimation(mLayoutTopBar, 0, false);
        topBarAnimation.setOnAnimationListener(new BarAnimation.OnAnimationListener() {
            @Override
            public void onAnimationEnd(boolean isShow) {
                // Only a finished hide closes the screen; the end of the show animation started in
                // initViews does nothing.
                if (!isShow) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // The predicate lets through only the keyboard's search action; any other editor action id
        // is ignored.
        RxTextView.editorActionEvents(mEditSearch, new Predicate<TextViewEditorActionEvent>() {
            @Override
            public boolean test(TextViewEditorActionEvent event) throws Exception {
                return event.actionId() == EditorInfo.IME_ACTION_SEARCH;
            }
        }).subscribe(new Consumer<TextViewEditorActionEvent>() {
            @Override
            public void accept(TextViewEditorActionEvent event) throws Exception {
                mBlankView.setVisibility(View.GONE);
                // An empty field is rejected inside searchUsers, so pressing search with no text
                // changes nothing.
                searchUsers(mEditSearch.getText().toString());
                KeyboardUtil.hideKeyboard(mEditSearch);
            }
        });

        //输入框文本变化
        RxTextView.afterTextChangeEvents(mEditSearch).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                // Any text shows the clear button. An empty field hides it and also drops the
                // previous results from the list.
                if (event.view().length() > 0) {
                    mBtnClear.setVisibility(View.VISIBLE);
                } else {
                    mBtnClear.setVisibility(View.GONE);
                    users.clear();
                    userAdapter.notifyDataSetChanged();
                }
            }
        });

        mListView.setAdapter(userAdapter);

        // Runs last, after the adapter is attached, so the bar slides in over a ready list.
        topBarAnimation.show();
    }

    /**
     * Nothing is fetched up front; results come only from searchUsers.
     */
    @Override
    protected void loadData() {

    }

    private void searchUsers(final String keyword) {
        // A null or empty keyword returns before the loading state is shown or any request is
        // made.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        mStatefulLayout.setVisibility(View.VISIBLE);
        mStatefulLayout.showLoading();
        // Disposing the earlier request keeps a slower, older response from overwriting the
        // results of this one.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }

        SearchUserParam param = new SearchUserParam();
        param.setKeyword(keyword);
        // A single page of at most 100 users is requested, and this screen does not page further.
        param.setPagesize(100);
        searchDisposable = ApiManager.getInstance().searchUser(param).subscribe(
                new Consumer<SearchUserRes>() {
                    @Override
                    public void accept(SearchUserRes res) throws Exception {
                        mStatefulLayout.showContent();
                        // Any code other than 1 is shown as "no result". The keyword is the only
                        // argument to the search_empty_format string, and the result list is
                        // hidden.
                        if (res.getCode() != 1) {
                            mLayoutSearchEmpty.setVisibility(View.VISIBLE);
                            mTxtEmptyResult.setText(String.format(getString(R.string.search_empty_format), keyword));
                            mListView.setVisibility(View.GONE);
                        } else {
                            // The list contents are replaced, not appended to, so each search
                            // shows only its own matches.
                            users.clear();
                            users.addAll(res.getData());
                            userAdapter.notifyDataSetChanged();
                            mLayoutSearchEmpty.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure a network-error toast is shown and the loading state ends.
                        // The previous results stay as they were.
                        ToastCommom.createToastConfig().normalToast(UserSearchActivity.this, getString(R.string.networkerror));
                        mStatefulLayout.showContent();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter and stops any search still in flight, so no callback touches views
        // after destruction.
        userAdapter.release();
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
    }

    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's state, so it opens the keyboard only if it is
        // currently hidden.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token to close the keyboard for this window.
        inputManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
    }

}
