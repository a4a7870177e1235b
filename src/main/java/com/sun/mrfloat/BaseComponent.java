/*
 * Builds one floating window and runs its gestures: the constructor inflates the title bar, body
 * and minimized proxy and wires touch listeners that call back here. Touches go through
 * dispatchTouchEvent to handleTouchEvent, which records the start bounds on the down, shows
 * ViewManager's moving proxy during a resize or pick-up, passes a downward pull in the body to
 * onOverscroll, and on the release gives the final bounds to showWindowAt. hide, minimize and
 * restore switch between full, minimized and full-screen bounds through ViewManager, keeping the
 * earlier bounds in the saved fields and normalBounds. Subclasses override the type, title and
 * lifecycle hooks.
 */
package com.sun.mrfloat;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.compoments.HostActivity;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.FloatMenu;

/**
 * A floating window: a rounded frame with a shadow, a title bar (colour circle, title, menu and
 * close buttons) and the body a subclass puts in with setContentView. ViewManager adds it to the
 * window manager; minimized, it shows as a small round proxy. Dragging the title bar moves it,
 * dragging its right or bottom edge resizes it, and a long press on the title bar picks it up.
 */
public abstract class BaseComponent extends FrameLayout {
	/** Touch slops in pixels; -1 until the first window reads them. */
	public static int TOUCH_SLOP = -1;
	public static int MOVE_SLOP;
	/** Distance a swipe must travel to turn a page. */
	public static int threshold;
	/** Scales the fling speed of the minimized proxy (3000 at density 3). */
	public static int flingScale;
	/** Least width and height of a window in pixels. */
	public static int minSize;
	/** Runs the long press (what 100) and the posts of ViewManager on the main thread. */
	public static final Handler handler = new MessageHandler();

	/**
	 * The owning service; every access to the ViewManager, the settings and the themed context
	 * goes through it.
	 */
	public WS service;
	/** Body background colour. */
	public int backgroundColor;
	/**
	 * Read from dimension resources by each window's constructor, unlike the statics above, which
	 * only the first window reads.
	 */
	public int padding;
	public int iconInset;
	public int cornerRadius;
	/** Width of the shadow on the right and bottom; part of the window's size. */
	public int borderWidth;

	/**
	 * The title bar; its bottom edge divides the touches: above it a long press can pick the
	 * window up, below it the right edge resizes and a downward pull can reach onOverscroll.
	 */
	public View headerView;
	public View contentView;
	/**
	 * The body container that setContentView and detachView fill; canScrollUp starts its search
	 * here.
	 */
	public ViewGroup parentView;
	View indicatorView;
	View clickTarget;
	GradientDrawable colorIndicator;
	private RoundedFrameView frame;
	private CircleView circleView;
	private TextView titleView;
	private ImageView iconView;
	private View minimizedView;
	private GradientDrawable proxyBackground;
	private FloatMenu windowMenu;

	/** The one open menu of this window, if any. */
	public FloatMenu activeMenu;
	/**
	 * Non-null from a title-bar down until the release or until moveTo takes it; moveTo reads null
	 * as a press that has already ended.
	 */
	public LongPressTimer longPressTimer;
	/** 103 while the window is being moved, 100 otherwise. */
	int dragState = 100;
	/** 103 while the move and scale indicator is shown, 100 otherwise. */
	int indicatorState = 100;
	/**
	 * True while HostActivity shows the body: set by refreshAttachment, cleared by onDetach; it
	 * stops hide and moveTo and reroutes touches in dispatchTouchEvent.
	 */
	public boolean inDesktopMode = false;

	/** Bounds before minimizing, restored by minimize(). */
	int savedX;
	int savedY;
	int savedWidth;
	int savedHeight;
	/** Bounds before maximizing; null while not maximized. */
	private int[] normalBounds;

	private int frameColor;
	private boolean minimized = false;
	private boolean closing = false;

	// touch state of the current gesture
	private float downRawX;
	private float downRawY;
	/**
	 * Bounds at the down, with the size taken without the shadow; each move computes new bounds
	 * from these plus the total travel, so rounding never builds up over events.
	 */
	private int startX;
	private int startY;
	private int startWidth;
	private int startHeight;
	/** 0 none, 1 right edge, 2 bottom edge, 3 corner. */
	private int resizeEdges;
	/**
	 * Set once a downward drag in the body passes TOUCH_SLOP where nothing under the finger can
	 * scroll up; cleared on the release.
	 */
	private boolean pulling;
	/**
	 * Set when the pull opened activeMenu; the rest of the gesture then goes to that menu.
	 */
	private boolean menuGesture;
	/**
	 * Keeps cancelChildren to one cancel per gesture; cleared on each down.
	 */
	private boolean childrenCancelled;

