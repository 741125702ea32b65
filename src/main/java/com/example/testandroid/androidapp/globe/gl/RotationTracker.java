package com.example.testandroid.androidapp.globe.gl;

/**
 * Turns a one-finger drag into a turn of the globe. A drag across the shorter side of the view
 * turns it half round, and the surface follows the finger: a drag down raises the latitude at the
 * centre, a drag right lowers its longitude.
 */
public class RotationTracker {

    private final float radiansPerPixel;
    private Point2 anchor = new Point2(0, 0);

    public RotationTracker(int width, int height) {
        radiansPerPixel = (float) Math.PI / Math.min(width, height);
    }

    /**
     * Remembers where the drag starts.
     */
    public void dragTo(Point2 pt) {
        anchor = pt;
    }

    /**
     * Writes into the transform the turn from the drag start to pt.
     */
    public void pick(Point2 pt, Transform transform) {
        Vector3 angles = transform.getTranslation();
        angles.x = -(pt.y - anchor.y) * radiansPerPixel;
        angles.y = -(pt.x - anchor.x) * radiansPerPixel;
    }
}
