package pl.tellelia.bydgoszcz.elektron.presentation.transit
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
@Composable
internal fun LoadingCard(text: String) { Text(text) }
