package pl.tellelia.bydgoszcz.elektron.work;

/**
 * Declares no methods, so implementers owe nothing.
 */
public interface NotificationSink {
}
