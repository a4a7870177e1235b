/*
 * showMenu builds the menu window. It reads the labels from the subclass and stacks one bar per
 * label. It then places the window at the anchor under the gravity and the screen bounds, adds it
 * as a system alert window and schedules a staggered fade-in for each bar. FloatMenuView draws
 * from the shared labels, itemOffsets, itemProgress and selectedIndex, and calls dismiss and
 * onItemSelected when the finger lifts. The long press runs from onTouch through a LongPressThread
 * and LongPressHandler back to show, and all three read tapPending.
 */
package com.sun.mrfloat.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.sun.mrfloat.ViewManager;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

/**
 * A floating menu of labels in its own overlay window. It opens at an anchor view (show, showAt and
 * showMenu are one operation, and show and showAt go through showMenu so each subclass's one-menu check
 * runs), or by a long press on a view that passes its touches to onTouch. The bars fade in one
 * after another; sliding the finger highlights an item with a click, and lifting it fades the menu
 * out and calls onItemSelected with the item, if any.
 */
public abstract class FloatMenu extends PopupPanel implements View.OnTouchListener {

	/** Row height in pixels; the text is half of it. */
	static int itemTextSize;
	/** Least width of a bar in pixels. */
	static int itemWidth;
	/**
	 * Window padding around the bars in pixels. FloatMenuView also trims half of it off the top
	 * and bottom of each bar.
	 */
	static int padding;
	/**
	 * Corner radius of the bars in pixels.
	 */
	static int itemRound;

	final WS service;
	/** Gravity bits: CENTER_HORIZONTAL centres the menu on the point, CENTER_VERTICAL too. */
	final int defaultGravity;
	final WindowManager windowManager;
	final Handler handler;
	/**
	 * How far in pixels a finger may move before a press stops counting as a tap or a long press.
	 */
	final int touchSlop;

	/**
	 * Replaced by getLabels at each showMenu. The other per-item arrays are sized to its length
	 * there.
	 */
	String[] labels = new String[0];
	/** Left and centre y of each bar inside menuView. */
	int[][] itemOffsets = new int[0][2];
	/** Fade progress of each bar, 0 hidden to 1 shown. */
	float[] itemProgress = new float[0];
	/**
	 * Width of every bar: the widest label or itemWidth, plus one itemTextSize.
	 */
	int windowWidth;
	/**
	 * Index of the highlighted bar, or -1 for none.
	 */
	int selectedIndex = -1;
	/**
	 * True from dismiss until onDismissed. Meanwhile touches and a second dismiss are ignored.
	 */
	boolean closing;
	/**
	 * Set at each showMenu. With no labels it is cleared at once, because no animator is made.
	 */
	boolean starting;
	/** True from show until the window is removed again. */
	boolean moving;
	/**
	 * Set on ACTION_DOWN. Cleared by a move past touchSlop, by lifting, by any other action, by
	 * dismiss, and when the long press opens the menu.
	 */
	boolean tapPending;
	View menuView;
	/** Marks the current animation run; updates of older runs cancel themselves. */
	long startTime;
	Thread longPressThread;

	/**
	 * This class never clears it, so once it is set every later show opens at the last point
	 * given.
	 */
	boolean positionSet;
	int positionX;
	int positionY;
	/**
	 * Raw screen point of the last ACTION_DOWN, which moves are measured against.
	 */
	float downRawX;
	float downRawY;

