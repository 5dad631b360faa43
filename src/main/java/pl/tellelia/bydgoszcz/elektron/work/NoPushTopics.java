/*
 * Declares an empty final class with no fields or methods, so it carries no state or behaviour.
 */
package pl.tellelia.bydgoszcz.elektron.work;

public final class NoPushTopics {
}
