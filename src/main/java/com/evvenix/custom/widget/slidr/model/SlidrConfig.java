package com.evvenix.custom.widget.slidr.model;

/**
 * Settings of a slide-to-close attachment: the edge it slides from, how easily a fling closes
 * (sensitivity), and whether only touches starting in an edge strip (edgeSize, a fraction of the
 * screen) count.
 */
public class SlidrConfig {

    private SlidrPosition position = SlidrPosition.LEFT;
    private float sensitivity = 1f;
    private float velocityThreshold = 5f;
    private float distanceThreshold = 0.25f;
    private boolean edgeOnly = false;
    private float edgeSize = 0.18f;

    private SlidrConfig() {
    }

    public SlidrPosition getPosition() {
        return position;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public float getVelocityThreshold() {
        return velocityThreshold;
    }

    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public boolean isEdgeOnly() {
        return edgeOnly;
    }

    /** Edge strip width (pixels) for a screen of the given size. */
    public float getEdgeSize(float size) {
        return edgeSize * size;
    }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder position(SlidrPosition position) {
            config.position = position;
            return this;
        }

        public Builder sensitivity(float sensitivity) {
            config.sensitivity = sensitivity;
            return this;
        }

        public Builder edge(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        public Builder edgeSize(float edgeSize) {
            config.edgeSize = edgeSize;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
