package com.sun.mrfloat.compoments;

/**
 * Switch table that maps AudioAlbumViewMode values to case numbers.
 * 
 */
final class ModeSwitchMap
{
    /**
     * One slot per AudioAlbumViewMode value.
     */
    static final int[] switchMap = new int[AudioAlbumViewMode.values().length];

    static
    {
        try
        {
            // Only this slot is set, to 1; every other entry stays 0.
            switchMap[AudioAlbumViewMode.SECONDARY - 1] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
