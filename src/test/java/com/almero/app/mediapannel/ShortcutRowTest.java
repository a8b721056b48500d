/*
 * Robolectric tests for the shortcut row: which apps fill it on first run, launching from it, edit
 * mode with delete and Done, filling an Add slot through the ShortCutsClassLoader picker, drag
 * reordering, and keeping state across recreate and rotation. Each test opens the panel after a
 * fresh start, acts on slot views, and then compares the comma-joined titles and, where a change
 * is saved, the package list read back by saved(). Tests that tap move the clock a second ahead
 * first, keeping clear of the 300 ms repeat guard that the launch test checks. The drag and picker
 * tests idle the main looper so posted work runs before the assertions.
 */
package com.almero.app.mediapannel;

import static com.almero.app.mediapannel.MediaPannelStart.openPanel;
import static com.almero.app.mediapannel.MediaPannelStart.plug;
import static com.almero.app.mediapannel.MediaPannelStart.slot;
import static com.almero.app.mediapannel.MediaPannelStart.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.almero.app.mediapannel.common.MediaCover;
import com.almero.app.mediapannel.common.MediaCoverConstant.Constant;
import com.almero.app.mediapannel.common.MediaCoverProvider;
import com.almero.app.mediapannel.common.MediaPannelGlobal;
import com.almero.app.mediapannel.shortcutspannel.ShortCutsClassLoader;
import com.almero.app.mediapannel.shortcutspannel.ShortsCutsDragLayer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The shortcut row, editing it, the app picker and the saved state. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutRowTest {
	/**
	 * What saved() reports for an empty Add slot, because the preferences store this text in place
	 * of a package name.
	 */
	private static final String ADD = "R.drawable.shortcuts_addbtn";
	private Application app;

	@Before
	public void setUp() {
		app = MediaPannelStart.freshStart();
	}

	/**
	 * Joins PACKAGE_0 through PACKAGE_(count-1) from the panel's preferences, e.g. a count of 2
	 * gives "pkgA,pkgB"; a count of 0 gives an empty string, and a missing key shows as "null".
	 */
	private String saved() {
		SharedPreferences prefs = app.getSharedPreferences(Constant.PREFERENCE_NAME, 0);
		StringBuilder saved = new StringBuilder();
		for (int i = 0; i < prefs.getInt(Constant.PREFERENCE_KEY_COUNT, 0); i++) {
			saved.append(i > 0 ? "," : "").append(prefs.getString("PACKAGE_" + i, null));
		}
		return saved.toString();
	}

	private static TextView editButton(Activity panel) {
		return panel.findViewById(R.id.editbtn_text);
	}

	@Test
	public void firstRunShowsTheDefaultsAndTurnsUnusableAppsIntoSavedAddSlots() throws Exception {
		assertEquals("Music,Video,TDMB,YouTube", titles(openPanel(plug("4")).get()));

		MediaCoverProvider.deleteAll();
		// The first package is disabled and the third loses its launch activity, so both count as
		// unusable when the panel reopens after deleteAll.
		app.getPackageManager().setApplicationEnabledSetting(Constant.PREFERENCE_DEFAULT_PACKAGE_ONE,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		shadowOf(app.getPackageManager()).removeActivity(
				new ComponentName(Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, Constant.PREFERENCE_DEFAULT_ACTIVITY_THREE));
		MediaCover panel = openPanel(plug("4")).get();

		// Usable apps move forward in order and each unusable one becomes a trailing Add slot,
		// saved as ADD; slot 2, the first Add, is invisible while not editing.
		assertEquals("Video,YouTube,Add,Add", titles(panel));
		assertEquals(View.INVISIBLE, slot(panel, 2).getVisibility());
		assertEquals(String.join(",", Constant.PREFERENCE_DEFAULT_PACKAGE_TWO, Constant.PREFERENCE_DEFAULT_PACKAGE_FOUR, ADD, ADD), saved());
	}

	@Test
	public void tappingAShortcutLaunchesItsAppButNotTwiceWithin300ms() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();
		// The first click is accepted; the second comes with the clock unchanged, inside 300 ms,
		// and must start nothing.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
		View music = slot(panel, 0).findViewById(R.id.shortCut_icon_img);

		music.performClick();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_ACTIVITY_ONE), launch.getComponent());
		// The launch intent names the exact component and carries the launcher category.
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

		music.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withEverySlotEmptyTheFlipperShowsTheEmptyView() throws Exception {
		for (String pkg : new String[] { Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_PACKAGE_TWO,
				Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, Constant.PREFERENCE_DEFAULT_PACKAGE_FOUR }) {
			// With all four defaults disabled no slot has a usable app, so the flipper must show
			// its empty-mode child.
			app.getPackageManager().setApplicationEnabledSetting(pkg, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		}
		MediaCover panel = openPanel(plug("4")).get();

		assertEquals(ShortsCutsDragLayer.VIEWFLIPPER_EMPTY_MODE, ((ViewFlipper) panel.findViewById(R.id.App_shorcut_ViewFlipper)).getDisplayedChild());
	}

	@Test
	public void editDeleteAndDoneSaveTheRowWithEmptySlotsLast() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();
		editButton(panel).performClick();
		assertEquals("Done", editButton(panel).getText().toString());
		assertEquals(View.VISIBLE, slot(panel, 0).findViewById(R.id.shortCut_delete_img).getVisibility());

		// While editing, a deleted slot stays in place as a visible Add slot; the row is only
		// compacted on Done.
		slot(panel, 1).findViewById(R.id.shortCut_delete_img).performClick();
		assertEquals("Music,Add,TDMB,YouTube", titles(panel));
		assertEquals(View.VISIBLE, slot(panel, 1).getVisibility());

		// Done moves Add slots to the end, hides the delete icons, saves the new order and sends
		// the notification-update broadcast.
		editButton(panel).performClick();
		assertEquals("Edit", editButton(panel).getText().toString());
		assertEquals("Music,TDMB,YouTube,Add", titles(panel));
		assertEquals(View.INVISIBLE, slot(panel, 0).findViewById(R.id.shortCut_delete_img).getVisibility());
		assertEquals(String.join(",", Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_PACKAGE_THREE,
				Constant.PREFERENCE_DEFAULT_PACKAGE_FOUR, ADD), saved());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(intent -> MediaPannelGlobal.ACTION_UPDATE_NOTIFICATION.equals(intent.getAction())));
	}

	@Test
	public void addSlotOpensThePickerAndPutsThePickedAppIntoThatSlot() throws Exception {
		MediaPannelStart.installApp("org.radio", "org.radio.Tuner", "Radio", null);
		MediaCover panel = openPanel(plug("4")).get();
		editButton(panel).performClick();
		slot(panel, 1).findViewById(R.id.shortCut_delete_img).performClick();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);

		slot(panel, 1).findViewById(R.id.shortCut_icon_img).performClick();
		// Tapping Add must start the picker for a result under INTENT_START_ACTIVITY_PACKAGELIST,
		// and that same intent then builds the picker activity.
		ShadowActivity.IntentForResult asked = shadowOf(panel).getNextStartedActivityForResult();
		assertEquals(MediaPannelGlobal.INTENT_START_ACTIVITY_PACKAGELIST, asked.requestCode);
		assertEquals(new ComponentName(app, ShortCutsClassLoader.class), asked.intent.getComponent());

		ShortCutsClassLoader picker = Robolectric.buildActivity(ShortCutsClassLoader.class, asked.intent).setup().get();
		ListView list = picker.getListView();
		// The test polls because the list can fill after setup: it idles the main looper every 10
		// ms, for at most 500 rounds (about 5 s), until five entries appear.
		for (int i = 0; i < 500 && list.getCount() < 5; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(5, list.getCount());
		int radio = -1;
		// Every item must carry an icon; radio keeps the index of the item titled Radio and stays
		// -1 if there is none.
		for (int i = 0; i < list.getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			assertTrue(((android.widget.ImageView) item.findViewById(R.id.icon)).getDrawable() != null);
			radio = "Radio".equals(((TextView) item.findViewById(R.id.text)).getText().toString()) ? i : radio;
		}

		// A cancelled result must leave the Add slot untouched.
		shadowOf(panel).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Music,Add,TDMB,YouTube", titles(panel));

		// Clicking Radio sets INTENT_RESULT_OK with packageName and activityName extras, and
		// delivering them puts Radio into slot 1, the slot that asked.
		list.performItemClick(list.getAdapter().getView(radio, null, list), radio, radio);
		assertEquals(MediaPannelGlobal.INTENT_RESULT_OK, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals("org.radio", picked.getStringExtra("packageName"));
		assertEquals("org.radio.Tuner", picked.getStringExtra("activityName"));

		shadowOf(panel).receiveResult(asked.intent, MediaPannelGlobal.INTENT_RESULT_OK, picked);
		assertEquals("Music,Radio,TDMB,YouTube", titles(panel));
	}

	/** A touch at the centre of a view, sent to the drag layer: raw coordinates on the screen, the others the layer's. */
	private static void touch(ViewGroup layer, int action, View over) {
		// One array holds first the view's screen position, then the layer's. obtain sets raw and
		// local coordinates to the screen point, and offsetLocation shifts only the local ones: a
		// 60x40 view at (100,200) in a layer at (0,50) gives raw (130,220) and local (130,170).
		int[] at = new int[2];
		over.getLocationOnScreen(at);
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + over.getWidth() / 2f, at[1] + over.getHeight() / 2f, 0);
		layer.getLocationOnScreen(at);
		event.offsetLocation(-at[0], -at[1]);
		layer.dispatchTouchEvent(event);
	}

	@Test
	public void longPressAndDragReordersTheRowOnScreenAndInTheSavedList() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();
		editButton(panel).performClick();
		ViewGroup layer = panel.findViewById(R.id.App_shortcut_DragLayer);
		View music = slot(panel, 0);
		View tdmb = slot(panel, 2);

		touch(layer, MotionEvent.ACTION_DOWN, music);
		// Idling a full second lets the long press fire while edit mode is on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(layer, MotionEvent.ACTION_MOVE, tdmb);
		shadowOf(Looper.getMainLooper()).idle();
		touch(layer, MotionEvent.ACTION_UP, slot(panel, 2));
		shadowOf(Looper.getMainLooper()).idle();

		// Music drops into slot 2 while Video and TDMB move one place left, and the dragged view
		// must be visible again after the drop.
		assertEquals("Video,TDMB,Music,YouTube", titles(panel));
		assertEquals(View.VISIBLE, music.getVisibility());
		// Leaving edit mode saves the reordered packages.
		editButton(panel).performClick();
		assertEquals(String.join(",", Constant.PREFERENCE_DEFAULT_PACKAGE_TWO, Constant.PREFERENCE_DEFAULT_PACKAGE_THREE,
				Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_PACKAGE_FOUR), saved());
	}

	@Test
	public void recreateKeepsEditModeAndTheRowAndAConfigurationChangeKeepsTheWidgets() throws Exception {
		ActivityController<MediaCover> controller = openPanel(plug("4"));
		editButton(controller.get()).performClick();
		slot(controller.get(), 1).findViewById(R.id.shortCut_delete_img).performClick();

		// Edit mode and the deletion, not yet saved by Done, must both survive recreate;
		// finishBackgroundTasks runs first so the assertions see the rebuilt row.
		controller.recreate();
		MediaPannelStart.finishBackgroundTasks();
		assertEquals("Done", editButton(controller.get()).getText().toString());
		assertEquals("Music,Add,TDMB,YouTube", titles(controller.get()));

		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// A landscape configuration change must keep the row and leave each of the three widget
		// containers holding an AppWidgetHostView as its first child.
		controller.configurationChange(landscape);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Music,Add,TDMB,YouTube", titles(controller.get()));
		for (int id : new int[] { R.id.appwidget1, R.id.appwidget2, R.id.appwidget3 }) {
			assertTrue(((ViewGroup) controller.get().findViewById(id)).getChildAt(0) instanceof AppWidgetHostView);
		}
	}
}
