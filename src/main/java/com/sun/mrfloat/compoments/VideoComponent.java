/*
 * Video player built on AudioPlayer and kept as one shared instance: the constructor places a
 * SurfaceView in videoContainer and wires the helper listeners, addVideo fills the playlist, and
 * SurfaceCallback, VideoSizeListener and LayoutListener bind and refit the picture. Taps toggle
 * the controls, and a HideTimer thread counting down hideCountdown asks UiHandler to hide them.
 * onDestroy clears the instance, so a later getInstance builds a new one.
 */
package com.sun.mrfloat.compoments;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

/**
 * 视频播放器
 *
 */
public final class VideoComponent extends AudioPlayer {
	/**
	 * VideoComponent类的唯一实例
	 */
	private static VideoComponent instance;

	/**
	 * 视频大小改变监听器
	 */
	private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoSizeListener(this);
	/**
	 * 视频显示表面的生命周期回调
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	/**
	 * 菜单按钮点击监听器
	 */
	private View.OnClickListener menuClickListener = new MenuClickListener(this);
	/**
	 * 菜单视图
	 */
	private View menuView;
	/**
	 * 音频播放器ListView（当显示菜单时）
	 */
	ListView audioListView;
	/**
	 * 播放控制按钮和工具栏
	 */
	View playController, toolbarView;
	/**
	 * 触摸已显示控件时，跳过下一次点击隐藏
	 */
	boolean toolbarTouched = false;
	/**
	 * 视频显示表面容器
	 */
	FrameLayout videoContainer;
	/**
	 * 视频显示表面
	 */
	SurfaceView surfaceView;
	/**
	 * 显示/隐藏控制按钮
	 */
	View.OnClickListener showControlsListener = new ShowControlsListener(this);
	/**
	 * 控制按钮自动隐藏计时器
	 */
	HideTimer hideTimer;
	/**
	 * 隐藏倒计时
	 */
	int hideCountdown = 5;
	/**
	 * UI控制句柄
	 */
	Handler handler = new UiHandler(this);

	/**
	 * The service argument is used only when no instance exists; later calls return the existing
	 * component whatever service they pass, and null if construction threw.
	 */
	public static VideoComponent getInstance(WS service) {
		try {
			if (instance == null) {
				instance = new VideoComponent(service);
			}
		} catch (Error e2) {
			ErrorReporter.report();
		} catch (Exception e3) {
			ErrorReporter.report();
		}
		return instance;
	}

