/*
 * Stand-in for the AdWhirl ad SDK's layout, an ad service that is not rebuilt here: an empty
 * layout with the one constructor the app calls. It shows no ads.
 */
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {

    /**
     * The key goes unused, unlike in AdWhirl.
     */
    public AdWhirlLayout(Activity context, String keyAdWhirl) {
        super(context);
    }
}
