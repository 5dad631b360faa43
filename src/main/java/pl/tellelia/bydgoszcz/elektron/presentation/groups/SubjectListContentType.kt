package pl.tellelia.bydgoszcz.elektron.presentation.groups

/** The content type of item [Int] of a lazy list of [items]: the item's class, so rows of one kind are reused. */
class SubjectListContentType(private val items: List<*>, private val classId: Int) : (Int) -> Any? {
    /**
     * A null item gives null. Otherwise the class name is joined with classId.
     */
    override fun invoke(index: Int): Any? = items[index]?.let { it::class.java.name + ":" + classId }
}
