package pl.tellelia.bydgoszcz.elektron.work

// FREED: zastępstwo bez nauczyciela, uczniowie zwolnieni do domu.
data class DeveloperToolsSubstitutionDraft(val substituteTeacher: String?, val roomOrInfo: String?, val notes: String?){
	/**
	 * FREED has no teacher and no notes; only roomOrInfo carries the message.
	 */
	companion object{ val FREED = DeveloperToolsSubstitutionDraft(null, "Uczniowie zwolnieni do domu", null) }

	override fun toString(): String = "SubstitutionDraft(substituteTeacher=$substituteTeacher, roomOrInfo=$roomOrInfo, notes=$notes)"
}
