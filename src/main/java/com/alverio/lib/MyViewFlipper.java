/*
 * A plain ViewFlipper subclass; the constructor that takes an AttributeSet is the one used when a
 * layout inflates it from XML.
 */
package com.alverio.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The ViewFlipper that the help layout pages through.
 */
public class MyViewFlipper extends ViewFlipper {

    public MyViewFlipper(Context context) {
        super(context);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