	public FloatMenu(WS service, int gravity) {
		this.service = service;
		defaultGravity = gravity;
		windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		handler = new LongPressHandler(this);
		touchSlop = ViewConfiguration.get(service).getScaledTouchSlop();
		// These fields are static, so each new menu sets them again from its own display density,
		// and all menus share the latest values.
		try {
			float density = service.getResources().getDisplayMetrics().density;
			// At density 2 this gives 80 px rows, bars at least 192 px wide, and 8 px for padding
			// and corner radius.
			itemTextSize = (int) (40 * density);
			itemWidth = (int) (96 * density);
			padding = (int) (4 * density);
			itemRound = (int) (4 * density);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	protected abstract String[] getLabels();

	protected abstract void onItemSelected(int index);

	/**
	 * Where the menu opens, in pixels from the anchor's top left corner. Without it the menu opens
	 * at the anchor's centre, or below it when the gravity has no CENTER_VERTICAL.
	 */
	public FloatMenu setPosition(int x, int y) {
		positionSet = true;
		positionX = x;
		positionY = y;
		return this;
	}

	public void show(View anchor, int gravity) {
		showMenu(anchor, gravity);
	}

	public void showAt(View anchor, int gravity) {
		showMenu(anchor, gravity);
	}

	public void showMenu(View anchor, int gravity) {
		try {
			// A menu that is still on screen is not added a second time.
			if (moving) {
				return;
			}
			labels = getLabels();
			int count = labels.length;
			itemOffsets = new int[count][2];
			itemProgress = new float[count];
			selectedIndex = -1;
			closing = false;
			starting = true;

			FloatMenuView view = new FloatMenuView(this, service);
			menuView = view;
			// Must come after labels and itemTextSize are set, because the view measures
			// owner.labels.
			windowWidth = view.measureMaxTextWidth() + itemTextSize;
			int width = windowWidth + padding * 2;
			// At density 2 with three labels the height is 80 * 3 + 16 = 256.
			int height = itemTextSize * count + padding * 2;
			for (int i = 0; i < count; i++) {
				itemOffsets[i][0] = padding;
				// Bar i is centred at padding + i * itemTextSize + itemTextSize / 2. With 80 px
				// rows and 8 px padding that gives 48, 128 and 208.
				itemOffsets[i][1] = padding + itemTextSize * i + itemTextSize / 2;
			}

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			boolean centerVertical = (gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL;
			// Without setPosition the point is the anchor's horizontal centre, and its vertical
			// centre or bottom edge.
			int x = location[0] + (positionSet ? positionX : anchor.getWidth() / 2);
			int y = location[1] + (positionSet ? positionY
					: centerVertical ? anchor.getHeight() / 2 : anchor.getHeight());
			if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
				x -= width / 2;
			}
			if (centerVertical) {
				y -= height / 2;
			}
			// Kept on the screen.
			Point screen = ViewManager.getScreenSize(service);
			// Clamped to the right and bottom edges first and then to 0, so a menu larger than the
			// screen is pinned to the top left corner.
			x = Math.max(0, Math.min(x, screen.x - width));
			y = Math.max(0, Math.min(y, screen.y - height));

			// Not focusable, so keys stay with the windows below. WATCH_OUTSIDE_TOUCH delivers
			// touches outside as ACTION_OUTSIDE, which FloatMenuView turns into dismiss.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.x = x;
			params.y = y;
			windowManager.addView(view, params);
			// Set only after addView returns, so a failed add leaves the menu closed and a later
			// show can try again.
			moving = true;

			// Each bar fades in 40 ms after the one above it; the animators start once the view is
			// attached.
			long time = System.nanoTime();
			for (int i = 0; i < count; i++) {
				ValueAnimator animation = ValueAnimator.ofFloat(0.4f, 0f);
				animation.setDuration(150);
				animation.setStartDelay(40L * i);
				animation.addUpdateListener(new ItemFadeUpdateListener(this, time, i, animation));
				if (i == count - 1) {
					// Only the last bar's animator carries this listener, because it has the
					// longest delay and so finishes last.
					animation.addListener(new StartAnimatorListener(this, time));
				}
				// Posting starts each animator on the UI thread once the view is attached.
				view.post(new StartAnimationTask(this, time, animation));
			}
			if (count == 0) {
				starting = false;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Fades the menu out; DismissAnimatorListener removes the window at the end.
	 */
	public void dismiss() {
		try {
			// Cleared first, even when no menu is shown, so a pending long press cannot open one.
			tapPending = false;
			if (!moving || closing) {
				return;
			}
			closing = true;
			long time = System.nanoTime();
			startTime = time;
			ValueAnimator animation = ValueAnimator.ofFloat(0f, 0.4f);
			animation.setDuration(150);
			// One animator drives every bar, so all the bars fade out together.
			for (int i = 0; i < labels.length; i++) {
				animation.addUpdateListener(new ItemFadeUpdateListener(this, time, i, animation));
			}
			animation.addListener(new DismissAnimatorListener(this, windowManager));
			animation.start();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Runs once the window is gone.
	 */
	protected void onDismissed() {
		// Resets what dismiss and the touches left behind, so the next show starts with no
		// selection.
		closing = false;
		selectedIndex = -1;
	}

	public boolean isShowing() {
		// False during the fade-out, while isMoving stays true until the window is removed.
		return moving && !closing;
	}

	public boolean isMoving() {
		return moving;
	}

	/**
	 * Touches of the view the menu belongs to (the menu's own window handles its touches itself).
	 * A press held for 300 ms opens the menu at the touched point; while the menu is open the
	 * touches are passed on to it, so the same finger can pick an item.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// While the menu window exists every touch is consumed here, and touches during the
			// fade-out are dropped.
			if (moving) {
				if (!closing) {
					int[] location = new int[2];
					menuView.getLocationOnScreen(location);
					MotionEvent copy = MotionEvent.obtain(event);
					// The raw screen point minus the menu window's screen corner gives coordinates
					// inside menuView, which its hit test expects.
					copy.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
					menuView.onTouchEvent(copy);
					copy.recycle();
				}
				return true;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				// The press point in v's own coordinates becomes the opening point, measured from
				// v as the anchor.
				setPosition((int) event.getX(), (int) event.getY());
				tapPending = true;
				// Replacing the field makes any earlier thread stop at its next check.
				longPressThread = new LongPressThread(this, v);
				longPressThread.start();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getRawX() - downRawX) > touchSlop
						|| Math.abs(event.getRawY() - downRawY) > touchSlop) {
					tapPending = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A tap before the long press is the view's own click.
				if (tapPending) {
					tapPending = false;
					v.performClick();
				}
				break;
			default:
				// Cancels and extra pointers end both the tap and the pending long press.
				tapPending = false;
				break;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// Always consumed, so v gets no touch handling of its own and its click comes only from
		// performClick above.
		return true;
	}
}
