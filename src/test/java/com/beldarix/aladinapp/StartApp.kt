/*
 * Launches MainActivity, lets the first screen settle, then prints every visible, non-blank text
 * on screen and saves a PNG of the whole window. Both the text walk and the screenshot start from
 * the activity's decor view.
 */
package com.beldarix.aladinapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (see README): opens the launcher MainActivity against the stand-in server,
 * prints the texts on screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val main = launch(MainActivity::class.java).get()
        waitFor("first screen") { true }
        Thread.sleep(1000)
        waitFor("first screen") { true }
        val root = main.window.decorView
        // Walks the view tree depth-first in child order. A view that is not VISIBLE hides its
        // whole subtree, and blank TextViews are dropped.
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        println("screen texts: " + texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png", "target/start.png"))
        // PNG is lossless, so the quality 100 is ignored; FileOutputStream throws if the output
        // folder does not exist.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }
}
