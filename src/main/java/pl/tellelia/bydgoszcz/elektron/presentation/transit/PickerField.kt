package pl.tellelia.bydgoszcz.elektron.presentation.transit

/** Which stop the picker chooses: the user's own ([FROM]) or the school's ([TO]); [id] is the picker state. */
enum class PickerField(val id: Int) { FROM(1), TO(2) }
