/*
 * Robolectric tests for sharing the playing track to WeChat and Weibo, from the panel that an
 * upward swipe on the cover opens and by spoken phrases. Before each test, a search made with
 * say() starts a track. install() adds packages to the shadow PackageManager so the app sees the
 * target apps, and field() reads the activity's private wxApi and weiboApi fields reflectively so
 * their last request can be checked. Share results come back through controller.newIntent or
 * direct calls, and the toasts and MusicFlowApp share counts are asserted; the counts later go
 * into the track's play record.
 */
package cn.miretec.musicflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.a_2;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.e;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.miretec.musicflow.activity.MusicMainActivity;
import cn.miretec.musicflow.api.Track;
import cn.miretec.musicflow.dao.PlayRecordDao;
import cn.miretec.musicflow.dto.PlayRecordDto;
import cn.miretec.musicflow.util.AccessTokenStore;

/** Issue 6: sharing the playing track to WeChat and Weibo from the share panel and by voice. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Kept so that result intents can be delivered to this same activity through newIntent.
	 */
	private ActivityController<MusicMainActivity> controller;
	private MusicMainActivity main;

	/** The main screen with a track playing, found by voice as the user does. */
	@Before
	public void playTrack() {
		controller = Robolectric.buildActivity(MusicMainActivity.class).setup();
		main = controller.get();
		Host.pump(500);
		say("周杰伦");
		// Three seconds let the spoken search return and the first track start, so every test
		// begins with a selected, playing track.
		Host.pump(3000);
		assertTrue(MusicFlowApp.getInstance().getPlayerController().isPlaying());
	}

	@Test
	public void upSwipeOpensSharePanelAndTapClosesItBackToCover() {
		openPanel();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_share_social_network).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_share_layout_three_image).getVisibility());
		// Tapping the share layout closes the panel; the pump lets the views settle before their
		// visibility is checked.
		main.findViewById(R.id.rl_share_layout).performClick();
		Host.pump(1000);
		assertEquals(View.GONE, main.findViewById(R.id.rl_share_layout_three_image).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_share_social_network).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.album_image_view).getVisibility());
		// The cover takes gestures again: a second up swipe reopens the panel.
		openPanel();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_share_layout_three_image).getVisibility());
	}

	@Test
	public void weChatButtonsShareTrackToFriendAndMoments() throws Exception {
		// Without this package the WeChat buttons only toast that the app is missing.
		install("com.tencent.mm");
		openPanel();
		main.findViewById(R.id.ibtn_weixin).performClick();
		Host.pump(200);
		assertSent(0);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MusicFlowApp.getInstance().getWeixinShareCount());

		main.findViewById(R.id.ibtn_pyq).performClick();
		Host.pump(200);
		assertSent(1);
		assertEquals(1, MusicFlowApp.getInstance().getPengyouShareCount());
	}

	@Test
	public void missingAppsAreSaidAndNothingIsSent() throws Exception {
		openPanel();
		// No pump is needed here: the missing-app toast is already shown when performClick
		// returns.
		main.findViewById(R.id.ibtn_weixin).performClick();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.ibtn_pyq).performClick();
		Host.pump(200);
		// A null last request shows that the moments button sent nothing either.
		assertNull(((e) field("wxApi")).last);
		assertEquals(0, MusicFlowApp.getInstance().getWeixinShareCount() + MusicFlowApp.getInstance().getPengyouShareCount());

		main.findViewById(R.id.ibtn_weibo).performClick();
		Host.pump(200);
		assertEquals("未安装微博", ShadowToast.getTextOfLatestToast());
		assertNull(weibo().last);
	}

	@Test
	public void weiboWithStoredTokenSharesAtOnce() throws Exception {
		install("com.sina.weibo");
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("stored");
		// The token is valid for another hour (3600000 ms), so the share needs no sign-in.
		token.setExpiresTime(System.currentTimeMillis() + 3600000L);
		AccessTokenStore.writeAccessToken(main, token);
		openPanel();
		main.findViewById(R.id.ibtn_weibo).performClick();
		Host.pump(200);
		assertWeiboSent();
		assertEquals("stored", AccessTokenStore.readAccessToken(main).getToken());
		assertEquals(1, MusicFlowApp.getInstance().getWeiboShareCount());
	}

	@Test
	public void weiboSignsInOnceThenSharesWithoutAskingAgain() throws Exception {
		install("com.sina.weibo");
		Oauth2AccessToken expired = new Oauth2AccessToken();
		expired.setToken("old");
		// Expired one second ago, so the session is invalid and the click has to sign in before
		// sharing.
		expired.setExpiresTime(System.currentTimeMillis() - 1000L);
		AccessTokenStore.writeAccessToken(main, expired);
		openPanel();
		main.findViewById(R.id.ibtn_weibo).performClick();
		Host.pump(200);
		Oauth2AccessToken signedIn = AccessTokenStore.readAccessToken(main);
		assertTrue(signedIn.isSessionValid());
		assertNotEquals("old", signedIn.getToken());
		assertWeiboSent();

		// After the sign-in, a second share adds exactly one toast, the success toast from
		// assertWeiboSent, so no new sign-in took place.
		int toasts = ShadowToast.shownToastCount();
		main.findViewById(R.id.ibtn_weibo).performClick();
		Host.pump(200);
		assertEquals(signedIn.getToken(), AccessTokenStore.readAccessToken(main).getToken());
		assertWeiboSent();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void shareResultsShowTheirToastsByCode() {
		// Codes 0 to 2 map to these toasts in order; only the failure text appends EXTRA_ERRMSG.
		String[] weibo = { "分享成功", "分享已取消", "分享失败Error Message: busy" };
		for (int code = 0; code < 3; code++) {
			controller.newIntent(new Intent(main, MusicMainActivity.class)
					.putExtra(IWeiboShareAPI.EXTRA_ERRCODE, code).putExtra(IWeiboShareAPI.EXTRA_ERRMSG, "busy"));
			assertEquals(weibo[code], ShadowToast.getTextOfLatestToast());
		}
		int toasts = ShadowToast.shownToastCount();
		// Code 3 shows no toast, so the count stays the same.
		controller.newIntent(new Intent(main, MusicMainActivity.class).putExtra(IWeiboShareAPI.EXTRA_ERRCODE, 3));
		assertEquals(toasts, ShadowToast.shownToastCount());

		// Each code is paired by index with the expected toast in weChat.
		int[] codes = { 0, -2, -4, -1 };
		String[] weChat = { "发送成功", "取消", "发送失败", "出现异常" };
		for (int i = 0; i < codes.length; i++) {
			b resp = new b();
			resp.a = codes[i];
			main.a(resp);
			assertEquals(weChat[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void spokenSharePhrasesShareTrackToWeChat() throws Exception {
		install("com.tencent.mm");
		say("分享到微信");
		Host.pump(1000);
		assertSent(0);
		say("分享到朋友圈");
		Host.pump(1000);
		assertSent(1);
		assertEquals(1, MusicFlowApp.getInstance().getWeixinShareCount());
		assertEquals(1, MusicFlowApp.getInstance().getPengyouShareCount());
	}

	@Test
	public void shareCountsGoIntoNextPlayRecord() throws Exception {
		install("com.tencent.mm");
		install("com.sina.weibo");
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("stored");
		token.setExpiresTime(System.currentTimeMillis() + 3600000L);
		AccessTokenStore.writeAccessToken(main, token);
		// The id is taken before the swipe, which moves playback to another track.
		String played = current().getId();
		openPanel();
		// Two friend shares, one moments share and one Weibo share give the counts 2, 1 and 1
		// expected below.
		main.findViewById(R.id.ibtn_weixin).performClick();
		main.findViewById(R.id.ibtn_weixin).performClick();
		main.findViewById(R.id.ibtn_pyq).performClick();
		main.findViewById(R.id.ibtn_weibo).performClick();
		// Closing the panel gives gestures back to the cover so that the swipe below reaches it.
		main.findViewById(R.id.rl_share_layout).performClick();
		Host.pump(1000);

		// A downward swipe ends the played track and writes its record with the counts; the WeChat
		// count then returns to 0.
		swipe(300);
		Host.pump(1500);
		List records = new PlayRecordDao(main).getAllRecords();
		PlayRecordDto record = (PlayRecordDto) records.get(records.size() - 1);
		assertEquals(played, record.getMusic_info_id());
		assertEquals("2", record.getWeixin_share());
		assertEquals("1", record.getPengyou_share());
		assertEquals("1", record.getWeibo_share());
		assertEquals(0, MusicFlowApp.getInstance().getWeixinShareCount());
	}

	private void say(String words) {
		// The words are supplied through this property while the touch is held, and it is cleared
		// afterwards so that later touches carry no words.
		System.setProperty("musicflow.say", words);
		View root = main.findViewById(R.id.rl_layout);
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Host.pump(1000);
		// The up event keeps the down time t, so the pair forms one one-second press.
		root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		System.clearProperty("musicflow.say");
	}

	/** A vertical swipe of dy px on the cover (up when negative). */
	private void swipe(float dy) {
		View cover = main.findViewById(R.id.album_image_view);
		long t = SystemClock.uptimeMillis();
		// Down at (100, 300), moves at half and at full dy, and up at 150 ms, all sharing the down
		// time t.
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	private void openPanel() {
		// 300 px upward opens the panel; the pump lets it show before tests look at it.
		swipe(-300);
		Host.pump(1000);
	}

	private Track current() {
		return MusicFlowApp.getInstance().getPlayerController().getPlayList().getSelectedTrack().getTrack();
	}

	/** The last WeChat request carries the current track's title and link, to chat (0) or moments (1). */
	private void assertSent(int scene) throws Exception {
		a_2 req = ((e) field("wxApi")).last;
		assertEquals(current().getName(), req.title);
		assertEquals(current().getUrl(), req.webpageUrl);
		assertEquals(scene, req.scene);
	}

	/** A new Weibo request was sent; its answer, delivered as the Weibo app does, shows the success toast. */
	private void assertWeiboSent() throws Exception {
		SendMultiMessageToWeiboRequest req = (SendMultiMessageToWeiboRequest) weibo().last;
		assertNotNull(req.multiMessage.textObject.text);
		// Clearing the last request means the next call can only pass if a new request is sent.
		weibo().last = null;
		// The share starts an activity; feeding its intent back as a new intent shows the result
		// toast.
		controller.newIntent(Host.nextStarted(main));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	private IWeiboShareAPI weibo() throws Exception {
		return (IWeiboShareAPI) field("weiboApi");
	}

	private void install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		// The shadow PackageManager reports the package as installed from now on.
		shadowOf(main.getPackageManager()).installPackage(info);
	}

	private Object field(String name) throws Exception {
		// getDeclaredField finds only fields declared on MusicMainActivity itself, and
		// setAccessible allows reading them when they are private.
		java.lang.reflect.Field f = MusicMainActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(main);
	}
}
