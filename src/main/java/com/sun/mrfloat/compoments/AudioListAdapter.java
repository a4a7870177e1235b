package com.sun.mrfloat.compoments;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.AudioPlayingAnimation;

/**
 * AudioListAdapter
 * 
 */
final class AudioListAdapter extends ArrayAdapter<String>
{
    /**
     * Instantiates a new AudioListAdapter for the AudioPlayer parent referenced in the
     * player parameter.
     */
    AudioListAdapter(AudioPlayer player, Context context)
    {
        // The built-in layout goes to the superclass only; getView always builds its own rows.
        super(context, android.R.layout.simple_list_item_1);
        owner = player;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You
     * can either create a View manually or inflate it from an XML layout file. When the
     * View is inflated, the parent View (GridView, ListView...) will apply layout
     * parameters defined in the XML file.
     * 
     * @param position
     *        The position of the item within the adapter's data set of the item whose
     *        view we want.
     * @param convertView
     *        The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible
     *        to convert this view to display the correct data, this method can create a
     *        new view.
     * @param parent
     *        The parent that this view will eventually be attached to
     * 
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        try
        {
            // Runs for new rows only: builds the frame, registers the animation so release can
            // stop it, and applies itemColor and the touch listener. Reused rows keep all of this.
            if (convertView == null)
            {
                view = new FrameLayout(owner.service);
                View.inflate(owner.service, R.layout.audio_items_list_single_line, (ViewGroup) view)
                        .setBackgroundColor(Color.TRANSPARENT);
                // One animation is added per row created, not per bind, so the list grows with the
                // number of rows ever built.
                owner.animations.add((AudioPlayingAnimation) view.findViewById(R.id.audioPlayingAnimation));
                ((TextView) view.findViewById(R.id.items_name)).setTextColor(owner.itemColor);
                ImageView more = (ImageView) view.findViewById(R.id.items_list_more_button);
                more.setColorFilter(owner.itemColor);
                more.setOnTouchListener(owner.touchListener);
            }
            // Looked up again because reused rows skip the block above.
            ImageView more = (ImageView) view.findViewById(R.id.items_list_more_button);
            AudioPlayingAnimation animation = (AudioPlayingAnimation) view.findViewById(R.id.audioPlayingAnimation);
            String item = getItem(position);
            TextView name = (TextView) view.findViewById(R.id.items_name);
            name.setText(item);
            // The row's view id becomes its position.
            view.setId(position);
            // Only the row at currentIndex animates. Every other row is stopped, so a recycled row
            // never keeps a stale animation.
            if (owner.currentIndex == position)
            {
                animation.start();
                animation.setColor(owner.itemColor);
            }
            else
                animation.stop();
            // Mode 2 hides the more button and drops the name's touch listener. Mode 4 shows the
            // button with a click listener for this position. Any other mode leaves the row as it
            // was last bound.
            if (owner.playMode == 2)
            {
                name.setOnTouchListener(null);
                more.setVisibility(View.GONE);
                Log.d("ABC", "SET TO GONE");
            }
            else if (owner.playMode == 4)
            {
                name.setOnTouchListener(owner.touchListener);
                more.setVisibility(View.VISIBLE);
                // A new listener is created on every bind, because a recycled row may now show a
                // different position.
                more.setOnClickListener(new PlaylistMoreClickListener(owner, position));
                Log.d("ABC", "SET TO VISIBLE");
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
        // Null when creating a fresh row throws before the frame exists.
        return view;
    }

    /** referenced parent AudioPlayer */
    final AudioPlayer owner;
}
