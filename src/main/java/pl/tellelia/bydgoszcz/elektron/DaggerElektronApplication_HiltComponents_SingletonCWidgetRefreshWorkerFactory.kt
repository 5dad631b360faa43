/*
 * Makes each WidgetRefreshWorker that WorkManager starts, using the given context and parameters.
 * The WidgetUpdater is read from the singleton component at creation time, so the worker is new
 * each time while the updater is shared.
 */
package pl.tellelia.bydgoszcz.elektron

import android.content.Context

import androidx.work.WorkerParameters

import pl.tellelia.bydgoszcz.elektron.widget.WidgetRefreshWorker
import pl.tellelia.bydgoszcz.elektron.widget.WidgetRefreshWorker_AssistedFactory
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater

class `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider$3`(
  @JvmField val switchingProvider:
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`,
) : WidgetRefreshWorker_AssistedFactory {
  override fun create(context: Context, parameters: WorkerParameters): WidgetRefreshWorker =
      WidgetRefreshWorker(
      context, parameters, switchingProvider.singletonCImpl.widgetUpdaterProvider.get() as WidgetUpdater
    )
}
