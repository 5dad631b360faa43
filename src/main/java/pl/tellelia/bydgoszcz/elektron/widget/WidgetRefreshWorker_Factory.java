/*
 * Builds WidgetRefreshWorker instances by joining runtime context and parameters with a
 * WidgetUpdater supplied by injection.
 */
package pl.tellelia.bydgoszcz.elektron.widget;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

public final class WidgetRefreshWorker_Factory {
    private final Provider<WidgetUpdater> updaterProvider;

    public WidgetRefreshWorker_Factory(Provider<WidgetUpdater> updaterProvider) {
        this.updaterProvider = updaterProvider;
    }

    public static WidgetRefreshWorker_Factory create(Provider<WidgetUpdater> updaterProvider) {
        return new WidgetRefreshWorker_Factory(updaterProvider);
    }

    public static WidgetRefreshWorker newInstance(Context context, WorkerParameters workerParams,
                                                  WidgetUpdater updater) {
        return new WidgetRefreshWorker(context, workerParams, updater);
    }

    /**
     * Asks the provider on every call, so whether workers share one updater depends on how
     * WidgetUpdater is bound.
     */
    public WidgetRefreshWorker get(Context context, WorkerParameters workerParams) {
        return newInstance(context, workerParams, this.updaterProvider.get());
    }
}
