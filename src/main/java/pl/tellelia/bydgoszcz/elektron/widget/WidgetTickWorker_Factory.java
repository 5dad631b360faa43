/*
 * Builds WidgetTickWorker instances by joining runtime context and parameters with a WidgetUpdater
 * supplied by injection.
 */
package pl.tellelia.bydgoszcz.elektron.widget;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

public final class WidgetTickWorker_Factory {
    private final Provider<WidgetUpdater> updaterProvider;

    public WidgetTickWorker_Factory(Provider<WidgetUpdater> updaterProvider) {
        this.updaterProvider = updaterProvider;
    }

    public static WidgetTickWorker_Factory create(Provider<WidgetUpdater> updaterProvider) {
        return new WidgetTickWorker_Factory(updaterProvider);
    }

    public static WidgetTickWorker newInstance(Context context, WorkerParameters workerParams,
                                               WidgetUpdater updater) {
        return new WidgetTickWorker(context, workerParams, updater);
    }

    /**
     * Calls the provider on every get, so updater sharing depends on how WidgetUpdater is bound.
     */
    public WidgetTickWorker get(Context context, WorkerParameters workerParams) {
        return newInstance(context, workerParams, this.updaterProvider.get());
    }
}
