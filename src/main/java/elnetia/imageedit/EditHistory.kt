package elnetia.imageedit

/**
 * One undoable edit: a stroke, a text or a crop.
 */
internal class EditStep(val undo: () -> Unit, val redo: () -> Unit)

/**
 * Undo and redo stacks of the editor. A new step drops everything that could be redone.
 */
internal class EditHistory {
    private val done = ArrayList<EditStep>()
    private val undone = ArrayList<EditStep>()

    val canUndo: Boolean
        get() = done.isNotEmpty()

    val canRedo: Boolean
        get() = undone.isNotEmpty()

    fun push(step: EditStep) {
        done.add(step)
        undone.clear()
    }

    /**
     * Undoes the latest step; does nothing when there is none.
     */
    fun undo() {
        val step = done.removeLastOrNull() ?: return
        step.undo()
        undone.add(step)
    }

    /**
     * Redoes the latest undone step; does nothing when there is none.
     */
    fun redo() {
        val step = undone.removeLastOrNull() ?: return
        step.redo()
        done.add(step)
    }
}
