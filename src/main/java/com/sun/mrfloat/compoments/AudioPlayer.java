package com.sun.mrfloat.compoments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.ListBinder;
import com.sun.mrfloat.core.ListStyles;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.AudioPlayingAnimation;
import com.sun.mrfloat.widget.ImageTextButton;

import java.io.File;
import java.util.ArrayList;

/**
 * AudioPlayer
 * 
 */
public class AudioPlayer extends BaseComponent
{
    /** A reference to the singular audio-player component */
    private static AudioPlayer instance;

    /** Playlist editor of this player */
    PlaylistEditor playlistEditor;

    /** Animations that visually indicate the currently playing song. */
    ArrayList<AudioPlayingAnimation> animations = new ArrayList<AudioPlayingAnimation>();

    /** Indicates the currently chosen playback mode. */
    int playMode = 2;

    /** The set of source file paths */
    protected ArrayList<String> playlist = new ArrayList<String>();

    /** The set of titles of sources */
    protected ArrayList<String> titles = new ArrayList<String>();

    /** The index of the currently playing source in the sources set */
    protected int currentIndex = 0;

    /** True while no source is loaded: before the first song, past the last, or after a failed one. */
    boolean stopped = true;

    /** The color used for list items, dividers and the seek bar */
    int itemColor = Color.WHITE;

    /** Delegate on touch listener for THIS audio playlist-editor/player component. */
    View.OnTouchListener touchListener = new TouchClickListener(this);

    /**
     * The list adapter that shows the titles of the queued sources
     */
    protected ArrayAdapter<String> adapter = new AudioListAdapter(this, service);

    /** Delegate on item click listener for this AudioPlayer's list view */
    private AdapterView.OnItemClickListener itemClickListener = new PlaylistItemClickListener(this);

    /** Delegate on seekbar change listener for this AudioPlayer's seekbar */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekChangeListener(this);

    /**
     * Handler that receives the progress update state posted by postProgressUpdate
     */
    Handler progressHandler = new ProgressQueryHandler(this);

    /** False while the seek bar is dragged; only matching states are posted to progressHandler */
    boolean updatingProgress = true;

    /** Thread that asks progressHandler once a second for the time shown; started on first prepare */
    Thread progressTicker;

    /** Delegate on buttonClickListener listener */
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    /** The delegate prepared listener. */
    private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

