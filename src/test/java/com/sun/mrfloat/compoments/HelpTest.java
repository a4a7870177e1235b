/*
 * Opens the help window of type 147 on a fresh WS service and checks each tab's section, the
 * titles, page counts and image assets of every section, the slideshow on a page, and the zoom
 * that moves a page into HostActivity and back. Every change is followed by SettingsTest.layOut,
 * so the pager's page views exist before they are read. Images that load over time are awaited
 * through until, which delivers, lays out and sleeps by turns.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The help window (147): a tab per section, its pages with their titles and slideshows, and the
 * zoom that shows a frame in HostActivity.
 */
@RunWith(AppTestRunner.class)
public class HelpTest {

	WS ws;
	HelpComponent help;

	@Before
	public void setUp() {
		ws = TestSupport.createService();
		TestSupport.sendType(ws, 147);
		help = TestSupport.window(ws, HelpComponent.class);
		SettingsTest.layOut(help);
	}

	void until(BooleanSupplier done) throws Exception {
		// Up to 600 rounds of delivery, layout and a 10 ms sleep; the assertion after the loop
		// fails if the condition never held.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			TestSupport.deliver(ws);
			SettingsTest.layOut(help);
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	HelpPagerView section() {
		// Child 1 of sectionContainer is the section's pager view; the tab test shows the
		// container holds exactly two children.
		return (HelpPagerView) help.sectionContainer.getChildAt(1);
	}

	static ImageView frame(HelpPagerView section, int page) {
		// viewsByPosition maps a page index to a view that only exists after layout; the frame is
		// the ImageSwitcher's current image.
		View view = (View) section.viewsByPosition.get(page);
		return (ImageView) ((ImageSwitcher) view.findViewById(R.id.helpcomponent_layout_imageview)).getCurrentView();
	}

	@Test
	public void eachTabShowsItsPagesWithTitles() {
		int[] tabs = { R.id.help_layout_basic, R.id.help_layout_filemanager, R.id.help_layout_painting,
				R.id.help_layout_shortcut, R.id.help_layout_webbrowser };
		int[] firstTitles = { R.string.help_message_main_1, R.string.help_message_filebrowser_1,
				R.string.help_message_painting_1, R.string.help_message_shortcut_1, R.string.help_message_webbrowser_1 };
		// Page counts in the same order as tabs, for example 6 for the file manager tab.
		int[] pages = { 5, 6, 5, 4, 4 };
		for (int i = 0; i < tabs.length; i++) {
			View tab = help.rootView.findViewById(tabs[i]);
			tab.performClick();
			SettingsTest.layOut(help);
			assertEquals(2, help.sectionContainer.getChildCount());
			assertTrue(tab.isSelected());
			HelpPagerView section = section();
			assertEquals(pages[i], section.pager.getAdapter().getCount());
			View page = (View) section.viewsByPosition.get(0);
			assertEquals(ws.getString(firstTitles[i]),
					((TextView) page.findViewById(R.id.helpcomponent_layout_textview)).getText().toString());
		}
	}

	@Test
	public void everySectionHasATitleAndImagesForEachPage() throws Exception {
		// Builds each section straight from its code. AssetManager.open throws for a missing file,
		// so any image name without an asset under help fails the test.
		for (int code : new int[] { 31, 51, 101, 121, 131, 148 }) {
			HelpPagerView section = new HelpPagerView(ws, code);
			// Each page needs a title and a row of image names, so both arrays have one entry per
			// page.
			assertEquals(section.pageImages.length, section.pageTitles.length);
			for (String[] row : section.pageImages) {
				for (String name : row) {
					try (InputStream in = ws.getAssets().open("help/" + name)) {
						assertNotNull(name, in);
					}
				}
			}
		}
	}

	@Test
	public void slideshowRunsOnEachPage() throws Exception {
		HelpPagerView section = section();
		until(() -> frame(section, 0).getDrawable() != null);
		// The main section's fourth page has two frames, shown one after the other.
		section.pager.setCurrentItem(3, false);
		SettingsTest.layOut(help);
		// getCurrentIndex 1 means the slideshow has moved on to the page's second frame.
		until(() -> section.slideshow.getCurrentIndex() == 1 && frame(section, 3).getDrawable() != null);
	}

	@Test
	public void zoomShowsTheFrameInHostActivity() throws Exception {
		HelpPagerView section = section();
		until(() -> frame(section, 0).getDrawable() != null);
		((View) section.viewsByPosition.get(0)).findViewById(R.id.helpcomponent_layout_scale).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HostActivity.class.getName(), start.getComponent().getClassName());
		// Robolectric only records the start, so the test replays the intent through a full
		// activity setup.
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, start).setup();
		HostActivity activity = controller.get();
		until(() -> activity.attached != null);
		assertTrue(activity.attached instanceof ImageBrowserPage);
		BaseComponent page = activity.attached;
		assertSame(page.getContentView(), activity.container.getChildAt(0));

		// Leaving desktop mode (the menu's first item finishes the activity): the page floats.
		activity.finish();
		controller.pause().stop().destroy();
		// After the activity is destroyed, the same page object is a WS window again, and its
		// content view is back under its own parent view.
		assertSame(page, TestSupport.window(ws, ImageBrowserPage.class));
		assertTrue(page.isWindowAdded());
		assertSame(page.getParentView(), page.getContentView().getParent());
	}
}
