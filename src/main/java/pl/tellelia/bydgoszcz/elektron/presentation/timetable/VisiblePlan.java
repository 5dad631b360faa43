/*
 * Holds what the timetable shows at one moment: a page index, whether a whole week or a single day
 * is shown, the date, and that view's lessons. Two plans compare equal only when all four parts
 * match, so it can act as a value for change checks or map keys.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.timetable;

import pl.tellelia.bydgoszcz.elektron.domain.model.Lesson;

import java.time.LocalDate;
import java.util.List;

public final class VisiblePlan {
    public final int page;
    public final boolean weekMode;
    public final LocalDate date;
    public final List<Lesson> lessons;

    public VisiblePlan(int page, boolean weekMode, LocalDate date, List<Lesson> lessons) {
        this.page = page;
        this.weekMode = weekMode;
        this.date = date;
        this.lessons = lessons;
    }

    /**
     * Both date and lessons are dereferenced, so they must be non-null. List equality requires the
     * same lessons in the same order, judged by Lesson's own equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VisiblePlan)) {
            return false;
        }
        VisiblePlan plan = (VisiblePlan) o;
        int page = plan.page;
        if (this.page != page) {
            return false;
        }
        if (weekMode != plan.weekMode) {
            return false;
        }
        if (!date.equals(plan.date)) {
            return false;
        }
        if (!lessons.equals(plan.lessons)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in the order (page, weekMode, date, lessons), multiplying by 31 between
     * steps. Boolean.hashCode gives 1231 for true and 1237 for false, so page 2 in week mode gives
     * (2*31+1231)*31 = 40083 before date and lessons are added.
     */
    @Override
    public final int hashCode() {
        int m = (Integer.hashCode(page) * 31 + Boolean.hashCode(weekMode)) * 31;
        int i = (date.hashCode() + m) * 31;
        return lessons.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "VisiblePlan(page=" + page + ", weekMode=" + weekMode + ", date=" + date + ", lessons=" + lessons + ")";
    }
}
