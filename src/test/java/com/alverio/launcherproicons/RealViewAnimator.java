package com.alverio.launcherproicons;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * For the start: takes the place of Robolectric's ViewAnimator shadow, which keeps its own shown
 * child, so that ViewAnimator runs its own code and a switcher shows the child that the app set.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
