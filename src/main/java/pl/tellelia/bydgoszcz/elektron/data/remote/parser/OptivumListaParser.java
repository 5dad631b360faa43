package pl.tellelia.bydgoszcz.elektron.data.remote.parser;

import kotlin.text.Regex;

/**
 * Holds the patterns used when reading list pages that link to plan files.
 */
public abstract class OptivumListaParser {

    /** {@code plany/o1.html} → group "o1". */
    public static final Regex HREF_RE = new Regex("plany/([ons]\\d+)\\.html");

    /** Duplicate id: {@code "<id> <id>"} or {@code "<id> <id> <label>"}. */
    public static final Regex DUP_RE = new Regex("^(\\S+)\\s+\\1(?:\\s+(.+))?$");
}