    /** delegate on completion listener */
    private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);

    /** delegate on error listener */
    private MediaPlayer.OnErrorListener errorListener = new PlaybackErrorListener(this);

    /**
     * Handler implementation used as a callback which will be notified of the current
     * playback time within the currently playing source
     */
    Handler timeHandler = new ProgressHandler(this);

    /** The parent view */
    protected View rootView;

    /** The new player button */
    protected View newPlayerButton;

    /** The view which toggles the play-pause action */
    protected ImageTextButton playPauseButton;

    /** The edit playlist button */
    protected View editPlaylistButton;

    /** playback progress bar */
    protected com.sun.mrfloat.widget.SeekBar seekBar;

    /** The ListView widget that manages the playlist/source queue */
    protected ListView listView;

    /** Instance of the android.media.MediaPlayer class that services this player */
    protected MediaPlayer mediaPlayer;

    /** The end time view */
    TextView endTimeView;

    /** The current playback time view */
    TextView currentTimeView;

    /**
     * AudioPlayer
     * <p/>
     * Instantiates a new AudioPlayer instance for the WS parent referenced in
     * the service parameter.
     * 
     * @param service
     *        The WS parent
     */
    protected AudioPlayer(WS service)
    {
        // Field initializers, including the adapter built with service, run after super returns,
        // so service must already be set by the BaseComponent constructor.
        super(service);
        try
        {
            // A failure anywhere in this block is reported and leaves the later views and
            // mediaPlayer unset, while the object is still handed back to getInstance.
            itemColor = WS.getTypeColor(getType());
            // Inflated with the translucent theme and no parent. A subclass may swap the layout
            // through getLayoutId, but the new layout must still contain every id looked up below.
            rootView = View.inflate(new ContextThemeWrapper(service, R.style.AppTranslucentTheme),
                    getLayoutId(), null);

            playPauseButton = (ImageTextButton) rootView.findViewById(R.id.audio_layout_play_pause);
            playPauseButton.setOnClickListener(buttonClickListener);

            newPlayerButton = rootView.findViewById(R.id.audio_layout_new_player);
            newPlayerButton.setOnClickListener(buttonClickListener);
            
            editPlaylistButton = rootView.findViewById(R.id.audio_layout_edit_playlist);
            editPlaylistButton.setOnClickListener(buttonClickListener);

            seekBar = (com.sun.mrfloat.widget.SeekBar) rootView.findViewById(R.id.audio_layout_seekbar);
            seekBar.setOnSeekBarChangeListener(seekListener);
            seekBar.setColor(itemColor);

            listView = (ListView) rootView.findViewById(R.id.audio_layout_listview);
            listView.setSelector(R.drawable.selector_audioplayer_listview);
            listView.setDivider(new ColorDrawable(itemColor));
            // The divider is one pixel high, in the same itemColor as the rows and seek bar.
            listView.setDividerHeight(1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);

            currentTimeView = (TextView) rootView.findViewById(R.id.audio_layout_currenttime);
            endTimeView = (TextView) rootView.findViewById(R.id.audio_layout_endtime);

            setContentView(rootView);

            // Listeners are installed before any playIndex call, so the first prepareAsync already
            // reports to preparedListener and errors reach errorListener.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
    }

    /**
     * Gets THE instance of the AudioPlayer singleton, creating it for the given service
     * if it does not exist yet. This method does not register the component with the
     * service's component manager.
     * 
     * @param service
     *        referenced parent WS
     * 
     * @return AudioPlayer The AudioPlayer singleton instance.
     */
    public static AudioPlayer getInstance(WS service)
    {
        try
        {
            // The service argument matters only on first creation; later calls return the existing
            // player whichever service is passed.
            if (instance == null)
                instance = new AudioPlayer(service);
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
        // Can be null when a field initializer throws, since initializers run outside the
        // constructor's try block.
        return instance;
    }

    /**
     * Adds the song corresponding to the media path referenced in the mediaPath
     * parameter. The AudioPlayer singleton instance is required, and will be auto
     * created for the WS service parent.
     * 
     * @param service
     *        referenced parent WS
     * @param mediaPath
     *        The absolute media file path
     * 
     * @return AudioPlayer The AudioPlayer instance for which the song was added
     */
    public static AudioPlayer addSong(WS service, String mediaPath)
    {
        try
        {
            instance = AudioPlayer.getInstance(service);
            instance.playlist.add(mediaPath);
            // On the fallback path the last two entries are null, and the file name alone is shown.
            String title[] = AudioPlayer.readMetadata(mediaPath);
            instance.titles.add(title[1] == null ? title[0] : title[0] + "-" + title[1] + "-" + title[2]);
            // The adapter is refilled from titles in full, so its order always mirrors playlist.
            instance.adapter.clear();
            AdapterUtil.fillAdapter(instance.adapter, instance.titles);
            instance.adapter.notifyDataSetChanged();

            // The very first song starts at once. Otherwise the new song starts only when the player
            // stopped, so a track that plays, is paused or is still preparing is never cut off.
            if (instance.playlist.size() == 1)
                instance.playIndex(0);
            else if (instance.stopped) instance.playIndex(instance.playlist.size() - 1);
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
        return instance;
    }

    /**
     * Adds the songs corresponding to the media paths referenced in the mediaPaths
     * parameter. The AudioPlayer singleton instance is required, and will be auto
     * created for the WS service parent.
     * 
     * @param service
     *        referenced parent WS
     * @param mediaPaths
     *        The absolute media file paths which will be added to the playlist.
     * 
     * @return AudioPlayer The AudioPlayer instance for which the songs were added.
     */
    public static AudioPlayer addSongs(WS service, String mediaPaths[])
    {
        try
        {
            instance = AudioPlayer.getInstance(service);
            // Index of the first path about to be added; with 3 queued, the new paths start at
            // index 3.
            int firstSong = instance.playlist.size();

            for (String path : mediaPaths)
            {
                instance.playlist.add(path);
                String title[] = AudioPlayer.readMetadata(path);
                instance.titles.add(title[1] == null ? title[0] : title[0] + "-" + title[1] + "-" + title[2]);
            }
            instance.adapter.clear();
            AdapterUtil.fillAdapter(instance.adapter, instance.titles);
            instance.adapter.notifyDataSetChanged();

            // With an empty array and the player stopped, firstSong equals playlist.size(), so
            // playIndex only resets the player.
            if (instance.playlist.size() == 1)
                instance.playIndex(0);
            else if (instance.stopped) instance.playIndex(firstSong);
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
        return instance;
    }

    /**
     * Posts the given progress update state to the progress handler when it equals the
     * player's current progress update state.
     * 
     * @param player
     *        the AudioPlayer to post to
     * @param enabled
     *        the progress update state to post
     */
    static void postProgressUpdate(AudioPlayer player, boolean enabled)
    {
        try
        {
            // Only a state matching updatingProgress is sent; a mismatched request is dropped
            // without notice. The boolean is boxed into obj.
            if (enabled == player.updatingProgress)
            {
                Message message = new Message();
                message.obj = enabled;
                player.progressHandler.sendMessage(message);
            }
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
    }

    /**
     * Extracts the title, artist and album of the media file indicated in the path
     * through MediaMetadataRetriever. If none can be read, the file name is returned
     * in place of the title.
     * 
     * @param path
     *        The absolute path to the media file for which the metadata will be
     *        extracted
     * 
     * @return String[] The metadata obtained from reading the media file.
     */
    public static String[] readMetadata(String path)
    {
        String metadata[] = null;
        try
        {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try
            {
                retriever.setDataSource(path);
            }
            catch (Exception e)
            {
                // An unreadable path frees the retriever before the file-name fallback below.
                retriever.release();
                throw e;
            }
            // The array returned below is ordered title, artist, album.
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            retriever.release();
            // All three missing counts as unreadable and takes the file-name fallback in the catch
            // below.
            if (title == null && artist == null && album == null) throw new Exception();
            // A single missing field becomes an empty string, so a song with no artist joins as
            // "Song--Album".
            if (title == null) title = "";
            if (artist == null) artist = "";
            if (album == null) album = "";
            metadata = new String[]
                {
                    title, artist, album
                };
        }
        catch (Exception e)
        {
            // Exceptions and Errors both end in the fallback here and are never reported.
            metadata = new String[]
                {
                    new File(path).getName(), null, null
                };
        }
        catch (Error e)
        {
            metadata = new String[]
                {
                    new File(path).getName(), null, null
                };
        }
        return metadata;
    }

    /**
     * Utility method that formats the milliseconds integer passed in the ms parameter
     * to a seconds and minutes time string for display on THIS player's GUI
     * 
     * @param ms
     *        Time in milliseconds to be formatted
     * 
     * @return String The formatted time value
     */
    static String formatTime(int ms)
    {
        String time = "";
        try
        {
            // For example, 125500 ms gives 125 s, which is 2 min and 5 s, shown as "2:05".
            // Negative input gives negative parts.
            int s = ms / 1000;
            int m = s / 60;
            s = s % 60;
            time = m + ":" + (s < 10 && s >= 0 ? "0" : "") + s;
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
        return time;
    }

    /*
     * (non-Javadoc)
     * @see com.sun.mrfloat.BaseComponent#restoreState(java.lang.String)
     */
    @Override
    public void restoreState(String startup)
    {
        try
        {
            // Uses the same separator that serialize appends. The trailing separator adds no empty
            // last item, since split drops trailing empty strings.
            String[] items = startup.split(";;.,.,;;");
            for (String item : items)
            {
                try
                {
                    // Each path goes through addSong, so the first one restored starts playback,
                    // and a failing entry does not stop the rest.
                    addSong(service, item);
                }
                catch (Error e)
                {
                    ErrorReporter.report();
                }
                catch (Exception e)
                {
                    ErrorReporter.report();
                }
            }
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
    }

    /**
     * Plays the source identified by the source's index in the sources queue.
     * 
     * @param index
     *        the index in the playlist that is to be played
     */
    public final void playIndex(int index)
    {
        try
        {
            // An index past the end, as onCompletion passes after the last song, just stops
            // playback; currentIndex keeps its old value.
            if (index >= playlist.size())
            {
                mediaPlayer.reset();
                stopped = true;
            }
            else
            {
                // reset returns the player to the idle state, the only state in which
                // setDataSource is accepted. A negative index fails at get after the reset, and
                // that failure is reported.
                mediaPlayer.reset();
                stopped = true;
                mediaPlayer.setDataSource(playlist.get(index));
                // prepareAsync returns at once; preparedListener is called once the source is
                // ready.
                mediaPlayer.prepareAsync();
                // Updated only after setDataSource and prepareAsync succeed, so a failed source
                // leaves the previous index in place, and the player stopped.
                currentIndex = index;
                stopped = false;
            }
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.mrfloat.BaseComponent#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        try
        {
            // After this, mediaPlayer is null, so later playIndex or addSong calls on this object
            // end in reported failures.
            mediaPlayer.release();
            mediaPlayer = null;
            // The singleton is cleared only when it is this object, so the next getInstance builds
            // a fresh player.
            if (instance == this) instance = null;
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
        // A separate try, so animations still stop when releasing the player throws.
        try
        {
            for (AudioPlayingAnimation animation : animations)
            {
                try
                {
                    // Each animation is stopped on its own, so one failure does not leave the
                    // others running.
                    animation.stop();
                }
                catch (Error e)
                {
                    ErrorReporter.report();
                }
                catch (Exception e)
                {
                    ErrorReporter.report();
                }
            }
            animations.clear();
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.mrfloat.BaseComponent#getTitle()
     */
    @Override
    public String getTitle()
    {
        return "AudioPlayer";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.mrfloat.BaseComponent#onHide()
     */
    @Override
    public void onHide()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.mrfloat.BaseComponent#getType()
     */
    @Override
    public int getType()
    {
        // This id is also passed to WS.getTypeColor in the constructor to obtain itemColor.
        return 82;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.mrfloat.BaseComponent#serialize()
     */
    @Override
    public final String serialize()
    {
        String output = "";
        try
        {
            // Every path is followed by the separator, e.g. "a.mp3;;.,.,;;b.mp3;;.,.,;;". Restore
            // splits on the same string, so a path containing it would come back as two entries.
            String[] items = playlist.toArray(new String[] {});
            StringBuilder builder = new StringBuilder("");
            for (String item : items)
            {
                try
                {
                    builder.append(item);
                    builder.append(";;.,.,;;");
                }
                catch (Error e)
                {
                    ErrorReporter.report();
                }
                catch (Exception e)
                {
                    ErrorReporter.report();
                }
            }
            output = builder.toString();
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
        return output;
    }

    /**
     * Creates a fresh AudioPlayer singleton and registers it with the service's
     * component manager.
     */
    protected void registerWithHost()
    {
        try
        {
            // Clearing first forces getInstance to construct a new player instead of returning the
            // old one; the previous instance is left as it is.
            instance = null;
            instance = AudioPlayer.getInstance(service);
            service.getViewManager().show(instance);
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
    }

    /**
     * Binds the list view with the list style that matches the current play mode.
     */
    protected void showModeMenu()
    {
        try
        {
            // Mode 2, the initial value, uses the single-line style. Every other value, including
            // 4, uses the multi-line binder and style.
            if (playMode == 2)
                new ListBinder(listView, new SingleLineBinder(this), ListStyles.singleLine);
            else
                new ListBinder(listView, new MultiLineBinder(this), ListStyles.multiLine);
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
    }

    /**
     * Retrieves the layout identifier for THIS AudioPlayer components
     * 
     * @return int The layout identifier.
     */
    protected int getLayoutId()
    {
        // Subclasses may override this; the constructor reads it before any subclass fields are
        // initialized.
        return R.layout.audio_layout;
    }

}
