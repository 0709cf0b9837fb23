package elnetia.imageedit

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EditHistoryTest {
    @Test
    fun emptyStacksDoNothingAndANewStepDropsTheRedoStack() {
        val log = ArrayList<String>()
        fun step(name: String) = EditStep(undo = { log.add("-$name") }, redo = { log.add("+$name") })
        val history = EditHistory()
        history.undo()
        history.redo()
        history.push(step("a"))
        history.push(step("b"))
        history.undo()
        assertTrue(history.canRedo)
        history.push(step("c"))
        assertFalse(history.canRedo)
        history.redo()
        history.undo()
        history.undo()
        history.undo()
        assertFalse(history.canUndo)
        assertEquals(listOf("-b", "-c", "-a"), log)
    }
}
