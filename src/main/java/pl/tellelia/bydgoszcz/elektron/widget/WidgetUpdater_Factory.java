/*
 * Supplies WidgetUpdater instances built from an injected Context, for use by both widget worker
 * factories.
 */
package pl.tellelia.bydgoszcz.elektron.widget;

import android.content.Context;

import dagger.internal.Provider;

public final class WidgetUpdater_Factory implements Provider<WidgetUpdater> {
    private final javax.inject.Provider<Context> contextProvider;

    public WidgetUpdater_Factory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public WidgetUpdater get() {
        return newInstance(this.contextProvider.get());
    }

    public static WidgetUpdater_Factory create(javax.inject.Provider<Context> context) {
        return new WidgetUpdater_Factory(context);
    }

    public static WidgetUpdater newInstance(Context context) {
        return new WidgetUpdater(context);
    }
}
