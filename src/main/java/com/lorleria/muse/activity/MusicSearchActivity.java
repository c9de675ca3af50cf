/*
 * Runs a music search screen: the user types a keyword or taps a hot word or history entry, the
 * search result goes into a list, and tapping a result downloads its package if needed and hands
 * the choice back to the calling screen through setResult. Row buttons from MusicListAdapter2
 * either select a track or preview its music.aac with AudioPlayer, while a 500 ms timer task
 * copies the playback position into the row's round progress bar. The fields playingPosition,
 * playingView, progressBar, progressTimer and pendingAction are shared by the adapter callbacks,
 * the player, the text watcher and the download callbacks. Search history is a JSON string list in
 * SharedPreferences "localfile" under "mHistoryList", stored oldest first and shown newest first.
 */
package com.lorleria.muse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.MusicListAdapter2;
import com.lorleria.muse.callback.ViewClickCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.dialog.DownloadDialog;
import com.lorleria.muse.net.ApiClient;
import com.lorleria.muse.net.BaseResponseCallback;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.data.HotWordListItem;
import com.lorleria.muse.net.data.HotWordListParam;
import com.lorleria.muse.net.data.HotWordListRes;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.SearchParam;
import com.lorleria.muse.net.data.SearchRes;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.NoScrollGridView;
import com.lorleria.muse.view.RoundProgressBar;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.media.AudioPlayer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for everything wired in onCreate: text changes and the search key of
 * the edit box, the cancel and clear taps, item taps of all three lists, and the row button
 * callbacks of the adapter.
 */
public class MusicSearchActivity extends BaseActivity implements TextWatcher ,View.OnClickListener, AdapterView.OnItemClickListener,TextView.OnEditorActionListener,ViewClickCallback{

