package pl.tellelia.bydgoszcz.elektron

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.presentation.common.ElektronAppViewModel

/**
 * The app's only activity. A launcher shortcut ("elektron_shortcut", a route) or a lesson link
 * ("elektron_lesson") in the starting intent, or in a later one, becomes [pendingDeepLink] until
 * the navigation host has opened it.
 */
class ElektronActivity : Hilt_ElektronActivity() {
  /**
   * Set by Hilt's injection, which runs inside super.onCreate. Reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var coordinator: SyncCoordinator

  /**
   * Created on first read and kept in the activity's ViewModelStore, so the same instance survives
   * recreation. The three producers give the store, the factory and the creation extras.
   */
  @Suppress("UNCHECKED_CAST")
  val appViewModel: ElektronAppViewModel by ViewModelLazy(
    ElektronAppViewModel::class,
    `ElektronActivity$special$$inlined$viewModels$default$1`(this, 1) as () -> androidx.lifecycle.ViewModelStore,
    `ElektronActivity$special$$inlined$viewModels$default$1`(this, 0) as () -> androidx.lifecycle.ViewModelProvider.Factory,
    `ElektronActivity$special$$inlined$viewModels$default$1`(this, 2) as () -> androidx.lifecycle.viewmodel.CreationExtras,
  )

  /**
   * Holds at most one link, and a newer intent's link replaces one not yet consumed. Null means
   * there is nothing to open.
   */
  val pendingDeepLink = MutableStateFlow<String?>(null)

  /** Asks for the notification permission; the answer is read again where it is shown. */
  val notifPermLauncher: ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Sets the default bar styles. The onCreate effect applies them again with icon tones for the
    // resolved theme.
    enableEdgeToEdge()
    // A recreated activity has already handled its intent's link.
    if (savedInstanceState == null) deepLinkOf(intent)?.let { pendingDeepLink.value = it }
    setContent(content = composableLambdaInstance(-1881291072, true, `ElektronActivity$onCreate$1`(this, 0)) as @Composable () -> Unit)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Makes getIntent() return this latest intent instead of the one that started the activity.
    setIntent(intent)
    // An intent carrying neither extra leaves any pending link as it is.
    deepLinkOf(intent)?.let { pendingDeepLink.value = it }
  }

  override fun onStart() {
    super.onStart()
    // Every start launches a new coroutine in lifecycleScope, and that scope is cancelled on
    // destroy.
    lifecycleScope.launch { `ElektronActivity$onStart$2`(this@ElektronActivity).invoke(this) }
  }

  fun consumeDeepLink() = ElektronActivityDeepLinkLambda(this, 0).invoke()

  fun clearChangelog() = ElektronActivityDeepLinkLambda(this, 1).invoke()

  /**
   * When both extras are present the lesson link wins. Returns null for a null intent or one with
   * neither extra.
   */
  private fun deepLinkOf(intent: Intent?): String? =
    intent?.getStringExtra("elektron_lesson") ?: intent?.getStringExtra("elektron_shortcut")
}
