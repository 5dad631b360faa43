/*
 * Top-level composable values for the substitutions screen: a share icon, a centered loading
 * spinner shown through DelayedLoading, and an empty-state card with a muted message. lambda_3
 * nests lambda_2 and lambda_5 nests lambda_4, so edits to the inner values also change the outer
 * ones. JvmName fixes the JVM class name that holds these fields.
 */
@file:JvmName("ComposableSingletons\$SubstitutionsScreenKt")

package pl.tellelia.bydgoszcz.elektron.presentation.substitutions

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pl.tellelia.bydgoszcz.elektron.presentation.common.DelayedLoading
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronCard

// Shared, capture-free composable lambdas of the substitutions screen.

@JvmField
val lambda_1: @Composable () -> Unit = {
    Icon(Icons.Default.Share, "Udostępnij wszystkie widoczne zastępstwa")
}

@JvmField
val lambda_2: @Composable () -> Unit = {
    CircularProgressIndicator()
}

/**
 * fillParentMaxSize stretches this lazy-list item to the list's whole viewport, so the spinner
 * sits in the middle of the screen area.
 */
@JvmField
val lambda_3: @Composable LazyItemScope.() -> Unit = {
    Box(Modifier.fillParentMaxSize(), Alignment.Center) {
        DelayedLoading(0L, lambda_2)
    }
}

/**
 * The ColumnScope receiver lets this be passed as ElektronCard content in lambda_5.
 */
@JvmField
val lambda_4: @Composable ColumnScope.() -> Unit = {
    Text(
        "Brak zastępstw dla Twojej klasy",
        Modifier.padding(16.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyLarge,
    )
}

/**
 * Used as a lazy-list item, so it only works inside a LazyColumn or LazyRow scope.
 */
@JvmField
val lambda_5: @Composable LazyItemScope.() -> Unit = {
    ElektronCard(content = lambda_4)
}
