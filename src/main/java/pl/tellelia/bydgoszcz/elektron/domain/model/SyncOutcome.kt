package pl.tellelia.bydgoszcz.elektron.domain.model

/** The result of one sync: the sources that failed, with their errors. */
data class SyncOutcome(val failures: Map<String, Throwable> = emptyMap()) {
    /**
     * Success means no source failed, and an empty map counts as success.
     */
    val isSuccess: Boolean get() = failures.isEmpty()
}
