package pl.tellelia.bydgoszcz.elektron.domain.util;

/**
 * Holds the last observed value.
 */
public final class LogOnChange {

    /**
     * Volatile so a write on one thread is seen by reads on other threads; it starts as null
     * before the first value is stored.
     */
    public volatile Object last;
}
