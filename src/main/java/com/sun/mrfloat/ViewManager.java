/*
 * Places, moves, animates and saves floating overlay windows (BaseComponent instances) through the
 * system WindowManager for a WS service. showWindow and addWindow attach or update a window or its
 * minimized view, and keep the windows list in stacking order. For each remembered window they
 * store its bounds as fractions of the screen size: first in the values cache, then through
 * putValue, pendingValues and saveValues into SharedPreferences. Fling and edge-snap moves of a
 * minimized view run as ValueAnimators tracked per view, so a new move cancels the old one. The
 * screen size is cached in savedSize until resetSize measures it again. Most methods catch every
 * Error and Exception and report it through ErrorReporter instead of throwing.
 */
package com.sun.mrfloat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.sun.mrfloat.compoments.HostActivity;
import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the floating windows in windows in the order they were last added, so a later entry sits
 * above an earlier one; raiseIfCovered relies on this order.
 */
public final class ViewManager {
	/**
	 * Shared by every instance; -1 means not yet read, and the first constructor run loads it from
	 * a dimension resource.
	 */
	public static int attachBoundary = -1;
	/**
	 * Side length in pixels of a newly created minimized view's window; loaded once like
	 * attachBoundary.
	 */
	public static int minimizeProxySize = -1;
	ArrayList windows = new ArrayList();
	/**
	 * Static, so only one window is tracked as focused across all managers; focusWindow,
	 * blockFocus and removeWindow update it.
	 */
	private static BaseComponent focusedWindow = null;
	WindowManager windowManager;
	WS context;
	private SharedPreferences prefs;
	/**
	 * Cached screen size used by fillScreenSize in place of a live measurement; only resetSize
	 * replaces it.
	 */
	private Point savedSize;
	/**
	 * Maps a view to its running ValueAnimator, so animateView and cancelAnimation keep at most
	 * one move per view.
	 */
	private HashMap animators = new HashMap();
	/**
	 * Values changed since the last saveValues, waiting to be written to prefs.
	 */
	HashMap pendingValues = new HashMap();
	/**
	 * In-memory copy of every stored value. showWindow reads it before prefs, so a value not yet
	 * written is still seen.
	 */
	HashMap values = new HashMap();
	/**
	 * Started by the first putValue that finds it null.
	 */
	DelayedResetThread saveThread;
	MovingProxyView proxyView;
	View optionView;
	private View.OnTouchListener touchListener = new TouchDismissListener(this);

