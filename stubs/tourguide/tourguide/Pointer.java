// Stands in for TourGuide's Pointer (worker8 TourGuide, not served): a dot drawn on the target's centre.
package tourguide.tourguide;

public class Pointer {
    int color = 0xFFFFFFFF;

    public Pointer() {
    }
}
