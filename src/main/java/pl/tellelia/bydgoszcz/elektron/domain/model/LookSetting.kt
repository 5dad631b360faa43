package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * The chosen background look: a [look] base, and for [BaseLook.CUSTOM] the user's own [hue]
 * (0..360) and intensity [tint] (0..1). Defaults are the stored defaults.
 */
data class LookSetting(
    val look: BaseLook = BaseLook.CLASSIC,
    val hue: Float = 250f,
    val tint: Float = 0.5f,
)
