/*
 * Holds a map label's bounds as four float edges, with value equality and hashing over all of
 * them, so equal rectangles can be matched in sets or maps.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.transit;

public final class MapLabelRect {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public MapLabelRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Float.compare is used rather than ==, so NaN edges count as equal and 0.0f differs from
     * -0.0f. This keeps equals consistent with Float.hashCode.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapLabelRect)) {
            return false;
        }
        MapLabelRect rect = (MapLabelRect) o;
        float left = rect.left;
        if (Float.compare(this.left, left) != 0) {
            return false;
        }
        if (Float.compare(top, rect.top) != 0) {
            return false;
        }
        if (Float.compare(right, rect.right) != 0) {
            return false;
        }
        return Float.compare(bottom, rect.bottom) == 0;
    }

    /**
     * Combines the edges left, top, right, bottom in that order, multiplying by 31 between steps,
     * so rectangles with swapped edges usually hash differently.
     */
    @Override
    public final int hashCode() {
        int i = Float.hashCode(left) * 31;
        int m = (Float.hashCode(top) + i) * 31;
        int m1 = (Float.hashCode(right) + m) * 31;
        return Float.hashCode(bottom) + m1;
    }

    @Override
    public final String toString() {
        return "MapLabelRect(left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ")";
    }
}
