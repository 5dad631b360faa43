/*
 * Declares the factory contract the Hilt WorkManager integration uses to build a WidgetTickWorker
 * from a context and worker parameters.
 */
package pl.tellelia.bydgoszcz.elektron.widget;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface WidgetTickWorker_AssistedFactory extends WorkerAssistedFactory {
    @Override
    ListenableWorker create(Context context, WorkerParameters params);
}
