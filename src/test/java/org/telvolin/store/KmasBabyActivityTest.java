/*
 * Runs KmasBabyActivity under Robolectric, supplying the Qt side's answers through system
 * properties and checking the results through "kmasBaby" and "Qt" log lines, the overlay layout
 * and the dialogs shown. setUp fixes the three ad ids before each test, and each test calls launch
 * or launchWithAds before it touches overlay, activity or controller. After every static
 * KmasAppActivity entry point the main looper is idled so that posted work and ad callbacks run
 * before the assertions.
 */
package org.telvolin.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class KmasBabyActivityTest {
	private ActivityController<KmasBabyActivity> controller;
	private KmasBabyActivity activity;
	private LinearLayout overlay;

	@Before
	public void setUp() {
		// adBabyIdRequest(n) returns qt.babyIdn, so the assertions expect appSid "app", banner
		// placeId "banner" and interstitial content description "inter".
		System.setProperty("qt.babyId0", "app");
		System.setProperty("qt.babyId1", "banner");
		System.setProperty("qt.babyId2", "inter");
	}

	@After
	public void tearDown() {
		// System properties outlive a test, so a qt.adGravity of "2" left behind would put the
		// next test's overlay at the bottom.
		for (String key : new String[] {"qt.adGravity", "qt.babyId0", "qt.babyId1", "qt.babyId2"}) {
			System.clearProperty(key);
		}
	}

	private void launch() {
		controller = Robolectric.buildActivity(KmasBabyActivity.class).setup();
		activity = controller.get();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The overlay is taken to be the decor view's last child, and the cast throws if that
		// child is not a LinearLayout.
		overlay = (LinearLayout) decor.getChildAt(decor.getChildCount() - 1);
	}

	private void launchWithAds() {
		launch();
		KmasAppActivity.startAd("");
		// Idling runs the posted startAd work, then the banner's posted onAdReady and onAdShow
		// callbacks.
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Counts exact message matches, and ShadowLog keeps entries across relaunches in a test unless
	 * cleared.
	 */
	private static long logs(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
	}

	private static Dialog showFd() {
		KmasAppActivity.startFd("showFd");
		shadowOf(getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void launchLogsVersionAndPinsOverlayByQtGravity() {
		launch();
		assertEquals(1, logs("kmasBaby", "onCreate...(1.0:1)=0:0"));
		// With no qt.adGravity the answer is 0 and the overlay sits at the top, while "2" moves it
		// to the bottom; the mask drops horizontal bits.
		assertEquals(Gravity.TOP, overlay.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		System.setProperty("qt.adGravity", "2");
		launch();
		assertEquals(Gravity.BOTTOM, overlay.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
	}

	@Test
	public void startAdPlacesBannerAndLoadsInterstitialOnlyWithAppId() {
		launchWithAds();
		assertTrue(overlay.getChildAt(0) instanceof AdView);
		assertEquals(1, logs("kmasBaby", "onAdShow {\"appSid\":\"app\",\"placeId\":\"banner\"}"));
		assertEquals(1, logs("kmasBaby", "onAdReady..Fd"));
		// An empty app id must yield no banner and no interstitial fetch, and the logs are cleared
		// so that the counts start again.
		System.setProperty("qt.babyId0", "");
		ShadowLog.clear();
		launchWithAds();
		assertEquals(0, overlay.getChildCount());
		assertEquals(0, logs("kmasBaby", "fetchFd..."));
	}

	@Test
	public void shownBannerReportsItsHeightToQt() {
		launchWithAds();
		int height = overlay.getChildAt(0).getHeight();
		assertTrue(height > 0);
		assertTrue(logs("Qt", "adHeightChanged " + height) > 0);
	}

	@Test
	public void startFdShowsReadyInterstitialElseLoadsAndIgnoresUnknownActions() {
		launchWithAds();
		// "other" is not a known action, so no dialog may appear.
		KmasAppActivity.startFd("other");
		shadowOf(getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		Dialog dialog = showFd();
		assertTrue(dialog.isShowing());
		ViewGroup content = dialog.findViewById(android.R.id.content);
		assertEquals("inter", content.getChildAt(0).getContentDescription());
		// The first show used up the ready ad, so the second call loads instead of showing, which
		// gives one dialog and a second onAdReady.
		showFd();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(2, logs("kmasBaby", "onAdReady..Fd"));
	}

	@Test
	public void backClosesShownInterstitialElseReachesActivity() {
		launchWithAds();
		showFd();
		assertTrue(activity.fdShow);
		// The first back press is consumed closing the interstitial, and only the next down/up
		// pair reaches the activity and finishes it.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.fdShow);
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dismissedInterstitialLoadsNextAndClearsFlag() {
		launchWithAds();
		// Dismissing fires onAdDismissed, which must load the next interstitial (the second
		// onAdReady) and clear fdShow.
		showFd().dismiss();
		shadowOf(getMainLooper()).idle();
		assertFalse(activity.fdShow);
		assertEquals(2, logs("kmasBaby", "onAdReady..Fd"));
	}

	@Test
	public void pauseAndResumeTellQtAndDestroyDestroysBanner() {
		launchWithAds();
		View banner = overlay.getChildAt(0);
		controller.pause();
		assertEquals(1, logs("Qt", "appOnPause"));
		controller.resume();
		// Two resumes are logged because setup() already resumed once before this explicit resume.
		assertEquals(2, logs("Qt", "appOnResume"));
		controller.pause().stop().destroy();
		// The banner's destroy() sets it GONE, so this shows that destroying the activity reached
		// the banner.
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void reSignLogsAndTerminateProcessKillsIt() {
		launch();
		KmasAppActivity.reSign("sig");
		KmasAppActivity.terminateProcess("fatal");
		assertEquals(1, logs("kmasBaby", "reSign...sig"));
		assertEquals(1, logs("kmasBaby", "fatal"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void rotationReplacesBannerAndRecordsRotation() {
		launchWithAds();
		View banner = overlay.getChildAt(0);
		// Switching to landscape and applying the change must rebuild the banner and record a
		// non-zero display rotation.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		shadowOf(getMainLooper()).idle();
		assertNotSame(banner, overlay.getChildAt(0));
		assertEquals(activity.getWindowManager().getDefaultDisplay().getRotation(), activity.m_currentRotation);
		assertTrue(activity.m_currentRotation != 0);
	}

	@Test
	public void removeAdFromQtThreadDetachesBannerAndReportsZero() throws Exception {
		launchWithAds();
		View banner = overlay.getChildAt(0);
		ShadowLog.clear();
		// removeAd runs off the main thread; join and then idle so that any work it posted to the
		// main looper has run.
		Thread qt = new Thread(() -> KmasAppActivity.removeAd(""));
		qt.start();
		qt.join();
		shadowOf(getMainLooper()).idle();
		assertNull(banner.getParent());
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(1, logs("Qt", "adHeightChanged 0"));
		assertEquals(1, logs("kmasBaby", "removeAd..."));
	}

	@Test
	public void quickStartFdCallsFromQtThreadEachCarryOutTheirOwnAction() throws Exception {
		launchWithAds();
		// Two back-to-back calls from one thread must each keep their own action: the dialog is
		// shown and cancelFd is logged once.
		Thread qt = new Thread(() -> {
			KmasAppActivity.startFd("showFd");
			KmasAppActivity.startFd("cancelFd");
		});
		qt.start();
		qt.join();
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, logs("kmasBaby", "cancelFd..."));
	}
}
