/*
 * Applies one of four key or order functions chosen by classId. Cases 0 and 2 expect a
 * Substitution, while case 1 and every other value expect a WidgetSubstitution. Passing the wrong
 * argument type therefore throws ClassCastException.
 */
package pl.tellelia.bydgoszcz.elektron.widget

import pl.tellelia.bydgoszcz.elektron.domain.model.Substitution

class WidgetDataLoaderSelector(@JvmField val classId: Int) : (Any?) -> Any? {

    override fun invoke(argument: Any?): Any? {
        when (classId) {
            0 -> return WidgetDataLoader.substitutionKey(argument as Substitution)
            1 -> return SubstitutionsWidgetSubsItems.itemKey(argument as WidgetSubstitution)
            2 -> return WidgetDataLoader.substitutionOrder(argument as Substitution)
            else -> return WidgetDataLoader.widgetSubstitutionKey(argument as WidgetSubstitution)
        }
    }
}