	public BaseComponent(WS service) {
		super(service);
		this.service = service;
		try {
			Resources res = service.getResources();
			// TOUCH_SLOP still at -1 means no window has filled the statics yet; every later
			// window reuses the first one's values.
			if (TOUCH_SLOP < 0) {
				ViewConfiguration configuration = ViewConfiguration.get(service);
				TOUCH_SLOP = configuration.getScaledTouchSlop();
				MOVE_SLOP = configuration.getScaledTouchSlop() * 2;
				threshold = configuration.getScaledPagingTouchSlop();
				flingScale = (int) (1000 * res.getDisplayMetrics().density);
				minSize = res.getDimensionPixelSize(R.dimen.BasicWindowView_MIN_SIZE);
			}
			cornerRadius = res.getDimensionPixelSize(R.dimen.BasicWindowView_ROUND);
			borderWidth = res.getDimensionPixelSize(R.dimen.BasicWindowView_BORDER);
			padding = res.getDimensionPixelSize(R.dimen.BasicWindowView_PADDING);
			iconInset = res.getDimensionPixelSize(R.dimen.BasicWindowView_ICON_INSET);
			backgroundColor = res.getColor(R.color.BasicWindowView_BACKGROUND);
			// getType is the subclass's override, called here before the subclass constructor
			// runs, so an override must return a value that needs none of its own fields.
			frameColor = WS.getTypeColor(getType());

			frame = new RoundedFrameView(this, service);
			// FrameLayout skips onDraw unless told otherwise, and the frame paints fill and shadow.
			frame.setWillNotDraw(false);
			// The right and bottom padding keeps the shadow strip outside the layout; updateSize
			// takes the same borderWidth off the size it reports.
			frame.setPadding(0, 0, borderWidth, borderWidth);
			addView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// Inflated from getThemedContext, so the layout's widgets get its theme and not the
			// bare service's.
			View layout = View.inflate(service.getThemedContext(), R.layout.basic_layout, null);
			frame.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			headerView = layout.findViewById(R.id.basic_layout_titlebar);
			parentView = (ViewGroup) layout.findViewById(R.id.basic_layout_body);
			parentView.setBackgroundColor(backgroundColor);
			titleView = (TextView) layout.findViewById(R.id.basic_layout_title);
			iconView = (ImageView) layout.findViewById(R.id.basic_layout_icon);
			int nameRes = WS.getTypeNameRes(getType());
			// Unlisted types read as the table's last row, whose app name is set, so the title
			// comes from getTitle only when a row holds no name resource.
			titleView.setText(nameRes != 0 ? service.getString(nameRes) : getTitle());

			circleView = new CircleView(this, service);
			colorIndicator = new GradientDrawable();
			colorIndicator.setShape(GradientDrawable.OVAL);
			colorIndicator.setColor(frameColor);
			circleView.setBackground(colorIndicator);
			((ViewGroup) layout.findViewById(R.id.basic_layout_color)).addView(circleView,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			circleView.setOnTouchListener(new ColorTouchListener(this));
			// Only the colour circle, the title bar and the menu button get listeners; gestures on
			// the body and the edges are caught in dispatchTouchEvent.
			headerView.setOnTouchListener(new DragTouchListener(this));
			View.OnClickListener clickListener = new BasicLayoutClickListener(this);
			View menuButton = layout.findViewById(R.id.basic_layout_menu);
			menuButton.setOnClickListener(clickListener);
			menuButton.setOnTouchListener(new MenuTouchListener(this));
			clickTarget = menuButton;
			layout.findViewById(R.id.basic_layout_close).setOnClickListener(clickListener);

			minimizedView = View.inflate(service.getThemedContext(), R.layout.minimizeproxy_layout, null);
			proxyBackground = new GradientDrawable();
			proxyBackground.setShape(GradientDrawable.OVAL);
			proxyBackground.setColor(frameColor);
			minimizedView.findViewById(R.id.minimizeproxy_container).setBackground(proxyBackground);
			int iconRes = WS.getTypeIconRes(getType());
			if (iconRes != 0) {
				((ImageView) minimizedView.findViewById(R.id.minimizeproxy_icon)).setImageResource(iconRes);
			}
			// The proxy is inflated without a parent and never added to this frame, so it needs
			// its own listener.
			minimizedView.setOnTouchListener(new MinimizeDragMenu(this, service, minimizedView));

			// Posted, so the title bar size is set later on the main thread and not inside the
			// constructor; onShow posts the same task again.
			post(new TitlebarSizeTask(this, res, service));
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** The window type code, the int extra "type" that opens it. */
	public int getType() {
		// 0 matches only the table's last row, so the base class gets the fallback colour, name
		// and icon.
		return 0;
	}

	/** The window's English name; it also keys its remembered bounds. */
	public String getTitle() {
		return getClass().getSimpleName();
	}

	/** The state to keep over a crash, given back to restoreState. */
	public String serialize() {
		return "";
	}

	public void restoreState(String state) {
	}

	/** The window came back from its proxy. */
	public void onShow() {
		// A subclass that overrides this without calling super skips the title bar resize.
		post(new TitlebarSizeTask(this, getResources(), service));
	}

	/** The window went to its proxy. */
	public void onHide() {
	}

	/** The window is closed for good. */
	public void onDestroy() {
	}

	/** The body has a new size. */
	public void onResize(int width, int height) {
	}

	/** The finger pulls the body down by dy while its content is already at the top. */
	protected void onOverscroll(int dx, int dy) {
	}

	/** Another window took the focus. */
	public void onFocusLost() {
		try {
			service.getViewManager().blockFocus(this);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Closing for good once the undo bar is gone: the window saves what it holds and ends. */
	public void saveState() {
		try {
			// closing is set before onDestroy, so the subclass sees isClosing true while it saves.
			closing = true;
			onDestroy();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** False keeps a long press from picking the window up; the title bar still moves it. */
	public boolean isDraggable() {
		return true;
	}

	public void setContentView(View view) {
		try {
			// The old body goes first, so parentView holds one content view at a time.
			if (contentView != null) {
				parentView.removeView(contentView);
			}
			contentView = view;
			// addView throws for a view that still has a parent, so the view is first taken from
			// wherever it is, HostActivity's layout included.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			parentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public View getContentView() {
		return contentView;
	}

	public View getHeaderView() {
		return headerView;
	}

	public View getMinimizedView() {
		return minimizedView;
	}

	public ViewGroup getParentView() {
		return parentView;
	}

	/** Takes back the body that HostActivity showed. */
	public void detachView(View view) {
		try {
			// Unlike setContentView, contentView is left as it is and no old body is removed.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			parentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** HostActivity gave the body back: the window floats again. */
	public void onDetach() {
		try {
			// Cleared before show, so the shown window takes its own touches again.
			inDesktopMode = false;
			service.getViewManager().show(this);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public int getColor() {
		return frameColor;
	}

	public void setFrameColor(int color) {
		try {
			// The circle and proxy drawables are recoloured in place; the frame and the circle are
			// invalidated so they redraw with the new colour.
			frameColor = color;
			colorIndicator.setColor(color);
			proxyBackground.setColor(color);
			frame.invalidate();
			circleView.invalidate();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Shows an icon in the title bar and on the proxy. */
	public void setIcon(Drawable icon) {
		try {
			iconView.setImageDrawable(icon);
			iconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
			((ImageView) minimizedView.findViewById(R.id.minimizeproxy_icon)).setImageDrawable(icon);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public void setTitlebarSize(int size) {
		try {
			ViewGroup.LayoutParams params = headerView.getLayoutParams();
			params.height = size;
			headerView.setLayoutParams(params);
			// The colour circle's container gets the title bar's height as its width, which keeps
			// it square.
			View color = (View) circleView.getParent();
			ViewGroup.LayoutParams colorParams = color.getLayoutParams();
			colorParams.width = size;
			color.setLayoutParams(colorParams);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** The frame has a new size; the body gets it less the title bar and the shadow. */
	final void updateSize(int width, int height) {
		try {
			// Example: a 600 by 800 frame with an 8 shadow and a 48 title bar gives onResize(592,
			// 744); with the title bar GONE it gives 592 by 792.
			int titlebar = headerView.getVisibility() == View.GONE ? 0 : headerView.getHeight();
			onResize(width - borderWidth, height - borderWidth - titlebar);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public boolean isMinimized() {
		return minimized;
	}

	public boolean isClosing() {
		return closing;
	}

	public void cancelClose() {
		closing = false;
	}

	/** Windows are phone windows (TYPE_PHONE); none asks for a system alert window. */
	public boolean isSystemAlert() {
		return false;
	}

	/** Whether the window's size and position are kept when that setting is on. */
	public boolean isRemembered() {
		return true;
	}

	public boolean isWindowAdded() {
		return getParent() != null;
	}

	private WindowManager.LayoutParams getWindowParams() {
		return (WindowManager.LayoutParams) getLayoutParams();
	}

	/** Minimizes the window to its round proxy. */
	public void hide() {
		try {
			// A second hide would overwrite the saved bounds with the proxy's, so a minimized
			// window returns here; a window in desktop mode is left as it is.
			if (minimized || inDesktopMode) {
				return;
			}
			if (activeMenu != null) {
				activeMenu.dismiss();
			}
			WindowManager.LayoutParams params = getWindowParams();
			// Saved as the layout params hold them, shadow included; minimize gives them back to
			// addWindow unchanged.
			savedX = params.x;
			savedY = params.y;
			savedWidth = params.width;
			savedHeight = params.height;
			minimized = true;
			onHide();
			service.getViewManager().addWindow(this, params.x, params.y, -1, -1, false);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Minimizes the window, or brings a minimized one back from its proxy. */
	public void minimize() {
		try {
			if (!minimized) {
				hide();
				return;
			}
			// Cleared before addWindow, and onShow comes after it, so the hook runs once the
			// window is back.
			minimized = false;
			service.getViewManager().addWindow(this, savedX, savedY, savedWidth, savedHeight, false);
			onShow();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Fills the screen with the window, or gives a window that fills it its bounds back. */
	public void restore() {
		try {
			// A minimized window comes back first, so the checks below read its full bounds.
			if (minimized) {
				minimize();
			}
			ViewManager manager = service.getViewManager();
			Point screen = ViewManager.getManagerScreenSize(manager);
			WindowManager.LayoutParams params = getWindowParams();
			// Example on a 1080 by 1920 screen with an 8 shadow: params 0, 0, 1080, 1920 count as
			// full screen and get normalBounds back; params 100, 200, 600, 800 save 100, 200, 592,
			// 792 and fill the screen.
			if (params.x <= 0 && params.y <= 0 && params.width >= screen.x && params.height >= screen.y) {
				if (normalBounds != null) {
					manager.showWindowAt(this, normalBounds[0], normalBounds[1], normalBounds[2], normalBounds[3]);
				} else {
					manager.getBounds(this);
				}
				normalBounds = null;
			} else {
				normalBounds = new int[] { params.x, params.y, params.width - borderWidth,
						params.height - borderWidth };
				manager.showWindowAt(this, 0, 0, screen.x, screen.y);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Puts the window back at the default position, keeping its size. */
	public void resetPosition() {
		try {
			ViewManager manager = service.getViewManager();
			Point screen = ViewManager.getManagerScreenSize(manager);
			WindowManager.LayoutParams params = getWindowParams();
			// Ten percent in from the top-left corner: on a 1080 by 1920 screen that is 108, 192.
			// The sizes lose the shadow, as in every showWindowAt call here.
			manager.showWindowAt(this, (int) (screen.x * 0.1F), (int) (screen.y * 0.1F),
					params.width - borderWidth, params.height - borderWidth);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** A long press at the raw point (x, y): the window is picked up and follows the finger. */
	public void moveTo(int x, int y) {
		try {
			// A timer the release already dropped comes too late.
			if (longPressTimer == null || minimized || inDesktopMode || !isDraggable()) {
				return;
			}
			// Taking the timer marks the press as used: the release then skips its cancel and,
			// with dragState at 103, drops the window at the proxy's bounds.
			longPressTimer = null;
			// The press point becomes the drag origin, so showProxyFor gets zero travel and shows
			// the proxy at the window's own bounds.
			downRawX = x;
			downRawY = y;
			dragState = 103;
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			// The views inside already saw the down; they get one cancel now that the window owns
			// the gesture.
			cancelChildren();
			showProxyFor(x, y);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Opens the window menu at (x, y) in this view. */
	public void showMenu(int x, int y, int mode) {
		try {
			getMenu(this).setPosition(x, y).show(this, mode);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Closes the window for good at once, without the undo bar. */
	public void destroy() {
		try {
			// A closing window is never shown again, even when HostActivity hands it back.
			closing = true;
			if (HostActivity.current != null && inDesktopMode) {
				HostActivity.current.clearAttached();
			}
			// The window leaves the screen before saveState runs onDestroy.
			service.getViewManager().removeWindow(this);
			saveState();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Shows the body full-screen in HostActivity; the window menu's first item ends it. */
	public void enterDesktopMode() {
		try {
			Intent intent = new Intent(service, HostActivity.class);
			service.startActivity(intent);
			// startActivity returns before HostActivity exists, so the hand-over of the body is
			// left to InitWaitThread with a DelayedHandler.
			new InitWaitThread(this, new DelayedHandler(this)).start();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public static FloatMenu getMenu(BaseComponent component) {
		if (component.windowMenu == null) {
			component.windowMenu = new WindowMenu(component, component.service);
		}
		return component.windowMenu;
	}

	/** The window is about to go to HostActivity. */
	static void refreshAttachment(BaseComponent component) {
		try {
			if (component.activeMenu != null) {
				component.activeMenu.dismiss();
			}
			// A minimized window's proxy is removed and the flag cleared, since the body will show
			// in HostActivity instead.
			if (component.minimized) {
				component.service.getViewManager().removeWindow(component);
				component.minimized = false;
			}
			component.inDesktopMode = true;
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			// In desktop mode the body lives in HostActivity, which passes its touches here.
			if (inDesktopMode && contentView != null && contentView.getParent() != parentView) {
				// The window still follows the gesture, but its answer is ignored; the body's own
				// dispatch decides.
				handleTouchEvent(event);
				return contentView.dispatchTouchEvent(event);
			}
			// Short-circuit: when handleTouchEvent takes the event, the views inside never see it.
			boolean handled = handleTouchEvent(event) || super.dispatchTouchEvent(event);
			// A window that a later one overlaps comes to the front once the views inside have had
			// the release and its click has run (MessageHandler), so a window it closed stays closed.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && !minimized && !inDesktopMode) {
				handler.obtainMessage(101, this).sendToTarget();
			}
			return handled;
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Follows a gesture for the window itself: focus, raising, moving by the title bar, resizing by
	 * the edge, the long press and a pull of the body. True when the window used the event, so the
	 * views inside must not see it.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		try {
			ViewManager manager = service.getViewManager();
			float rawX = event.getRawX();
			float rawY = event.getRawY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				// Every gesture starts by resetting the per-gesture state, in desktop mode too,
				// where the down only records its point.
				dragState = 100;
				resizeEdges = 0;
				pulling = false;
				menuGesture = false;
				childrenCancelled = false;
				downRawX = rawX;
				downRawY = rawY;
				if (inDesktopMode) {
					return false;
				}
				WindowManager.LayoutParams params = getWindowParams();
				startX = params.x;
				startY = params.y;
				startWidth = params.width - borderWidth;
				startHeight = params.height - borderWidth;
				manager.focusWindow(this);
				// The right and bottom edges, as wide as the shadow plus half a slop, resize; the
				// title bar's buttons keep the right edge beside them.
				int edge = borderWidth + TOUCH_SLOP / 2;
				// Example: width 600, shadow 8 and slop 16 give an edge of 16, so an x of 584 or
				// more below the title bar sets bit 1, a y within 16 of the bottom sets bit 2, and
				// both together give 3, the corner.
				if (event.getX() >= getWidth() - edge && event.getY() >= headerView.getBottom()) {
					resizeEdges |= 1;
				}
				if (event.getY() >= getHeight() - edge) {
					resizeEdges |= 2;
				}
				if (resizeEdges != 0) {
					// Taking the down keeps the views inside from starting their own gesture at an
					// edge.
					return true;
				}
				// A long press can start only on the title bar of a draggable window; plain moving
				// by the title bar comes from the title bar's own listener.
				if (event.getY() < headerView.getBottom() && isDraggable()) {
					longPressTimer = new LongPressTimer(this, (int) rawX, (int) rawY);
					longPressTimer.start();
				}
				return false;
			}
			case MotionEvent.ACTION_MOVE: {
				if (longPressTimer != null) {
					longPressTimer.updatePosition((int) rawX, (int) rawY);
				}
				if (menuGesture) {
					activeMenu.onTouch(this, event);
					return true;
				}
				// Resizing or picked up: every move redraws the proxy from the start bounds, and
				// the window itself stays where it is until the release.
				if (resizeEdges != 0 || dragState == 103) {
					cancelChildren();
					showProxyFor(rawX, rawY);
					return true;
				}
				float dy = rawY - downRawY;
				// A pull starts only below the title bar, after more than TOUCH_SLOP downward,
				// where no view under the finger can scroll up; the y passed on is made relative
				// to the body by taking off the title bar's bottom.
				if (!pulling && dy > TOUCH_SLOP && event.getY() > headerView.getBottom()
						&& !canScrollUp(parentView, (int) event.getX(), (int) event.getY() - headerView.getBottom())) {
					pulling = true;
				}
				if (pulling) {
					// Both values are the total travel since the down, not the step since the last
					// move.
					onOverscroll((int) (rawX - downRawX), (int) dy);
					// A menu the pull opened takes the rest of the gesture.
					if (activeMenu != null && activeMenu.isShowing()) {
						menuGesture = true;
						cancelChildren();
					}
				}
				// Moves during a pull return false, so the body keeps getting them.
				return false;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (longPressTimer != null) {
					longPressTimer.cancel();
					longPressTimer = null;
				}
				if (menuGesture) {
					menuGesture = false;
					activeMenu.onTouch(this, event);
					return true;
				}
				if (resizeEdges != 0 || dragState == 103) {
					// The last finger position gives the bounds, and a proxy that is laid out
					// gives its own, snapped bounds instead. Example: a move from 100, 200 by 50,
					// 30 gives 150, 230, but a proxy snapped to the left edge at 0, 230 puts the
					// window there.
					int[] bounds = showProxyFor(rawX, rawY);
					resizeEdges = 0;
					dragState = 100;
					// The proxy's bounds include its snapping; a proxy not laid out yet has none.
					if (manager.getProxyWidth() > 0 && manager.getProxyHeight() > 0) {
						bounds = new int[] { manager.getProxyX(), manager.getProxyY(), manager.getProxyWidth(),
								manager.getProxyHeight() };
					}
					manager.hideProxy();
					manager.showWindowAt(this, bounds[0], bounds[1], bounds[2], bounds[3]);
					return true;
				}
				dragState = 100;
				pulling = false;
				return false;
			}
			case MotionEvent.ACTION_OUTSIDE:
				manager.blockFocus(this);
				return false;
			default:
				// Pointer and other events belong to whatever owns the gesture: the menu, a resize
				// or a pick-up.
				return menuGesture || resizeEdges != 0 || dragState == 103;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return false;
	}

	/**
	 * Shows the moving proxy where the finger at (rawX, rawY) puts the window: moved, with snapping
	 * as the setting says, or resized by the edges held. Returns those bounds.
	 */
	private int[] showProxyFor(float rawX, float rawY) {
		int dx = (int) (rawX - downRawX);
		int dy = (int) (rawY - downRawY);
		int[] bounds;
		boolean attach = false;
		if (resizeEdges != 0) {
			// Resizing keeps the origin and grows only the edges held, never below minSize.
			// Example: 400 by 500 with the corner dragged by -300, 40 and a minSize of 200 gives
			// 200 by 540.
			bounds = new int[] { startX, startY,
					Math.max(minSize, startWidth + ((resizeEdges & 1) != 0 ? dx : 0)),
					Math.max(minSize, startHeight + ((resizeEdges & 2) != 0 ? dy : 0)) };
		} else {
			bounds = new int[] { startX + dx, startY + dy, startWidth, startHeight };
			// Moving keeps the size; snapping is asked of ViewManager through the attach flag, not
			// worked out here.
			attach = service.getSettings().getBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH);
		}
		service.getViewManager().showProxy(bounds[0], bounds[1], bounds[2], bounds[3], attach, this);
		return bounds;
	}

	/** Sends the views inside one cancel, once the window took the gesture over. */
	private void cancelChildren() {
		if (childrenCancelled) {
			return;
		}
		childrenCancelled = true;
		// Far from any view and late, so no listener takes the cancel for a tap.
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, -10000, -10000, 0);
		// super skips this class's dispatchTouchEvent, so handleTouchEvent never sees the made-up
		// cancel.
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	/** Whether a view under the point (x, y), relative to view, can still scroll up. */
	private static boolean canScrollUp(View view, int x, int y) {
		// Checks the view itself first, then only the topmost visible child under the point, on
		// down to a leaf.
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// From the last child back, since later children draw on top and get touches first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom()) {
					// Converted into the child's coordinates, scroll offset included: an x of 120
					// in a child at left 100 scrolled by 10 gives 30.
					return canScrollUp(child, x - child.getLeft() + child.getScrollX(),
							y - child.getTop() + child.getScrollY());
				}
			}
		}
		return false;
	}
}
