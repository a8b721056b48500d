/*
 * Robolectric tests for four panel behaviours: how Util_SkySettingsOracle picks a setting value,
 * how a registered secret app drops out of the row while secret mode is "0", how a SimpleHome
 * change made while the panel is stopped resets the row, and how the icon glow follows touch. Each
 * test starts from MediaPannelStart.freshStart(). setUp registers OtherAppsSettingsProvider under
 * both the settings authority and the secret-app authority, so every setting or secret-app row a
 * test inserts is what the panel reads back. Rows are checked as comma-joined titles from the
 * titles helper.
 */
package com.almero.app.mediapannel;

import static com.almero.app.mediapannel.MediaPannelStart.openPanel;
import static com.almero.app.mediapannel.MediaPannelStart.plug;
import static com.almero.app.mediapannel.MediaPannelStart.slot;
import static com.almero.app.mediapannel.MediaPannelStart.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.almero.app.mediapannel.common.MediaCover;
import com.almero.app.mediapannel.common.MediaCoverConstant.Constant;
import com.almero.app.mediapannel.common.MediaCoverProvider;
import com.almero.app.mediapannel.db.AppInfo;
import com.almero.app.mediapannel.db.Util_SkySettingsOracle;

import hostapps.OtherAppsSettingsProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

/** Other apps' settings and secret apps, simple-home mode, search suggestions, the icon glow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsSearchAndGlowTest {
	private static final Uri SETTINGS = Uri.parse("content://" + Util_SkySettingsOracle.AUTHORITY);
	private static final Uri SECRET_APPS = Uri.parse(MediaCoverProvider.SAFEBOX_CHECK_SECRET_APP_URI);
	private Application app;

	@Before
	public void setUp() {
		app = MediaPannelStart.freshStart();
		// Both registrations come before any panel opens, because the panel queries these
		// authorities while it starts.
		Robolectric.setupContentProvider(OtherAppsSettingsProvider.class, Util_SkySettingsOracle.AUTHORITY);
		Robolectric.setupContentProvider(OtherAppsSettingsProvider.class, SECRET_APPS.getAuthority());
	}

	private void putSetting(String name, String value) {
		ContentValues row = new ContentValues();
		row.put("_name", name);
		row.put("_value", value);
		app.getContentResolver().insert(SETTINGS, row);
	}

	/**
	 * Returns the newest matching row's value and _isPro joined by a slash, e.g. "1.3f/true",
	 * since the provider answers matching rows newest first; it returns null when no row has the
	 * name, and a row without _isPro ends in "/null".
	 */
	private String storedSetting(String name) {
		try (Cursor c = app.getContentResolver().query(SETTINGS, new String[] { "_value", "_isPro" }, "_name = ?", new String[] { name }, null)) {
			return c.moveToFirst() ? c.getString(0) + "/" + c.getString(1) : null;
		}
	}

	@Test
	public void settingIsReadElseTakenFromTheSystemPropertyOrTheDefaultAndStored() {
		Util_SkySettingsOracle oracle = new Util_SkySettingsOracle(app);
		// A stored row beats the default: "3" comes back although the default passed is "1".
		putSetting("NormalFont", "3");
		assertEquals("3", oracle.getValue("NormalFont", "1", false));

		// With no row for SimpleFont, the persist.sys.sso. system property is read next, and its
		// value is stored with the third argument kept as _isPro.
		ShadowSystemProperties.override("persist.sys.sso.SimpleFont", "1.3f");
		assertEquals("1.3f", oracle.getValue("SimpleFont", "1.15f", true));
		assertEquals("1.3f/true", storedSetting("SimpleFont"));

		// With neither a row nor a property, the default "0" is returned and also stored, here
		// with _isPro false.
		assertEquals("0", oracle.getValue("SimpleHome", "0", false));
		assertEquals("0/false", storedSetting("SimpleHome"));
	}

	@Test
	public void secretAppBecomesAnAddSlotWhileSecretModeIsOff() throws Exception {
		// The secret-app row names the first default package; with secret mode "1" Music still
		// holds the first slot.
		ContentValues secret = new ContentValues();
		secret.put(MediaCoverProvider.SAFEBOX_KEY_CHECK_REGISTERED_SECRET_APP, Constant.PREFERENCE_DEFAULT_PACKAGE_ONE);
		app.getContentResolver().insert(SECRET_APPS, secret);

		ShadowSystemProperties.override(MediaCoverProvider.SAFEBOX_CHECK_SECRET_MODE_ACTION, "1");
		assertEquals("Music,Video,TDMB,YouTube", titles(openPanel(plug("4")).get()));

		MediaCoverProvider.deleteAll();
		// With secret mode "0" the same registered app is left out, the other apps move forward
		// and an Add slot takes the last place.
		ShadowSystemProperties.override(MediaCoverProvider.SAFEBOX_CHECK_SECRET_MODE_ACTION, "0");
		assertEquals("Video,TDMB,YouTube,Add", titles(openPanel(plug("4")).get()));
	}

	@Test
	public void simpleHomeChangeWhileStoppedResetsTheRowAndShowsTheBundledIconAndLabel() throws Exception {
		MediaPannelStart.installApp(Constant.PREFERENCE_SIMPLE_HOME_PACKAGE, "home.Simple", "Simple home", null);
		// A saved four-app row led by the simple-home package, applied by update before the panel
		// opens.
		MediaCoverProvider.insertAll(new ArrayList<AppInfo>(Arrays.asList(
				new AppInfo(Constant.PREFERENCE_SIMPLE_HOME_PACKAGE, "home.Simple"),
				new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_ACTIVITY_ONE),
				new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_TWO, Constant.PREFERENCE_DEFAULT_ACTIVITY_TWO),
				new AppInfo(Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, Constant.PREFERENCE_DEFAULT_ACTIVITY_THREE))));
		MediaCoverProvider.update(app);
		ActivityController<MediaCover> controller = openPanel(plug("4"));
		MediaCover panel = controller.get();
		assertEquals("Simple home,Music,Video,TDMB", titles(panel));
		// Edit mode is entered and Music deleted, so the restart below has to undo both for the
		// later assertions to hold.
		panel.findViewById(R.id.editbtn_text).performClick();
		slot(panel, 1).findViewById(R.id.shortCut_delete_img).performClick();

		// The setting is written only while the activity is stopped, so only the restart path can
		// pick the change up.
		controller.pause().stop();
		putSetting("SimpleHome", "1");
		controller.restart();

		// The first slot now shows the normal-mode label, Music is back in its place and edit mode
		// is off.
		assertEquals(app.getString(R.string.mainpannel_shortcut_normal_mode) + ",Music,Video,TDMB", titles(panel));
		assertEquals("Edit", ((android.widget.TextView) panel.findViewById(R.id.editbtn_text)).getText().toString());
		ImageView icon = slot(panel, 0).findViewById(R.id.shortCut_icon_img);
		// One exact corner pixel of the first slot's icon bitmap identifies the bundled icon.
		assertEquals(0xFF43A047, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void savedRecentQueryIsOfferedBackAsASuggestion() {
		// The row goes into the "suggestions" table with the recent-query columns display1, query
		// and date; querying search_suggest_query with only "ja" must still return "jazz" as
		// SUGGEST_COLUMN_TEXT_1.
		Uri authority = Uri.parse("content://com.almero.app.mediapannel.shortcutspannel.SuggestionProvider");
		ContentValues query = new ContentValues();
		query.put("display1", "jazz");
		query.put("query", "jazz");
		query.put("date", System.currentTimeMillis());
		app.getContentResolver().insert(Uri.withAppendedPath(authority, "suggestions"), query);

		try (Cursor suggestions = app.getContentResolver().query(Uri.withAppendedPath(authority, SearchManager.SUGGEST_URI_PATH_QUERY),
				null, null, new String[] { "ja" }, null)) {
			assertTrue(suggestions.moveToFirst());
			assertEquals("jazz", suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		}
	}

	/**
	 * Renders the view into a bitmap of its own size and returns the alpha at x=3, halfway down,
	 * e.g. (3,40) for an 80-pixel-high view; 0 means nothing is drawn there. The view must already
	 * be laid out with a nonzero size, since createBitmap rejects zero dimensions.
	 */
	private static int alphaBeside(View icon) {
		Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		icon.draw(new Canvas(drawn));
		return Color.alpha(drawn.getPixel(3, icon.getHeight() / 2));
	}

	@Test
	public void pressingAnIconDrawsTheGlowBehindItAndReleasingOrCancellingClearsIt() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();
		View icon = slot(panel, 0).findViewById(R.id.shortCut_icon_img);
		assertEquals(0, alphaBeside(icon));

		// All events share one downTime with later eventTimes, so the second DOWN starts a new
		// gesture that the CANCEL then ends.
		long now = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(alphaBeside(icon) > 0);

		icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(0, alphaBeside(icon));

		icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// CANCEL, not only UP, must clear both the glow and the pressed state.
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		assertEquals(0, alphaBeside(icon));
		assertFalse(icon.isPressed());
	}
}
