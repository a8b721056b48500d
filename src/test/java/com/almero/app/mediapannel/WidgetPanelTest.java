/*
 * Robolectric tests that the panel places the widget of each provider from
 * MediaPannelGlobal.WIDGET_PACKAGES and WIDGET_CLASSES into appwidget1 to appwidget3 in that
 * order. If one provider's receiver is gone, the panel instead shows the load-failure toast and
 * finishes.
 */
package com.almero.app.mediapannel;

import static com.almero.app.mediapannel.MediaPannelStart.openPanel;
import static com.almero.app.mediapannel.MediaPannelStart.plug;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.view.ViewGroup;

import com.almero.app.mediapannel.common.MediaCover;
import com.almero.app.mediapannel.common.MediaPannelGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The panel binds the widgets of the three providers, or says it can't and closes. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPanelTest {
	private Application app;

	@Before
	public void setUp() {
		app = MediaPannelStart.freshStart();
	}

	@Test
	public void panelBindsTheThreeWidgetsIntoTheirSlots() throws Exception {
		MediaCover panel = openPanel(plug("4")).get();

		int[] slots = { R.id.appwidget1, R.id.appwidget2, R.id.appwidget3 };
		for (int i = 0; i < slots.length; i++) {
			AppWidgetHostView widget = (AppWidgetHostView) ((ViewGroup) panel.findViewById(slots[i])).getChildAt(0);
			assertEquals(new ComponentName(MediaPannelGlobal.WIDGET_PACKAGES[i], MediaPannelGlobal.WIDGET_CLASSES[i]),
					widget.getAppWidgetInfo().provider);
			// Each host view is twice as tall as its provider's minHeight, e.g. a minHeight of 100
			// gives 200.
			assertEquals(widget.getAppWidgetInfo().minHeight * 2, widget.getLayoutParams().height);
		}
	}

	@Test
	public void panelWithAProviderMissingSaysSoAndCloses() throws Exception {
		// Removing only the third provider is enough to make the whole panel fail.
		shadowOf(app.getPackageManager()).removeReceiver(
				new ComponentName(MediaPannelGlobal.WIDGET_PACKAGES[2], MediaPannelGlobal.WIDGET_CLASSES[2]));

		MediaCover panel = openPanel(plug("4")).get();

		assertEquals(app.getString(R.string.mainpannel_shortcut_fail_widget_load), ShadowToast.getTextOfLatestToast());
		assertTrue(panel.isFinishing());
	}
}
