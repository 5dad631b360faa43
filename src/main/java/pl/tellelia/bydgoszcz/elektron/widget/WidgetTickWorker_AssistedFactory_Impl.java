/*
 * Implements that contract by forwarding to WidgetTickWorker_Factory, which adds an injected
 * WidgetUpdater. Both static creators wrap one new instance in InstanceFactory.
 */
package pl.tellelia.bydgoszcz.elektron.widget;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class WidgetTickWorker_AssistedFactory_Impl implements WidgetTickWorker_AssistedFactory {
    private final WidgetTickWorker_Factory delegateFactory;

    @Override
    public WidgetTickWorker create(Context context, WorkerParameters params) {
        return this.delegateFactory.get(context, params);
    }

    /**
     * InstanceFactory returns this single wrapped instance on every get.
     */
    public static Provider<WidgetTickWorker_AssistedFactory> create(WidgetTickWorker_Factory delegateFactory) {
        WidgetTickWorker_AssistedFactory_Impl impl = new WidgetTickWorker_AssistedFactory_Impl(delegateFactory);
        return InstanceFactory.create(impl);
    }

    public WidgetTickWorker_AssistedFactory_Impl(WidgetTickWorker_Factory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * Same as create, but typed as Dagger's internal Provider.
     */
    public static dagger.internal.Provider createFactoryProvider(WidgetTickWorker_Factory delegateFactory) {
        WidgetTickWorker_AssistedFactory_Impl impl = new WidgetTickWorker_AssistedFactory_Impl(delegateFactory);
        return InstanceFactory.create(impl);
    }
}
