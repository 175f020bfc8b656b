/*
 * Event carrying the Typeface to apply to text, stored by reference as passed.
 */
package com.zenrelin.ocamera.eventbus;

import android.graphics.Typeface;

public class CharacterSetTypefaceMessageEvent {

    public Typeface typeface;

    public CharacterSetTypefaceMessageEvent(Typeface typeface){
        this.typeface = typeface;
    }
}
