/*
 * Holds one Polish locale and a date formatter built on it, so dates render as an unpadded day
 * number followed by the full month name.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.substitutions;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

public abstract class SubstitutionsViewModelKt {
    public static final Locale PL = new Locale("pl", "PL");
    public static final DateTimeFormatter DAY_FMT = DateTimeFormatter.ofPattern("d MMMM", SubstitutionsViewModelKt.PL);
}
