/*
 * Runs PaletteWallpaperQuery on Dispatchers.IO by passing it as the withContext block. It returns
 * that query's nullable Boolean, so the wallpaper check runs off the caller's dispatcher.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PaletteWallpaperLoader(private val context: Context) : suspend (CoroutineScope) -> Boolean? {
    override suspend fun invoke(scope: CoroutineScope): Boolean? {
        return withContext(Dispatchers.IO, PaletteWallpaperQuery(context))
    }
}
