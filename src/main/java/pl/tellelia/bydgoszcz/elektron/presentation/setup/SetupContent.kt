package pl.tellelia.bydgoszcz.elektron.presentation.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.crash.CrashReportDialogLambda1
import pl.tellelia.bydgoszcz.elektron.domain.model.SchoolClass
import pl.tellelia.bydgoszcz.elektron.presentation.common.DelayedLoading
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronCard

/**
 * The class list to choose from, with the note about a class that vanished from it, and a retry
 * when the list could not be read.
 */
@Composable
fun SetupContent(
    model: SetupViewModel,
    classes: List<SchoolClass>,
    changedFrom: String?,
    loading: Boolean,
    error: String?,
) {
    // The class being opened; taps are ignored until the choice is stored.
    val choosing: MutableState<String?> = remember { mutableStateOf(null) }
    val select: (Any?) -> Unit = remember(model) { { id -> choosing.value = id as String; model.select(id) } }
    LazyColumn(
        modifier = Modifier.fillMaxSize().safeDrawingPadding(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item(key = "title") {
            Column(Modifier.padding(bottom = 8.dp)) {
                Text("Witaj w eLektronie", style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Bold)
                Text(
                    "Wybierz swoją klasę. Plan lekcji i zastępstwa będą pobierane dla niej.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }
        }
        if (changedFrom != null) {
            item(key = "changed") {
                ElektronCard {
                    Text(
                        "Klasy $changedFrom nie ma już na liście szkoły albo zmieniła nazwę. Wybierz klasę ponownie.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
        if (error != null) {
            item(key = "error") {
                ElektronCard {
                    Text(error, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.error)
                    Button(onClick = model::refresh, enabled = !loading, modifier = Modifier.padding(top = 8.dp)) {
                        Text("Spróbuj ponownie")
                    }
                }
            }
        }
        if (loading && classes.isEmpty()) {
            item(key = "loading") {
                Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    DelayedLoading { CircularProgressIndicator() }
                }
            }
        }
        items(classes, key = { it.id }) { schoolClass ->
            val onClick = remember(schoolClass) { CrashReportDialogLambda1(select, schoolClass, choosing, 11) }
            ElektronCard(onClick = { if (choosing.value == null) onClick() }) {
                Text(schoolClass.shortName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                if (schoolClass.fullName.isNotBlank() && schoolClass.fullName != schoolClass.shortName) {
                    Text(
                        schoolClass.fullName,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
