/*
 * Lists four attribute ids for a circular image view and, as constants, the index of each
 * attribute within that array.
 */
package ui.styles;

public final class CircleImageViewAttrs {
    public static final int[] CircleImageView = new int[] { 2130968729, 2130968730, 2130968731, 2130968732 };
    public static final int CircleImageView_civ_border_color = 0;
    public static final int CircleImageView_civ_border_overlay = 1;
    public static final int CircleImageView_civ_border_width = 2;
    public static final int CircleImageView_civ_circle_background_color = 3;
}
