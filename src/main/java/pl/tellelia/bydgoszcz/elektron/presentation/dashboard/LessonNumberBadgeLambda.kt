/*
 * Holds a lesson number and colour, and when invoked draws LessonNumberBadge with them as a
 * reusable composable lambda.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Rysuje plakietkę z numerem lekcji w podanym kolorze.
 */
private class LessonNumberBadgeLambda(
    private val color: Color,
    private val lessonNumber: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LessonNumberBadge(lessonNumber, color)
    }
}
