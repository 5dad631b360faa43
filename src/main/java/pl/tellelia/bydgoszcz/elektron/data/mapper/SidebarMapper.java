package pl.tellelia.bydgoszcz.elektron.data.mapper;

import kotlin.text.Regex;

/**
 * Holds the pattern that splits a sidebar entry into a name and a short code in parentheses.
 */
public abstract class SidebarMapper {

    /**
     * Matches "name (code)": group 1 is the name, group 2 the parenthesised short code.
     */
    public static final Regex TEACHER_PAREN = new Regex("^(.+?)\\s*\\(([^)]+)\\)\\s*$");
}
