package pl.tellelia.bydgoszcz.elektron.presentation.announcements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import pl.tellelia.bydgoszcz.elektron.data.repository.AndroidNetworkStatus
import pl.tellelia.bydgoszcz.elektron.data.repository.AnnouncementsRepositoryImpl
import pl.tellelia.bydgoszcz.elektron.data.repository.clearFavoritesLocked
import pl.tellelia.bydgoszcz.elektron.data.repository.loadArticleBlock
import pl.tellelia.bydgoszcz.elektron.data.repository.loadOlderPages
import pl.tellelia.bydgoszcz.elektron.data.repository.upsertOneAndPersist
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.domain.model.SyncErrors
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncCoordinator
import pl.tellelia.bydgoszcz.elektron.domain.sync.SyncRequest
import pl.tellelia.bydgoszcz.elektron.presentation.common.FirstCollectWhileCollector
import pl.tellelia.bydgoszcz.elektron.presentation.common.ScreenMapLatestLambda
import pl.tellelia.bydgoszcz.elektron.presentation.common.ScreenMappingFlowCollector

/**
 * The announcements tab: the stored feed newest first, searched and filtered to favourites, shown
 * [PAGE] at a time and extended from the school's archive; and the article opened in the sheet.
 */
@Suppress("UNCHECKED_CAST")
class AnnouncementsViewModel(
    val repo: AnnouncementsRepositoryImpl,
    val coordinator: SyncCoordinator,
    network: AndroidNetworkStatus,
) : ViewModel() {

    /** An announcement with its normalised title and excerpt, searched by [SearchText]. */
    data class Indexed(val announcement: Announcement, val haystack: String)

    data class State(
        val query: String = "",
        val items: List<Announcement> = emptyList(),
        val favoritesOnly: Boolean = false,
        val favoriteCount: Int = 0,
        val offline: Boolean = false,
        val loadMoreError: Boolean = false,
        val hasMore: Boolean = false,
        val isInitialLoading: Boolean = true,
        val isRefreshing: Boolean = false,
    )

    /** The article state of the sheet: loading, or the error of the last load. */
    data class ArticleState(val loading: Boolean = false, val error: String? = null)

    val query = MutableStateFlow("")
    val favoritesOnly = MutableStateFlow(false)
    val visibleCount = MutableStateFlow(PAGE)
    val archiveExhausted = MutableStateFlow(false)
    val loadMoreError = MutableStateFlow(false)
    val loadingMore = MutableStateFlow(false)
    val isRefreshing = MutableStateFlow(false)
    private val isInitialLoading = MutableStateFlow(true)

    /** The last refresh failed to reach the site. */
    private val unreachable = MutableStateFlow(false)

    /** The article to show; null while the sheet is closed. */
    val focusArticle = MutableStateFlow<String?>(null)
    val articleState = MutableStateFlow(ArticleState())

    private val indexed: Flow<List<Indexed>> =
        flow<List<Indexed>> { repo.observeAll().collect(ScreenMappingFlowCollector(this, 10)) }.flowOn(Dispatchers.Default)

    private val online: StateFlow<Boolean> = network.online.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    private data class Filter(val query: String, val favoritesOnly: Boolean, val visible: Int, val exhausted: Boolean)

    private val filter = combine(query, favoritesOnly, visibleCount, archiveExhausted) { q, fav, visible, exhausted ->
        Filter(SearchText.normalize(q), fav, visible, exhausted)
    }

    private data class Flags(val offline: Boolean, val loadMoreError: Boolean, val initial: Boolean, val refreshing: Boolean)

    private val flags = combine(online, unreachable, loadMoreError, isInitialLoading, isRefreshing) { on, failed, moreError, initial, refreshing ->
        Flags(!on || failed, moreError, initial, refreshing)
    }

    /** How many stored announcements match the search and filter now. */
    @Volatile
    private var matchingCount = 0

    val state: StateFlow<State> = combine(indexed, filter, query, favoritesOnly, flags) { all, f, rawQuery, fav, fl ->
        val matching = all.filter { item ->
            (!f.favoritesOnly || item.announcement.isFavorite) && (f.query.isEmpty() || f.query in item.haystack)
        }
        matchingCount = matching.size
        State(
            query = rawQuery,
            items = matching.take(f.visible).map { it.announcement },
            favoritesOnly = fav,
            favoriteCount = all.count { it.announcement.isFavorite },
            offline = fl.offline,
            loadMoreError = fl.loadMoreError,
            // Favourites are all stored, so only the full list goes on into the archive.
            hasMore = matching.size > f.visible || (!f.favoritesOnly && !f.exhausted),
            isInitialLoading = fl.initial,
            isRefreshing = fl.refreshing,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, State())

    /** The announcement of the sheet ([ScreenMapLatestLambda] pipeline 4); null when closed or gone. */
    val article: StateFlow<Announcement?> =
        focusArticle.transformLatest(ScreenMapLatestLambda(4, this) as suspend FlowCollector<Any?>.(String?) -> Unit)
            .map { it as Announcement? }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    init {
        // A new search or filter starts again from the first page.
        viewModelScope.launch {
            var resets = 0L
            combine(query, favoritesOnly) { _, _ -> ++resets }.drop(1).collect(FirstCollectWhileCollector(this@AnnouncementsViewModel, 4))
        }
        viewModelScope.launch {
            sync()
            isInitialLoading.value = false
        }
    }

    fun setQuery(text: String) {
        query.value = text
    }

    fun setFavoritesOnly(value: Boolean) {
        favoritesOnly.value = value
    }

    /** Opens the sheet on announcement [id] (from the list or the dashboard). */
    fun setFocusArticle(id: String) {
        focusArticle.value = id
        loadArticle(id, force = false)
    }

    fun closeArticle() {
        focusArticle.value = null
        articleState.value = ArticleState()
    }

    /** Reads the article's page, when it is not stored yet or [force]d (retry). */
    fun loadArticle(id: String, force: Boolean) {
        articleState.value = ArticleState(loading = true)
        viewModelScope.launch {
            val result = repo.loadArticleBlock(id, force)
            if (focusArticle.value != id) return@launch
            articleState.value = ArticleState(
                loading = false,
                error = result.exceptionOrNull()?.let { SyncErrors.userMessage(it) },
            )
        }
    }

    fun toggleFavorite(announcement: Announcement) {
        viewModelScope.launch { repo.upsertOneAndPersist(announcement.copy(isFavorite = !announcement.isFavorite)) }
    }

    fun clearFavorites() {
        viewModelScope.launch { repo.clearFavoritesLocked() }
    }

    fun refresh() {
        if (isRefreshing.value) return
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                sync()
            } finally {
                isRefreshing.value = false
            }
        }
    }

    /**
     * Shows the next [PAGE] stored announcements; when every stored one is shown, reads older
     * pages of the school's archive first.
     */
    fun loadMore() {
        if (loadingMore.value) return
        if (matchingCount > visibleCount.value || archiveExhausted.value || favoritesOnly.value) {
            visibleCount.value += PAGE
            return
        }
        loadingMore.value = true
        loadMoreError.value = false
        viewModelScope.launch {
            try {
                repo.loadOlderPages()
                    .onSuccess { older ->
                        if (older.reachedEnd) archiveExhausted.value = true
                        visibleCount.value += PAGE
                    }
                    .onFailure { loadMoreError.value = true }
            } finally {
                loadingMore.value = false
            }
        }
    }

    private suspend fun sync() {
        val outcome = coordinator.sync(SyncRequest(setOf("anns")))
        unreachable.value = outcome.failures.containsKey("anns")
    }

    companion object {
        /** Announcements shown at first and added by each "Pokaż więcej". */
        const val PAGE = 10
    }
}

/** The article's flow fails quietly: the sheet then shows nothing rather than crashing. */
@Suppress("ClassName")
class `AnnouncementsViewModel$article$1$1`(arity: Int, completion: Any?) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
        collector.emit(null)
    }
}