	private RelativeLayout topLayout;
	private LinearLayout mainLayout;
	private TextView cancelText;
	private EditText searchEdit;
	//搜索结果
	private LinearLayout resultLayout;
	private NoScrollGridView hotSearchGrid;
	private ListView historyList;
	private ListView resultList;
	private TextView resultTitle;
	private TextView noMusicText;
	private TextView noMusicContentText;
	private TextView historyTitle;
	private ImageView clearButton;
	/**
	 * Read from the "selecttype" extra with -1 as default; returnSelectedMusic answers with result
	 * code 32 when it is 1 and 37 otherwise.
	 */
	private int selectType;
	private BarAnimation barAnimation;
	private RelativeLayout loadingLayout;
	/**
	 * Replaced by the server list in loadHotWords, so grid positions index straight into it.
	 */
	private List<HotWordListItem> hotWords;
	/**
	 * Kept in the same newest-first order as historyList, so a tapped row position is a valid
	 * index here.
	 */
	private List<String> historyWords;
	/**
	 * The same list instance is handed to musicAdapter, so results must be changed in place with
	 * clear and add and then announced with notifyDataSetChanged, never by assigning a new list.
	 */
	private List<MusicListItem> musicItems;
	private MusicListAdapter2 musicAdapter;
	private AudioPlayer audioPlayer;
	/**
	 * Null while no preview progress is tracked; every code path cancels the old timer before
	 * dropping or replacing it, so only one task updates the bar.
	 */
	private Timer progressTimer ;
	/**
	 * Starts at -1, meaning nothing has played; togglePlay compares it with the tapped row to
	 * choose between pause/resume and switching tracks.
	 */
	private int playingPosition = -1;
	private RoundProgressBar progressBar;
	/**
	 * The bar chosen last in onViewClick; it is reset to 0 when another row's bar is chosen.
	 */
	private View previousProgressView;
	/**
	 * The right-hand layout of the row whose bar animation runs; it is hidden when preview moves
	 * to a different row.
	 */
	private View barView;
	/**
	 * The button of the playing row, switched to music_paly_btn while playing and back to
	 * music_pause_btn when stopped.
	 */
	private View playingView;
	/**
	 * Null until the first search answer, then "-1" for real results or "-2" for recommendations;
	 * passed to the adapter and to traceMusicClip.
	 */
	private String source;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_search_layout);

		selectType = getIntent().getIntExtra("selecttype",-1);
		hotWords = new ArrayList<HotWordListItem>();
		historyWords = new ArrayList<String>();
		
		/**
		 * 控件初始化
		 */
		topLayout = (RelativeLayout) findViewById(R.id.music_search_top_layout);
		mainLayout = (LinearLayout) findViewById(R.id.music_search_main_layout);
		cancelText = (TextView) findViewById(R.id.music_item_search_cancel_text);
		searchEdit = (EditText) findViewById(R.id.music_item_search_edit);
		resultLayout = (LinearLayout) findViewById(R.id.activity_search_result_layout); 
		hotSearchGrid = (NoScrollGridView) findViewById(R.id.activity_selectmusic_hotsearch_gridview);
		historyList = (ListView) findViewById(R.id.activity_selectmusic_historydearch_listview);
		resultList = (ListView) findViewById(R.id.activity_selectmusic_searchresult_list);
	    resultTitle = (TextView)findViewById(R.id.activity_search_result_title);
		noMusicText = (TextView) findViewById(R.id.activity_search_music_no_musiclist_text);
		noMusicContentText = (TextView) findViewById(R.id.activity_search_music_no_musiclist_content_text);
		historyTitle = (TextView) findViewById(R.id.activity_search_searchhistory_title);
		clearButton = (ImageView) findViewById(R.id.music_item_edit_clear_btn);

		loadingLayout = (RelativeLayout) findViewById(R.id.view_loading_relativelayout);
		
		cancelText.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		resultList.setOnItemClickListener(this);
		historyList.setOnItemClickListener(this);
		hotSearchGrid.setOnItemClickListener(this);
		clearButton.setOnClickListener(this);
	
		musicItems = new ArrayList<MusicListItem>();
		//音乐播放加载adapter清单
		musicAdapter = new MusicListAdapter2(MusicSearchActivity.this, (ArrayList<MusicListItem>) musicItems,resultList, 1,source);
		resultList.setAdapter(musicAdapter);
		// Hot words arrive asynchronously, while the history is read synchronously from
		// preferences.
		loadHotWords();
		loadSearchHistory();
		musicAdapter.setPlayListener(this);

		//音频播放初始化
		audioPlayer = new AudioPlayer(this);
		audioPlayer.Init(new AudioPlayer.OnVideoPlayListener() {
			// At the end of a track the timer stops, the bar drops to 0, the adapter forgets its
			// playing row and the button gets the stopped image again.
			@Override
			public void OnCompletion(MediaPlayer mp) {
				int alltime = mp.getDuration();// 获取音乐总时间
				int currenttime = mp.getCurrentPosition(); // 获取当前音乐播放的位置
				if (progressTimer != null){
					progressTimer.cancel();
				}
				progressTimer = null;
				progressBar.setProgress(0);
				musicAdapter.resetPlayingPosition();
				((ImageButton)playingView).setImageResource(R.drawable.music_pause_btn);
			}

			@Override
			public void OnErrorListener() {
			}

		});
		// Start with only the search panel visible: no empty-result texts, no clear button, no
		// loading view.
		noMusicText.setVisibility(View.GONE);
		noMusicContentText.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);

	}


	/**
	 * Fetches hot words and fills the grid; the work is posted with runOnUiThread so views and
	 * hotWords are touched on the UI thread whatever thread delivers the result.
	 */
	private void loadHotWords() {
		ApiClient.getInstance().getHotWordList(new HotWordListParam(this), new BaseResponseCallback(MusicSearchActivity.this, null) {
					@Override
					protected void onResult(int code, int requestTag, int requestId, Object resultContent) {
						final HotWordListRes res = (HotWordListRes) resultContent;
						if (res != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Assigned before the adapter is built so that positions in
									// onItemClick match the grid rows.
									hotWords = res.getData();
									//生成动态数组
									ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
									// With no data the grid keeps whatever adapter it had, which
									// at start is none.
									if (res.getData() != null) {
										for (int i = 0; i < res.getData().size(); i++) {
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("text", res.getData().get(i).getName());
											data_list.add(map);
										}
										// 生成适配器的Item和动态数组对应的元素
										SimpleAdapter sim_adapter = new SimpleAdapter(MusicSearchActivity.this,data_list,R.layout.hot_search_item_layout, new String[]{"text"}, new int[]{R.id.hot_search_text});
										//  添加并且显示
										hotSearchGrid.setAdapter(sim_adapter);
									}
								}
							});
						}

					}
				});
	}

	@SuppressWarnings("deprecation")
	private void loadSearchHistory() {
		// An empty string stands for no history at all, which hides the history title.
		SharedPreferences sp= getSharedPreferences("localfile", Context.MODE_PRIVATE);
		String json = sp.getString("mHistoryList", "");

		historyWords.clear();
		if (!json.isEmpty()) {
			Type jsonType = new TypeToken<List<String>>() {}.getType();
			List<String> dataList = GsonUtil.getGson().fromJson(json,jsonType);
			// Reverses the stored oldest-first order; stored ["a","b","c"] is shown as c, b, a,
			// and historyWords takes the same order.
			Collections.reverse(dataList);

			historyWords = dataList;
			//生成动态数组
			ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();

			for(int i=0;i<dataList.size();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", R.drawable.music_history_icon); //图像资源的ID
				map.put("text", dataList.get(i));
				data_list.add(map);
			}
			//生成适配器的Item和动态数组对应的元素
			SimpleAdapter sim_adapter = new SimpleAdapter(MusicSearchActivity.this,data_list,R.layout.history_search_item_layout, new String[]{"image","text"}, new int[]{R.id.history_search_item_imageview,R.id.history_search_item_textview});
			//  添加并且显示
			historyList.setAdapter(sim_adapter);
			historyTitle.setVisibility(View.VISIBLE);
		}
		else{
			// Only the title is hidden here; the list's adapter is left as it was.
			historyTitle.setVisibility(View.GONE);
		}

	} 




	@Override
	public void onClick(View v) {
		// Clearing the text does not reset views itself; afterTextChanged sees the empty text and
		// brings back the history panel.
		switch (v.getId()) {
		case R.id.music_item_search_cancel_text:
			//返回键位预先设置动画的执行  
			finish();
			// Called right after finish so the screen slides out to the bottom instead of using
			// the default exit animation.
			overridePendingTransition(R.anim.slide_immobility,R.anim.slide_bottom_out); 
			break;
		case R.id.music_item_edit_clear_btn:
			searchEdit.setText("");
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public  boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is handled, and the method returns false in every case, so the
		// event is never reported as consumed.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Blanks are judged after removing spaces, so "   " gives length 0 and shows the
			// searcherror toast instead of searching.
			if (v.getText().toString().replace(" ", "").length() == 0) {
				ToastCommom.createToastConfig().ToastShowNetWork(this, null,getString(R.string.searcherror));	
			} else{
				//行为记录
				TrackManager.traceMusicSearchAct(this, v.getText().toString());
				SharedPreferences sp= getSharedPreferences("localfile", Context.MODE_PRIVATE);
				String json = sp.getString("mHistoryList", "");
				List<String> dataList=new ArrayList<String>();
				// Removes earlier copies of the keyword so that the add below moves it to the
				// newest end.
				if (!json.isEmpty()) {
					Type jsonType = new TypeToken<List<String>>() {}.getType();
					dataList = GsonUtil.getGson().fromJson(json,
							jsonType);
					if(dataList.size()>6){
					}
					for(int i=0;i<dataList.size();i++){
						if(v.getText().toString().equals(dataList.get(i))){
							dataList.remove(i);
						}
					}}
				final String keyword = v.getText().toString();
				searchEdit.setSelection(keyword.length());
				// Caps the history at five: with [a,b,c,d,e] a search for f drops index 0 and
				// stores [b,c,d,e,f]; with four or fewer entries nothing is dropped.
				if(dataList.size()>4)
				{
					dataList.remove(0);
				}
				dataList.add(keyword);
				json = GsonUtil.getGson().toJson(dataList);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("mHistoryList", json);
				// commit writes synchronously, so a later loadSearchHistory already sees this
				// keyword.
				editor.commit();
				noMusicText.setVisibility(View.GONE);
				noMusicContentText.setVisibility(View.GONE);
				//隐藏下面的搜索历史信息
				mainLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE); 

				//开始搜索
				SearchParam searchparam = new SearchParam(this);
				searchparam.setKeyword(v.getText().toString());
				ApiClient.getInstance().searchMusic(searchparam, new BaseResponseCallback(MusicSearchActivity.this, null) {
							@Override
							protected void onResult(int code, int requestTag, int requestId, Object resultContent) {
								final SearchRes res=(SearchRes) resultContent;
								// The loading view is hidden for every answer, before the code is
								// checked.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loadingLayout.setVisibility(View.GONE);
									}
								});

								// Only code 1 is handled; for any other code both panels stay
								// hidden and only the loading view disappears.
								if(1==code)
								{
									// A non-null result list is shown as real results and tagged
									// with source "-1".
									if ( (res != null)&&(res.getData().getData()!=null)) {
										final int musicNum = res.getData().getData().size();										
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												//-1是搜索的结果
												source="-1";
												musicAdapter.setSource(source);
												noMusicText.setVisibility(View.GONE);
												noMusicContentText.setVisibility(View.GONE);
												musicItems.clear();
												// Title is the count between two strings, e.g. 12
												// results give totalsearch + "12" + musicnum.
												resultTitle.setText(getString(R.string.totalsearch)+String.valueOf(musicNum)+getString(R.string.musicnum));
												for(int i=0;i<musicNum;i++)
												{
													musicItems.add(res.getData().getData().get(i));
												}
												musicAdapter.notifyDataSetChanged();
												//隐藏软键盘
												InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
												mainLayout.setVisibility(View.GONE);
												resultLayout.setVisibility(View.VISIBLE);
											}
										});
									}
									else if((res != null)&&(res.getData().getData()==null))
									{
										runOnUiThread(new Runnable() {
											@Override
											public void run() {	
												source="-2";
												musicAdapter.setSource(source);
												noMusicText.setVisibility(View.VISIBLE);
												noMusicContentText.setVisibility(View.VISIBLE);
												noMusicContentText.setText(getString(R.string.searchnoresultbefore)
														+keyword
														+getString(R.string.searchnoresultafter));
												resultTitle.setText(getString(R.string.searchrecommed));
												musicItems.clear();
												if(res.getData().getRelevantlist()!=null)
												{
													int list_musicnum = res.getData().getRelevantlist().size();
													for(int i=0;i<list_musicnum;i++)
													{
														musicItems.add(res.getData().getRelevantlist().get(i));
													}
												}
												else{
													// With neither results nor recommendations the title
													// is blanked and the list stays empty.
													resultTitle.setText("");
												}
												musicAdapter.notifyDataSetChanged();

												//隐藏软键盘
												InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
												mainLayout.setVisibility(View.GONE);
												resultLayout.setVisibility(View.VISIBLE);
											}
										});
									}					
								}

							}//onResult
						});

			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		//返回键位预先设置动画的执行  
		finish();

		overridePendingTransition(R.anim.slide_immobility,R.anim.slide_bottom_out); 
	}

	/**
	 * Tells the three lists apart by the parent of the tapped row, and each position indexes its
	 * own list: hotWords, historyWords or musicItems.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(hotSearchGrid==view.getParent())
		{
			String keyword = hotWords.get(position).getName();
			searchEdit.setText(keyword);
			// Runs the full search path with a null event, so the tapped word is also saved to
			// history.
			onEditorAction(searchEdit, EditorInfo.IME_ACTION_SEARCH, null);

		}
		else if(historyList==view.getParent())
		{
			String keyword = historyWords.get(position);
			searchEdit.setText(keyword);
			onEditorAction(searchEdit, EditorInfo.IME_ACTION_SEARCH, null);
		}
		else{		
			String downloadDir = AppConfig.BGM_DIR;
			String downloadCoverDir = AppConfig.COVER_DIR;

			final MusicListItem item = musicItems.get(position);

			//封面下载
			if(item.getCoverurl()!=null&&!item.getCoverurl().isEmpty()) {
				String coverFilePath = downloadCoverDir+item.getCovermd5();
				File filedir = new File(coverFilePath);
				if (!filedir.isDirectory()) {
					downloadCover(item);
				}
			}

			final String fileName = item.getPackagemd5();
			String filePath = downloadDir+fileName;				

			// Makes a later download success select the track through playItem instead of
			// previewing it.
			pendingAction = 1;
			//清除下载不完整的缓存文件夹
			FileUtils2.deleteIncompleteDir(filePath);
			File filedir = new File(filePath);
			// An existing package folder means the track can be returned at once; otherwise it is
			// downloaded first.
			if (filedir.isDirectory()) {
				playItem(position);
			}
			else {
				downloadAndPlay(item, position, view, filePath+ "/music.aac");
			}
		}

	}

	/**
	 * Checks the network, shows a progress dialog and downloads the package as <md5>.zip, unpacked
	 * into a folder named by the md5; on success the dialog is closed and pendingAction decides
	 * what follows.
	 */
	private void downloadAndPlay(final MusicListItem item, final int position, final View view,final String bgmDirPath) {
		if (!NetworkUtils.isNetworkAvailable(MusicSearchActivity.this)) {
			ToastCommom.createToastConfig().ToastShowNetWork(this, null,getString(R.string.networkerror));
			return;
		}

		final DownloadDialog dialog = new DownloadDialog(MusicSearchActivity.this,R.style.dialogstyle);
		// Auto unzip is set on the shared DownloadManager2 instance, so it applies to later
		// downloads too.
		DownloadManager2.getInstance().setAutoUnzip(true);
		dialog.show();
		dialog.setTitle(getString(R.string.loadingtitle));
		dialog.setContent(getString(R.string.upbracket)+item.getMusicname()+getString(R.string.downbracket)+getString(R.string.loadingcontent));
		dialog.setConfirmButton(getString(R.string.dialogcancel), true);

		DownloadManager2.getInstance().download(item.getPackageurl(), item.getPackagemd5(), item.getPackagemd5() + ".zip",new DownloadListener2() {
					@Override
					public void onSuccess(String dirPath, String md5) {
						// The dialog is dismissed only when the activity is not finishing.
						if ((MusicSearchActivity.this == null) || (MusicSearchActivity.this.isFinishing()) ) {
							//do nothing!
						} else {
							dialog.dismiss();
						}
						// pendingAction is read when the download ends, not when it starts, so a
						// tap in between changes the outcome; with 0 nothing further happens.
						if (pendingAction == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
						} else if (pendingAction == 1) {
							playItem(position);
						}
					}

					@Override
					public void onProgress(long finished, long total,String filepath) {
						// Byte counts are cast to int for the dialog's bar, with total as the
						// maximum.
						dialog.getProgressBar().setMax((int) total);
						dialog.getProgressBar().setProgress((int) finished);
					}

					@Override
					public void onFailure(String errmsg) {
						// A failed download only closes the dialog, with no message.
						dialog.dismiss();
					}
				});
	}

	/**
	 * Records the tap, then looks up a stored file record for this music id with type "music"; the
	 * first record's project name is reused, and with none an empty name makes returnSelectedMusic
	 * build a default.
	 */
	private void playItem(int position) {
		traceMusicClip(position);
		String musicId = String.valueOf(musicItems.get(position).getMusicid());
		List<FileInfo> fileinfo = DatabaseManager.getInstance().queryFileInfo(musicId, "music");
		if(fileinfo.size()==0){
			returnSelectedMusic(position,"");
		}
		else{
			returnSelectedMusic(position,fileinfo.get(0).getProjectName());
		}
	}

	/**
	 * result is a position in musicItems; the chosen item is serialized whole into musicjson and
	 * returned in a MusicFileInfo under "fileinfoparam".
	 */
	public void returnSelectedMusic(int result,String filename) {

		MusicListItem item = musicItems.get(result);
		// Default name is the music name, an underscore and the current time in milliseconds, e.g.
		// "Rain_" followed by the millis.
		String defaultfilename = String.valueOf(musicItems.get(result).getMusicname())+"_"+System.currentTimeMillis();

		MusicFileInfo info = new MusicFileInfo();
		info.setProjectName(filename.isEmpty()?defaultfilename:filename);
		info.setMusicjson(new Gson().toJson(item));

		// selectType 1 answers with code 32; every other value answers with 37 and adds home_tag
		// 1.
		if(selectType==1){
			    Intent intent = new Intent();
				intent.putExtra("fileinfoparam", info);
				setResult(32, intent);
				finish();
		    }
		else{   	
				Intent intent = new Intent();
				intent.putExtra("fileinfoparam", info);
				intent.putExtra("home_tag", 1);
				setResult(37, intent);
				finish();
		
		}
	}

	/**
	 * 1 means select the track after it is available, 0 means preview it; set by both onItemClick
	 * and onItemViewClick.
	 */
	private int pendingAction;
	/**
	 * Handles the two row buttons from the adapter; holder.position indexes musicItems, and the
	 * button id sets pendingAction, with other ids keeping the previous value.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onItemViewClick(View view,MusicListAdapter2.ViewHolder holder) {
		String downloadDir = AppConfig.BGM_DIR;
		String downloadCoverDir = AppConfig.COVER_DIR;
		final MusicListItem item = musicItems.get(holder.position);
		
		//封面下载
		if(item.getCoverurl()!=null&&!item.getCoverurl().isEmpty()) {
			String coverFilePath = downloadCoverDir+item.getCovermd5();
			File filedir = new File(coverFilePath);
			if (!filedir.isDirectory()) {
				downloadCover(item);
			}
		}


		final String fileName = item.getPackagemd5();
		String filePath = downloadDir+fileName;

		switch (view.getId()) {
		case R.id.music_item_videomusic_btn:
			pendingAction = 1;
			break;
		case R.id.music_item_musicswitch_btn:
			pendingAction = 0;
			break;
		default:
			break;
		}

		//清除下载不完整的缓存文件夹
		FileUtils2.deleteIncompleteDir(filePath);

		File filedir = new File(filePath);
		// Select works as soon as the folder exists; preview also needs music.aac inside it.
		if (filedir.isDirectory()) {
			switch (view.getId()) {
			case R.id.music_item_videomusic_btn:
				playItem(holder.position);
				break;
			case R.id.music_item_musicswitch_btn:					
				String filepathString = filePath+ "/music.aac";
				if (new File(filepathString).exists()) {

					// The bar animation of a different, earlier row is hidden before this row
					// takes over.
					if (barAnimation != null && (playingPosition != holder.position) && barView!=null) { 
						barView.setVisibility(View.GONE);
						Log.e("show baranimation", "hide");
					}

					barView = holder.rightLayout;
					// A new animation is built for this row each time, since togglePlay calls show
					// on it when switching rows.
					barAnimation = new BarAnimation(holder.rightLayout, 2, false);
					barAnimation.setAnimalDuring(250);
					// togglePlay runs before playingPosition is updated because it compares the
					// tapped row with the previous one.
					togglePlay(view, holder.position, filepathString);
					playingPosition = holder.position;
					playingView = view;
				}
				break;
			default:
				break;
			}

		} 

		else if(pendingAction==1) {
			//音乐下载
			downloadAndPlay(item, holder.position, view, filePath+ "/music.aac");	
			//封面下载
			if(item.getCoverurl()!=null&&!item.getCoverurl().isEmpty()) {
				downloadCover(item);
			}

		}
	}

	/**
	 * Fetches the cover zip into COVER_DIR under its md5 with empty callbacks, so nobody is told
	 * when it finishes or fails.
	 */
	private void downloadCover(final MusicListItem item) {
		DownloadManager2.getInstance().startDownload(item.getCoverurl(), item.getCovermd5(),AppConfig.COVER_DIR,item.getCovermd5() + ".zip",
				new DownloadListener2() {
					@Override
					public void onSuccess(String dirPath, String md5) {
					}
					@Override
					public void onProgress(long finished, long total,String filepath) {
						
					}
					@Override
					public void onFailure(String errmsg) {
					}
				});
	}



	//为进度条赋值
	@Override
	public void onViewClick(View progress,View parentView) {
		// Remembers the row's round progress bar and button for later playback updates; a null
		// argument leaves the matching field unchanged.
		if(progress!=null){
			if (previousProgressView != null && (progress != previousProgressView)) {
				((RoundProgressBar) previousProgressView).setProgress(0);
			}
			progressBar = (RoundProgressBar) progress;
			previousProgressView = progressBar;
		}
		if(parentView!=null){
			playingView =parentView;
		}
		
	}


	/**
	 * Leaving the screen stops any preview: timer cancelled, bar reset, button restored and the
	 * adapter redrawn without a playing row.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		if((playingView != null )||audioPlayer.isPlaying()) {
			audioPlayer.stopPlayer();
			if (progressTimer != null){
				progressTimer.cancel();
				progressTimer = null;
			}
			((ImageButton)playingView).setImageResource(R.drawable.music_pause_btn);
			musicAdapter.resetPlayingPosition();
			musicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Any edit of the search text stops a running preview and hides its progress bar.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(audioPlayer.isPlaying()) {
			if (progressTimer != null){
				progressTimer.cancel();
				progressTimer = null;
			}
			audioPlayer.stopPlayer();
			musicAdapter.resetPlayingPosition();
			((ImageButton)playingView).setImageResource(R.drawable.music_pause_btn);
			previousProgressView.setVisibility(View.GONE);
			progressBar.setProgress(0);
			musicAdapter.resetPlayingPosition();
			musicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empty text stops preview, reloads history and returns to the search panel; any other text
	 * just shows the clear button.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(searchEdit.getText().toString().isEmpty())
		{
			if(audioPlayer.isPlaying()) {
				if (progressTimer != null){
					progressTimer.cancel();
					progressTimer = null;
				}
				audioPlayer.stopPlayer();
				musicAdapter.resetPlayingPosition();
				((ImageButton)playingView).setImageResource(R.drawable.music_pause_btn);
				previousProgressView.setVisibility(View.GONE);
				progressBar.setProgress(0);
				musicAdapter.resetPlayingPosition();
				musicAdapter.notifyDataSetChanged();
			}
			loadSearchHistory();
			clearButton.setVisibility(View.GONE);
			noMusicText.setVisibility(View.GONE);
			noMusicContentText.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
		}
		else{
			clearButton.setVisibility(View.VISIBLE);
		
		}
	}

	/**
	 * Same row as before: pause when playing, otherwise start again and restart the timer.
	 * Different row: restore the old button, replace the timer, stop the player and start the new
	 * file with the bar at 0. E.g. playing row 2, tapping row 5 switches tracks; tapping row 2
	 * again stops it.
	 */
	private void togglePlay(final View view, int position,final String filePath) {
		if (playingPosition == position) {
			if (audioPlayer.isPlaying()) {
				if (progressTimer != null){
					progressTimer.cancel();
					progressTimer = null;
				}
				audioPlayer.stopPlayer();
				((ImageButton) view).setImageResource(R.drawable.music_pause_btn);
			} else {
				if(progressTimer==null){
					progressTimer = new Timer();
					// The first update comes 500 ms after start, then every 500 ms.
					progressTimer.schedule(new ProgressTimerTask(), 500, 500);}

				audioPlayer.startPlayer(filePath);
				// The maximum is set only for a positive duration; the timer task sets it again
				// while playing.
				if (audioPlayer.getDuration() > 0) {
					progressBar.setMax(audioPlayer.getDuration());
				}
				progressBar.setCricleProgressColor(getResources().getColor(R.color.musiccolorbgstart));
				((ImageButton) view).setImageResource(R.drawable.music_paly_btn);
			}
		} else {
			if(playingView!=null)
			{
				((ImageButton)playingView).setImageResource(R.drawable.music_pause_btn);
			}		
			// Any existing timer is cancelled and replaced so only one task feeds the bar.
			if(progressTimer==null){
				progressTimer = new Timer();
				progressTimer.schedule(new ProgressTimerTask(), 500, 500);}
			else{
				progressTimer.cancel();
				progressTimer = new Timer();
				progressTimer.schedule(new ProgressTimerTask(), 500, 500);
			}

			// barAnimation must already be set here; onItemViewClick creates it just before
			// calling togglePlay.
			barAnimation.show();
			audioPlayer.stopPlayer();
			audioPlayer.startPlayer(filePath);
			if (audioPlayer.getDuration() > 0) {
				progressBar.setMax(audioPlayer.getDuration());
			}
			progressBar.setProgress(0);
			progressBar.setCricleProgressColor(getResources().getColor(R.color.musiccolorbgstart));
			((ImageButton) view).setImageResource(R.drawable.music_paly_btn);

		}

	}
	//进度条监听
	private class ProgressTimerTask extends TimerTask {

		/**
		 * Timer runs this on its own thread, so the bar is updated through runOnUiThread;
		 * progressBar is read at each tick and follows whichever bar onViewClick set last.
		 */
		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Skipped while no bar is known or the duration is not yet positive.
					if (progressBar != null && audioPlayer.getDuration() > 0) {
						progressBar.setMax(audioPlayer.getDuration());
						progressBar.setProgress(audioPlayer.getCurrentPosition());
					}
				}
			});
		}
	}
	//行为记录
	private void traceMusicClip(final int result) {
		// Reports the current source, the music id and the row position as a string.
		TrackManager.traceMusicClipRecord(this, source, String.valueOf(musicItems.get(result).getMusicid()),String.valueOf(result));
	}

}
