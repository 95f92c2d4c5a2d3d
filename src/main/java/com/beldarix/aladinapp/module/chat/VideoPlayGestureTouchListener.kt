/*
 * Forwards every touch on its view to the given GestureDetector and returns whatever the detector
 * returns.
 */
package com.beldarix.aladinapp.module.chat

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class VideoPlayGestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
