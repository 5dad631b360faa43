package pl.tellelia.bydgoszcz.elektron.domain.repository

/** Light or dark colours; [SYSTEM] follows the device. Stored by constant name. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }
