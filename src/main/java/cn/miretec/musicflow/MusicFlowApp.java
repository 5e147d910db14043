/*
 * Application singleton that holds the app's shared playback and query state. Other classes read
 * it through the static instance or appContext. onCreate sets up speech, the cache, preferences,
 * the channel and device info, then the handler, in that order; initDeviceInfo relies on prefs
 * already being set. Playback commands go through getPlayerController, which lazily creates a
 * PlaybackController. That controller reads and writes playList, player, listener, page and the
 * query fields here directly. TrackFetchTask reads deviceId, deviceModel, timeZoneName, appChannel
 * and pageLimit to build its search request.
 */
package cn.miretec.musicflow;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import cn.miretec.musicflow.api.PlayList;
import cn.miretec.musicflow.player.Player;
import cn.miretec.musicflow.player.PlayerListener;
import cn.miretec.musicflow.util.AppUtils;
import cn.miretec.musicflow.util.ChannelUtils;
import cn.miretec.musicflow.util.WeakCacheMap;
import cn.miretec.musicflow.widget.CircleProgressBar;

import com.iflytek.cloud.SpeechUtility;

import java.util.List;
import java.util.TimeZone;

public class MusicFlowApp extends Application {

	/**
	 * Set in onCreate to the application itself, so it is null before onCreate runs.
	 */
	public static Context appContext;
	public static MusicFlowApp instance = null;
	/**
	 * Package-private so PlaybackController and TrackFetchTask can read it and write it directly;
	 * new pages of results are appended to this list.
	 */
	PlayList playList;
	public String keyword;
	/**
	 * Holds the latest page returned by TrackFetchTask, which also appends it to playList.
	 */
	List trackList;
	private MediaPlayer mediaPlayer;
	private WeakCacheMap cache;
	public Bitmap cover;
	private int networkState;
	private int pauseCount;
	public boolean playing = false;
	/**
	 * The directly bound player. While it is null, PlaybackController sends its commands to
	 * PlayerService as intents.
	 */
	public Player player;
	/**
	 * Incremented by PlaybackController before each next-page fetch.
	 */
	public int page; //page number of track results
	public String category; //category of the current query
	public String subcategory;
	public String artist; //artist of the current query
	public String song; //song of the current query
	public String album; //album of the current query
	/**
	 * The number of track per page.
	 */
	String pageLimit = "50";
	public boolean playOnResume = false;
	/** the speech language, zh_cn or en_us */
	public String language;
	/**
	 * Created lazily by getPlayerController; use that getter rather than this field.
	 */
	private Player playerController;
	public CircleProgressBar progressBar;
	public int weiboShareCount;
	public int trackTotal;
	public int weixinShareCount;
	public int pengyouShareCount;
	/**
	 * Written by PlaybackController.setListener; this class has no setter of its own for it.
	 */
	PlayerListener listener;
	
	
	public static void setAppContext (Context appContext) {
		MusicFlowApp.appContext = appContext;
	}
	
	public static MusicFlowApp getInstance() {
		return instance;
	}

