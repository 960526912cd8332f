/*
 * Renders the first screen offscreen and reports what it shows. After TestHost gives fresh state,
 * the login activity is built from a launcher intent and background work is given time to finish.
 * The window is then measured and drawn at a fixed 480×800, its visible texts are printed by a
 * recursive walk, and the drawing is written out as a PNG.
 */
package com.lorrevel.zlvpn

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: launches the app from the launcher under Robolectric against the API
 * stand-in, prints the texts on the screen and saves target/screenshot.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun start() {
        // Must come first: it starts the test API server and publishes its URL before any app
        // class reads that setting.
        TestHost.reset()
        println("API stand-in: ${TestHost.api}")
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.lorrevel.zlvpn", LoginMainActivity::class.java.name)
        val activity = Robolectric.buildActivity(LoginMainActivity::class.java, intent).setup().get()
        // With no condition this runs the main looper for the full default timeout, so replies
        // from the API can reach the screen.
        TestHost.settle()
        val root = activity.window.decorView
        // The decor view is measured and laid out here at exactly the bitmap's size, so the
        // drawing fills the 480×800 bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        println("Screen texts:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }

    private fun printTexts(view: View) {
        // A GONE or INVISIBLE view is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        // An empty text prints the hint in parentheses, and "()" when there is no hint; an empty
        // field with hint "x" prints "[EditText] (x)".
        if (view is TextView) println("  [${view.javaClass.simpleName}] ${view.text.ifEmpty { "(" + (view.hint ?: "") + ")" }}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
