// Stands in for TourGuide's Pointer (worker8 TourGuide, not served): a dot drawn on the target's centre.
package tourguide.tourguide;

import android.graphics.Color;

public class Pointer {
    int color = Color.WHITE;

    public Pointer() {
    }
}
