package pl.tellelia.bydgoszcz.elektron.domain.model

/** Bottom-bar order: equal slots over the bar's width, mirrored for right-to-left layouts. */
object NavigationOrder {

    /** [order] with [route] moved to [index] (clamped to the list); unchanged when it is absent. */
    fun move(order: List<String>, route: String, index: Int): List<String> {
        val from = order.indexOf(route)
        if (from < 0) return order
        // An index before the start or past the end clamps to the first or last slot.
        val to = index.coerceIn(0, order.size - 1)
        if (to == from) return order
        return order.toMutableList().apply {
            removeAt(from)
            // After removal, [to] indexes the shortened list, so moving "a" of [a, b, c] to 2
            // gives [b, c, a].
            add(to, route)
        }
    }

    /** The slot under [x] on a bar [width] wide holding [itemCount] slots. */
    fun targetIndex(x: Float, width: Float, itemCount: Int, rtl: Boolean): Int {
        if (itemCount <= 0 || width <= 0f) return 0
        // An x left of the bar or past its end clamps to the edge slots.
        val slot = (x / (width / itemCount)).toInt().coerceIn(0, itemCount - 1)
        return if (rtl) itemCount - 1 - slot else slot
    }

    /** The left edge of slot [index]. */
    fun slotLeft(index: Int, width: Float, itemCount: Int, rtl: Boolean): Float {
        if (itemCount <= 0) return 0f
        // In right-to-left layouts, index 0 is drawn in the rightmost slot.
        val slot = if (rtl) itemCount - 1 - index else index
        return slot * (width / itemCount)
    }
}
