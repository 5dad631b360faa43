package pl.tellelia.bydgoszcz.elektron.domain.model

/**
 * Subject styles: their stored form (one subject a line, "key<TAB>name<TAB>colour"), the colour
 * palette and the name rules.
 */
object SubjectStyles {

    /** Badge colours on offer, in picker order. */
    val PALETTE: List<Long> = listOf(
        0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00897B,
        0xFF039BE5, 0xFF3949AB, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41,
    )

    /** Polish names of [PALETTE], index for index. */
    val COLOR_NAMES: List<String> = listOf(
        "czerwony", "pomarańczowy", "żółty", "zielony", "morski",
        "niebieski", "granatowy", "fioletowy", "różowy", "brązowy",
    )

    /** Longest custom name kept. */
    const val MAX_NAME = 40

    /**
     * A custom name as stored: control characters dropped, whitespace collapsed, cut to [MAX_NAME];
     * a blank result falls back to [key].
     */
    fun cleanName(name: String, key: String): String =
        name.replace(Regex("[\\p{Cntrl}\\s]+"), " ").trim().take(MAX_NAME).trim().ifBlank { key }

    /** The colour a subject shows before the user picks one: a palette entry chosen by its key. */
    fun defaultColor(key: String): Long = PALETTE[Math.floorMod(key.trim().lowercase().hashCode(), PALETTE.size)]

    /** The name to show for the plan's [apiName]: the custom one when set; null for a blank name. */
    fun displayName(apiName: String, styles: Map<String, SubjectStyle>): String? =
        styles[apiName]?.name?.takeIf { it.isNotBlank() } ?: apiName.takeIf { it.isNotBlank() }

    /** Reads the stored form; malformed lines are skipped, so a damaged value loses only those. */
    fun decode(raw: String?): Map<String, SubjectStyle> =
        raw.orEmpty().lineSequence().mapNotNull { line ->
            val parts = line.split('\t')
            // A line needs exactly two tabs and a non-empty key. [encode] replaces tabs in names
            // so the colour field never shifts.
            if (parts.size != 3 || parts[0].isEmpty()) return@mapNotNull null
            // Colours are hexadecimal, as [encode] writes them. An empty field means no colour,
            // while an unparsable one drops the whole line, not just its colour.
            val color = if (parts[2].isEmpty()) null else parts[2].toLongOrNull(16) ?: return@mapNotNull null
            // A repeated key keeps its last line.
            parts[0] to SubjectStyle(parts[1], color)
        }.toMap()

    /** The stored form of [styles]; default styles are left out. */
    fun encode(styles: Map<String, SubjectStyle>): String =
        styles.entries
            .filter { (key, style) -> key.isNotEmpty() && !key.contains('\t') && !key.contains('\n') && !style.isDefault() }
            .joinToString("\n") { (key, style) ->
                val name = style.name.replace(Regex("[\\t\\r\\n]"), " ")
                "$key\t$name\t${style.colorArgb?.toString(16).orEmpty()}"
            }
}