	public ViewManager(WS service) {
		try {
			context = service;
			windowManager = (WindowManager) service
					.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			prefs = service.getSharedPreferences("ViewManager", Context.MODE_PRIVATE);
			// Resources are read only once per process, because the value stays cached in the
			// static field.
			if (attachBoundary < 0) {
				attachBoundary = service
						.getResources()
						.getDimensionPixelSize(R.dimen.WindowService_ATTACH_BOUNDARY);
			}
			if (minimizeProxySize < 0) {
				minimizeProxySize = service
						.getResources()
						.getDimensionPixelSize(R.dimen.MinimizeProxy_Size);
			}
			// The size the windows are placed in, from which resetSize scales them at a change.
			savedSize = getManagerScreenSize(this);
			return;
		} catch (Error e) {
			ErrorReporter.report();
			return;
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Animates view from (fromX, fromY) to (toX, toY) over duration milliseconds.
	 * MoveAnimatorUpdateListener receives the 0-to-1 fraction and applies the interpolated
	 * position.
	 */
	private Animator animateView(View view, int fromX, int fromY,
			int toX, int toY, int duration) {
		Animator animator = null;
		try {
			// Cancels any earlier move of the same view first, so two animators never fight over
			// its position.
			cancelAnimation(view);
			animator = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
			((ValueAnimator) animator).setInterpolator(new OvershootInterpolator(1.2F));
			((ValueAnimator) animator).setDuration(duration);
			((ValueAnimator) animator).addUpdateListener(new MoveAnimatorUpdateListener(this, view, toX,
					fromX, toY, fromY));
			// Kept so that a later cancelAnimation or animateView on the same view can stop this
			// animator.
			animators.put(view, animator);
			((ValueAnimator) animator).start();
			return animator;
		} catch (Error e) {
			ErrorReporter.report();
			return null;
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return null;
	}

	/**
	 * Measures the display through AdapterUtil. If that fails it returns a 500 by 500 point, so
	 * callers always get a non-null size.
	 */
	public static Point getScreenSize(Context context) {
		Point point = null;
		try {
			point = new Point();
			AdapterUtil.fillSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE), point);
			return point;
		} catch (Error e) {
			ErrorReporter.report();
			point = new Point(500, 500);
			return point;
		} catch (Exception e) {
			ErrorReporter.report();
			point = new Point(500, 500);
		}
		return point;
	}

	public static Point getManagerScreenSize(ViewManager manager) {
		// Returns a new Point each call, so callers may change it without touching savedSize.
		return fillScreenSize(manager, new Point());
	}

	/**
	 * Uses savedSize when set, otherwise measures through the manager's WindowManager. On failure
	 * it returns 500 by 500 rather than the passed point.
	 */
	private static Point fillScreenSize(ViewManager manager, Point point) {
		try {
			if (manager.savedSize != null) {
				point.set(manager.savedSize.x, manager.savedSize.y);
				return point;
			} else {
				AdapterUtil.fillSize(manager.windowManager, point);
				return point;
			}
		} catch (Error e) {
			ErrorReporter.report();
			point = new Point(500, 500);
		} catch (Exception e) {
			ErrorReporter.report();
			point = new Point(500, 500);
		}
		return point;
	}

	/**
	 * Records a value only if it differs from the cached one. With values holding 0.5F for key
	 * "Aw", putting 0.5F again does nothing, while 0.4F updates both maps.
	 */
	private void putValue(String key, Object value) {
		try {
			if ((!values.containsKey(key))
					|| (!values.get(key).equals(value))) {
				pendingValues.put(key, value);
				values.put(key, value);
				if (saveThread == null) {
					saveThread = new DelayedResetThread(this);
					saveThread.start();
				}
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Places the window at 80% of the screen, inset 10% on each side, and returns {left, top,
	 * width, height}. On 1080 by 1920 that gives {108, 192, 864, 1536}. The array shows the
	 * requested bounds, not any shift placeWindow applied.
	 */
	private int[] computeBounds(BaseComponent baseComponent, Point screenSize) {
		try {
			int width = (int) (screenSize.x * 0.8F);
			int height = (int) (screenSize.y * 0.8F);
			int left = (int) (screenSize.x * 0.1F);
			int top = (int) (screenSize.y * 0.1F);
			// This call attaches or updates the window as a side effect of computing its bounds.
			placeWindow(baseComponent, left, top, width, height);
			int bounds[] = new int[4];
			bounds[0] = left;
			bounds[1] = top;
			bounds[2] = width;
			bounds[3] = height;
			return bounds;
		} catch (Error e) {
			ErrorReporter.report();
			// Any failure yields all-zero bounds.
			int bounds[] = new int[4];
			bounds[0] = 0;
			bounds[1] = 0;
			bounds[2] = 0;
			bounds[3] = 0;
			return bounds;
		} catch (Exception e) {
			ErrorReporter.report();
		}
		int bounds[] = new int[4];
		bounds[0] = 0;
		bounds[1] = 0;
		bounds[2] = 0;
		bounds[3] = 0;
		return bounds;
	}

	/**
	 * Moves the component's minimized view from its current window position to (x, y) over 400 ms.
	 */
	private Animator animateMove(BaseComponent baseComponent, int x,
			int y) {
		Animator animator = null;
		try {
			View view = baseComponent.getMinimizedView();
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view
					.getLayoutParams();
			animator = animateView(view, layoutParams.x,
					layoutParams.y, x, y, 400);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return animator;
	}

	/**
	 * True when a non-minimized window other than baseComponent has exactly these four bounds; a
	 * window offset by even one pixel does not count.
	 */
	private boolean isOccupied(BaseComponent baseComponent, int left, int top,
			int width, int height) {
		try {
			Iterator iterator = windows.iterator();
			while (iterator.hasNext()) {
				BaseComponent other = (BaseComponent) iterator
						.next();
				if ((other.isMinimized())
						|| (other == baseComponent))
					continue;
				WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) other
						.getLayoutParams();
				if ((left == layoutParams.x) && (top == layoutParams.y)
						&& (width == layoutParams.width)
						&& (height == layoutParams.height))
					return true;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return false;
	}

	/**
	 * Adds or updates the window at the first free spot and keeps it in the windows list.
	 */
	private void placeWindow(BaseComponent baseComponent, int left,
			int top, int width, int height) {
		try {
			// shift diagonally until no other window has exactly the same bounds
			while (isOccupied(baseComponent, left, top, width, height)) {
				// Each step moves 10 pixels right and down. A second window asking for (108, 192)
				// at the same size lands at (118, 202), and a third at (128, 212).
				left += 10;
				top += 10;
			}
			// animate false means addWindow stores nothing in values or prefs for this placement.
			addWindow(baseComponent, left, top, width, height, false);
			// addWindow appends only when it attaches a new window, so this check adds a window
			// that was only updated without a duplicate entry.
			if (!windows.contains(baseComponent))
				windows.add(baseComponent);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Slides the minimized view along the fling direction until it first meets a screen edge. A
	 * zero or NaN velocity falls back to animateToEdge.
	 */
	public final Animator animateFling(BaseComponent baseComponent, float velX,
			float velY) {
		try {
			if (((velX == velY) && (velY == 0.0F)) || (Float.isNaN(velX))
					|| (Float.isNaN(velY)))
				return animateToEdge(baseComponent);
			// The speed is clamped to between flingScale/100 and flingScale/30, keeping the
			// direction and scaling only the length.
			float minSpeed = BaseComponent.flingScale / 100.0F;
			float maxSpeed = BaseComponent.flingScale / 30.0F;
			// For velX 3 and velY 4 the speed is 5. If maxSpeed were 2, the velocity becomes (1.2,
			// 1.6).
			float curSpeed = (float) Math.sqrt(velX * velX + velY * velY);
			if (curSpeed < minSpeed) {
				velX = velX * minSpeed / curSpeed;
				velY = minSpeed * velY / curSpeed;
			} else if (curSpeed > maxSpeed) {
				velX = velX * maxSpeed / curSpeed;
				velY = velY * maxSpeed / curSpeed;
			}
			View view = baseComponent.getMinimizedView();
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view
					.getLayoutParams();
			float left = layoutParams.x;
			float top = layoutParams.y;
			Point screenSize = getManagerScreenSize(this);
			// maxX and maxY are the furthest positions that keep the whole view on screen.
			float maxX = screenSize.x - view.getWidth();
			float maxY = screenSize.y - view.getHeight();
			// time until each screen edge is reached; non-positive or NaN means never
			float timeToLeft = -left / velX;
			// Example: left 100, maxX 980, velX 2. timeToLeft is -50, which becomes MAX_VALUE;
			// timeToRight is 440, so the right edge is reached first.
			float timeToRight = (maxX - left) / velX;
			float timeToTop = -top / velY;
			float timeToBottom = (maxY - top) / velY;
			if ((timeToLeft <= 0.0F) || (Float.isNaN(timeToLeft)))
				timeToLeft = Float.MAX_VALUE;
			if ((timeToRight <= 0.0F) || (Float.isNaN(timeToRight)))
				timeToRight = Float.MAX_VALUE;
			if ((timeToTop <= 0.0F) || (Float.isNaN(timeToTop)))
				timeToTop = Float.MAX_VALUE;
			if ((timeToBottom <= 0.0F) || (Float.isNaN(timeToBottom)))
				timeToBottom = Float.MAX_VALUE;
			float minTime = Math.min(timeToLeft, Math.min(timeToRight, Math.min(timeToTop, timeToBottom)));
			// No edge lies ahead on either axis, so the view snaps to the nearest edge instead.
			if (minTime == Float.MAX_VALUE)
				return animateToEdge(baseComponent);
			// The time to the nearest edge is also the animation length in milliseconds, passed to
			// setDuration.
			int animDuration = (int) minTime;
			int endX = (int) (left + velX * minTime);
			int endY = (int) (top + velY * minTime);
			// Casting and float error can land a little past an edge, so the end point is clamped
			// to [0, maxX] and [0, maxY].
			if (endX < 0)
				endX = 0;
			if (endX > maxX)
				endX = (int) maxX;
			if (endY < 0)
				endY = 0;
			if (endY > maxY)
				endY = (int) maxY;
			return animateView(view, (int) left, (int) top, endX, endY,
					animDuration);
		} catch (Error e) {
			ErrorReporter.report();
			return null;
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return null;
	}

	/**
	 * Opens the option overlay as a full-screen window, at most one at a time. It returns null if
	 * one is already open or if setup fails.
	 */
	public final View showOptions(int x, int y) {
		try {
			if (optionView != null)
				return null;
			// The width and height of 0 make showProxyAt return at once without touching the proxy
			// view.
			showProxy(0, 0, 0, 0, false, null);
			optionView = View.inflate(context.getThemedContext(),
					R.layout.painting_choosesize_option, null);
			View.OnClickListener clickListener = new ProxyClickListener(this);
			// Touches go to TouchDismissListener and clicks to ProxyClickListener; both are given
			// this manager.
			optionView.setOnTouchListener(touchListener);
			optionView.setOnClickListener(clickListener);
			Point screenSize = getManagerScreenSize(this);
			View view = optionView.findViewById(R.id.basic_option_list);
			FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			// The list starts at the top-left with no margins. ViewPositioner gets x, y and the
			// screen size and is registered for the global layout pass.
			listParams.leftMargin = 0;
			listParams.topMargin = 0;
			listParams.gravity = Gravity.TOP | Gravity.LEFT;
			view.setLayoutParams(listParams);
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 0, PixelFormat.TRANSPARENT);
			windowParams.gravity = Gravity.TOP | Gravity.LEFT;
			windowParams.x = 0;
			windowParams.y = 0;
			// Flags of 0 leave this window focusable and touch-modal, unlike the proxy view and
			// the component windows.
			windowManager.addView(optionView, windowParams);
			ViewTreeObserver observer = optionView.getViewTreeObserver();
			ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewPositioner(this,
					view, x, screenSize, y);
			observer.addOnGlobalLayoutListener(layoutListener);
			return optionView;
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return null;
	}

	public final WindowManager getWindowManager() {
		return windowManager;
	}

	/**
	 * Shows the full-screen MovingProxyView and sets the rectangle it draws, optionally with an
	 * end point and animation. A width or height of zero or less does nothing.
	 */
	public final void showProxyAt(int x, int y, int width, int height,
			int endX, int endY, boolean animate, BaseComponent snapshot) {
		if ((width <= 0) || (height <= 0))
			return;
		try {
			// The proxy view is created once and reused; hideProxy only detaches it.
			if (proxyView == null)
				proxyView = new MovingProxyView(this, context);
			// A view with no parent is not attached, so it is added to the window manager only
			// then; a second call just updates its bounds.
			if (proxyView.getParent() == null) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSPARENT);
				params.gravity = Gravity.TOP | Gravity.LEFT;
				windowManager.addView(proxyView, params);
			}
			// Integer.MIN_VALUE marks an argument as not given. With no endX and endY the
			// six-argument updateBounds is used; with no size, -1 is passed for width and height.
			if ((width != Integer.MIN_VALUE) && (height != Integer.MIN_VALUE))
				if ((endX != Integer.MIN_VALUE) && (endY != Integer.MIN_VALUE))
					proxyView.updateBounds(x, y, width, height, endX, endY,
							animate, snapshot);
				else
					proxyView.updateBounds(x, y, width, height, animate, snapshot);
			else
				proxyView.updateBounds(x, y, -1, -1, animate, snapshot);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Shows the proxy with no end point.
	 */
	public final void showProxy(int x, int y, int width,
			int height, boolean animate, BaseComponent snapshot) {
		showProxyAt(x, y, width, height, Integer.MIN_VALUE,
				Integer.MIN_VALUE, animate, snapshot);
	}

	/**
	 * Stops the move animator recorded for view and forgets it. A view with no animator is
	 * ignored.
	 */
	public final void cancelAnimation(View view) {
		try {
			ValueAnimator animator = (ValueAnimator) animators.get(view);
			if (animator == null)
				return;
			animator.cancel();
			animators.remove(view);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * -1 for left and top asks showWindow to use the remembered or default position.
	 */
	public final void show(BaseComponent component) {
		showWindow(component, -1, -1);
	}

	/**
	 * left or top below 0 (but not MIN_VALUE) loads the remembered position or 10% of the screen.
	 * Integer.MIN_VALUE keeps the window's current coordinate.
	 */
	public final void showWindow(BaseComponent baseComponent, int left, int top) {
		try {
			int width = 0;
			int height = 0;
			Point realScreenSize = getManagerScreenSize(this);
			String key = baseComponent.getTitle();
			// Bounds are restored only when the global remember setting is on and the component
			// itself is remembered.
			int isRemembered = ((context
					.getSettings()
					.getBoolean(
							BooleanKey.KEY_BASIC_WINDOW_REMEMBER_SIZE_AND_POSITION)) && (baseComponent
					.isRemembered())) ? 1 : 0;
			// stored sizes and positions are fractions of the screen size
			if (isRemembered != 0) {
				// The values cache wins over prefs. A stored "w" of 0.5 on a 1080-pixel-wide
				// screen gives width 540. With nothing stored, the 0.8 default gives 864.
				if (values.containsKey(key + "w"))
					width = (int) ((Float) values.get(key + "w")
							* realScreenSize.x);
				else
					width = (int) (prefs.getFloat(key + "w", 0.8F) * realScreenSize.x);
				if (values.containsKey(key + "h"))
					height = (int) ((Float) values.get(key + "h")
							* realScreenSize.y);
				else
					height = (int) (prefs.getFloat(key + "h", 0.8F) * realScreenSize.y);
				// An explicit non-negative position is kept as given; only a negative,
				// non-MIN_VALUE one is replaced by the stored fraction.
				if (left < 0 && left != Integer.MIN_VALUE)
					if (values.containsKey(key + "x"))
						left = (int) ((Float) values.get(key + "x") * realScreenSize.x);
					else
						left = (int) (prefs.getFloat(key + "x", 0.1F) * realScreenSize.x);
				if (top < 0 && top != Integer.MIN_VALUE)
					if (values.containsKey(key + "y"))
						top = (int) ((Float) values.get(key + "y") * realScreenSize.y);
					else
						top = (int) (prefs.getFloat(key + "y", 0.1F) * realScreenSize.y);
			}
			// A remembered size that truncates to 0 falls back to the default 80% bounds. Not
			// remembered, a given or kept (MIN_VALUE) position keeps the window's size; a window
			// not shown before takes the default size at a given position.
			if ((isRemembered != 0) && (width != 0) && (height != 0))
				placeWindow(baseComponent, left, top, width, height);
			else if ((left >= 0 || left == Integer.MIN_VALUE) && baseComponent.getLayoutParams() != null)
				addWindow(baseComponent, left, top, -1, -1, true);
			else if (left >= 0 && top >= 0)
				placeWindow(baseComponent, left, top, (int) (realScreenSize.x * 0.8F), (int) (realScreenSize.y * 0.8F));
			else
				getBounds(baseComponent);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * animate true, so the window's new bounds are stored when the component is remembered.
	 */
	public final void showWindowAt(BaseComponent baseComponent, int left,
			int top, int width, int height) {
		addWindow(baseComponent, left, top, width, height, true);
	}

	/**
	 * Attaches or updates either the component or its minimized view depending on isMinimized. A
	 * component that is closing is left alone. Width or height below 0 keeps the current size, and
	 * Integer.MIN_VALUE for left or top keeps that coordinate.
	 */
	public final void addWindow(BaseComponent baseComponent, int left, int top,
			int width, int height, boolean animate) {
		try {
			if (baseComponent.isClosing()) {
				return;
			}
			final boolean isMinimized = baseComponent.isMinimized();
			View minimizedView = baseComponent.getMinimizedView();
			WindowManager.LayoutParams params = null;
			// Minimizing: the attached window shrinks away, and the minimized view appears or
			// moves.
			if (isMinimized) {
				if (baseComponent.getParent() != null) {
					try {
						View body = baseComponent.getContentView();
						View header = baseComponent.getHeaderView();
						// Skipped while either view is already animating, so repeated calls do not
						// restart the shrink.
						if ((body.getAnimation() == null)
								&& (header.getAnimation() == null)) {
							ScaleAnimation scaleHeader = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
									Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
							scaleHeader.setDuration(300L);
							scaleHeader.setFillAfter(true);
							header.startAnimation(scaleHeader);
							// The body scales toward the header's center point, given in the
							// body's own coordinates (half the header width, body height plus half
							// the header height). The whole window collapses to one point.
							ScaleAnimation scaleBody = new ScaleAnimation(
									1.0F,
									0.0F,
									1.0F,
									0.0F,
									Animation.ABSOLUTE,
									header.getWidth() / 2,
									Animation.ABSOLUTE,
									body.getHeight() + header.getHeight() / 2);
							scaleBody.setFillAfter(true);
							baseComponent.getContentView().startAnimation(scaleBody);
							scaleBody.setDuration(300L);
							// RemoveViewOnAnimationEnd receives the component when the body shrink
							// finishes.
							scaleBody.setAnimationListener(new RemoveViewOnAnimationEnd(this, baseComponent));
						}
					} catch (Error e) {
						ErrorReporter.report();
					} catch (Exception e) {
						ErrorReporter.report();
					}
				}
				if ((minimizedView != null)
						&& (minimizedView.getParent() == null)) {
					WindowManager.LayoutParams proxyParams = (WindowManager.LayoutParams) minimizedView
							.getLayoutParams();
					// Reuses the view's earlier layout params, so a minimized view keeps its last
					// position across minimizes.
					if (proxyParams == null)
						proxyParams = new WindowManager.LayoutParams(
								minimizeProxySize, minimizeProxySize, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
										| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
										| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
								PixelFormat.TRANSPARENT);
					// The minimized view starts at the window's center: left 100 with a window
					// width of 400 puts it at x 300.
					if (left != Integer.MIN_VALUE)
						proxyParams.x = left
								+ baseComponent.getWidth() / 2;
					if (top != Integer.MIN_VALUE)
						proxyParams.y = top
								+ baseComponent.getHeight() / 2;
					proxyParams.gravity = Gravity.TOP | Gravity.LEFT;
					try {
						WindowManager.LayoutParams componentParams = (WindowManager.LayoutParams) baseComponent
								.getLayoutParams();
						// The minimized view copies the window's transparency; missing or
						// wrong-typed params are silently skipped.
						proxyParams.alpha = componentParams.alpha;
					} catch (Exception e) {
					}
					windowManager.addView(minimizedView, proxyParams);

					Runnable minimizeRunnable = new MinimizeAnimRunnable(this,
							minimizedView, left, top, baseComponent);
					// Posted to the view so the runnable runs after the view is attached and can
					// be measured.
					minimizedView.post(minimizeRunnable);
					params = proxyParams;
				} else if ((minimizedView != null)
						&& (minimizedView.getParent() != null)) {
					WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) minimizedView
							.getLayoutParams();
					if (left != Integer.MIN_VALUE)
						layoutParams.x = left;
					if (top != Integer.MIN_VALUE)
						layoutParams.y = top;
					windowManager.updateViewLayout(minimizedView, layoutParams);
					params = layoutParams;
				}
			} else {
				// System-alert components get TYPE_SYSTEM_ALERT; all others get TYPE_PHONE.
				int type = baseComponent.isSystemAlert() ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
						: WindowManager.LayoutParams.TYPE_PHONE;
				if (baseComponent.getParent() == null) {
					WindowManager.LayoutParams componentParams = null;
					try {
						componentParams = (WindowManager.LayoutParams) baseComponent
								.getLayoutParams();
					} catch (Exception e) {
					}
					if (componentParams == null) {
						componentParams = new WindowManager.LayoutParams(
								width, height, type,
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
										| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
										| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
										| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
										| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
								PixelFormat.TRANSLUCENT);
					}
					componentParams.gravity = Gravity.TOP | Gravity.LEFT;
					if (left != Integer.MIN_VALUE)
						componentParams.x = left;
					if (top != Integer.MIN_VALUE)
						componentParams.y = top;
					// A given size is raised to at least BaseComponent.minSize, and a negative one
					// keeps the existing width or height.
					componentParams.width = (width < 0 ? componentParams.width
							: Math.max(BaseComponent.minSize, width));
					componentParams.height = (height < 0 ? componentParams.height
							: Math.max(BaseComponent.minSize, height));
					windowManager.addView(baseComponent, componentParams);
					// Removing and then appending moves the component to the end of the list, the
					// topmost place raiseIfCovered expects.
					windows.remove(baseComponent);
					windows.add(baseComponent);
					params = componentParams;
					// restoring from the minimized proxy: animate from the proxy into the window
					if ((minimizedView != null)
							&& (minimizedView.getParent() != null)) {
						WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) baseComponent
								.getLayoutParams();
						baseComponent.setVisibility(View.INVISIBLE);
						// ValueAnimator exists only from Honeycomb on, so older systems use view
						// scale animations instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							// Moves the minimized view onto the center of the new window bounds.
							// RestoreAnimatorListener takes over at the end, with the window still
							// INVISIBLE until then.
							Animator animator = animateMove(
									baseComponent,
									width / 2 + left - minimizedView.getWidth() / 2,
									height / 2 + top
											- minimizedView.getHeight() / 2);
							animator.addListener(new RestoreAnimatorListener(this,
									baseComponent, minimizedView));
						} else {
							baseComponent.setVisibility(View.VISIBLE);
							View body = baseComponent.getContentView();
							View header = baseComponent.getHeaderView();
							ScaleAnimation headerScale = new ScaleAnimation(
									0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
									Animation.RELATIVE_TO_SELF, 0.5F);
							headerScale.setDuration(400L);
							header.startAnimation(headerScale);
							ScaleAnimation bodyScale = new ScaleAnimation(
									0.0F, 1.0F, 0.0F, 1.0F, Animation.ABSOLUTE, header
											.getWidth() / 2, Animation.ABSOLUTE, body
											.getHeight()
											+ header.getHeight() / 2);
							bodyScale.setDuration(400L);
							bodyScale
									.setAnimationListener(new ClearAnimationListener(
											this, body, header));
							body.startAnimation(bodyScale);
							// Pre-Honeycomb the minimized view shrinks to its center while the
							// header and body grow back. RemoveViewListener receives the minimized
							// view when its shrink ends.
							ScaleAnimation proxyScale = new ScaleAnimation(
									1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,
									Animation.RELATIVE_TO_SELF, 0.5F);
							proxyScale.setDuration(400L);
							proxyScale
									.setAnimationListener(new RemoveViewListener(
											this, minimizedView));
							minimizedView.findViewById(R.id.minimizeproxy_container)
									.startAnimation(proxyScale);
						}
						params = layoutParams;
					}
				} else {
					WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) baseComponent
							.getLayoutParams();
					if (left != Integer.MIN_VALUE)
						layoutParams.x = left;
					if (top != Integer.MIN_VALUE)
						layoutParams.y = top;
					// On this update path the inset is added to a given size, and a kept size
					// already holds it. The add path above does not add it.
					layoutParams.width = (width < 0 ? layoutParams.width
							: Math.max(BaseComponent.minSize, width) + baseComponent.borderWidth);
					layoutParams.height = (height < 0 ? layoutParams.height
							: Math.max(BaseComponent.minSize, height) + baseComponent.borderWidth);
					windowManager.updateViewLayout(baseComponent,
							layoutParams);
					params = layoutParams;
				}
			}
			// animate is used only here, to decide whether the final bounds are stored.
			if ((animate) && (baseComponent.isRemembered())) {
				Point screenSize = getManagerScreenSize(this);
				String key = baseComponent.getTitle();
				// Stored as fractions so they scale to another screen size. Width 540 on a
				// 1080-pixel screen is stored as 0.5.
				putValue(key + "w",
						Float.valueOf((float) params.width / screenSize.x));
				putValue(key + "h",
						Float.valueOf((float) params.height / screenSize.y));
				putValue(key + "x",
						Float.valueOf((float) params.x / screenSize.x));
				putValue(key + "y",
						Float.valueOf((float) params.y / screenSize.y));
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Any pending close is cancelled before removal. With postCallback set, a DeferredViewTask is
	 * posted to the main thread's handler; the removed component would hold it until re-attached.
	 */
	public final void hideWindow(BaseComponent component,
			boolean postCallback) {
		if (component.isClosing())
			component.cancelClose();
		// The component leaves the windows list and the window manager before any callback runs.
		removeWindow(component);
		if (postCallback)
			try {
				BaseComponent.handler.post(new DeferredViewTask(this,
						component));
				return;
			} catch (Error e) {
				ErrorReporter.report();
				return;
			} catch (Exception e) {
				ErrorReporter.report();
			}
	}

	/**
	 * Returns the live list, not a copy, so changes by callers affect stacking order and
	 * raiseIfCovered.
	 */
	public final ArrayList getWindows() {
		return windows;
	}

	/**
	 * Places the component at the default centered 80% bounds and returns them.
	 */
	public final int[] getBounds(BaseComponent component) {
		try {
			return computeBounds(component,
					getManagerScreenSize(this));
		} catch (Error e) {
			ErrorReporter.report();
			return new int[] { 0, 0, 0, 0 };
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return new int[] { 0, 0, 0, 0 };
	}

	/**
	 * savedSize is cleared first so the size is measured live, then cached. LayoutResizeListener
	 * receives both the new size and the previous one, null only if the constructor failed.
	 */
	public final void resetSize() {
		try {
			// The previous size is kept so LayoutResizeListener can scale windows from the old
			// screen size to the new one.
			Point previousSize = savedSize;
			savedSize = null;
			final Point screenSize = getManagerScreenSize(this);
			savedSize = screenSize;
			// A full-screen proxy is shown so its layout pass signals when the new size is in
			// effect.
			showProxy(0, 0, screenSize.x, screenSize.y, true, null);
			ViewTreeObserver observer = proxyView
					.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new LayoutResizeListener(
					this, screenSize, previousSize));
			return;
		} catch (Error e) {
			ErrorReporter.report();
			return;
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Moves a component to the top when a later, non-minimized, non-system-alert window overlaps
	 * it. Returns false if it is a system alert, is already last, or nothing overlaps.
	 */
	public final boolean raiseIfCovered(BaseComponent component) {
		try {
			if (component.isSystemAlert())
				return false;
			WindowManager.LayoutParams componentParams = (WindowManager.LayoutParams) component
					.getLayoutParams();
			int overlap = 0;
			try {
				// A component not in the list gives index -1, so the scan starts at 0 and checks
				// every window.
				int i = windows.indexOf(component) + 1;
				if (i == windows.size())
					return false;
				// look for a window stacked above this one that overlaps it
				while (i < windows.size()) {
					BaseComponent baseComponent = (BaseComponent) windows
							.get(i);
					if ((baseComponent.isMinimized())
							|| (baseComponent.isSystemAlert())) {
						i++;
					} else {
						WindowManager.LayoutParams otherParams = (WindowManager.LayoutParams) baseComponent
								.getLayoutParams();
						// Standard rectangle intersection, with each window's right and bottom
						// edges pulled in by its borderWidth. Windows that touch only within their
						// borders do not count as overlapping.
						if ((componentParams.x < otherParams.x
								+ baseComponent.getWidth() - baseComponent.borderWidth)
								&& (componentParams.x
										+ component.getWidth()
										- component.borderWidth > otherParams.x)
								&& (componentParams.y < otherParams.y
										+ baseComponent.getHeight()
										- baseComponent.borderWidth)
								&& (componentParams.y
										+ component.getHeight()
										- component.borderWidth > otherParams.y)) {
							overlap = 1;
							break;
						}
						i++;
					}
				}
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
			if (overlap == 0) {
				return false;
			}
			try {
				// Removing and re-adding the view is how it is raised. ViewAdder receives the same
				// layout params, so the position and size stay the same.
				windowManager.removeView(component);
				windows.remove(component);
				Runnable viewAdder = new ViewAdder(this,
						component, componentParams);
				// posted to the handler: the removed component would hold it until re-attached
				BaseComponent.handler.post(viewAdder);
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
		return true;
	}

	/**
	 * Writes every pending value to prefs in one commit and empties pendingValues. Value types
	 * other than Float, Integer, Boolean and String are dropped.
	 */
	public final void saveValues() {
		try {
			// For an unmodified HashMap, keySet and values iterate in matching order, so keys[i]
			// pairs with objects[i].
			String[] keys = (String[]) pendingValues.keySet()
					.toArray(new String[0]);
			Object[] objects = pendingValues.values().toArray(
					new Object[0]);
			// Cleared before writing, so a putValue arriving during the commit is kept for the
			// next save.
			pendingValues.clear();
			SharedPreferences.Editor editor = prefs
					.edit();
			int i = 0;
			while (true) {
				if (i >= keys.length) {
					// commit writes synchronously, so a caller on the main thread waits for the
					// disk write.
					editor.commit();
					return;
				}
				if ((objects[i]) instanceof Float)
					editor.putFloat(keys[i],
							(Float) objects[i]);
				else if ((objects[i]) instanceof Integer)
					editor.putInt(keys[i],
							(Integer) objects[i]);
				else if ((objects[i]) instanceof Boolean)
					editor.putBoolean(keys[i],
							(Boolean) objects[i]);
				else if ((objects[i]) instanceof String) {
					editor.putString(keys[i],
							(String) objects[i]);
				}
				i++;
			}
		} catch (Error e) {
			ErrorReporter.report();
			return;
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * The previous focused window is told it lost focus even when the new one turns out to be
	 * focusable already. In that case focusedWindow is left unchanged.
	 */
	public final void focusWindow(BaseComponent component) {
		try {
			if (focusedWindow != component) {
				if (focusedWindow != null) {
					focusedWindow.onFocusLost();
				}
			} else
				return;
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) component
					.getLayoutParams();
			// clearing FLAG_NOT_FOCUSABLE lets the window take focus
			if ((layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				return;
			// updateViewLayout applies the changed flags to the attached window.
			layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowManager.updateViewLayout(component,
					layoutParams);
			focusedWindow = component;
			return;
		} catch (Error e) {
			ErrorReporter.report();
			return;
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Closes the host activity, destroys each window, and then removes the options overlay and
	 * proxy view.
	 */
	public final void closeAll() {
		try {
			if (HostActivity.current != null) {
				HostActivity.current.clearAttached();
				HostActivity.current.finish();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		try {
			// Loops over an array copy, so changes to windows during destroy do not disturb the
			// loop. One failing destroy is reported and the rest continue.
			BaseComponent[] components = (BaseComponent[]) windows
					.toArray(new BaseComponent[0]);
			int length = components.length;
			int j = 0;
			while (true) {
				if (j >= length) {
					hideOptions();
					return;
				}
				BaseComponent component = components[j];
				try {
					component.destroy();
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
				j++;
			}
		} catch (Error e) {
			ErrorReporter.report();
			return;
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Makes an attached component unfocusable again. focusedWindow is cleared even when the flag
	 * was already set.
	 */
	public final void blockFocus(BaseComponent component) {
		try {
			if (component.getParent() != null) {
				focusedWindow = null;
				WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) component
						.getLayoutParams();
				if ((layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0)
					return;
				layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				windowManager.updateViewLayout(component,
						layoutParams);
				return;
			}
		} catch (Error e) {
			ErrorReporter.report();
			return;
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * optionView is set to null even if removing it failed, so the next showOptions builds a new
	 * one.
	 */
	public final void hideOptions() {
		try {
			if ((optionView != null) && (optionView.getParent() != null))
				windowManager.removeView(optionView);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		try {
			hideProxy();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		optionView = null;
	}

	/**
	 * The component always leaves the windows list, even when removing its view fails.
	 */
	public final void removeWindow(BaseComponent component) {
		try {
			windows.remove(component);
			// A minimized component shows only its minimized view, so that view is what gets
			// removed.
			if (component.isMinimized()) {
				try {
					View view = component.getMinimizedView();
					windowManager.removeView(view);
					return;
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
			} else {
				try {
					windowManager.removeView(component);
					// focusedWindow is cleared only after removing a non-minimized window
					// succeeds.
					focusedWindow = null;
					return;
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
	}

	/**
	 * Snaps the minimized view to whichever screen edge is nearest and animates there over 400 ms.
	 */
	public final Animator animateToEdge(BaseComponent baseComponent) {
		Animator animator = null;
		try {
			View view = baseComponent.getMinimizedView();
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view
					.getLayoutParams();
			int x = layoutParams.x;
			int y = layoutParams.y;
			Point realScreenSize = getManagerScreenSize(this);
			int maxX = realScreenSize.x - view.getWidth();
			int maxY = realScreenSize.y - view.getHeight();
			WindowManager.LayoutParams currentParams = (WindowManager.LayoutParams) view
					.getLayoutParams();
			int currentX = currentParams.x;
			int currentY = currentParams.y;
			int distanceRight = maxX - currentX;
			int distanceBottom = maxY - currentY;
			// snap to the nearest screen edge
			int min = Math.min(x, Math.min(y, Math.min(distanceRight, distanceBottom)));
			int realY, realX;
			if (min == x) {
				realX = 0;
				realY = y;
			} else if (min == distanceRight) {
				realX = maxX;
				realY = y;
			} else if (min == y) {
				realX = x;
				realY = 0;
			} else {
				realX = x;
				realY = maxY;
			}
			// A view that starts off screen is clamped back into [0, maxX] and [0, maxY].
			if (realX < 0)
				realX = 0;
			if (realX > maxX)
				realX = maxX;
			if (realY < 0)
				realY = 0;
			if (realY > maxY)
				realY = maxY;
			animator = animateView(view, x, y, realX, realY, 400);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return animator;
	}

	/**
	 * Detaches the proxy view and clears its snapshot; the view object stays for reuse by
	 * showProxyAt.
	 */
	public final void hideProxy() {
		try {
			if (proxyView != null && proxyView.getParent() != null) {
				windowManager.removeView(proxyView);
				proxyView.clearSnapshot();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Each of these four getters returns 0 until the proxy view has been created.
	 */
	public final int getProxyX() {
		return proxyView != null ? proxyView.getProxyX() : 0;
	}

	public final int getProxyY() {
		return proxyView != null ? proxyView.getProxyY() : 0;
	}

	public final int getProxyWidth() {
		return proxyView != null ? proxyView.getProxyWidth() : 0;
	}

	public final int getProxyHeight() {
		return proxyView != null ? proxyView.getProxyHeight() : 0;
	}
}