	/**
	 * Gives the bound player this app's playList only when the player has none, so it never
	 * replaces a list the player already holds.
	 */
	final void syncPlayList() {
		if (player != null) {
			if (player.getPlayList() == null) {
				if (playList != null) {
					player.setPlayList(playList);
				}
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		setAppContext(this);
		instance = this;
		// Any exception is only printed and skips the remaining steps, so prefs or handler can be
		// left null.
		try {
			// Registers the speech SDK using the app id from resources, before anything else is
			// set up.
			SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
			cache = new WeakCacheMap();
			prefs = getSharedPreferences("cn.miretec.musicflow", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
			appChannel = String.valueOf(ChannelUtils.getChannel(this));
			
			// reads and caches the device info
			initDeviceInfo();
			// TrackFetchTask posts message 1 to this handler once it has appended tracks.
			handler = new AppHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * These four values are filled in during onCreate and sent with every track search.
	 */
	String appChannel;
	String deviceId;
	String deviceModel;
	String timeZoneName;
	private BluetoothAdapter bluetoothAdapter;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	Handler handler;

	  /**
	   * Resolves a stable device id and a descriptive model string. Any exception is printed and
	   * leaves the remaining fields unset.
	   */
	  private void initDeviceInfo() {
	    try {
	      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	      String bluetoothAdapterName = "";
	      if (bluetoothAdapter != null)
	        bluetoothAdapterName = bluetoothAdapter.getName();
	      TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	      if (telephonyManager != null) {
	        deviceId = AppUtils.getDeviceId(telephonyManager);
	        // Rejects an id that is null, empty, the text "null" or made of a single repeated
	        // character, and falls back to the stored id.
	        if ((deviceId == null) || (deviceId.isEmpty()) || (deviceId.equals("null")) || (AppUtils.isAllSameChar(deviceId)))
	        {
	          deviceId = prefs.getString("deviceId", "");
	          if ((deviceId == null) || (deviceId.isEmpty()) || (AppUtils.isAllSameChar(deviceId)))
	          {
	            // When no usable id exists, it makes a random 15-digit id and saves it, so later
	            // launches reuse the same value.
	            deviceId = AppUtils.randomDigits(15);
	            prefsEditor.putString("deviceId", deviceId);
	            prefsEditor.apply();
	          }
	        }
	      } else {
	        // Without a telephony service, only the stored id is tried, and the same rules decide
	        // whether to make a new one.
	        deviceId = prefs.getString("deviceId", "");
	        if ((deviceId == null) || (deviceId.isEmpty()) || (deviceId.equals("null")) || (AppUtils.isAllSameChar(deviceId)))
	        {
	          deviceId = AppUtils.randomDigits(15);
	          prefsEditor.putString("deviceId", deviceId);
	          prefsEditor.apply();
	        }
	      }
	      deviceModel = Build.MODEL;
	      TimeZone timeZone = TimeZone.getDefault();
	      if (timeZone != null) {
	        // Example: the id "Asia/Shanghai" with the short name "CST" gives "Asia/Shanghai
	        // (CST)".
	        timeZoneName = (timeZone.getID() + " (" + timeZone.getDisplayName(false, TimeZone.SHORT) + ")");
	        // Puts the Bluetooth name in front of the model unless the two are equal. For example,
	        // the name "Pixel" and the model "Pixel 7" give "Pixel Pixel 7". With no adapter the
	        // name is "", so the result starts with a space.
	        if (!bluetoothAdapterName.equals(deviceModel))
	          deviceModel = (bluetoothAdapterName + " " + deviceModel);
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	
	public Bitmap getCover() {
		return cover;
	}

	public void setNetworkState(int state) {
		networkState = state;
	}

	public void setCover(Bitmap cover) {
		this.cover = cover;
	}

	public void setMediaPlayer(MediaPlayer mPlayer) {
		mediaPlayer = mPlayer;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}
	
	/**
	 * Delegates to the controller, which stores the listener and also passes it to a bound player.
	 */
	public void setListener(PlayerListener listener) {
	  getPlayerController().setListener(listener);
  }
	
	public void setProgressBar(CircleProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setPauseCount(int count) {
		pauseCount = count;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setPlayOnResume(boolean playOnResume) {
		this.playOnResume = playOnResume;
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getNetworkState() {
		return networkState;
	}

	public void setTrackTotal(int trackTotal) {
		this.trackTotal = trackTotal;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setWeixinShareCount(int weixinShareCount) {
		this.weixinShareCount = weixinShareCount;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public boolean isPlayOnResume() {
		return playOnResume;
	}

	public int getPauseCount() {
		return pauseCount;
	}

	public void setPengyouShareCount(int pengyouShareCount) {
		this.pengyouShareCount = pengyouShareCount;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getTrackTotal() {
		return trackTotal;
	}
	
	public void setWeiboShareCount(int weiboShareCount) {
		this.weiboShareCount = weiboShareCount;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getWeixinShareCount() {
		return weixinShareCount;
	}

	public void setPageNumber(int pageNumber) {
		page = pageNumber;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public int getPengyouShareCount() {
		return pengyouShareCount;
	}

	public int getWeiboShareCount() {
		return weiboShareCount;
	}

	public String getLanguage() {
		return language;
	}

	public WeakCacheMap getCache() {
		return cache;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	public PlayerListener getListener() {
    return listener;
  }

	/**
	 * A shared key for the guide page; the 1_3_1 suffix ties it to a specific guide revision.
	 */
	public static String guidePageId = "guidePage_1_3_1";
	public PlayList getPlayList() {
		return playList;
	}
	
	public Player getPlayerController() {
		if (playerController == null) {
			playerController = new PlaybackController(this);
		}
		return playerController;
	}	
}
