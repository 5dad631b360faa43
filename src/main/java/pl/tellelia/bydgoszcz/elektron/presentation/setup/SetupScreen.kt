package pl.tellelia.bydgoszcz.elektron.presentation.setup

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun SetupScreen(model: SetupViewModel = hiltViewModel()) {
    val classes by model.classes.collectAsStateWithLifecycle()
    val loading by model.loading.collectAsStateWithLifecycle()
    val error by model.error.collectAsStateWithLifecycle()
    val changedFrom by model.changedFrom.collectAsStateWithLifecycle()

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
    ) {
        SetupContent(
            model = model,
            classes = classes,
            changedFrom = changedFrom,
            loading = loading,
            error = error,
        )
    }
}
