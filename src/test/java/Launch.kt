/*
 * Runs the chosen activity through create, start and resume, then drains the main looper so that
 * posted work finishes before the views are read. printViews walks the visible view tree depth
 * first. The decor view is drawn into a bitmap of its laid-out size, which becomes the PNG.
 */
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the activity named by -Dactivity as Android's launcher would, prints its visible views and
 * writes a PNG of its window into target/. Run: mvn test -Dtest=Launch -Dactivity=CLASS
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun launch() {
        // Without -Dactivity, the main screen of the study app is launched.
        val name = System.getProperty("activity", "garvivo.focusstudyapp.MainActivity")
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        printViews(root, "")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $file")
    }

    private fun printViews(view: View, indent: String) {
        // A hidden or gone view is skipped along with all its children.
        if (view.visibility != View.VISIBLE) return
        // Only positive ids are looked up; if an id has no resource entry, the lookup throws and
        // no name is printed.
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = if (view is TextView && view.text.isNotEmpty()) " \"${view.text}\"" else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
    }
}
