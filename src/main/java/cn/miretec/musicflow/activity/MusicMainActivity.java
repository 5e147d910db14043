/*
 * Runs the app's main screen, which covers voice search, gesture playback control, lyrics, a sleep
 * timer and sharing to Weibo and WeChat. onCreate wires the views, the image loader, the speech
 * understander and the share clients. When the device is online, it also starts background threads
 * that upload stored play records and fetch configuration. startListening either hides the
 * controls over the current track or starts speech understanding, and handleSpeechResult turns
 * recognized text into a PlaylistLoader thread whose result loadPlaylist passes to the shared
 * Player. Playback state is read through the application singleton in getPlayerManager, so this
 * activity and its helper listeners share it instead of holding their own copy.
 */
package cn.miretec.musicflow.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;
import cn.miretec.musicflow.api.PlayList;
import cn.miretec.musicflow.dao.PlayRecordDao;
import cn.miretec.musicflow.dto.PlayRecordDto;
import cn.miretec.musicflow.dto.RetStatus;
import cn.miretec.musicflow.player.Player;
import cn.miretec.musicflow.player.PlayerListener;
import cn.miretec.musicflow.service.PlayerService;
import cn.miretec.musicflow.util.AccessTokenStore;
import cn.miretec.musicflow.util.AppUtils;
import cn.miretec.musicflow.util.LyricsFileWriter;
import cn.miretec.musicflow.util.NetworkUtil;
import cn.miretec.musicflow.util.ShakeListener;
import cn.miretec.musicflow.view.WaveView;
import cn.miretec.musicflow.widget.CircleProgressBar;
import cn.miretec.musicflow.widget.ComboSeekBar;
import cn.miretec.musicflow.widget.LrcView;
import cn.miretec.musicflow.widget.SwipeImage;
import cn.miretec.musicflow.widget.SlideGestureCallback;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Weibo share SDK calls back into onResponse, and the two methods named a implement
 * com.tencent.mm.sdk.openapi.f. Most helper listeners are built with a reference to this activity
 * and use its package-private fields directly.
 */
