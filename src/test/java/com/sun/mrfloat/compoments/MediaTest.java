/*
 * Tests the photo, video and audio albums and the audio and video players on a WS service.
 * MediaRows is registered under the media-store authority to answer the albums' queries, and
 * ShadowMediaPlayer is given each file's duration so playback can run and end. Helpers make PNGs
 * whose width identifies them, add rows for them, then tap grid cells, press buttons and confirm
 * dialogs by their text. Background loads are awaited by until, while play advances the main
 * looper's clock so songs reach their end. Rows live in a static map that setUp empties, so each
 * test starts with an empty store.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.mrfloat.AppTestRunner;
import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The photo (162), video (161) and audio (163) albums over media-store rows and files the test
 * makes, and the audio (81/82) and video (91/92) players with their MediaPlayer driven through its
 * shadow.
 */
@RunWith(AppTestRunner.class)
public class MediaTest {

	/**
	 * Each test's images and songs go into its own temporary directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	WS ws;
	/**
	 * Files made here sit in a folder named Camera, which is the folder name the albums show.
	 */
	File camera;

	/** The media store: rows by table path, answering "col=?" selections and "_id DESC". */
	public static final class MediaRows extends ContentProvider {
		/**
		 * Rows by URI path, such as /external/images/media; static because Robolectric builds the
		 * provider instance, so tests reach the rows through the class.
		 */
		static final Map<String, List<ContentValues>> tables = new HashMap<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Keeps the values object itself and returns the table URI, not a row URI.
			tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>()).add(values);
			return uri;
		}

		/**
		 * Understands only a single column=? selection, matched against args[0]; a null selection
		 * matches every row. For example, _data=? with a path keeps the rows whose _data is that
		 * path.
		 */
		List<ContentValues> matching(Uri uri, String selection, String[] args) {
			List<ContentValues> found = new ArrayList<>();
			// An unknown table gives an empty list instead of null.
			for (ContentValues row : tables.getOrDefault(uri.getPath(), new ArrayList<>())) {
				if (selection == null || args[0].equals(row.getAsString(selection.replace("=?", ""))))
					found.add(row);
			}
			return found;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<ContentValues> rows = matching(uri, selection, args);
			// Any sort ending in DESC orders by _id descending, and every other sort keeps
			// insertion order; ids 1, 2, 3 come out as 3, 2, 1.
			if (sort != null && sort.endsWith("DESC"))
				rows.sort(Comparator.comparing((ContentValues r) -> r.getAsInteger("_id")).reversed());
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				// A projected column the row lacks comes out as null, which is what
				// ContentValues.get returns for it.
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Returns how many rows matched and were removed; 0 when the row was already gone.
			List<ContentValues> rows = matching(uri, selection, args);
			tables.get(uri.getPath()).removeAll(rows);
			return rows.size();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates change nothing and report zero rows.
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The static map outlives a test, so it is emptied before the provider is registered
		// again.
		MediaRows.tables.clear();
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		ws = TestSupport.createService();
		camera = tmp.newFolder("Camera");
	}

	/** A PNG of the given width, so the image a view shows is known by its width. */
	File image(File dir, String name, int width, int id) throws Exception {
		File file = new File(dir, name);
		// The height is always 8; only the width, such as 10, 20 or 30 px, tells the images apart.
		ImageIO.write(new BufferedImage(width, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id, file);
		return file;
	}

	/** A media-store row; an audio row also takes its title, artist and album. */
	void row(Uri table, int id, File file, String... tags) {
		// _id and _data are always set. album_id is the album name's length, so Blue gets 4 and
		// Red gets 3, which keeps the two albums distinct.
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("_data", file.getAbsolutePath());
		// Exactly three tags make an audio row; with any other count the tags are ignored.
		if (tags.length == 3) {
			values.put("title", tags[0]);
			values.put("artist", tags[1]);
			values.put("album", tags[2]);
			values.put("album_id", tags[2].length());
		}
		ws.getContentResolver().insert(table, values);
	}

	/** A media file the MediaPlayer can play for the given time. */
	File song(File dir, String name, int ms) throws Exception {
		File file = new File(dir, name);
		// The file is empty; ShadowMediaPlayer plays it from the registered info, with a duration
		// of ms and no preparation delay.
		file.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(ms, 0));
		return file;
	}

	void until(BooleanSupplier done) throws Exception {
		// 800 rounds of delivery and a 10 ms real sleep for loader threads, then a final delivery
		// and the assertion.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			TestSupport.deliver(ws);
			Thread.sleep(10);
		}
		TestSupport.deliver(ws);
		assertTrue(done.getAsBoolean());
	}

	/** Lets the media clock run, as playback time passes. */
	void play(long ms) {
		// The paused main looper runs everything due within ms of looper time, including
		// completions ShadowMediaPlayer schedules at a song's end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String label(AdapterView<?> grid, int position) {
		// Builds the cell afresh from the adapter, so no layout is needed.
		View cell = grid.getAdapter().getView(position, null, (ViewGroup) grid);
		return ((TextView) cell.findViewById(R.id.items_name)).getText().toString();
	}

	void tap(AdapterView<?> grid, int position) {
		// Uses a freshly built cell as the clicked view, with the position also used as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, (ViewGroup) grid), position, position);
		TestSupport.deliver(ws);
	}

	void press(View root, int id) {
		root.findViewById(id).performClick();
		TestSupport.deliver(ws);
	}

	static int shownWidth(ImageView view) {
		// Expects a BitmapDrawable; the bitmap's width tells which test image is shown.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	static ListView list(View view) {
		// Depth-first search that returns the first ListView, the view itself included, or null
		// when there is none.
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** The newest dialog on screen whose view of the given id shows the given text (WS may show others). */
	Dialog dialog(int id, int text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest shown dialog backwards and takes the first still-showing one whose
		// view with that id reads the resource text; returns null when none matches.
		for (int i = shown.size() - 1; i >= 0; i--) {
			TextView view = (TextView) shown.get(i).findViewById(id);
			if (shown.get(i).isShowing() && view != null && view.getText().toString().equals(ws.getString(text)))
				return shown.get(i);
		}
		return null;
	}

	void confirm(int message) {
		// Searches the dialog's decor view, so the positive button is found anywhere in its
		// window.
		press(dialog(R.id.dialog_message, message).getWindow().getDecorView(), R.id.dialog_button_positive);
	}

	PhotoAlbumViewer openCameraFolder() throws Exception {
		// Newest first: c3 (30 px), c2 (20 px), c1 (10 px); Screens holds one more.
		image(camera, "c1.png", 10, 1);
		image(camera, "c2.png", 20, 2);
		image(camera, "c3.png", 30, 3);
		image(tmp.newFolder("Screens"), "s1.png", 40, 4);
		TestSupport.sendType(ws, 162);
		PhotoAlbumViewer album = TestSupport.window(ws, PhotoAlbumViewer.class);
		// The two folders Camera and Screens show that rows are grouped by the file's parent
		// folder.
		until(() -> album.folderGrid.getAdapter() != null && album.folderGrid.getCount() == 2);
		assertEquals("Camera", label(album.folderGrid, 0));
		assertEquals("Screens", label(album.folderGrid, 1));
		// Opening Camera moves the pager to page 1, the file grid.
		tap(album.folderGrid, 0);
		return album;
	}

	@Test
	public void photoAlbumListsFoldersAndAFoldersImages() throws Exception {
		PhotoAlbumViewer album = openCameraFolder();
		assertEquals(1, album.pager.getCurrentItem());
		assertEquals(3, album.fileGrid.getCount());
	}

	@Test
	public void photoAlbumHeaderShowsNeighboursAndSwipesToTheNext() throws Exception {
		PhotoAlbumViewer album = openCameraFolder();
		// Tapping position 1 (c2) moves to page 2, with c3 before it and c1 after it in
		// newest-first order.
		tap(album.fileGrid, 1);
		assertEquals(2, album.pager.getCurrentItem());
		// The three bitmaps load in the background: 30 px before, 20 px current, 10 px after.
		until(() -> album.prevBitmap != null && album.currentBitmap != null && album.nextBitmap != null);
		assertEquals(30, shownWidth(album.prevView));
		assertEquals(20, shownWidth(album.currentView));
		assertEquals(10, shownWidth(album.nextView));
		// The toolbar is one row that scrolls to each button; the photo has the page below it.
		View toolbar = album.headerView.findViewById(R.id.imagebrowser_layout_toolbar_scrollview);
		assertTrue(album.headerView.findViewById(R.id.imagebrowser_layout_for_photoalbumviewer_delete).getWidth() > 0);
		assertTrue(album.scroller.getHeight() > album.headerView.getHeight() / 2);
		// The scroller fills exactly the header's height minus the toolbar row.
		assertEquals(album.headerView.getHeight() - toolbar.getHeight(), album.scroller.getHeight());

		// The finger moves up by more than the paging slop: the next image comes to the centre.
		long t = SystemClock.uptimeMillis();
		// DOWN at y 900 and UP at y 100, 50 ms later, is an upward move of 800 px.
		album.scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 900, 0));
		album.scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 100, 0));
		// switching clears once the move to position 2 (c1) has ended.
		until(() -> album.position == 2 && !album.switching);
		assertEquals(10, shownWidth(album.currentView));
		assertEquals(20, shownWidth(album.prevView));
		// c1 is the last image, so there is no next one, and nextView's id reads
		// Integer.MIN_VALUE.
		assertEquals(Integer.MIN_VALUE, album.nextView.getId());
	}

	@Test
	public void photoAlbumHeaderButtonsOpenEditShareAndShowDetails() throws Exception {
		PhotoAlbumViewer album = openCameraFolder();
		tap(album.fileGrid, 1);
		Application app = RuntimeEnvironment.getApplication();
		String c2 = new File(camera, "c2.png").getAbsolutePath();

		album.headerView.findViewById(R.id.imagebrowser_layout_edit).performClick();
		// Edit is a service start: peek leaves the intent queued and shows type 123 with c2 as its
		// stream.
		Intent edit = shadowOf(app).peekNextStartedService();
		assertEquals(123, edit.getIntExtra("type", 0));
		assertEquals(c2, ((Uri) edit.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		TestSupport.deliver(ws);

		press(album.headerView, R.id.imagebrowser_layout_for_photoalbumviewer_run);
		assertNotNull(TestSupport.window(ws, ImageBrowserPage.class));

		// Cleared so that only log entries written by the share press are checked.
		ShadowLog.clear();
		press(album.headerView, R.id.imagebrowser_layout_share);
		// The chooser starts without an error.
		assertTrue(ShadowLog.getLogsForTag("mrfloat").isEmpty());
		// The chooser wraps an ACTION_SEND intent whose stream is c2.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(c2, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		press(album.headerView, R.id.imagebrowser_layout_for_photoalbumviewer_detail);
		assertNotNull(TestSupport.window(ws, PhotoAlbumDetailsWindow.class));

		press(album.headerView, R.id.imagebrowser_layout_for_photoalbumviewer_addtoshortcut);
		// This dialog is found by its title string rather than by a message.
		assertNotNull(dialog(R.id.dialog_title, R.string.Shortcut_name_shortcut));
	}

	@Test
	public void photoAlbumDeletesAConfirmedImageAndReportsAMissingRow() throws Exception {
		PhotoAlbumViewer album = openCameraFolder();
		tap(album.fileGrid, 1);
		press(album.headerView, R.id.imagebrowser_layout_for_photoalbumviewer_delete);
		// Confirming deletes c2: the store drops from 4 rows to 3, the pager returns to page 1,
		// and the grid shows 2 images.
		confirm(R.string.FileBrowser_delete_confirm);
		assertEquals(3, MediaRows.tables.get("/external/images/media").size());
		assertEquals(1, album.pager.getCurrentItem());
		assertEquals(2, album.fileGrid.getCount());

		// A row another app removed meanwhile: nothing is deleted and the user is told.
		tap(album.fileGrid, 0);
		// Deleting by _data removes only c3's row, while the album still lists c3.
		ws.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
				new String[] { new File(camera, "c3.png").getAbsolutePath() });
		press(album.headerView, R.id.imagebrowser_layout_for_photoalbumviewer_delete);
		confirm(R.string.FileBrowser_delete_confirm);
		// The failed delete shows the unknown-error dialog, and the grid keeps both entries.
		assertNotNull(dialog(R.id.dialog_title, R.string.unknown_error));
		assertEquals(2, album.fileGrid.getCount());
	}

	@Test
	public void videoAlbumPlaysATappedVideo() throws Exception {
		// The clip gets a 4 s duration so MediaPlayer can start it; row files it in the video
		// table with id 7.
		File clip = song(camera, "clip.mp4", 4000);
		row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7, clip);
		TestSupport.sendType(ws, 161);
		VideoAlbumViewer album = TestSupport.window(ws, VideoAlbumViewer.class);
		until(() -> album.folderGrid.getAdapter() != null && album.folderGrid.getCount() == 1);
		assertEquals("Camera", label(album.folderGrid, 0));
		tap(album.folderGrid, 0);
		tap(album.fileGrid, 0);
		VideoComponent player = TestSupport.window(ws, VideoComponent.class);
		// The player's list holds file names, not paths.
		assertEquals("clip.mp4", player.adapter.getItem(0));
		assertTrue(player.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(clip.getAbsolutePath()), shadowOf(player.mediaPlayer).getDataSource());
	}

	@Test
	public void audioAlbumGroupsByArtistOrAlbumAndPlays() throws Exception {
		// Ann has two songs and Bob one; Blue holds two and Red one, so each grouping gives two
		// folders.
		String[][] tags = { { "One", "Ann", "Blue" }, { "Two", "Bob", "Blue" }, { "Three", "Ann", "Red" } };
		for (int i = 0; i < tags.length; i++)
			row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, i + 1, song(camera, "t" + i + ".mp3", 3000), tags[i]);
		TestSupport.sendType(ws, 163);
		AudioAlbumPage album = TestSupport.window(ws, AudioAlbumPage.class);
		until(() -> album.folderGrid.getAdapter() != null && album.folderGrid.getCount() == 2);
		assertEquals("Ann", label(album.folderGrid, 0));

		// View as: album.
		press(album.folderLayout, R.id.audioalbumviewer_category_page_toolbar_viewas);
		ListView choices = null;
		// Keeps overwriting the result, so the last showing dialog that contains a ListView, the
		// view-as choices, wins.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.isShowing() && list(shown.getWindow().getDecorView()) != null)
				choices = list(shown.getWindow().getDecorView());
		// Position 1 groups by album, which gives Blue and Red.
		choices.performItemClick(null, 1, 1);
		TestSupport.deliver(ws);
		assertEquals("Blue", label(album.folderGrid, 0));
		assertEquals("Red", label(album.folderGrid, 1));

		tap(album.folderGrid, 0);
		// Cells read title-artist-album; Two (id 2) comes before One (id 1).
		assertEquals("Two-Bob-Blue", label(album.fileGrid, 0));
		tap(album.fileGrid, 0);
		AudioPlayer player = TestSupport.window(ws, AudioPlayer.class);
		// Tapping one song makes a playlist of just that song.
		assertEquals(1, player.playlist.size());
		assertTrue(player.mediaPlayer.isPlaying());

		press(album.fileLayout, R.id.audioalbumviewer_item_page_toolbar_playall);
		assertEquals(3, player.playlist.size());
		assertEquals(new File(camera, "t0.mp3").getAbsolutePath(), player.playlist.get(2));
	}

	AudioPlayer openPlayer(File... songs) {
		String[] paths = new String[songs.length];
		for (int i = 0; i < songs.length; i++)
			paths[i] = songs[i].getAbsolutePath();
		// multi_data carries an array of absolute paths; later type-81 requests add to an existing
		// player, as the next-song test shows.
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", 81).putExtra("multi_data", paths));
		return TestSupport.window(ws, AudioPlayer.class);
	}

	@Test
	public void audioPlayerPlaysAndPausesFromItsButton() throws Exception {
		AudioPlayer player = openPlayer(song(camera, "a.mp3", 5000));
		assertTrue(player.mediaPlayer.isPlaying());
		// The label follows the state: Pause while playing, Play while paused.
		assertEquals("Pause", player.playPauseButton.getText().toString());
		press(player.rootView, R.id.audio_layout_play_pause);
		assertFalse(player.mediaPlayer.isPlaying());
		assertEquals("Play", player.playPauseButton.getText().toString());
		press(player.rootView, R.id.audio_layout_play_pause);
		assertTrue(player.mediaPlayer.isPlaying());
	}

	@Test
	public void audioPlayerShowsTheTimeAndSeeksWhereTheBarIsReleased() throws Exception {
		AudioPlayer player = openPlayer(song(camera, "a.mp3", 65000));
		// After 2000 ms of looper time the current time reads 0:02, and 65000 ms shows as 1:05.
		play(2000);
		until(() -> player.currentTimeView.getText().toString().equals("0:02"));
		assertEquals("1:05", player.endTimeView.getText().toString());
		// The bar's range is the duration in milliseconds.
		assertEquals(65000, player.seekBar.getMax());

		int width = player.seekBar.getWidth();
		assertTrue(width > 0);
		long t = SystemClock.uptimeMillis();
		player.seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width / 2, 5, 0));
		// updatingProgress is off from the DOWN until the UP has been handled, then on again.
		assertFalse(player.updatingProgress);
		player.seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, width / 2, 5, 0));
		TestSupport.deliver(ws);
		assertTrue(player.updatingProgress);
		// Releasing at half the width seeks to about half of 65000 ms, above 20000 even with the
		// bar's padding, and the player matches the bar within 100 ms.
		assertEquals(player.seekBar.getProgress(), player.mediaPlayer.getCurrentPosition(), 100);
		assertTrue(player.mediaPlayer.getCurrentPosition() > 20000);
	}

	@Test
	public void audioPlayerGoesOnToTheNextSongAndStopsAfterTheLast() throws Exception {
		File a = song(camera, "a.mp3", 3000);
		File b = song(camera, "b.mp3", 3000);
		AudioPlayer player = openPlayer(a, b);
		// 3100 ms passes a's 3000 ms end, so completion starts b at index 1.
		play(3100);
		assertEquals(1, player.currentIndex);
		assertEquals(DataSource.toDataSource(b.getAbsolutePath()), shadowOf(player.mediaPlayer).getDataSource());
		assertTrue(player.mediaPlayer.isPlaying());
		// After b, the last song, ends, nothing follows and playback stops.
		play(3100);
		assertFalse(player.mediaPlayer.isPlaying());
		// A new song while nothing plays starts at once.
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", 81).setData(Uri.fromFile(a)));
		// The new song is appended at index 2 and starts at once.
		assertEquals(2, player.currentIndex);
		assertTrue(player.mediaPlayer.isPlaying());
	}

	@Test
	public void aSongAddedWhileTheFirstPreparesWaitsItsTurn() throws Exception {
		File a = song(camera, "a.mp3", 5000);
		// Registers a again with a 500 ms preparation delay, so b arrives while a is still
		// preparing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 500));
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", 81).setData(Uri.fromFile(a)));
		AudioPlayer player = TestSupport.window(ws, AudioPlayer.class);
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", 81).setData(Uri.fromFile(song(camera, "b.mp3", 5000))));
		// 600 ms covers a's preparation: a plays at index 0 while b waits.
		play(600);
		assertEquals(0, player.currentIndex);
		assertEquals(DataSource.toDataSource(a.getAbsolutePath()), shadowOf(player.mediaPlayer).getDataSource());
		assertTrue(player.mediaPlayer.isPlaying());
	}

	@Test
	public void audioPlayerRetriesAFailingSongOnceThenSkipsIt() throws Exception {
		AudioPlayer player = openPlayer(song(camera, "a.mp3", 9000), song(camera, "b.mp3", 9000));
		// The first error retries the same song and keeps index 0; a second error on it skips to
		// b.
		shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		TestSupport.deliver(ws);
		assertEquals(0, player.currentIndex);
		shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		TestSupport.deliver(ws);
		assertEquals(1, player.currentIndex);
		assertTrue(player.mediaPlayer.isPlaying());
	}

	@Test
	public void audioPlayerEditModeMovesAndRemovesRows() throws Exception {
		AudioPlayer player = openPlayer(song(camera, "a.mp3", 9000), song(camera, "b.mp3", 9000),
				song(camera, "c.mp3", 9000));
		press(player.rootView, R.id.audio_layout_edit_playlist);
		// Edit mode is playMode 4 and shows each row's more button.
		assertEquals(4, player.playMode);
		assertEquals(View.VISIBLE, more(player, 0).getVisibility());
		// In edit mode a row tap plays nothing.
		player.listView.performItemClick(null, 2, 2);
		assertEquals(0, player.currentIndex);

		// Row 0 (playing) moves down, then is removed: the song after it plays.
		more(player, 0).performClick();
		// Option 1 of the row menu moves the row down: a, b, c becomes b, a, c, and the playing
		// index follows a to 1.
		player.playlistEditor.onItemSelected(1);
		player.playlistEditor.dismiss();
		assertEquals("b.mp3,a.mp3,c.mp3", String.join(",", titles(player)));
		assertEquals(1, player.currentIndex);
		more(player, 1).performClick();
		// Option 2 removes row 1, the playing a; c moves to index 1 and starts after delivery.
		player.playlistEditor.onItemSelected(2);
		assertEquals("b.mp3,c.mp3", String.join(",", titles(player)));
		TestSupport.deliver(ws);
		assertTrue(player.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(new File(camera, "c.mp3").getAbsolutePath()), shadowOf(player.mediaPlayer).getDataSource());
		// Removing the playing last row stops the player on the new last row.
		player.playlistEditor.dismiss();
		more(player, 1).performClick();
		// Removing c, the playing last row, leaves b at index 0 with nothing playing.
		player.playlistEditor.onItemSelected(2);
		assertEquals(0, player.currentIndex);
		assertFalse(player.mediaPlayer.isPlaying());

		// A second press leaves edit mode and hides the more buttons; a row tap plays again, and
		// row 0 gives index 0.
		press(player.rootView, R.id.audio_layout_edit_playlist);
		assertEquals(View.GONE, more(player, 0).getVisibility());
		player.listView.performItemClick(null, 0, 0);
		TestSupport.deliver(ws);
		assertEquals(0, player.currentIndex);
	}

	static View more(AudioPlayer player, int row) {
		// Builds the row's view afresh from the adapter to reach its more button.
		return player.adapter.getView(row, null, player.listView).findViewById(R.id.items_list_more_button);
	}

	static List<String> titles(AudioPlayer player) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < player.adapter.getCount(); i++)
			titles.add(player.adapter.getItem(i));
		return titles;
	}

	@Test
	public void newPlayerButtonOpensAnotherPlayer() throws Exception {
		AudioPlayer first = openPlayer(song(camera, "a.mp3", 9000));
		press(first.rootView, R.id.audio_layout_new_player);
		// The button opens a second AudioPlayer; the next request goes to the new one, so each
		// player holds one song.
		assertEquals(2, TestSupport.windows(ws, AudioPlayer.class).size());
		AudioPlayer second = TestSupport.window(ws, AudioPlayer.class);
		assertNotSame(first, second);
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", 81).setData(Uri.fromFile(song(camera, "b.mp3", 9000))));
		assertEquals(1, first.playlist.size());
		assertEquals(1, second.playlist.size());
	}

	@Test
	public void videoPlayerHidesItsControlsAfterFiveSecondsAndTogglesTheList() throws Exception {
		File clip = song(camera, "clip.mp4", 60000);
		TestSupport.send(ws, new Intent(ws, WS.class).putExtra("type", 91).setData(Uri.fromFile(clip)));
		VideoComponent player = TestSupport.window(ws, VideoComponent.class);
		assertTrue(player.mediaPlayer.isPlaying());
		assertEquals(1f, player.playController.getAlpha(), 0);
		// The fade is awaited through until, which allows about eight seconds of real sleeps.
		until(() -> player.playController.getAlpha() == 0f);
		assertEquals(0f, player.toolbarView.getAlpha(), 0);

		// A tap on the picture brings them back.
		player.videoContainer.performClick();
		assertEquals(1f, player.playController.getAlpha(), 0);

		// The menu button switches the list between VISIBLE and GONE, showing the clip's name.
		press(player.rootView, R.id.video_layout_menu);
		assertEquals(View.VISIBLE, player.audioListView.getVisibility());
		assertEquals("clip.mp4", player.adapter.getItem(0));
		press(player.rootView, R.id.video_layout_menu);
		assertEquals(View.GONE, player.audioListView.getVisibility());
	}
}
