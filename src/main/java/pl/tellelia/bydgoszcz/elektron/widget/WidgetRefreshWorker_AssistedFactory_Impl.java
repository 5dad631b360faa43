/*
 * Implements that contract by forwarding to WidgetRefreshWorker_Factory, which adds an injected
 * WidgetUpdater. Both static creators wrap one new instance in InstanceFactory.
 */
package pl.tellelia.bydgoszcz.elektron.widget;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class WidgetRefreshWorker_AssistedFactory_Impl implements WidgetRefreshWorker_AssistedFactory {
    private final WidgetRefreshWorker_Factory delegateFactory;

    @Override
    public WidgetRefreshWorker create(Context context, WorkerParameters params) {
        return this.delegateFactory.get(context, params);
    }

    /**
     * InstanceFactory hands back the same wrapped instance on every get.
     */
    public static Provider<WidgetRefreshWorker_AssistedFactory> create(WidgetRefreshWorker_Factory delegateFactory) {
        WidgetRefreshWorker_AssistedFactory_Impl impl = new WidgetRefreshWorker_AssistedFactory_Impl(delegateFactory);
        return InstanceFactory.create(impl);
    }

    public WidgetRefreshWorker_AssistedFactory_Impl(WidgetRefreshWorker_Factory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * Same as create, but typed as Dagger's internal Provider.
     */
    public static dagger.internal.Provider createFactoryProvider(WidgetRefreshWorker_Factory delegateFactory) {
        WidgetRefreshWorker_AssistedFactory_Impl impl = new WidgetRefreshWorker_AssistedFactory_Impl(delegateFactory);
        return InstanceFactory.create(impl);
    }
}
