package pl.tellelia.bydgoszcz.elektron.presentation.common.theme;

import androidx.collection.IntListKt$$ExternalSyntheticOutline0;
import androidx.compose.ui.graphics.Color;
import androidx.work.NetworkType$EnumUnboxingLocalUtility;

/**
 * Four accent colors: primary, the color on it, a container and the color on the container.
 */
public final class AccentTones {
    /**
     * Each field is a packed Compose Color value kept as a long.
     */
    public final long primary;
    public final long onPrimary;
    public final long container;
    public final long onContainer;

    public AccentTones(long primary, long onPrimary, long container, long onContainer) {
        this.primary = primary;
        this.onPrimary = onPrimary;
        this.container = container;
        this.onContainer = onContainer;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccentTones)) {
            return false;
        }
        // Each color is compared with Color equality on the packed long values, in declaration
        // order.
        AccentTones other = (AccentTones) o;
        long otherPrimary = other.primary;
        if (!Color.equals_impl0(
                this.primary, otherPrimary)) {
            return false;
        }

        if (!Color.equals_impl0(
                this.onPrimary, other.onPrimary)) {
            return false;
        }

        if (!Color.equals_impl0(
                this.container, other.container)) {
            return false;
        }

        return Color.equals_impl0(
                this.onContainer, other.onContainer);
    }

    @Override
    public final int hashCode() {
        // Combines the four colors in field order with multiplier 31, so swapping two colors
        // changes the hash.
        return Long.hashCode(this.onContainer)
                + IntListKt$$ExternalSyntheticOutline0.m(
                this.container,
                IntListKt$$ExternalSyntheticOutline0.m(
                        this.onPrimary,
                        Long.hashCode(this.primary) * 31,
                        31
                ),
                31
        );
    }

    @Override
    public final String toString() {
        String primaryText = Color.toString_impl(this.primary);
        String onPrimaryText = Color.toString_impl(this.onPrimary);
        String containerText = Color.toString_impl(this.container);
        // The output has the form "AccentTones(primary=…, onPrimary=…, container=…,
        // onContainer=…)", with each color in Color's own text form.
        return NetworkType$EnumUnboxingLocalUtility.m(
                "AccentTones(primary=",
                primaryText,
                ", onPrimary=",
                onPrimaryText,
                ", container="
        ) + containerText + ", onContainer=" + Color.toString_impl(this.onContainer) + ")";
    }
}
