/*
 * A plain holder of shape settings with a getter and setter per field and no checks, so any value,
 * negative radii included, is stored exactly as given. Every field starts at 0 until set.
 */
package app.placeorder.colors;

/**
 * What {@code createDrawable} draws: fill colour, corner radius in dp (or four corner radii in px
 * when it is 0) and stroke.
 */
public class ShapeConfig {
    /**
     * Fill colour as an ARGB int; the default 0 is fully transparent.
     */
    private int color;
    /**
     * When this stays 0, the four per-corner radii below are the ones that apply.
     */
    private float radius;
    /**
     * The per-corner radii run clockwise from the top left.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    /**
     * Stroke width and colour are read together with the fill by whatever draws from this config.
     */
    private int strokeWidth;
    private int strokeColor;

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getTopLeftRadius() { return topLeftRadius; }
    public void setTopLeftRadius(float topLeftRadius) { this.topLeftRadius = topLeftRadius; }
    public float getTopRightRadius() { return topRightRadius; }
    public void setTopRightRadius(float topRightRadius) { this.topRightRadius = topRightRadius; }
    public float getBottomRightRadius() { return bottomRightRadius; }
    public void setBottomRightRadius(float bottomRightRadius) { this.bottomRightRadius = bottomRightRadius; }
    public float getBottomLeftRadius() { return bottomLeftRadius; }
    public void setBottomLeftRadius(float bottomLeftRadius) { this.bottomLeftRadius = bottomLeftRadius; }
    public int getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(int strokeWidth) { this.strokeWidth = strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int strokeColor) { this.strokeColor = strokeColor; }
}
