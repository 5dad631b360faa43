package pl.tellelia.bydgoszcz.elektron.data.mapper;

import kotlin.text.Regex;

/**
 * Holds the marker pattern that opens stored article content; the pattern is anchored, so a marker
 * anywhere but the very start does not match.
 */
public abstract class ArticleContent {

    /** Leading marker such as {@code <!--eLektron-article:12345-->}; group 1 is the article id. */
    public static final Regex MARKER = new Regex("^<!--eLektron-article:(\\d+)-->");
}
