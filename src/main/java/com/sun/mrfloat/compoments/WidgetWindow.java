/*
 * Floating window that hosts one Android app widget and stores each widget's settings as a string
 * set named "Widget" plus its wsId, with entries in "KEY,value" form. addWidget allocates an id on
 * the shared AppWidgetHost and opens WidgetConfigActivity with it, saveWidget writes a first
 * settings set with a frame color from findDominantColor, and the public constructor reads a set
 * back, builds the host view and restores the window's place. saveState writes the geometry back,
 * loadWidgets returns the ordered list plus an extra removal entry, and saveWidgetList and
 * saveWidgetMap write edited lists and entries.
 */
package com.sun.mrfloat.compoments;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.trial.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class WidgetWindow extends BaseComponent {
	/**
	 * One host shared by every window and static call, created on first use by initWidgetHost.
	 */
	private static AppWidgetHost widgetHost = null;
	/**
	 * Candidate frame colors as red, green, blue rows; findDominantColor scores each row against
	 * the provider icon.
	 */
	private static final int[][] themeColors = {
		{0, 62, 255},
		{65, 180, 49},
		{46, 140, 255},
		{54, 191, 148},
		{247, 64, 43},
		{171, 102, 255},
		{0, 170, 255},
		{200, 144, 55},
		{81, 131, 255},
		{255, 113, 61},
		{247, 179, 43},
		{250, 56, 134}
	};

	private int wsId = -1;
	private int frameColor = Color.TRANSPARENT;
	FrameLayout container = null;
	private AppWidgetHostView hostView = null;
	/**
	 * Stays 0 when the system has no provider info for the requested id, and that 0 is what
	 * saveState then writes.
	 */
	private int appWidgetId = 0;
	ScrollView verticalScroll;
	private HorizontalScrollView horizontalScroll;
	private boolean visible;
	private String widgetName;

	/**
	 * Builds the view tree container inside VerticalScrollHost inside HorizontalScrollHost; the
	 * hosts read container and verticalScroll on each touch, so these fields must be set before
	 * touches arrive.
	 */
	private WidgetWindow(WS service, int wsId) {
		super(service);
		try {
			this.wsId = wsId;
			this.container = new FrameLayout(service);
			this.container.setBackgroundColor(this.backgroundColor);
			verticalScroll = new VerticalScrollHost(this, service);
			verticalScroll.addView(this.container);
			horizontalScroll = new HorizontalScrollHost(this, service);
			horizontalScroll.addView(verticalScroll);
			super.setContentView(horizontalScroll);
			// Fill-viewport stretches the scroll child to the viewport when it is smaller, so a
			// small widget still fills the window.
			horizontalScroll.setFillViewport(true);
			verticalScroll.setFillViewport(true);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	public WidgetWindow(final WS service, int appWidgetId, int wsId) {
		this(service, wsId);
		try {
			initWidgetHost(this.service);
			// With no provider info the window stays empty, nothing is restored and the host does
			// not start listening.
			AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(getHostContext()).getAppWidgetInfo(appWidgetId);
			if (appWidgetInfo != null) {
				hostView = widgetHost.createView(getHostContext(), appWidgetId, appWidgetInfo);
				container.addView(hostView);
				this.appWidgetId = appWidgetId;
				Set<String> set = this.service.getSettings().getStringSet("Widget" + wsId);
				// When the set exists, parseWidgetPrefs fills defaults for color, visibility, name
				// and icon, so these casts unbox non-null values; a null set yields an empty map
				// and the first unboxing throws into the outer catch.
				HashMap widgetPrefs = parseWidgetPrefs(set, this.service, true);
				frameColor = (Integer) widgetPrefs.get("KEY_APP_WIDGET_FRAME_COLOR");
				visible = (Boolean) widgetPrefs.get("KEY_APP_WIDGET_VISIBILITY");
				super.setFrameColor(frameColor);
				super.setIcon((Drawable) widgetPrefs.get("KEY_APP_WIDGET_ICON"));
				widgetName = (String) widgetPrefs.get("KEY_APP_WIDGET_NAME");
				// A set written by saveWidget has no position keys, so unboxing null throws here
				// and the window is not added; any negative value, such as a saved MATCH_PARENT
				// (-1) size, also skips addWindow.
				try {
					int lp_x = (Integer) widgetPrefs.get("KEY_APP_WIDGET_X");
					int lp_y = (Integer) widgetPrefs.get("KEY_APP_WIDGET_Y");
					int lp_w = (Integer) widgetPrefs.get("KEY_APP_WIDGET_W");
					int lp_h = (Integer) widgetPrefs.get("KEY_APP_WIDGET_H");
					if (lp_x >= 0 && lp_y >= 0 && lp_w >= 0 && lp_h >= 0) {
						this.service.getViewManager().addWindow(this, lp_x, lp_y, lp_w, lp_h, false);
					}
				} catch (Exception e) {}
				// Runs even when placement failed, because the inner catch swallows that.
				widgetHost.startListening();
			}
		} catch (Error e) {
			try {
				ErrorReporter.report();
			} catch (Error e1) {
				ErrorReporter.report();
			} catch (Exception e1) {
				ErrorReporter.report();
			}
		} catch (Exception e) {
			try {
				ErrorReporter.report();
			} catch (Error e1) {
				ErrorReporter.report();
			} catch (Exception e1) {
				ErrorReporter.report();
			}
		}
	}

	/**
	 * Returns the icon of the provider's application, or null when the id has no provider info or
	 * the lookup fails.
	 */
	private static Drawable getWidgetIcon(Context context, int appWidgetId) {
		Drawable icon = null;
		try {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getAppContext(context));
			AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
			icon = context.getPackageManager().getApplicationIcon(appWidgetInfo.provider.getPackageName());
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return icon;
	}

	/**
	 * Same list as loadWidgets with the removal entry appended last.
	 */
	public static ArrayList getWidgets(final WS service) {
		return loadWidgets(service, true);
	}

	/**
	 * Reads the saved wsId list into slots keyed by index, then returns each widget's parsed
	 * settings ordered by slot.
	 */
	public static ArrayList loadWidgets(WS service, boolean removalList) {
		HashMap widgetsBySlot = new HashMap();
		// If this set is null the loop throws into the outer catch, which also skips the removal
		// entry, so the result is empty.
		Set wsIdEntries = service.getSettings().getStringSet(StringSetKey.KEY_WIDGET_WSIDS);
		try {
			for (Object o : wsIdEntries) {
				try {
					final String key = (String) o;
					String[] split = key.split(",");
					// Entries are "wsId,index"; an entry without a comma uses index 0.
					String wsIdString = split[0];
					int index = 0;
					if (split.length >= 2) {
						// A malformed index after the comma throws here and skips the entry; the
						// index keeps the order saved in edit mode.
						index = Integer.parseInt(split[1]);
					}
					Set widgetPrefs = service.getSettings().getStringSet("Widget" + wsIdString);
					// A wsId whose settings set is missing is skipped.
					if (widgetPrefs != null) {
						final HashMap widget = parseWidgetPrefs(widgetPrefs, service, true);
						// A slot already taken moves the entry to the next free one.
						for (; widgetsBySlot.containsKey(index); index++) {}
						// Example: two entries both saved at index 0 end up at 0 and 1, in
						// whatever order the set iterates them.
						widgetsBySlot.put(index, widget);
					}
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
			}
			if (removalList) {
				try {
					// "Widget" plus Integer.MIN_VALUE, the name saveWidgetMap writes for an entry
					// whose wsId is Integer.MIN_VALUE.
					Set removalPrefs = service.getSettings().getStringSet("Widget-2147483648");
					HashMap removalEntry = null;
					if (removalPrefs != null) {
						try {
							removalEntry = parseWidgetPrefs(removalPrefs, service, false);
						} catch (Exception e) {}
					}
					// Without a saved set, or if parsing threw, a fresh entry with type 171's
					// color and name and zero geometry is used.
					if (removalEntry == null) {
						removalEntry = new HashMap();
						removalEntry.put("KEY_APP_WIDGET_ID", 0);
						removalEntry.put("KEY_APP_WIDGET_WSID", Integer.MIN_VALUE);
						removalEntry.put("KEY_APP_WIDGET_FRAME_COLOR", WS.getTypeColor(171));
						removalEntry.put("KEY_APP_WIDGET_VISIBILITY", true);
						removalEntry.put("KEY_APP_WIDGET_NAME", service.getResources().getString(WS.getTypeNameRes(171)));
						removalEntry.put("KEY_APP_WIDGET_X", 0);
						removalEntry.put("KEY_APP_WIDGET_Y", 0);
						removalEntry.put("KEY_APP_WIDGET_W", 0);
						removalEntry.put("KEY_APP_WIDGET_H", 0);
					}
					// The icon is always replaced with type 171's, whether the entry was loaded or
					// built here.
					removalEntry.put("KEY_APP_WIDGET_ICON", service.getResources().getDrawable(WS.getTypeIconRes(171)));
					// Slot Integer.MAX_VALUE sorts after every real index.
					widgetsBySlot.put(Integer.MAX_VALUE, removalEntry);
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		ArrayList list = new ArrayList();
		try {
			// Slots may have gaps after collisions or sparse indices; sorting the boxed keys
			// ascending gives the saved order.
			Integer[] indices = (Integer[]) widgetsBySlot.keySet().toArray(new Integer[0]);
			Arrays.sort(indices);
			for (int j = 0; j < indices.length; j++) {
				list.add(widgetsBySlot.get(indices[j]));
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return list;
	}

	// Entries are stored as "KEY,value" strings.
	public static HashMap parseWidgetPrefs(Set set, Context context, boolean withIcon) {
		// Each known key is matched by prefix in a fixed order; an entry that fails to parse is
		// reported and skipped, and the defaults after the loop fill the gaps.
		HashMap map = new HashMap();
		// Kept from the ID entry so the icon lookup after the loop can use it; stays 0 if none is
		// found.
		int appWidgetId = 0;
		try {
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String str = (String) it.next();
				try {
					if (str.startsWith("KEY_APP_WIDGET_ID")) {
						appWidgetId = Integer.parseInt(str.split(",")[1]);
						map.put("KEY_APP_WIDGET_ID", Integer.valueOf(appWidgetId));
					} else if (str.startsWith("KEY_APP_WIDGET_WSID")) {
						map.put("KEY_APP_WIDGET_WSID", Integer.valueOf(Integer.parseInt(str.split(",")[1])));
					} else if (str.startsWith("KEY_APP_WIDGET_NAME")) {
						// Everything after the first comma, so a name may hold commas itself.
						map.put("KEY_APP_WIDGET_NAME", str.split(",", 2)[1]);
					} else if (str.startsWith("KEY_APP_WIDGET_FRAME_COLOR")) {
						map.put("KEY_APP_WIDGET_FRAME_COLOR", Integer.valueOf(Integer.parseInt(str.split(",")[1])));
					} else if (str.startsWith("KEY_APP_WIDGET_VISIBILITY")) {
						map.put("KEY_APP_WIDGET_VISIBILITY", Boolean.valueOf(Boolean.parseBoolean(str.split(",")[1])));
					} else if (str.startsWith("KEY_APP_WIDGET_X")) {
						map.put("KEY_APP_WIDGET_X", Integer.parseInt(str.split(",")[1]));
					} else if (str.startsWith("KEY_APP_WIDGET_Y")) {
						map.put("KEY_APP_WIDGET_Y", Integer.parseInt(str.split(",")[1]));
					} else if (str.startsWith("KEY_APP_WIDGET_W")) {
						map.put("KEY_APP_WIDGET_W", Integer.parseInt(str.split(",")[1]));
					} else if (str.startsWith("KEY_APP_WIDGET_H")) {
						map.put("KEY_APP_WIDGET_H", Integer.parseInt(str.split(",")[1]));
					}
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
			}
			// This put always adds the key, even when getWidgetIcon returns null, so the default
			// icon below applies only when withIcon is false.
			if (withIcon) {
				try {
					map.put("KEY_APP_WIDGET_ICON", getWidgetIcon(context, appWidgetId));
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
			}
			// Integer.MIN_VALUE marks a missing id or wsId; saveWidgetList leaves out entries with
			// that wsId. Position and size keys get no default.
			if (!map.containsKey("KEY_APP_WIDGET_ID")) {
				map.put("KEY_APP_WIDGET_ID", Integer.MIN_VALUE);
			}
			if (!map.containsKey("KEY_APP_WIDGET_WSID")) {
				map.put("KEY_APP_WIDGET_WSID", Integer.MIN_VALUE);
			}
			if (!map.containsKey("KEY_APP_WIDGET_NAME")) {
				map.put("KEY_APP_WIDGET_NAME", "");
			}
			if (!map.containsKey("KEY_APP_WIDGET_FRAME_COLOR")) {
				map.put("KEY_APP_WIDGET_FRAME_COLOR", Integer.valueOf(Color.DKGRAY));
			}
			if (!map.containsKey("KEY_APP_WIDGET_VISIBILITY")) {
				map.put("KEY_APP_WIDGET_VISIBILITY", Boolean.valueOf(true));
			}
			if (!map.containsKey("KEY_APP_WIDGET_ICON")) {
				map.put("KEY_APP_WIDGET_ICON", context.getResources().getDrawable(R.drawable.ic_widget));
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return map;
	}

	/**
	 * Creates the shared host once with a fixed host id on the application context; later calls
	 * reuse it.
	 */
	private static void initWidgetHost(Context context) {
		try {
			if (widgetHost == null) {
				widgetHost = new AppWidgetHost(getAppContext(context), 91513287);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Allocates a fresh widget id, opens WidgetConfigActivity with it and the given wsid as
	 * extras, then sends the service a start request of type 11.
	 */
	public static void addWidget(WS service, int wsid) {
		try {
			initWidgetHost(service);
			int id = widgetHost.allocateAppWidgetId();
			Intent intent = new Intent(service, WidgetConfigActivity.class);
			intent.putExtra("registeredID", id);
			intent.putExtra("widgetWSID", wsid);
			service.startActivity(intent);
			Intent req = new Intent(service, WS.class);
			req.putExtra("type", 11);
			service.startService(req);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Writes the first settings set for a new widget, replacing any earlier set under that wsID;
	 * no position keys are written, and missing provider info throws before anything is saved.
	 */
	public static void saveWidget(WS context, int appWidgetID, int wsID) {
		try {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getAppContext(context));
			AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetID);
			String appTitle = appWidgetInfo.label;
			int optimalColor = findDominantColor(context, appWidgetID);
			try {
				HashSet appWidgetSet = new HashSet();
				appWidgetSet.add("KEY_APP_WIDGET_ID," + appWidgetID);
				appWidgetSet.add("KEY_APP_WIDGET_WSID," + wsID);
				appWidgetSet.add("KEY_APP_WIDGET_NAME," + appTitle);
				appWidgetSet.add("KEY_APP_WIDGET_FRAME_COLOR," + optimalColor);
				appWidgetSet.add("KEY_APP_WIDGET_VISIBILITY,true");
				context.getSettings().putStringSet("Widget" + wsID, appWidgetSet);
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Only real widgets are counted, so stored indices run 0, 1, 2 in list order: a list of wsIds
	 * 3, MIN_VALUE, 8 is saved as "3,0" and "8,1".
	 */
	public static void saveWidgetList(WS context, ArrayList widgets) {
		try {
			HashSet appWidgetListSet = new HashSet();
			int index = 0;
			for (Object o : widgets) {
				HashMap widget = (HashMap) o;
				// A map without a wsId fails the unboxing and aborts the whole save.
				int wsID = (Integer) widget.get("KEY_APP_WIDGET_WSID");
				if (wsID != Integer.MIN_VALUE) {
					appWidgetListSet.add(wsID + "," + index);
					index++;
				}
			}
			context.getSettings().putStringSet(StringSetKey.KEY_WIDGET_WSIDS, appWidgetListSet);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Writes every field but the icon; a missing numeric value is written as the text null, which
	 * parseWidgetPrefs fails to parse on the next load, leaving that key out.
	 */
	public static void saveWidgetMap(WS context, HashMap map) {
		try {
			HashSet appWidgetSet = new HashSet();
			appWidgetSet.add("KEY_APP_WIDGET_ID," + map.get("KEY_APP_WIDGET_ID"));
			int wsID = (Integer) map.get("KEY_APP_WIDGET_WSID");
			appWidgetSet.add("KEY_APP_WIDGET_WSID," + wsID);
			appWidgetSet.add("KEY_APP_WIDGET_NAME," + map.get("KEY_APP_WIDGET_NAME"));
			appWidgetSet.add("KEY_APP_WIDGET_FRAME_COLOR," + map.get("KEY_APP_WIDGET_FRAME_COLOR"));
			appWidgetSet.add("KEY_APP_WIDGET_VISIBILITY," + map.get("KEY_APP_WIDGET_VISIBILITY"));
			appWidgetSet.add("KEY_APP_WIDGET_X," + map.get("KEY_APP_WIDGET_X"));
			appWidgetSet.add("KEY_APP_WIDGET_Y," + map.get("KEY_APP_WIDGET_Y"));
			appWidgetSet.add("KEY_APP_WIDGET_W," + map.get("KEY_APP_WIDGET_W"));
			appWidgetSet.add("KEY_APP_WIDGET_H," + map.get("KEY_APP_WIDGET_H"));
			context.getSettings().putStringSet("Widget" + wsID, appWidgetSet);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Returns the application context, or the given context if that lookup fails.
	 */
	private static Context getAppContext(Context context) {
		try {
			context = context.getApplicationContext();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return context;
	}

	/**
	 * Releases the id on the shared host; the widget's settings set is left in place.
	 */
	public static void removeWidget(WS context, int appWidgetID) {
		try {
			initWidgetHost(context);
			widgetHost.deleteAppWidgetId(appWidgetID);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	// Samples a 10x10 grid of the provider's icon and picks the theme color with the highest summed cosine similarity.
	private static int findDominantColor(WS service, int appWidgetId) {
		// Gray is kept when no theme color scores above zero, such as an icon whose samples are
		// all black or transparent.
		int dominantColor = Color.GRAY;
		try {
			float[] colorScores = new float[themeColors.length];
			Drawable iconDrawable = getWidgetIcon(service, appWidgetId);
			// An icon that is null or not a BitmapDrawable throws here, and the catch falls back
			// to type 171's color.
			Bitmap widgetBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
			int width = widgetBitmap.getWidth();
			int height = widgetBitmap.getHeight();
			int cols = themeColors.length;
			for (int cx = 0; cx < 10; cx++) {
				for (int cy = 0; cy < 10; cy++) {
					// Samples the centre of each tenth: for width 48, cx 0 gives 2 and cx 9 gives
					// 45, so every sample stays inside the bitmap.
					int px = (int) (width * (0.5 + cx) / 10f);
					int py = (int) (height * (0.5 + cy) / 10f);
					int targetColor = widgetBitmap.getPixel(px, py);
					// Only pixels whose whole ARGB value is zero are skipped; alpha plays no part
					// in the score.
					if (targetColor != Color.TRANSPARENT) {
						int tr = Color.red(targetColor);
						int tb = Color.blue(targetColor);
						int tg = Color.green(targetColor);
						for (int i = 0; i < cols; i++) {
							int cr = themeColors[i][0];
							int cg = themeColors[i][1];
							int cb = themeColors[i][2];
							// Cosine of the angle between the two RGB vectors, ignoring
							// brightness: pure red (255,0,0) against 247,64,43 gives 247 / 258.75,
							// about 0.95, and against 0,62,255 gives 0.
							float cosA = (float) (cr * tr + cg * tg + cb * tb) / (float) Math.sqrt(cr * cr + cg * cg + cb * cb) / (float) Math.sqrt(tr * tr + tg * tg + tb * tb);
							// A black sample has zero length, so its division yields NaN and adds
							// nothing.
							if (!Float.isNaN(cosA) && !Float.isInfinite(cosA)) {
								colorScores[i] += cosA;
							}
						}
					}
				}
			}
			float bestScore = 0f;
			for (int i = 0; i < cols; i++) {
				// Strict comparison keeps the earlier row on a tie.
				if (colorScores[i] > bestScore) {
					bestScore = colorScores[i];
					dominantColor = Color.rgb(themeColors[i][0], themeColors[i][1], themeColors[i][2]);
				}
			}
		} catch (Error e) {
			ErrorReporter.report();
			dominantColor = WS.getTypeColor(171);
		} catch (Exception e) {
			ErrorReporter.report();
			dominantColor = WS.getTypeColor(171);
		}
		return dominantColor;
	}

	/**
	 * Application context for widget manager and host view calls, falling back to the service.
	 */
	private Context getHostContext() {
		Context lightContext = service;
		try {
			lightContext = service.getApplicationContext();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return lightContext;
	}

	@Override
	public final int getType() {
		// Same type number loadWidgets uses for the removal entry's color, name and icon.
		return 171;
	}

	@Override
	public final boolean isDraggable() {
		return false;
	}

	@Override
	public final void onResize(int width, int height) {
		try {
			// Pins the container to the parent's current width, then queues SyncWidthTask to run
			// later on the UI thread instead of now.
			ViewGroup.LayoutParams lp = container.getLayoutParams();
			lp.width = parentView.getWidth();
			container.setLayoutParams(lp);
			post(new SyncWidthTask(this));
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void saveState() {
		try {
			// Reads the window's current position and size; the cast throws when the view has no
			// window layout params, and then nothing is saved.
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) this.getLayoutParams();
			int x = lp.x;
			int y = lp.y;
			int w = lp.width;
			int h = lp.height;
			try {
				// Same keys and format parseWidgetPrefs reads, so the constructor restores this
				// position on the next creation.
				HashSet appWidgetSet = new HashSet();
				appWidgetSet.add("KEY_APP_WIDGET_ID," + this.appWidgetId);
				appWidgetSet.add("KEY_APP_WIDGET_WSID," + this.wsId);
				appWidgetSet.add("KEY_APP_WIDGET_NAME," + this.widgetName);
				appWidgetSet.add("KEY_APP_WIDGET_FRAME_COLOR," + this.frameColor);
				appWidgetSet.add("KEY_APP_WIDGET_VISIBILITY," + this.visible);
				appWidgetSet.add("KEY_APP_WIDGET_X," + x);
				appWidgetSet.add("KEY_APP_WIDGET_Y," + y);
				appWidgetSet.add("KEY_APP_WIDGET_W," + w);
				appWidgetSet.add("KEY_APP_WIDGET_H," + h);
				this.service.getSettings().putStringSet("Widget" + this.wsId, appWidgetSet);
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final String getTitle() {
		return "Widget";
	}

	@Override
	public final void onHide() {}

	/**
	 * 0 when the constructor found no provider info.
	 */
	public final int getAppWidgetId() {
		return this.appWidgetId;
	}

	public final int getWsId() {
		return this.wsId;
	}
}
