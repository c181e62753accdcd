package com.evvenix.custom.widget.slidr;

import android.app.Activity;

import com.evvenix.custom.widget.slidr.model.SlidrConfig;
import com.evvenix.custom.widget.slidr.model.SlidrInterface;
import com.evvenix.custom.widget.slidr.model.SlidrPosition;

/**
 * The type Slidr manager.
 */
public class SlidrManager {

    /**
     * Attach slidr interface.
     *
     * @param ac the ac
     * @return the slidr interface
     */
    public static SlidrInterface attach(Activity ac) {
        // Left-edge swipe: only touches that start inside the edge strip count, and edgeSize gives
        // that strip as a fraction of the screen.
        SlidrConfig config = new SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(0.3f)
                .edge(true)
                .edgeSize(0.18f) // The % of the screen that counts as the edge
                .build();
        return Slidr.attach(ac, config);
    }
}
