/*
 * Makes the tick worker's assisted factory available as a WorkerAssistedFactory in the
 * application-wide singleton component, tied to WidgetTickWorker.
 */
package pl.tellelia.bydgoszcz.elektron.widget;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = WidgetTickWorker.class)
public interface WidgetTickWorker_HiltModule {
    WorkerAssistedFactory bind(WidgetTickWorker_AssistedFactory factory);
}
