/*
 * Asks WidgetWallpaper whether the current wallpaper supports dark text and returns that nullable
 * answer unchanged.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import android.content.Context

import kotlinx.coroutines.CoroutineScope

internal class PaletteWallpaperQuery(private val context: Context) : suspend (CoroutineScope) -> Boolean? {
    override suspend fun invoke(scope: CoroutineScope): Boolean? {
        return WidgetWallpaper.supportsDarkText(context)
    }
}
