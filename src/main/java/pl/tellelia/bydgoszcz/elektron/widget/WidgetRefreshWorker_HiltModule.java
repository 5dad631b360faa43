/*
 * Makes the refresh worker's assisted factory available as a WorkerAssistedFactory in the
 * application-wide singleton component, tied to WidgetRefreshWorker.
 */
package pl.tellelia.bydgoszcz.elektron.widget;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = WidgetRefreshWorker.class)
public interface WidgetRefreshWorker_HiltModule {
    WorkerAssistedFactory bind(WidgetRefreshWorker_AssistedFactory factory);
}
