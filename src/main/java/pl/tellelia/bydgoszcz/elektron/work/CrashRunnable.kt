package pl.tellelia.bydgoszcz.elektron.work

import pl.tellelia.bydgoszcz.elektron.domain.util.AppClock

// Celowa awaria aplikacji w trybie dewelopera.
class CrashRunnable() : Runnable  {

	/**
	 * Throws on every run; the message carries the current AppClock date.
	 */
	override fun run(): Unit { throw IllegalStateException("Symulowana awaria aplikacji (tryb dewelopera) - ${AppClock.today()}") }
}
