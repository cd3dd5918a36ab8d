// Stands in for TourGuide's Overlay (worker8 TourGuide, not served): the code passes none, so no overlay is drawn.
package tourguide.tourguide;

public class Overlay {
}
