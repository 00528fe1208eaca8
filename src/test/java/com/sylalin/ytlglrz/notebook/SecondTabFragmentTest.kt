/*
 * Robolectric tests of the notebook tab in HomeActivity and of its editor, AddNotebookActivity.
 * home() builds HomeActivity and switches to the second tab. open() clicks a view, takes the
 * intent HomeActivity started and builds the editor from it, because Robolectric does not launch
 * the next activity by itself. Notes are read back both through the list adapter's titles and
 * through NotebookRepo, so the tests check what is shown and what is stored. add() types a title
 * with fixed content and saves it.
 */
package com.sylalin.ytlglrz.notebook

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.jj.callshow.happyheart.R
import com.jj.callshow.happyheart.ui.splash.grantStorage
import com.telderix.adapter.TitleTextAdapter
import com.telderix.main.HomeActivity
import core.feature.notebook.model.NotebookRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SecondTabFragmentTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun grant() = grantStorage()

    /**
     * Each call builds a fresh HomeActivity; the restart test relies on this to read the list
     * again from storage.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .apply { findViewById<View>(R.id.ll_two).performClick(); idle() }

    private fun list(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.rcv_notebook)

    private fun titles(home: HomeActivity) = (list(home).adapter as TitleTextAdapter).data

    private fun open(home: HomeActivity, tap: View): AddNotebookActivity {
        tap.performClick()
        // nextStartedActivity hands back each started intent once, so every open() call takes the
        // intent from its own click.
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(AddNotebookActivity::class.java, intent).setup().get()
    }

    private fun openNew(home: HomeActivity) = open(home, home.findViewById(R.id.tv_notebook_add))

    private fun openRow(home: HomeActivity, i: Int): AddNotebookActivity {
        // Draining the looper first lets the list lay out the rows added since the last save, so
        // the view holder exists.
        idle()
        return open(home, list(home).findViewHolderForAdapterPosition(i)!!.itemView)
    }

    /**
     * Returns the editor itself so calls can chain, as in type(...).tap(...).
     */
    private fun AddNotebookActivity.type(title: String, content: String) = apply {
        findViewById<EditText>(R.id.et_add_notebook_title).setText(title)
        findViewById<EditText>(R.id.et_add_notebook_content).setText(content)
    }

    private fun AddNotebookActivity.tap(id: Int) = apply { findViewById<View>(id).performClick(); idle() }

    private fun add(home: HomeActivity, title: String) =
        openNew(home).apply { type(title, "text"); tap(R.id.tv_add_notebook_save) }

    @Test
    fun addShowsTheNoteAlsoAfterRestart() {
        val home = home()
        assertTrue(add(home, "A").isFinishing)
        assertEquals(listOf("A"), titles(home))
        // A second HomeActivity shows the note is read back from storage, not only kept in the
        // first screen's adapter.
        assertEquals(listOf("A"), titles(home()))
    }

    @Test
    fun emptyFieldsAreRefused() {
        val home = home()
        // Saving with both fields empty disables the save view and toasts the missing title.
        val save = openNew(home).tap(R.id.tv_add_notebook_save).findViewById<View>(R.id.tv_add_notebook_save)
        assertFalse(save.isEnabled)
        assertEquals("请编辑云签标题", ShadowToast.getTextOfLatestToast())
        val editor = openNew(home).type("A", "").tap(R.id.tv_add_notebook_save)
        assertEquals("请编辑云签内容", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        // Typing into both fields enables save again, so the button state follows the text.
        editor.type("A", "text")
        assertTrue(editor.findViewById<View>(R.id.tv_add_notebook_save).isEnabled)
        // None of the refused saves reached the repository.
        assertEquals(0, NotebookRepo.getAll().size)
    }

    @Test
    fun editChangesTextAndPictureInPlace() {
        val home = home()
        add(home, "A")
        val editor = openRow(home, 0)
        assertEquals("A", editor.findViewById<EditText>(R.id.et_add_notebook_title).text.toString())
        editor.type("B", "new").tap(R.id.iv_notebook_picture_add)
        val dialog = editor.supportFragmentManager.findFragmentByTag("notebookPictureDialog") as PictureDialog
        (dialog.requireView() as ViewGroup).getChildAt(1).performClick()
        idle()
        editor.tap(R.id.tv_add_notebook_save)
        assertEquals(listOf("B"), titles(home))
        // single() also checks that the edit replaced the note instead of adding a second one.
        assertEquals(R.mipmap.notebook_picture_2, NotebookRepo.getAll().single().picture!!.resId)
    }

    @Test
    fun deleteAfterConfirming() {
        val home = home()
        add(home, "A")
        val editor = openRow(home, 0).tap(R.id.iv_delete)
        // The delete tap only opens a confirm dialog; nothing is removed until its confirm view is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete_confirm).performClick()
        idle()
        assertTrue(editor.isFinishing)
        assertEquals(emptyList<String>(), titles(home))
    }

    @Test
    fun newNotesNumberAfterTheHighestOrder() {
        val home = home()
        add(home, "A")
        add(home, "B")
        // This saves the first note again without changes; the asserts expect it to keep order 1
        // and C to take 3, one past the highest.
        openRow(home, 0).tap(R.id.tv_add_notebook_save)
        add(home, "C")
        assertEquals(listOf(1, 2, 3), NotebookRepo.getAll().map { it.order })
        assertEquals(listOf("A", "B", "C"), titles(home))
    }
}
