/*
 * Re-enters one of three composables with arguments captured at construction: the subject editor
 * dialog, the announcement article sheet or an article image. Each constructor maps its arguments
 * onto the same seven generic fields and sets switchingField. invoke then reads those fields back
 * in the positions the chosen composable expects. The mapping differs per variant, so a
 * constructor and its branch in invoke must be kept in step.
 */
package pl.tellelia.bydgoszcz.elektron.presentation.subjects

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import pl.tellelia.bydgoszcz.elektron.domain.model.Announcement
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.AnnouncementArticleSheet
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleBlockViews
import pl.tellelia.bydgoszcz.elektron.presentation.announcements.ArticleBlocks
import pl.tellelia.bydgoszcz.elektron.presentation.common.invokeContent

/** Recomposition entry shared by the subject editor, the announcement sheet and the article image. */
@Suppress("UNCHECKED_CAST")
class SubjectsScreenLambda10 : Function2<Composer, Int, Unit> {
    // Selects which of the three captured bodies runs.
    val switchingField: Int

    /**
     * The main argument: a subject item, an announcement or the ArticleBlockViews receiver, by
     * variant.
     */
    val target: Any

    /**
     * isSaving for the editor, compact for the sheet and for the image.
     */
    val flag: Boolean

    /**
     * classGroup, the loaded body or the caption, by variant.
     */
    val text: String?

    val action: Function0<Unit>

    /**
     * onReset, onDismiss or the image's Modifier, cast back in invoke.
     */
    val secondary: Any

    /**
     * onSave, onOpenLink or the image block.
     */
    val payload: Any

    /**
     * Changed flags captured from the caller.
     */
    val changed: Int

    /**
     * Each branch sets the lowest bit of the stored flags before handing them to invokeContent, so
     * stored flags of 6 are passed on as 7.
     */
    override fun invoke(param0: Composer, param1: Int) {
        when (this.switchingField) {
            0 -> {
                val updateChangedFlags = this.changed or 1
                invokeContent(param0, updateChangedFlags) { EditSubjectDialog(this.target as SubjectsViewModel.Item, this.text, this.flag, this.payload as Function2<String, Long?, Unit>, this.action, this.secondary as Function0<Unit>) }
            }
            1 -> {
                val updateChangedFlags = this.changed or 1
                // For the sheet, action is onBack and payload is onOpenLink, not the editor's
                // meanings.
                invokeContent(param0, updateChangedFlags) { AnnouncementArticleSheet(this.target as Announcement, this.flag, this.text, this.action, this.secondary as Function0<Unit>, this.payload as Function0<Unit>) }
            }
            else -> {
                val updateChangedFlags = this.changed or 1
                val modifier = this.secondary as Modifier
                val function = this.action
                // ArticleImage is called with the captured views object as its receiver.
                invokeContent(param0, updateChangedFlags) { (this.target as ArticleBlockViews).ArticleImage(this.payload as ArticleBlocks.Image, this.text, this.flag, modifier, function) }
            }
        }
    }

    /**
     * Sheet variant (1): onDismiss goes into secondary and onOpenLink into payload.
     */
    constructor(announcement: Announcement, compact: Boolean, loadedBody: String?, onBack: Function0<Unit>, onDismiss: Function0<Unit>, onOpenLink: Function0<Unit>, `$changed`: Int) {
        this.switchingField = 1
        this.target = announcement
        this.flag = compact
        this.text = loadedBody
        this.action = onBack
        this.secondary = onDismiss
        this.payload = onOpenLink
        this.changed = `$changed`
    }

    /**
     * Image variant (2): the block is kept in payload and the modifier in secondary.
     */
    constructor(views: ArticleBlockViews, block: ArticleBlocks.Image, caption: String?, compact: Boolean, modifier: Modifier, onOpenLink: Function0<Unit>, `$changed`: Int) {
        this.switchingField = 2
        this.target = views
        this.payload = block
        this.text = caption
        this.flag = compact
        this.secondary = modifier
        this.action = onOpenLink
        this.changed = `$changed`
    }

    /**
     * Editor variant (0): onSave goes into payload, onDismiss into action and onReset into
     * secondary, matching the argument order in invoke.
     */
    constructor(item: SubjectsViewModel.Item, classGroup: String?, isSaving: Boolean, onSave: Function2<String, Long?, Unit>, onDismiss: Function0<Unit>, onReset: Function0<Unit>, `$changed`: Int) {
        this.switchingField = 0
        this.target = item
        this.text = classGroup
        this.flag = isSaving
        this.payload = onSave
        this.action = onDismiss
        this.secondary = onReset
        this.changed = `$changed`
    }
}
