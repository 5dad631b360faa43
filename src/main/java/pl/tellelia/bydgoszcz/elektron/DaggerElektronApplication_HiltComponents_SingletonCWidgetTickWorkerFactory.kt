/*
 * Makes each WidgetTickWorker that WorkManager starts, from the given context and parameters. Each
 * worker is new, but the WidgetUpdater it gets is the one cached instance read from the singleton
 * component when create runs.
 */
package pl.tellelia.bydgoszcz.elektron

import android.content.Context

import androidx.work.WorkerParameters

import pl.tellelia.bydgoszcz.elektron.widget.WidgetTickWorker
import pl.tellelia.bydgoszcz.elektron.widget.WidgetTickWorker_AssistedFactory
import pl.tellelia.bydgoszcz.elektron.widget.WidgetUpdater

class `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider$4`(
  @JvmField val switchingProvider:
      `DaggerElektronApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`,
) : WidgetTickWorker_AssistedFactory {
  override fun create(context: Context, parameters: WorkerParameters): WidgetTickWorker =
      WidgetTickWorker(
      context, parameters, switchingProvider.singletonCImpl.widgetUpdaterProvider.get() as WidgetUpdater
    )
}
