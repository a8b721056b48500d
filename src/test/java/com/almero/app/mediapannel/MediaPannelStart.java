/*
 * Shared Robolectric setup for the other tests, plus the start test. It fakes the phone's side:
 * four installed apps, three widget providers, a launcher task on top and an empty always-on-top
 * service. It then sends the headset plug through the app's own receiver and opens the panel
 * intent that the receiver produced. Tests call freshStart, then plug, then openPanel with that
 * intent; openPanel runs finishBackgroundTasks so the panel's AsyncTask results arrive before any
 * assertions. The start test prints the shortcut titles, the widget slot bindings, the edit
 * button, the check box and the notification icons, and writes a PNG of the panel window.
 */
package com.almero.app.mediapannel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almero.app.mediapannel.common.MediaCover;
import com.almero.app.mediapannel.common.MediaCoverConstant.Constant;
import com.almero.app.mediapannel.common.MediaCoverProvider;
import com.almero.app.mediapannel.common.MediaPannelGlobal;
import com.almero.app.mediapannel.notification.NotificationService;
import com.almero.app.mediapannel.shortcutspannel.ShortCutsIconView;
import com.almero.app.mediapannel.shortcutspannel.ShortsCutsDragLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: plays the phone's part, plugs a wired headset in through the app's own receiver,
 * opens what the receiver asked for, prints the panel and the notification and saves a picture of
 * the panel to target/mediapannel.png. Run it with -Dtest=MediaPannelStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPannelStart {
	/**
	 * Each row holds a package, its launcher activity, a label and a widget provider class; the
	 * last row has null, so only three providers are installed, one for each of the panel's three
	 * widget slots.
	 */
	static final String[][] APPS = {
		{ Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, Constant.PREFERENCE_DEFAULT_ACTIVITY_ONE, "Music", MediaPannelGlobal.WIDGET_CLASSES[0] },
		{ Constant.PREFERENCE_DEFAULT_PACKAGE_TWO, Constant.PREFERENCE_DEFAULT_ACTIVITY_TWO, "Video", MediaPannelGlobal.WIDGET_CLASSES[1] },
		{ Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, Constant.PREFERENCE_DEFAULT_ACTIVITY_THREE, "TDMB", MediaPannelGlobal.WIDGET_CLASSES[2] },
		{ Constant.PREFERENCE_DEFAULT_PACKAGE_FOUR, Constant.PREFERENCE_DEFAULT_ACTIVITY_FOUR, "YouTube", null },
	};

	/** The phone's part: the apps and widgets of other makers, a home task on top, the vendor service. */
	public static void setUpPhone() {
		Application app = RuntimeEnvironment.getApplication();
		for (String[] a : APPS) {
			installApp(a[0], a[1], a[2], a[3]);
		}
		// A launcher task on top matches none of the top activities that HeadsetBroadcastTest uses
		// to refuse a plug.
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
		// The manager is created without a component, unlike the refusal case that names the DMB
		// player.
		shadowOf(app).setSystemService("alwaysontop", new AlwaysOnTopManager());
	}

	/** Installs an app with one launcher activity and, when a class is given, a widget provider. */
	public static void installApp(String pkg, String activity, String label, String widgetClass) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// Each package gets a sourceDir pointing at an empty file in the cache directory, created
		// below so the path exists on disk.
		info.applicationInfo.sourceDir = new File(app.getCacheDir(), pkg + ".apk").getPath();
		try {
			new File(info.applicationInfo.sourceDir).createNewFile();
		} catch (java.io.IOException e) {
			// An I/O failure here stops the setup at once instead of leaving half an app
			// installed.
			throw new IllegalStateException(e);
		}
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addOrUpdateActivity(component(info.applicationInfo, activity, label));
		// Only apps that have a widget class get a provider; it is registered both as a package
		// receiver and with the AppWidgetManager shadow, with a minimum size of 60 by 40.
		if (widgetClass != null) {
			AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
			widget.provider = new ComponentName(pkg, widgetClass);
			widget.providerInfo = component(info.applicationInfo, widgetClass, label);
			widget.minWidth = 60;
			widget.minHeight = 40;
			shadowOf(app.getPackageManager()).addOrUpdateReceiver(widget.providerInfo);
			shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(widget);
		}
		// The MAIN plus LAUNCHER filter is what makes the activity turn up in a launcher query
		// such as AppListLoader's.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity), launcher);
	}

	/**
	 * Builds an exported component owned by the given application, used both for launcher
	 * activities and for widget receivers.
	 */
	private static ActivityInfo component(ApplicationInfo owner, String name, String label) {
		ActivityInfo component = new ActivityInfo();
		component.packageName = owner.packageName;
		component.name = name;
		component.nonLocalizedLabel = label;
		component.applicationInfo = owner;
		component.exported = true;
		return component;
	}

	/** Lets the background tasks queued so far finish and delivers what they posted. */
	public static void finishBackgroundTasks() throws InterruptedException {
		// SERIAL_EXECUTOR runs one task after another, so the latch counts down only after every
		// task queued before it has finished. The wait lasts at most 10 seconds and its result is
		// ignored; idling the looper afterwards delivers the results those tasks posted.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** For each test: the app's static shortcut state as in a new process, and the phone set up. */
	public static Application freshStart() {
		// Clears the shortcut store and puts the static edit mode back to 0, because static fields
		// can outlive a single test.
		MediaCoverProvider.deleteAll();
		ReflectionHelpers.setStaticField(ShortsCutsDragLayer.class, "mEditMode", 0);
		setUpPhone();
		return RuntimeEnvironment.getApplication();
	}

	/** The shortcut at an index of the panel's row. */
	public static ShortCutsIconView slot(Activity panel, int index) {
		// Slot indexes are child positions in the shortcut row's linear layout; a child that is
		// not a ShortCutsIconView throws ClassCastException.
		return (ShortCutsIconView) ((ViewGroup) panel.findViewById(R.id.App_shortcut_DragLayer_Linear)).getChildAt(index);
	}

	/** The titles of the shortcut row, comma-separated. */
	public static String titles(Activity panel) {
		StringBuilder titles = new StringBuilder();
		// Joins the titles without spaces, so two slots titled A and B give "A,B".
		for (int i = 0; i < ShortsCutsDragLayer.ICON_COUNT; i++) {
			titles.append(i > 0 ? "," : "").append(slot(panel, i).getTitle());
		}
		return titles.toString();
	}

	/** Sends the headset-plugged broadcast to the app's receiver; returns the panel intent it asked for, or null. */
	public static Intent plug(String wiredDevice) {
		Application app = RuntimeEnvironment.getApplication();
		// The extra carries the device number; idling the looper delivers the broadcast before the
		// started activity is read.
		app.sendBroadcast(new Intent("android.media.AUDIO_HEADSET_PLUGED").putExtra("wired_device", wiredDevice));
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the next started activity off the queue, or null if the receiver started none.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the panel from the intent the receiver asked for and lets its widget task finish. */
	public static ActivityController<MediaCover> openPanel(Intent panelIntent) throws InterruptedException {
		// setup carries the activity through create, start and resume before the background tasks
		// are drained.
		ActivityController<MediaCover> panel = Robolectric.buildActivity(MediaCover.class, panelIntent).setup();
		finishBackgroundTasks();
		return panel;
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		setUpPhone();

		Intent panelIntent = plug("4");
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		NotificationService service = Robolectric.buildService(NotificationService.class, serviceIntent).create().startCommand(0, 1).get();
		// The service is built before this check, so its notification exists even when the panel
		// was refused.
		if (panelIntent == null) {
			System.out.println("The receiver did not open the panel.");
			return;
		}
		MediaCover panel = openPanel(panelIntent).get();

		System.out.println("== Media panel ==");
		System.out.println("shortcuts: " + titles(panel));
		int[] slots = { R.id.appwidget1, R.id.appwidget2, R.id.appwidget3 };
		for (int i = 0; i < slots.length; i++) {
			ViewGroup slot = panel.findViewById(slots[i]);
			// A slot counts as bound only when its first child is an AppWidgetHostView; its
			// provider is printed in short flattened form.
			boolean bound = slot.getChildCount() > 0 && slot.getChildAt(0) instanceof AppWidgetHostView;
			System.out.println("widget slot " + (i + 1) + ": " + (bound
					? ((AppWidgetHostView) slot.getChildAt(0)).getAppWidgetInfo().provider.flattenToShortString() : "empty"));
		}
		System.out.println("edit button: " + ((TextView) panel.findViewById(R.id.editbtn_text)).getText());
		CheckBox check = panel.findViewById(R.id.mainpannel_checkshow_text);
		System.out.println("check box: " + check.getText() + " [" + (check.isChecked() ? "x" : " ") + "]");

		System.out.println("== Notification ==");
		Notification notification = shadowOf(service).getLastForegroundNotification();
		System.out.println("small icon: " + app.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
		// The RemoteViews are inflated into a scratch FrameLayout so their views can be inspected
		// like ordinary ones.
		View content = notification.contentView.apply(app, new FrameLayout(app));
		int[] views = { R.id.app_view_one, R.id.app_view_two, R.id.app_view_three, R.id.app_view_four, R.id.app_view_five };
		StringBuilder shown = new StringBuilder("icons shown:");
		for (int i = 0; i < views.length; i++) {
			// Visible icon views are numbered from 1, so a line reading 1 2 5 means views three
			// and four are hidden.
			shown.append(content.findViewById(views[i]).getVisibility() == View.VISIBLE ? " " + (i + 1) : "");
		}
		System.out.println(shown);

		View window = panel.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// FileOutputStream throws if the target directory does not exist; PNG output is lossless,
		// so the quality value 100 has no effect.
		File png = new File("target/mediapannel.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture of the panel: " + png.getPath());
	}
}
