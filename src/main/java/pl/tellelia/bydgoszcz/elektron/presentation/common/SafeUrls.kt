package pl.tellelia.bydgoszcz.elektron.presentation.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Opens links from school pages and the app's own screens in an outside app. Only http, https and
 * mailto links are opened, so a page cannot start other apps' intents through a link.
 */
object SafeUrls {
    private val ALLOWED = setOf("http", "https", "mailto")

    fun open(context: Context, url: String) {
        // Trimming keeps leading spaces from hiding the scheme, and lowercasing lets HTTPS pass. A
        // link with no scheme is ignored without any message.
        val uri = Uri.parse(url.trim())
        if (uri.scheme?.lowercase() !in ALLOWED) return
        // NEW_TASK lets this start from a context that is not an activity.
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "Brak aplikacji, która otworzy ten link.", Toast.LENGTH_SHORT).show()
        }
    }
}
