package pl.tellelia.bydgoszcz.elektron.widget

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.os.Build

import pl.tellelia.bydgoszcz.elektron.domain.repository.ThemeMode

/**
 * Dopasowanie trybu widgetu do tapety, zależnie od przezroczystości.
 */
internal object WidgetWallpaper {

    /**
     * Próg nieprzezroczystości, poniżej którego tryb SYSTEM dopasowuje się
     * do jasności tapety.
     */
    const val OPACITY = 60

    /**
     * Czy tapeta pozwala na ciemny tekst; null, gdy nie da się tego ustalić.
     */
    fun supportsDarkText(context: Context): Boolean? =
        runCatching {
            // WallpaperColors needs API 27; this early return leaves runCatching and yields null,
            // meaning unknown.
            if (Build.VERSION.SDK_INT < 27) return null
            // Any exception from the wallpaper service also ends up as null rather than
            // propagating.
            supportsDarkText(WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM))
        }.getOrNull()

    /**
     * Czy podane kolory tapety pozwalają na ciemny tekst; null, gdy brak
     * kolorów lub system jest za stary.
     */
    fun supportsDarkText(colors: WallpaperColors?): Boolean? =
        runCatching {
            if (colors == null || Build.VERSION.SDK_INT < 27) return null
            // Bit 1 to WallpaperColors.HINT_SUPPORTS_DARK_TEXT.
            if (Build.VERSION.SDK_INT >= 31) (colors.colorHints and 1) != 0
            else colors.primaryColor.luminance() > 0.5f
        }.getOrNull()

    /**
     * Dla trybu SYSTEM przy przezroczystości poniżej [OPACITY] wybiera tryb
     * jasny lub ciemny zgodnie z tapetą; w pozostałych przypadkach zwraca [mode].
     */
    fun effectiveMode(
        mode: ThemeMode,
        opacity: Int,
        wallpaperSupportsDarkText: Boolean?,
    ): ThemeMode =
        if (
            mode == ThemeMode.SYSTEM &&
            opacity < OPACITY &&
            wallpaperSupportsDarkText != null
        ) {
            // A wallpaper that supports dark text is light, so the widget goes LIGHT; at opacity
            // 60 or more the wallpaper barely shows and the mode is kept.
            if (wallpaperSupportsDarkText) ThemeMode.LIGHT else ThemeMode.DARK
        } else {
            // An unknown wallpaper (null) also keeps the chosen mode.
            mode
        }
}
