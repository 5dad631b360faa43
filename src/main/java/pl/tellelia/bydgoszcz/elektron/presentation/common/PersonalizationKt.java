package pl.tellelia.bydgoszcz.elektron.presentation.common;

import androidx.compose.runtime.DynamicProvidableCompositionLocal;
import androidx.compose.runtime.NeverEqualPolicy;

import coil.ImageLoader$Builder$$ExternalSyntheticLambda2;

/**
 * Provides the composition local that carries personalization down the UI tree.
 */
public abstract class PersonalizationKt {

    public static final DynamicProvidableCompositionLocal LocalPersonalization;

    static {
        ImageLoader$Builder$$ExternalSyntheticLambda2 defaultFactory = new ImageLoader$Builder$$ExternalSyntheticLambda2(7);
        NeverEqualPolicy neverEqualPolicy = NeverEqualPolicy.INSTANCE$3;
        // With the never-equal policy, every provided value counts as a change and triggers
        // recomposition of readers, even when it equals the previous one.
        LocalPersonalization = new DynamicProvidableCompositionLocal(neverEqualPolicy, defaultFactory);
    }
}
