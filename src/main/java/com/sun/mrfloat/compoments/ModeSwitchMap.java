package com.sun.mrfloat.compoments;

/**
 * Switch table that maps PlayMode values to case numbers.
 * 
 */
final class ModeSwitchMap
{
    /**
     * One slot per PlayMode value.
     */
    static final int[] switchMap = new int[PlayMode.values().length];

    static
    {
        try
        {
            // Only this slot is set, to 1; every other entry stays 0.
            switchMap[PlayMode.SECONDARY - 1] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
