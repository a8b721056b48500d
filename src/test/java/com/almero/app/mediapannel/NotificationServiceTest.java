/*
 * Robolectric tests for the foreground notification of NotificationService. They check which of
 * its five icon views show and in what order, which icons they hold, where taps lead, which small
 * icon is used, and how saved edits, mode changes, locale changes and an unplug rebuild or end it.
 * setUp starts fresh and gives apps one and three red and blue activity icons, so a slot's icon is
 * identified by its top-left pixel. save writes the shortcuts and then calls update; start plugs a
 * headset and builds the service from the intent the receiver started.
 */
package com.almero.app.mediapannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.almero.app.mediapannel.common.MediaCover;
import com.almero.app.mediapannel.common.MediaCoverConstant.Constant;
import com.almero.app.mediapannel.common.MediaCoverProvider;
import com.almero.app.mediapannel.common.MediaPannelGlobal;
import com.almero.app.mediapannel.db.AppInfo;
import com.almero.app.mediapannel.notification.NotificationService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The notification with the shortcut icons and the panel icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationServiceTest {
	/**
	 * Index 4 of both arrays is the panel icon, which is always the last view shown.
	 */
	private static final int[] VIEWS = { R.id.app_view_one, R.id.app_view_two, R.id.app_view_three, R.id.app_view_four, R.id.app_view_five };
	private static final int[] IMAGES = { R.id.app_img_one, R.id.app_img_two, R.id.app_img_three, R.id.app_img_four, R.id.app_img_five };
	private Application app;
	private NotificationService service;

	@Before
	public void setUp() {
		app = MediaPannelStart.freshStart();
		shadowOf(app.getPackageManager()).addActivityIcon(
				new ComponentName(Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_ACTIVITY_ONE), new ColorDrawable(Color.RED));
		shadowOf(app.getPackageManager()).addActivityIcon(
				new ComponentName(Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, Constant.PREFERENCE_DEFAULT_ACTIVITY_THREE), new ColorDrawable(Color.BLUE));
	}

	private void save(AppInfo... apps) {
		// The shortcuts are inserted before update is called.
		MediaCoverProvider.insertAll(new ArrayList<AppInfo>(Arrays.asList(apps)));
		MediaCoverProvider.update(app);
	}

	/** Starts the service as the receiver asked for it, after a plug with the given wired device. */
	private Notification start(String wiredDevice) {
		MediaPannelStart.plug(wiredDevice);
		// startCommand(0, 1) passes no flags and start id 1; getNextStartedService takes the
		// service start that this plug queued.
		service = Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		return shadowOf(service).getLastForegroundNotification();
	}

	private View content() {
		return shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
	}

	private static int iconColour(View content, int slot) {
		// ColorDrawables go in but a BitmapDrawable is read back, so this works only when the
		// notification holds a bitmap of the icon.
		return ((BitmapDrawable) ((ImageView) content.findViewById(IMAGES[slot])).getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static String shown(View content) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < VIEWS.length; i++) {
			// One character per view: "x" when visible and "-" otherwise, for example "xx--x".
			shown.append(content.findViewById(VIEWS[i]).getVisibility() == View.VISIBLE ? "x" : "-");
		}
		return shown.toString();
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void notificationShowsTheInstalledShortcutsInOrderAndThePanelIconLast() {
		// Saved are app one, an uninstalled org.gone, app three and an add placeholder. Only the
		// installed apps show, moved to the front: slot 0 red, slot 1 blue, slots 2 and 3 hidden
		// and slot 4 the panel, so "xx--x".
		save(new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_ACTIVITY_ONE),
				new AppInfo("org.gone", "org.gone.Main"),
				new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, Constant.PREFERENCE_DEFAULT_ACTIVITY_THREE),
				new AppInfo(Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD, Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD));
		start("4");
		View content = content();

		assertEquals("xx--x", shown(content));
		assertEquals(Color.RED, iconColour(content, 0));
		assertEquals(Color.BLUE, iconColour(content, 1));
		// Clicks on the inflated views start the activities their pending intents name: app one,
		// then app three, then the panel.
		content.findViewById(VIEWS[0]).performClick();
		assertEquals(new ComponentName(Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_ACTIVITY_ONE),
				shadowOf(app).getNextStartedActivity().getComponent());
		content.findViewById(VIEWS[1]).performClick();
		assertEquals(new ComponentName(Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, Constant.PREFERENCE_DEFAULT_ACTIVITY_THREE),
				shadowOf(app).getNextStartedActivity().getComponent());
		content.findViewById(VIEWS[4]).performClick();
		assertEquals(new ComponentName(app, MediaCover.class), shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void shortcutMissingOneOfItsNamesIsLeftOut() {
		// A shortcut whose activity name is null is dropped, so app three moves up to slot 0 and
		// the result is "x---x".
		save(new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, null),
				new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, Constant.PREFERENCE_DEFAULT_ACTIVITY_THREE));
		start("4");

		assertEquals("x---x", shown(content()));
		assertEquals(Color.BLUE, iconColour(content(), 0));
	}

	@Test
	public void panelIconFollowsTheLocaleAndALocaleChangeRebuildsIt() {
		Notification english = start("4");
		assertEquals(0xFF8E24AA, iconColour(content(), 4));

		// Switching to "ko" and calling onConfigurationChanged must post a new notification object
		// whose panel icon has a different colour.
		RuntimeEnvironment.setQualifiers("ko");
		app.onConfigurationChanged(app.getResources().getConfiguration());
		assertTrue(english != shadowOf(service).getLastForegroundNotification());
		assertEquals(0xFFFB8C00, iconColour(content(), 4));
	}

	@Test
	public void smallIconIsTheHeadsetForDevice4AndTheHeadphoneOtherwise() {
		// The second start reads the next queued service start, this time from the plug with
		// device "8".
		assertEquals(R.drawable.stat_sys_headset, start("4").getSmallIcon().getResId());
		assertEquals(R.drawable.stat_sys_headphone, start("8").getSmallIcon().getResId());
	}

	@Test
	public void savedEditsAndModeChangesRebuildTheNotification() {
		start("4");
		// After a fresh start all five views show.
		assertEquals("xxxxx", shown(content()));

		save(new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_ACTIVITY_ONE),
				new AppInfo(Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD, Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD),
				new AppInfo(Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD, Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD),
				new AppInfo(Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD, Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD));
		// ACTION_UPDATE_NOTIFICATION rebuilds from the store: only app one remains, so "x---x".
		broadcast(MediaPannelGlobal.ACTION_UPDATE_NOTIFICATION);
		assertEquals("x---x", shown(content()));

		save(new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_ACTIVITY_ONE),
				new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, Constant.PREFERENCE_DEFAULT_ACTIVITY_THREE),
				new AppInfo(Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD, Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD),
				new AppInfo(Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD, Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD));
		// MODE_CHANGED also rebuilds, now with apps one and three, giving "xx--x".
		broadcast("com.almero.intent.action.MODE_CHANGED");
		assertEquals("xx--x", shown(content()));
	}

	@Test
	public void unplugStopsTheForegroundNotificationAndUnregistersTheReceiver() {
		start("4");
		// One unplug must stop the foreground state, stop the service itself and unregister its
		// update receiver.
		broadcast("android.media.AUDIO_HEADSET_UNPLUGED");

		assertTrue(shadowOf(service).isForegroundStopped());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(MediaPannelGlobal.ACTION_UPDATE_NOTIFICATION)).isEmpty());
	}
}
