package pl.tellelia.bydgoszcz.elektron.domain.repository

/**
 * A newer release on offer: its [versionName], [title] and release [notes], the release [pageUrl],
 * the APK's [downloadUrl] when it has one, and whether it is a [prerelease].
 */
data class AppUpdate(
    val versionName: String,
    val title: String,
    val notes: String,
    val pageUrl: String,
    val downloadUrl: String?,
    val prerelease: Boolean,
)
