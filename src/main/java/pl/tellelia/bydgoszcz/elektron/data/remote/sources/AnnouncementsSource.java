/*
 * Declares no members, so implementers take on no required methods.
 */
package pl.tellelia.bydgoszcz.elektron.data.remote.sources;

public interface AnnouncementsSource {
}