public class MusicMainActivity extends Activity implements
		com.sina.weibo.sdk.api.share.IWeiboHandler.Response,
		com.tencent.mm.sdk.openapi.f {
	/**
	 * Public and static, and rebuilt on every onCreate before the global ImageLoader is
	 * initialised with it.
	 */
	public static com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfig;
	Animation fadeAnimation;
	Runnable delayedRunnable;
	Handler pollHandler;
	/**
	 * Raw list with no element type; the code shown never reads or writes it.
	 */
	List songList;
	PlayList playList;
	// 语音理解对象
	SpeechUnderstander speechUnderstander;
	WaveView waveView;
	ImageView animationImageView;
	ObjectAnimator fadeInShareAnimator;
	ObjectAnimator fadeOutShareAnimator;
	ObjectAnimator fadeInGuideAnimator;
	ObjectAnimator fadeOutGuideAnimator;
	RelativeLayout searchSongLayout;
	EditText searchSongEdit;
	ImageView searchSongBg;
	ImageView shareSocialNetworkBg;
	private ShakeListener shakeListener;
	TextView topText;
	private TextView bottomTipText;
	ImageView animationFirstImage;
	private Toast toast;
	/**
	 * A single editor is created in onCreate and reused for every write, including the deviceId
	 * written in initDeviceInfo and the guide page id written in onDestroy.
	 */
	SharedPreferences.Editor prefsEditor;
	RetStatus retStatus;
	long lastTimestamp;
	String pendingTrackName;
	String pendingArtistName;
	/**
	 * Set to 1 in onCreate only on the online path. shareWeibo and sendWeiboMultiMessage branch on
	 * 1 and 2, and any other value makes both of them do nothing.
	 */
	private int shareMode;
	Button lrcButton;
	Button quitTimeButton;
	Button languageButton;
	String language;
	LrcView lrcView;
	String lrcPath;
	RelativeLayout lrcLayout;
	String coverUrl;
	ComboSeekBar quitTimeSeekBar;
	/**
	 * The code shown never reads or writes this field; the seek bar listener is built with this
	 * activity.
	 */
	int timerProgress;
	TextView noLrcTipText;
	SleepTimerCountDown sleepTimer;
	/**
	 * Id of the last track whose lyrics were requested, so loadPlaylist starts LyricsLoader only
	 * when the selected track id changes.
	 */
	String lastSongId;
	DisplayImageOptions displayOptions;
	/**
	 * The hint that updateBottomTip last recorded, used to reroll an immediate repeat once.
	 */
	private String lastHintText;
	RelativeLayout shareSocialLayout;
	ImageView tipPauseImage;
	ImageView tipPlayImage;
	ImageView tipShareImage;
	ImageView tipNextImage;
	com.tencent.mm.sdk.openapi.e wxApi;
	Oauth2AccessToken accessToken;
	/**
	 * Values below 1 are treated as offline, both in onCreate and in startListening.
	 */
	int networkState;
	String deviceId;
	String timeZoneName;
	String deviceModel;
	/**
	 * The code shown never updates these three share counters; play records carry their own share
	 * fields.
	 */
	int weixinShareCount;
	int pengyouShareCount;
	int weiboShareCount;
	/**
	 * Null when onCreate takes the offline branch; onActivityResult checks for this before
	 * forwarding.
	 */
	SsoHandler ssoHandler;
	Runnable showHintRunnable;
	PlayRecordDao playRecordStore;
	FrameLayout firstGuideLayout;
	SharedPreferences prefs;
	SwipeImage swipeImage;
	long mediumAnimTime;
	ImageView albumCopyImage;
	ImageView albumBgImage;
	ImageView albumCopyImageUp;
	ImageView albumImage;
	Typeface typeface;
	CircleProgressBar progressBar;
	TextView songNameText;
	TextView artistNameText;
	TextView tvSongNameText;
	TextView tvArtistNameText;
	RelativeLayout tipLayout;
	FrameLayout songImageLayout;
	RelativeLayout rootLayout;

	LinearLayout shareImageLayout;
	LinearLayout songInfoLayout;
	boolean isListening;
	/**
	 * Set to true by resetVoiceView and to false when startListening begins over a selected track.
	 */
	boolean speechStopped;
	boolean firstResume = true;
	/**
	 * Starts at 1 rather than 0 until onCreate reads the real display size, so code that divides
	 * by it before then does not divide by zero.
	 */
	int screenHeight = 1;
	int screenWidth = 1;

	// 用于存放解析返回的结果
	String recognizedText = "";
	/**
	 * Holds the return code of the last startUnderstanding call. Any nonzero value makes
	 * startListening show an error toast.
	 */
	public int understandResult = 0;
	Random random = new Random();
	// 关键词
	private final String[] hintsZhCn = new String[] { "歌名", "歌手名", "歌手+歌名",
			"美国榜单", "歌词内容", "随便来一首" };
	private final String[] hintsEn = new String[] { "Song name", "Artist's name",
			"Album name", "Billboard", "Lyrics", "Shuffle" };
	private final String[] hintsZhTw = new String[] { "歌名", "歌手名", "歌手+歌名",
			"美國榜單", "歌詞內容", "隨便來一首" };
	/**
	 * Public flag; the code shown never reads or sets it.
	 */
	public boolean searchInProgress = false;
	/**
	 * Captured in startListening before the controls are hidden, so resetVoiceView restores the
	 * views only if a track was playing.
	 */
	boolean wasPlaying = true;
	private final String weixinPackage = "com.tencent.mm";// 微信包名
	IWeiboShareAPI weiboApi = null;// 微博api接口
	/**
	 * Both handlers are created at field initialisation, so they attach to the thread that
	 * constructs the activity.
	 */
	Handler mainHandler = new Handler();
	Handler hintHandler = new Handler();
	Map settingsMap = new HashMap();
	/**
	 * Built during field initialisation with this activity, before onCreate has run.
	 */
	LyricsFileWriter lyricsFileWriter = new LyricsFileWriter(this);
	boolean isSpeaking = false;

	/**
	 * These listeners are created in field initialisers, so each one receives this activity before
	 * any view exists. They must not touch views until onCreate has set them.
	 */
	SpeechUnderstanderListener understanderListener = new VoiceUnderstanderListener(this);
	private InitListener initListener = new SpeechInitListener(this);
	// 面板动画监听
	SlideGestureCallback swipeListener = new PanelSlideListener(this);
	PlayerListener playStateListener = new MainPlaybackListener(this);

	/**
	 * True only when the Player has a playlist and that playlist has a selected track. It returns
	 * a boxed Boolean, which auto-unboxes in if conditions.
	 */
	protected Boolean hasSelectedTrack() {
		return this.getPlayerManager().getPlayList() != null
				&& this.getPlayerManager().getPlayList().getSelectedTrack() != null;
	}

	/**
	 * Weibo single sign-on returns through this activity result and is forwarded only when
	 * ssoHandler was created on the online path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Steps run in dependency order: layout, image loader, speech, broadcast receiver, prefs,
	 * views, listeners, network check, then the share SDKs and uploads. Views must be found before
	 * SwipeImage and the listeners that use them are built.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		MainActivityHolder.activity = this;
		// The cast applies to maxMemory() before the division. For example, a 256 MiB heap of
		// 268435456 bytes gives a memory cache of 53687091 bytes, about a fifth of the heap.
		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 5;
		Log.i("cacheSize", String.valueOf(cacheSize));
		// The disk cache is 48 MiB, or 50331648 bytes, and images stored in either cache are
		// capped at 280 by 280 pixels.
		imageLoaderConfig = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(cacheSize))
				.diskCacheSize(48 * 1024 * 1024)
				.memoryCacheExtraOptions(280, 280).diskCacheExtraOptions(280, 280, null).build();

		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(imageLoaderConfig);
		// Loading, empty-URI and failed images all fall back to the same default cover.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.music_cover_default)
				.showImageForEmptyUri(R.drawable.music_cover_default)
				.showImageOnFail(R.drawable.music_cover_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		// initListener is assigned in a field initialiser, so it already exists when the
		// understander is created here.
		speechUnderstander = SpeechUnderstander.createUnderstander(this,
				initListener);
		// Album font type.
		typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/ZHSRXT-Full.ttf");
		// Register player's actions.
		IntentFilter filter = new IntentFilter();
		// These action strings are plain custom names, so any sender must use exactly the same
		// strings. actionReceiver receives them.
		filter.addAction("nextSong");
		filter.addAction("pauseSong");
		filter.addAction("restartSong");
		filter.addAction("startSpeak");
		filter.addAction("cancelButton");

		registerReceiver(actionReceiver, filter);
		// Private preferences hold the guide page id and the fallback deviceId.
		prefs = getSharedPreferences("cn.miretec.musicflow",
				MODE_PRIVATE);
		prefsEditor = prefs.edit();
		TextView handPressText = (TextView) findViewById(R.id.text_hand_press);
		TextView arrowUpText = (TextView) findViewById(R.id.text_arrow_up);
		TextView pauseText = (TextView) findViewById(R.id.text_pause);
		TextView playText = (TextView) findViewById(R.id.text_play);
		TextView swipeText = (TextView) findViewById(R.id.text_swipe);
		TextView nextText = (TextView) findViewById(R.id.text_next);
		TextView handShakeText = (TextView) findViewById(R.id.text_hand_shake);
		handPressText.setTypeface(typeface);
		arrowUpText.setTypeface(typeface);
		pauseText.setTypeface(typeface);
		playText.setTypeface(typeface);
		swipeText.setTypeface(typeface);
		nextText.setTypeface(typeface);
		handShakeText.setTypeface(typeface);
		// Store play records.
		playRecordStore = new PlayRecordDao(this);
		playRecordStore.createTable();

		progressBar = (CircleProgressBar) findViewById(R.id.circleProgressbar);
		// Passes 0xFFFFFF with no alpha byte. How the progress bar treats the alpha of that value
		// depends on CircleProgressBar.
		progressBar.setRingColor(0xFFFFFF);
		this.songNameText = ((TextView) findViewById(R.id.song_name));
		this.songNameText.setTypeface(typeface);
		this.artistNameText = ((TextView) findViewById(R.id.artist_name));
		this.artistNameText.setTypeface(typeface);
		this.tvSongNameText = ((TextView) findViewById(R.id.tv_song_name));
		this.tvSongNameText.setTypeface(typeface);
		this.tvArtistNameText = ((TextView) findViewById(R.id.tv_artist_name));
		this.tvArtistNameText.setTypeface(typeface);
		this.songNameText.setHorizontallyScrolling(true);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_layout);

		// Touches on the root layout go to VoiceTouchListener, which receives this activity.
		rootLayout.setOnTouchListener(
				new VoiceTouchListener(MusicMainActivity.this));
		tipLayout = (RelativeLayout) findViewById(R.id.rl_tip_layout);
		shareImageLayout = (LinearLayout) findViewById(R.id.rl_share_layout_three_image);
		// One Toast is reused by showToast, so a new message replaces the text of the current
		// toast and does not stack.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		animationImageView = (ImageView) findViewById(R.id.animationIV);
		animationFirstImage = (ImageView) findViewById(R.id.animationFirstIV);
		waveView = (WaveView) findViewById(R.id.voiceView);

		waveView.setVoiceColors(0, 0x70dedede);
		waveView.setVoiceSurroundColor(0);
		// RandomProvider gets this activity and serves as the wave view's volume callback.
		waveView.setVolumeCallback(new RandomProvider(this));
		searchSongLayout = ((RelativeLayout) findViewById(R.id.rl_search_song_layout));
		searchSongEdit = ((EditText) findViewById(R.id.et_search_song));
		searchSongEdit.setTypeface(typeface);
		searchSongBg = ((ImageView) findViewById(R.id.search_song_bg));

		this.shakeListener = new ShakeListener(this);
		// The shake detector's callback is SearchPanelController, built with this activity.
		this.shakeListener.setOnShakeListener(new SearchPanelController(this));

		topText = ((TextView) findViewById(R.id.tv_top));
		topText.setTypeface(typeface);
		TextView tvBottom1 = ((TextView) findViewById(R.id.tv_bottom1));
		tvBottom1.setTypeface(typeface);
		bottomTipText = ((TextView) findViewById(R.id.tv_bottom2));
		bottomTipText.setTypeface(typeface);
		songImageLayout = ((FrameLayout) findViewById(R.id.rl_song_image));
		songInfoLayout = (LinearLayout) findViewById(R.id.rl_song_info);
		shareSocialLayout = ((RelativeLayout) findViewById(R.id.rl_share_social_network));
		shareSocialNetworkBg = ((ImageView) findViewById(R.id.share_social_network_bg));
		ImageButton pyqButton = ((ImageButton) findViewById(R.id.ibtn_pyq));
		ImageButton weixinButton = ((ImageButton) findViewById(R.id.ibtn_weixin));
		ImageButton weiboButton = ((ImageButton) findViewById(R.id.ibtn_weibo));
		this.tipPauseImage = ((ImageView) findViewById(R.id.tip_pause));
		this.tipPlayImage = ((ImageView) findViewById(R.id.tip_play));
		this.tipShareImage = ((ImageView) findViewById(R.id.tip_share));
		this.tipNextImage = ((ImageView) findViewById(R.id.tip_next));
		final RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.rl_share_layout);
		firstGuideLayout = ((FrameLayout) findViewById(R.id.first_guide));
		lrcLayout = (RelativeLayout) findViewById(R.id.rl_LrcView);
		lrcView = (LrcView) findViewById(R.id.mLrcView);
		this.quitTimeButton = (Button) findViewById(R.id.btn_quit_time);
		this.languageButton = (Button) findViewById(R.id.btn_language);
		this.lrcButton = (Button) findViewById(R.id.btn_lrc);
		this.quitTimeSeekBar = ((ComboSeekBar) findViewById(R.id.seekBar01));
		this.noLrcTipText = ((TextView) findViewById(R.id.tv_no_lrc_tip));
		this.noLrcTipText.setTypeface(typeface);

		// Five labels from 0 to 60 in steps of 15, matching setMax(60), so each label falls on a
		// multiple of 15 along the bar.
		List timerLabels = new ArrayList();
		timerLabels.add("0");
		timerLabels.add("15");
		timerLabels.add("30");
		timerLabels.add("45");
		timerLabels.add("60");
		quitTimeSeekBar.setAdapter(timerLabels);
		quitTimeSeekBar.setMax(60);
		quitTimeSeekBar
				.setOnSeekBarChangeListener(new TimerSeekBarListener(this));

		// The speech language comes from the app setting, but text sizes below depend on the
		// system locale's country. The two can differ.
		this.language = MusicFlowApp.getInstance().getLanguage();
		String country = getResources().getConfiguration().locale.getCountry();
		// For CN, TW and HK the top and bottom texts are larger, at 26 and 23 sp; every other
		// country gets 22 and 18 sp.
		if (country.equals("CN") || country.equals("TW")
				|| country.equals("HK")) {
			topText.setTextSize(26.0F);
			tvBottom1.setTextSize(23.0F);
		} else {
			topText.setTextSize(22.0F);
			tvBottom1.setTextSize(18.0F);
		}

		shareLayout.setOnClickListener(new ShareHideClickListener(this));

		weixinButton.setOnClickListener(new WeChatFriendShareListener(this));
		pyqButton.setOnClickListener(new WeChatMomentsShareListener(this));
		weiboButton.setOnClickListener(new WeiboLoginClickListener(this));

		// Called before the album views are looked up. It only needs bottomTipText, which was
		// assigned above.
		updateBottomTip();
		this.albumCopyImage = (ImageView) findViewById(R.id.album_copy_image_view);
		this.albumCopyImageUp = (ImageView) findViewById(R.id.album_copy_image_view_up);
		this.albumBgImage = (ImageView) findViewById(R.id.album_bg);
		// Built and configured but not kept or started here.
		ObjectAnimator.ofFloat(this.albumBgImage, "alpha", new float[] { 0.0F,
				1.0F }).setDuration(400L);
		this.fadeInShareAnimator = ObjectAnimator.ofFloat(
				this.shareSocialNetworkBg, "alpha", new float[] { 0.0F, 1.0F });
		this.fadeInShareAnimator.setDuration(200L);
		this.fadeOutShareAnimator = ObjectAnimator.ofFloat(
				this.shareSocialNetworkBg, "alpha", new float[] { 1.0F, 0.0F });
		this.fadeOutShareAnimator.setDuration(200L);
		// The guide overlay fades between 0 and 0.7 alpha, so at full strength it stays partly
		// see-through.
		this.fadeInGuideAnimator = ObjectAnimator.ofFloat(
				this.firstGuideLayout, "alpha", new float[] { 0.0F, 0.7F });
		this.fadeInGuideAnimator.setDuration(300L);
		this.fadeOutGuideAnimator = ObjectAnimator.ofFloat(
				this.firstGuideLayout, "alpha", new float[] { 0.7F, 0.0F });
		this.fadeOutGuideAnimator.setDuration(300L);
		this.albumImage = ((ImageView) findViewById(R.id.album_image_view));
		// Reads the platform's medium animation duration from system resources.
		this.mediumAnimTime = this.albumImage.getContext().getResources()
				.getInteger(android.R.integer.config_mediumAnimTime);
		this.screenHeight = this.albumImage.getResources().getDisplayMetrics().heightPixels;
		this.screenWidth = this.albumImage.getResources().getDisplayMetrics().widthPixels;
		// SwipeImage controls the album image, the progress ring and the pause tip, and reports
		// gestures to swipeListener.
		this.swipeImage = new SwipeImage(this.albumImage, this.progressBar,
				this.tipPauseImage, this.swipeListener);
		this.networkState = NetworkUtil.getNetworkState(this);
		// startListening reads this value back through getNetworkState, so both must keep the same
		// meaning.
		MusicFlowApp.getInstance().setNetworkState(this.networkState);
		// Values below 1 mean no connection. The dialog cannot be cancelled, so only its button
		// leaves it. In this branch ssoHandler, weiboApi, pollHandler, delayedRunnable and
		// showHintRunnable all stay null.
		if (this.networkState < 1) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.notice))
					.setMessage(getString(R.string.no_internet))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok),
							new ExitDialogListener(this)).show();
		} else {
			// 微博分享回调
			final AuthInfo authInfo = new AuthInfo(
					MusicMainActivity.this,
					"YOUR_WEIBO_APP_KEY",
					"http://music.musicapp.example/callback/weibo",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// The same app key, callback and scope are used again in sendWeiboMultiMessage for the
			// authorised share path.
			this.ssoHandler = new SsoHandler(this, authInfo);
			this.weiboApi = WeiboShareSDK.createWeiboAPI(MusicMainActivity.this,
					"YOUR_WEIBO_APP_KEY");
			this.weiboApi.registerApp();

			// The online path always uses mode 1, which needs the installed Weibo client.
			this.shareMode = 1;
			if (savedInstanceState != null) {
				// On a recreated activity, Weibo may have returned a share result in the launching
				// intent, so the intent is checked here. Later results come through onNewIntent.
				this.weiboApi.handleWeiboResponse(getIntent(), this);
			}
			this.delayedRunnable = new HideControlsTask(this);
			this.showHintRunnable = new ShowHintTask(this);

			lrcLayout.setOnClickListener(new PanelClickListener(this));
			// Built only on the online path, so pollHandler stays null otherwise.
			pollHandler = new MusicMainHandler(MusicMainActivity.this);
			// Stored play records are serialised into one JSON array and sent on a separate thread
			// through ApiSearchTask. The thread is not started when the store returns null or an
			// empty list.
			List recordList = playRecordStore.getAllRecords();
			if ((recordList != null) && (recordList.size() > 0)) {
				JSONArray recordArray = new JSONArray();
				// The catch is outside the loop, so a JSONException stops the loop. Only the
				// records put before the failure are sent.
				try {
					for (Iterator it = recordList.iterator(); it.hasNext();) {
						PlayRecordDto rec = (PlayRecordDto) it.next();
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("deviceid", rec.getDeviceid());
						jsonObj.put("deviceusername", rec.getDeviceusername());
						jsonObj.put("music_info_id", rec.getMusic_info_id());
						jsonObj.put("playing_time", rec.getPlaying_time());
						jsonObj.put("playing_rate", rec.getPlaying_rate());
						jsonObj.put("duration", rec.getDuration());
						jsonObj.put("pause_num", rec.getPause_num());
						jsonObj.put("weixin_share", rec.getWeixin_share());
						jsonObj.put("pengyou_share", rec.getPengyou_share());
						jsonObj.put("weibo_share", rec.getWeibo_share());
						jsonObj.put("client_time", rec.getClient_time());
						jsonObj.put("network_type", rec.getNetwork_type());
						recordArray.put(jsonObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonString = recordArray.toString();
				if ((jsonString != null) && (!jsonString.equals(""))) {
					new Thread(new ApiSearchTask(this, jsonString)).start();
				}

			}
			// Runs on every online create, whether or not there were records to upload.
			new Thread(new ConfigFetcher(this)).start();
		}
	}

	/**
	 * Registered in onCreate for the five player actions. It is built during field initialisation
	 * with this activity.
	 */
	protected BroadcastReceiver actionReceiver = new PlayerActionReceiver(this);

	/**
	 * Shuts down the whole app rather than just this screen. It releases the understander, saves
	 * guide page id 2, stops shake detection, sends killService to PlayerService, opens the home
	 * screen and then ends the process with System.exit(0).
	 */
	protected void onDestroy() {
		super.onDestroy();
		speechUnderstander.cancel();
		speechUnderstander.destroy();
		// Stores guide page 2 so the preference records that this screen has been shown.
		prefsEditor.putInt(MusicFlowApp.guidePageId, 2);
		prefsEditor.apply();
		if (this.shakeListener != null) {
			this.shakeListener.stop();
		}
		Intent serviceIntent = new Intent(this, PlayerService.class);
		serviceIntent.setAction("killService");
		startService(serviceIntent);

		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
		System.exit(0);
	}

	/**
	 * Back jumps to the home screen without finishing, so this activity and playback stay alive.
	 * The repeat-count check ignores auto-repeat while the key is held.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			res = true;
		} else {
			// The headset button toggles: it slides the album out to the left while playing and
			// restores the views otherwise. Unlike Back, the event still reaches super.
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
				if (this.getPlayerManager().isPlaying()) {
					this.swipeImage.slideOutLeft();
				} else {
					this.swipeImage.restoreViews();
				}
			}
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * Weibo returns share results through a new intent to this running activity. weiboApi is null
	 * when onCreate found no network.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (this.weiboApi != null) {
			this.weiboApi.handleWeiboResponse(intent, this);
		}
	}

	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.e.b(this);
	}

	/**
	 * Codes 0, 1 and 2 show success, cancelled and failed toasts, and only the failure toast adds
	 * the SDK's error message. Any other code is ignored.
	 */
	public void onResponse(BaseResponse response) {
		switch (response.errCode) {
		case 0:
			Toast.makeText(this,
					R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG).show();

			break;
		case 1:
			Toast.makeText(this,
					R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG).show();

			break;

		case 2:

			Toast.makeText(
					this,
					getString(R.string.weibosdk_demo_toast_share_failed)
							+ "Error Message: " + response.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * The activity is registered as the app's player listener on every resume, so track changes
	 * reach playStateListener. The UI is then synced to the selected track.
	 */
	protected void onResume() {
		super.onResume();
		Log.i("cn.miretec.musicflow", "MusicMainActivity.onResume");
		try {
			com.baidu.mobstat.e.a(this);
			AppUtils.setFullScreen(this);
			MusicFlowApp.getInstance().setListener(this.playStateListener);

			// With no selected track, the tip layout is shown and the method returns early. The
			// playOnResume flag below is then neither consumed nor cleared, and firstResume is not
			// reset.
			if (getPlayerManager() != null) {
				if (!hasSelectedTrack()) {
					Log.i("cn.miretec.musicflow", "MusicMainActivity.onResume");
					if (tipLayout != null) {
						tipLayout.setVisibility(View.VISIBLE);
					}
					if (albumImage != null) {
						albumImage.setVisibility(View.GONE);
					}
					return;
				}
				tipLayout.setVisibility(View.GONE);
				albumImage.setVisibility(View.VISIBLE);
				// Pushes the current track to the listener as if it had just changed, so the
				// screen is rebuilt after returning from the background.
				playStateListener.onTrackChanged(getPlayerManager().getPlayList()
						.getSelectedTrack());
			}

			firstResume = true;
			// The playOnResume flag is consumed once and cleared, so a later resume does not restart
			// playback. Any exception in this method is only logged.
			if (MusicFlowApp.getInstance().isPlayOnResume()) {
				// Before playing, playList is refreshed from the application's copy.
				this.playList = MusicFlowApp.getInstance().getPlayList();
				this.getPlayerManager().play();
				swipeImage.restoreViews();
			}
			MusicFlowApp.getInstance().setPlayOnResume(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * The new playlist replaces the current one only if it is a different object. Passing the same
	 * instance again does not restart playback or the progress ring, and a null argument is
	 * ignored.
	 */
	void loadPlaylist(PlayList playList) {
		Log.i("cn.miretec.musicflow", "MusicMainActivity.loadPlaylist");
		if (playList != null) {
			// Duplicate a single track so the playlist holds at least two.
			if (playList.size() == 1) {
				playList.addTrack(playList.getTrack(0).getTrack());
			}
			this.playList = playList;
			if (this.playList != getPlayerManager().getPlayList()) {
				getPlayerManager().setPlayList(this.playList);
				this.swipeImage.setSwipeEnabled(true);
				// The ring is registered with the app and reset to 0 before play(), so playback
				// updates start from an empty ring.
				MusicFlowApp.getInstance().setProgressBar(this.progressBar);
				this.progressBar.setVisibility(View.VISIBLE);
				this.progressBar.setProgress(0);
				this.progressBar.postInvalidate();
				getPlayerManager().play();

				// Reads the id after play() from the Player's own playlist. For example, playing
				// track "42" twice in a row loads lyrics once, because lastSongId already equals
				// "42".
				String trackId = getPlayerManager().getPlayList()
						.getSelectedTrack().getTrack().getId();
				if ((trackId.equals(lastSongId)) == false) {
					new Thread(
							new LyricsLoader(MusicMainActivity.this,
									trackId)).start();
					lastSongId = trackId;
				}
			}
		}
	}

	/**
	 * Null and empty messages are ignored. Otherwise the shared toast is centred and shown with
	 * the new text.
	 */
	void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setText(message);
			toast.show();
		}
	}

	/**
	 * Not cached; each call asks the application singleton, so a swapped controller is seen at
	 * once.
	 */
	final Player getPlayerManager() {
		return MusicFlowApp.getInstance().getPlayerController();
	}

	/**
	 * Picks a random hint from the table for the locale's country and appends it to the tv_bottom2
	 * string. CN uses simplified Chinese, TW and HK use traditional Chinese, and every other
	 * country uses English.
	 */
	final void updateBottomTip() {
		String localeCountry = getResources().getConfiguration().locale
				.getCountry();
		switch (localeCountry) {
		case "CN": {
			// Math.random() is in [0, 1), so with six hints the index is 0 to 5. For example, 0.99
			// × 6 = 5.94 gives index 5.
			int index = (int) (Math.random() * hintsZhCn.length);
			String hint = hintsZhCn[index];
			// A repeat of the last recorded hint triggers one more draw, which can still repeat.
			// The redrawn hint is shown but not stored in lastHintText.
			if (lastHintText != null && lastHintText.equals(hint)) {
				index = (int) (Math.random() * hintsZhCn.length);
				hint = hintsZhCn[index];
				bottomTipText.setText(getString(R.string.tv_bottom2) + " "
						+ hint);
			} else {
				lastHintText = hint;
				bottomTipText.setText(getString(R.string.tv_bottom2) + " "
						+ hint);
			}
			break;
		}
		case "TW":
		case "HK": {
			int index = (int) (Math.random() * hintsZhTw.length);
			String hint = hintsZhTw[index];
			if (lastHintText != null && lastHintText.equals(hint)) {
				index = (int) (Math.random() * hintsZhTw.length);
				hint = hintsZhTw[index];
				bottomTipText.setText(getString(R.string.tv_bottom2) + " "
						+ hint);
			} else {
				lastHintText = hint;
				bottomTipText.setText(getString(R.string.tv_bottom2) + " "
						+ hint);
			}
			break;
		}
		default: {
			int index = (int) (Math.random() * hintsEn.length);
			String hint = hintsEn[index];
			if (lastHintText != null && lastHintText.equals(hint)) {
				index = (int) (Math.random() * hintsEn.length);
				hint = hintsEn[index];
				bottomTipText.setText(getString(R.string.tv_bottom2) + " "
						+ hint);
			} else {
				lastHintText = hint;
				bottomTipText.setText(getString(R.string.tv_bottom2) + " "
						+ hint);
			}
			break;
		}
		}
	}

	/**
	 * Ends voice input. With a track selected, it hides the wave, shows the album, restores
	 * controls only if playback was running before listening, and stops understanding. Without a
	 * track it only hides and stops the wave, and understanding is left as is.
	 */
	final void resetVoiceView() {
		if (hasSelectedTrack()) {
			this.speechStopped = true;
			this.waveView.setVisibility(View.GONE);
			this.waveView.stopWave();
			this.albumImage.setVisibility(View.VISIBLE);
			this.tipLayout.setVisibility(View.GONE);
			this.albumCopyImage.setVisibility(View.GONE);
			if (this.wasPlaying) {
				this.swipeImage.restoreViews();
			}
			this.isListening = false;
			// Stop voice input immediately.
			this.speechUnderstander.stopUnderstanding();
		} else {
			this.waveView.setVisibility(View.GONE);
			this.waveView.stopWave();
		}
	}

	/**
	 * Initial device info.
	 */
	final void initDeviceInfo() {
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			String bluetoothName = "";
			if (bluetoothAdapter != null) {
				bluetoothName = bluetoothAdapter.getName();
			}
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				this.deviceId = AppUtils.getDeviceId(telephonyManager);
				if ((this.deviceId != null)
						&& (!AppUtils.isAllSameChar(this.deviceId))
						&& (!this.deviceId.equals("null"))
						&& (!this.deviceId.isEmpty())) {

				} else {
					this.deviceId = this.prefs.getString("deviceId", "");
					if ((this.deviceId != null)
							&& (!this.deviceId.isEmpty())
							&& (!AppUtils.isAllSameChar(this.deviceId))) {

					} else {
						// The generated id is saved so the same value comes back on the next run
						// when telephony gives nothing usable.
						this.deviceId = AppUtils.randomDigits(15);
						this.prefsEditor.putString("deviceId", this.deviceId);
						this.prefsEditor.apply();
					}
				}
			} else {
				this.deviceId = this.prefs.getString("deviceId", "");
				if ((this.deviceId != null)
						&& (!AppUtils.isAllSameChar(this.deviceId))
						&& (!this.deviceId.equals("null"))
						&& (!this.deviceId.isEmpty())) {

				} else {
					this.deviceId = AppUtils.randomDigits(15);
					this.prefsEditor.putString("deviceId", this.deviceId);
					this.prefsEditor.apply();
				}
			}
			// The model is combined with the Bluetooth name only when a default time zone exists.
			this.deviceModel = Build.MODEL;
			TimeZone timeZone = TimeZone.getDefault();
			if (timeZone != null) {
				// For example, the time zone ID plus its short display name in parentheses. The
				// fixed fallback is used only if the combined text is empty.
				this.timeZoneName = (timeZone.getID() + " ("
						+ timeZone.getDisplayName(false, TimeZone.SHORT) + ")");
				if (this.timeZoneName.isEmpty()) {
					this.timeZoneName = "Asia/Shanghai (GMT 08:00)";
				}
				// Prefixes the Bluetooth name unless it equals the model. For example, Bluetooth
				// name "Pad" and model "X1" become "Pad X1", and with no Bluetooth adapter the
				// result is " X1".
				if (bluetoothName.equals(this.deviceModel) == false) {
					this.deviceModel = (bluetoothName + " " + this.deviceModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 1 needs the installed client and picks the share type from its supported API level.
	 * Mode 2 always sends the text-and-image message, and any other mode does nothing.
	 */
	final void shareWeibo() {
		if (this.shareMode == 1) {
			// step1：如果用户安装了客户端，使用客户端可以支持的接口（API>=10351）
			if (this.weiboApi.isWeiboAppSupportAPI()) {
				int supportApiLevel = this.weiboApi.getWeiboAppSupportAPI();
				if (supportApiLevel >= 10351) {
					// step2：如果客户端的SDK接口版本大于等于10351，表示当前客户端可以支持图文分享接口
					sendWeiboMultiMessage();
				} else {
					// step2：普通分享接口，只能支持纯图片或视频或纯文字
					sendWeiboMessage();
				}
			} else {
				// Shown when the installed client cannot take the share API.
				Toast.makeText(this, "微博分享异常", Toast.LENGTH_SHORT).show();
			}
		} else if (this.shareMode == 2) {
			// step1:发送图文分享请求
			sendWeiboMultiMessage();
		}
	}

	/**
	 * 只能纯图片或视频或纯文字
	 */
	private void sendWeiboMessage() {
		// Sends text only: the fixed promotion text through SendMessageToWeiboRequest.
		WeiboMessage weiboMessage = new WeiboMessage();

		// step2: 用TextObject发送文字消息
		TextObject messageTextObject = new TextObject();
		messageTextObject.text = "乐流--听歌从未如此简单。想听什么说什么，只在--乐流！http://api.musicapp.example/download";
		weiboMessage.mediaObject = messageTextObject;

		// step3：用SendMessageToWeiboRequest封装消息和请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id that ties the response to
		// this request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		this.weiboApi.sendRequest(this, request);
	}

	/**
	 * 图文消息分享：shareMode为1时直接发送请求，为2时带授权信息发送请求。
	 */
	private void sendWeiboMultiMessage() {
		// Builds one message holding the same promotion text and a bundled image.
		WeiboMultiMessage multiMessage = new WeiboMultiMessage();

		TextObject messageTextObject = new TextObject();
		messageTextObject.text = "乐流--听歌从未如此简单。想听什么说什么，只在--乐流！http://api.musicapp.example/download";
		multiMessage.textObject = messageTextObject;
		multiMessage.imageObject = createShareImage();

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = multiMessage;

		if (shareMode == 1) {
			weiboApi.sendRequest(this, request);
		} else if (shareMode == 2) {
			String callBack = "http://music.musicapp.example/callback/weibo";
			String scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", callBack,
					scope);
			Oauth2AccessToken accessToken = AccessTokenStore
					.readAccessToken(getApplicationContext());
			// Without a stored access token, an empty token string is sent and WeiboLoginCallback
			// handles the result.
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			weiboApi.sendRequest(this, request, authInfo, token,
					new WeiboLoginCallback(this));
		}
	}

	/**
	 * Decodes the bundled share drawable into a bitmap on each call.
	 */
	private ImageObject createShareImage() {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(BitmapFactory.decodeResource(
				this.getResources(),
				R.drawable.weibo_share_default));
		return imageObject;
	}

	/**
	 * When start listening.
	 */
	public void startListening() {
		networkState = MusicFlowApp.getInstance().getNetworkState();
		configureSpeech();
		if (hasSelectedTrack()) {
			wasPlaying = getPlayerManager().isPlaying();
			speechStopped = false;
			// delayedRunnable is set only on the online path of onCreate.
			mainHandler.postDelayed(delayedRunnable, 200);
		} else {
			albumImage.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
			if (networkState >= 1) {
				if (speechUnderstander.isUnderstanding()) {// 开始understander之前，先检查是否正在识别，如果的话，则停止识别
					speechUnderstander.stopUnderstanding();
				} else {
					understandResult = speechUnderstander
							.startUnderstanding(understanderListener);
					if (understandResult != 0) {
						showToast("语义理解异常,可以重新打开App再试试");
					}
				}
				waveView.setVisibility(View.VISIBLE);
				waveView.startWave();
				updateBottomTip();
			} else {
				Toast.makeText(this,
						getString(R.string.no_internet), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void a(com.tencent.mm.sdk.openapi.a_2 req) {
	}

	@Override
	public void a(com.tencent.mm.sdk.openapi.b resp) {
		// Codes -4, -2 and 0 each show their own toast text, and any other code shows a generic
		// error toast.
		switch (resp.a) {
		case -4:
			showToast("发送失败");
			break;
		case -2:
			showToast("取消");
			break;
		case 0:
			showToast("发送成功");
			break;
		default:
			showToast("出现异常");
			break;
		}
	}

	/**
	 * Checks run in order and only the first match starts a PlaylistLoader thread. The shuffle
	 * keywords come first, so "我要听歌" and "来首歌" reach the shuffle branch before the later "我要听" and
	 * "来首" branches.
	 */
	public void handleSpeechResult() {
		if (recognizedText.contains("随便") || recognizedText.contains("我要听歌")
				|| recognizedText.contains("放首歌")
				|| recognizedText.contains("来首歌")
				|| recognizedText.contains("推荐") || recognizedText.contains("给力")
				|| recognizedText.contains("比较火")
				|| recognizedText.contains("随机")) {
			new Thread(new PlaylistLoader(this, "随便", "2", "0", "", "", "",
					"0")).start();
		} else {
			// These three names must match the whole text exactly. Text that merely contains one
			// of them falls through to the later checks.
			if (recognizedText.equals("周杰伦") || recognizedText.equals("刘德华")
					|| recognizedText.equals("五月天")) {
				new Thread(new PlaylistLoader(this, "", "0", "0",
						recognizedText, "", "", "0")).start();
			} else if (recognizedText.contains("我要听")) {
				// The phrase is stripped and the rest goes in the fourth argument. For example,
				// "我要听晴天" passes "晴天".
				new Thread(new PlaylistLoader(this, "", "0", "0",
						recognizedText.replace("我要听", ""), "", "", "0"))
						.start();
			} else if (recognizedText.contains("我想听")) {
				new Thread(new PlaylistLoader(this, "", "0", "0",
						recognizedText.replace("我想听", ""), "", "", "0"))
						.start();
			} else if (recognizedText.contains("听见下雨的声音")) {
				new Thread(new PlaylistLoader(this, "", "0", "0", "",
						"听见下雨的声音", "", "0")).start();
			} else if (recognizedText.contains("英文")) {
				// The only branch besides shuffle that passes "2" as second argument, and the only
				// one with "2" as third.
				new Thread(new PlaylistLoader(this, "英文", "2", "2", "", "",
						"", "0")).start();
			} else if (recognizedText.contains("来首")) {
				new Thread(new PlaylistLoader(this, "", "0", "0",
						recognizedText.replace("来首", ""), "", "", "0"))
						.start();
			} else if (recognizedText.contains("挖掘机技术哪家强")) {
				new Thread(new PlaylistLoader(this, "", "0", "0", "蓝翔", "", "",
						"0")).start();
			} else if (recognizedText.contains("洗脑")
					|| recognizedText.contains("神曲")) {
				new Thread(new PlaylistLoader(this, "laowangtihuan", "0", "0",
						"", "", "", "0")).start();
			} else {
				// Fallback: the whole recognized text goes in the first argument, with no
				// stripping.
				new Thread(new PlaylistLoader(this, recognizedText, "0", "0",
						"", "", "", "0")).start();
			}
		}
	}

	/**
	 * Register wechat.
	 */
	public void registerWeixin() {
		this.wxApi = com.tencent.mm.sdk.openapi.n.a(this, "YOUR_WECHAT_APP_ID", true);
		this.wxApi.a(getIntent(), this);
		this.wxApi.a("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Config speech understander language.
	 */
	public void configureSpeech() {
		String lang = MusicFlowApp.getInstance().getLanguage();
		if (lang == null || lang.equals("")) {
			lang = "zh_cn";
		}
		if (lang.equals("en_us")) {
			this.speechUnderstander.setParameter("language", "en_us");
		} else {
			speechUnderstander.setParameter("language", "zh_cn");
			speechUnderstander.setParameter("accent", "mandarin");
		}
		// These parameters are reapplied on every call, so a language change in the app takes
		// effect at the next startListening.
		speechUnderstander.setParameter("vad_bos", "4000");
		speechUnderstander.setParameter("vad_eos", "1000");
		speechUnderstander.setParameter("asr_ptt", "0");
		// Sets asr_audio_path to iflytek/wavaudio.pcm under external storage, and the path is the
		// same on every call.
		speechUnderstander.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory()
						+ "/iflytek/wavaudio.pcm");
	}
}
