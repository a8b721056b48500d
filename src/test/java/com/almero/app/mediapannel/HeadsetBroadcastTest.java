/*
 * Robolectric tests that drive the app's receivers with headset, boot, lid, screen-off and stop
 * broadcasts. They check the panel intent and the service start that a plug produces, the stored
 * wired device, and when an open MediaCover finishes. Each test begins with
 * MediaPannelStart.freshStart, so the shortcut store, the edit mode and the faked phone are reset.
 * The plug and openPanel helpers send the broadcast, idle the main looper and return or open
 * whatever the receiver asked for.
 */
package com.almero.app.mediapannel;

import static com.almero.app.mediapannel.MediaPannelStart.openPanel;
import static com.almero.app.mediapannel.MediaPannelStart.plug;
import static com.almero.app.mediapannel.MediaPannelStart.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.alwaysontop.AlwaysOnTopManager;

import com.almero.app.mediapannel.common.MediaCover;
import com.almero.app.mediapannel.common.MediaCoverFeature;
import com.almero.app.mediapannel.common.MediaCoverProvider;
import com.almero.app.mediapannel.common.MediaPannelGlobal;
import com.almero.app.mediapannel.notification.NotificationService;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Headset, boot and lid broadcasts, and everything that closes the panel. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetBroadcastTest {
	private Application app;

	@Before
	public void setUp() {
		app = MediaPannelStart.freshStart();
	}

	/**
	 * Reads the stored preference_wiredDevice; the null default means a test sees null when
	 * nothing was stored.
	 */
	private String wiredDevice() {
		return MediaCoverProvider.getSharedPreferencesString(app, "preference_wiredDevice", null);
	}

	/**
	 * getNextStartedService takes the oldest pending start off the queue, so each call checks
	 * exactly one start.
	 */
	private void assertServiceAsked() {
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MediaPannelGlobal.ACTION_NOTIFICATION_SERVICE, service.getAction());
	}

	/**
	 * Replaces the whole task list with a single task, so the given component becomes the top
	 * activity that the receiver sees.
	 */
	private void topActivity(String pkg, String cls) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(pkg, cls);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	@Test
	public void plugStoresTheDeviceAndAsksForThePanelAndTheService() {
		Intent panel = plug("4");
		assertEquals(new ComponentName(app, MediaCover.class), panel.getComponent());
		assertServiceAsked();
		assertEquals("4", wiredDevice());

		// Device "2" still opens the panel, but the stored value becomes "8", so the receiver maps
		// the extra instead of copying it.
		assertNotNull(plug("2"));
		assertEquals("8", wiredDevice());
		// A plug broadcast without a wired_device extra leaves the stored "8" as it was.
		app.sendBroadcast(new Intent("android.media.AUDIO_HEADSET_PLUGED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("8", wiredDevice());
	}

	@Test
	public void plugKeepsThePanelClosedWhenAStartConditionFails() {
		// Each entry breaks one start condition: the unchecked show preference, a ringing call, a
		// locked keyguard, one of three top activities, or an always-on-top window naming the DMB
		// player.
		Runnable[] refusals = {
			() -> app.getSharedPreferences("mediapannelPref", 0).edit().putBoolean(MediaPannelGlobal.MEDIAPANNEL_ISCHECKED, false).commit(),
			() -> shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING),
			() -> shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true),
			() -> topActivity("com.almero.app.test_menu", "com.almero.app.test_menu.Main"),
			() -> topActivity("com.almero.app.tdmb", "com.almero.app.tdmb.DMBPlayer"),
			() -> topActivity("com.android.settings", "com.android.settings.KeyguardAppWidgetPickActivity"),
			() -> shadowOf(app).setSystemService("alwaysontop", new AlwaysOnTopManager("com.almero.app.tdmb/.DmbAotPlayer")),
		};
		for (Runnable refusal : refusals) {
			refusal.run();
			assertNull(plug("4"));
			// The service is still asked for even when the panel is refused.
			assertServiceAsked();

			// Every condition is restored before the next entry, so each refusal is tested alone
			// and the following plug proves the refusal does not persist.
			app.getSharedPreferences("mediapannelPref", 0).edit().putBoolean(MediaPannelGlobal.MEDIAPANNEL_ISCHECKED, true).commit();
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
			shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
			shadowOf(app).setSystemService("alwaysontop", new AlwaysOnTopManager());
			topActivity("com.android.settings", "com.android.settings.Settings");
			assertNotNull(plug("4"));
		}
	}

	@Test
	public void unplugCancelsTheNotificationStopsTheServiceAndClosesThePanel() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();
		// The service is built from the intent the plug started; its startCommand posts the single
		// notification counted below.
		NotificationService service = Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());

		app.sendBroadcast(new Intent("android.media.AUDIO_HEADSET_UNPLUGED"));
		shadowOf(Looper.getMainLooper()).idle();

		// One unplug must cancel the notification, ask to stop the service, end its foreground
		// state and finish the panel.
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(MediaPannelGlobal.ACTION_NOTIFICATION_SERVICE, shadowOf(app).getNextStoppedService().getAction());
		assertTrue(shadowOf(service).isForegroundStopped());
		assertTrue(panel.isFinishing());
	}

	@Test
	public void bootCompletedOpensThePanelOnANamedModelWithAHeadsetOn() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

		// An unnamed model such as "Pixel" opens nothing.
		ShadowBuild.setModel("Pixel");
		app.sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		ShadowBuild.setModel(MediaCoverFeature.MODEL_NAME_EF59S);
		// The finally block restores SDK_INT to 35 and sets the static mbUseActionBootCompleted
		// back to false, so later tests start from those values even if the broadcast throws.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
		try {
			app.sendBroadcast(boot);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
			ReflectionHelpers.setStaticField(MediaCoverFeature.class, "mbUseActionBootCompleted", false);
		}
		assertEquals(new ComponentName(app, MediaCover.class), shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void lidClosedClosesThePanelAndOpenLidLeavesIt() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();

		// A LID_STATE with value true, and one with no extra at all, both leave the panel open.
		app.sendBroadcast(new Intent("android.intent.action.LID_STATE").putExtra("value", true));
		app.sendBroadcast(new Intent("android.intent.action.LID_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(panel.isFinishing());

		// Only value false finishes the panel.
		app.sendBroadcast(new Intent("android.intent.action.LID_STATE").putExtra("value", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(panel.isFinishing());
	}

	@Test
	public void closeButtonBackScreenOffAndStopBroadcastCloseThePanel() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();
		panel.findViewById(R.id.mainpannel_closebtn).performClick();
		assertTrue(panel.isFinishing());

		// Each case opens a new panel, because the previous one is already finishing.
		panel = openPanel(plug("4")).get();
		panel.onBackPressed();
		assertTrue(panel.isFinishing());

		for (String action : new String[] { Intent.ACTION_SCREEN_OFF, MediaPannelGlobal.ACTION_STOP_MEDIA_COVER }) {
			panel = openPanel(plug("4")).get();
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(action, panel.isFinishing());
		}
	}

	@Test
	public void panelDestroyedBehindANewerPanelStopsListeningForTheCloseBroadcasts() throws Exception {
		Intent panelIntent = plug("4");
		// Both panels come from the same intent; the older one is paused before the newer opens
		// and is destroyed after, so exactly one stop receiver, the newer panel's, must remain.
		ActivityController<MediaCover> older = openPanel(panelIntent).pause();
		openPanel(panelIntent);
		older.stop().destroy();

		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(MediaPannelGlobal.ACTION_STOP_MEDIA_COVER)).size());
	}

	@Test
	public void leavingThePanelClosesItUnlessTheAppPickerWasJustOpened() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();
		// Edit mode, deleting slot 3 and then clicking that slot opens the app picker; the clock
		// moves 1000 ms forward before that click.
		panel.findViewById(R.id.editbtn_text).performClick();
		slot(panel, 3).findViewById(R.id.shortCut_delete_img).performClick();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
		slot(panel, 3).findViewById(R.id.shortCut_icon_img).performClick();
		// Leaving right after the picker opened keeps the panel; a plain leave on a new panel
		// finishes it.
		panel.onUserLeaveHint();
		assertFalse(panel.isFinishing());

		panel = openPanel(plug("4")).get();
		panel.onUserLeaveHint();
		assertTrue(panel.isFinishing());
	}

	@Test
	public void checkBoxFlipsTheStoredChoiceThatThePlugObeys() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();
		// One click stores false, so the next plug is refused; a second click makes plugs open the
		// panel again.
		panel.findViewById(R.id.mainpannel_checkshow_text).performClick();
		assertFalse(app.getSharedPreferences("mediapannelPref", 0).getBoolean(MediaPannelGlobal.MEDIAPANNEL_ISCHECKED, true));
		assertNull(plug("4"));

		panel.findViewById(R.id.mainpannel_checkshow_text).performClick();
		assertNotNull(plug("4"));
	}
}