	/**
	 * Appends one file to the playlist and its title to the list, then refreshes the adapter. The
	 * first file plays at once. A later file plays only once the player stopped, so one that plays,
	 * is paused or is still preparing is not cut off.
	 */
	public static VideoComponent addVideo(WS service, String path) {
		try {
			getInstance(service);
			instance.playlist.add(path);
			String title;
			try {
				// The title becomes title-artist with an empty side for a missing field, e.g.
				// Song- when only the title is known; with neither, the thrown Exception falls
				// back to the file name, such as clip.mp4.
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(path);
				} catch (Exception e) {
					// An unreadable path frees the retriever before the file-name fallback below.
					retriever.release();
					throw e;
				}
				title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				retriever.release();
				if (title == null && artist == null) {
					throw new Exception();
				} else {
					title = (title == null ? "" : title) + "-" + (artist == null ? "" : artist);
				}
			} catch (Exception e) {
				title = new File(path).getName();
			} catch (Error e) {
				title = new File(path).getName();
			}
			instance.titles.add(title);
			instance.adapter.clear();
			AdapterUtil.fillAdapter(instance.adapter, instance.titles);
			instance.adapter.notifyDataSetChanged();
			if (instance.playlist.size() == 1) {
				instance.playIndex(0);
			} else {
				if (instance.stopped) {
					instance.playIndex(instance.playlist.size() - 1);
				}
			}
		} catch (Error e2) {
			ErrorReporter.report();
		} catch (Exception e3) {
			ErrorReporter.report();
		}
		return instance;
	}

	/**
	 * Each call adds a fresh LayoutListener that removes itself after one layout pass, so calls
	 * made before a pass each refit once.
	 */
	void addLayoutListener() {
		try {
			videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
		} catch (Error e2) {
			ErrorReporter.report();
		} catch (Exception e3) {
			ErrorReporter.report();
		}
	}

	@Override
	public void onResize(int w, int h) {
		try {
			// The refit waits for the next layout pass, when videoContainer reports the new width
			// and height.
			addLayoutListener();
			super.onResize(w, h);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e2) {
			ErrorReporter.report();
		}
	}

	@Override
	public void restoreState(String title) {
		try {
			// Each piece is one path added in order through addVideo, so the first restored path
			// starts playing; a failing piece is reported and the rest still load.
			for (String str : title.split(";;.,.,;;")) {
				try {
					addVideo(service, str);
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e2) {
					ErrorReporter.report();
				}
			}
		} catch (Error e3) {
			ErrorReporter.report();
		} catch (Exception e4) {
			ErrorReporter.report();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			// Any touch restarts the five-second countdown of a running timer.
			hideCountdown = 5;
			// With the controls hidden, the touch only reveals them and skips normal dispatch;
			// toolbarTouched keeps the next click on the video from hiding them. Without
			// View.getAlpha the Error leads to normal dispatch.
			if (playController.getAlpha() <= 0) {
				showControlsListener.onClick(null);
				toolbarTouched = true;
				super.handleTouchEvent(event);
				return true;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e2) {
			ErrorReporter.report();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onDestroy() {
		try {
			surfaceView.setKeepScreenOn(false);
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e2) {
			ErrorReporter.report();
		}
		// Cleared even if releasing the player fails, so the next getInstance builds a new
		// component.
		instance = null;
	}

	@Override
	protected void registerWithHost() {
		try {
			// Clearing first forces getInstance to construct a fresh component instead of
			// returning the old one.
			instance = null;
			instance = getInstance(service);
			service.getViewManager().show(instance);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e2) {
			ErrorReporter.report();
		}
	}

	@Override
	public int getType() {
		return 92;
	}

	@Override
	public void onHide() {
	}

	@Override
	public String getTitle() {
		return "VideoPlayer";
	}

	public boolean hasMenu() {
		return true;
	}

	@Override
	protected void showModeMenu() {
		// menuClickListener toggles, so it is called only when the list is hidden; otherwise it
		// would close the list.
		if (audioListView.getVisibility() != View.VISIBLE) {
			menuClickListener.onClick(null);
		}
		super.showModeMenu();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_layout;
	}

	@SuppressWarnings("deprecation")
	private VideoComponent(WS service) {
		super(service);
		try {
			playController = rootView.findViewById(R.id.video_layout_play_controller);
			toolbarView = rootView.findViewById(R.id.audio_layout_toolbar_scrollview);
			menuView = rootView.findViewById(R.id.video_layout_menu);
			menuView.setOnClickListener(menuClickListener);
			videoContainer = (FrameLayout) rootView.findViewById(R.id.video_layout_video_container);
			audioListView = (ListView) rootView.findViewById(R.id.audio_layout_listview);
			// The surface is created in code and starts at 0x0, so nothing shows until a size
			// callback fits it.
			surfaceView = new SurfaceView(service);
			// Taps beside the surface toggle the controls too; the surface itself gets the same
			// listener in SurfaceCallback.
			videoContainer.setOnClickListener(showControlsListener);
			surfaceView.getHolder().addCallback(surfaceCallback);
			// Before Honeycomb, a SurfaceView must use push buffers to receive video frames.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			surfaceView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
			videoContainer.addView(surfaceView);
			mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
			// The first timer makes the controls hide five seconds after creation unless a touch
			// restarts the count.
			hideTimer = new HideTimer(this);
			hideTimer.start();
		} catch (Error e2) {
			ErrorReporter.report();
		} catch (Exception e3) {
			ErrorReporter.report();
		}
	}
}
