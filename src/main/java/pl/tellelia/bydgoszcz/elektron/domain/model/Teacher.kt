/*
 * Immutable value holding a teacher's code, full name and url.
 */
package pl.tellelia.bydgoszcz.elektron.domain.model

data class Teacher(
    val code: String,
    val fullName: String,
    val url: String,
)
