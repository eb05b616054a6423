/*
 * Holds one row's title text and dock image views for reuse.
 */
package com.alverio.launcherproicons;

import android.widget.ImageSwitcher;
import android.widget.TextView;

class ViewHolder {
	TextView txtTitle;
	ImageSwitcher imgDockImg;
}
