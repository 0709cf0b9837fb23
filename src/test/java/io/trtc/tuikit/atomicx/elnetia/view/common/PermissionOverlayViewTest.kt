/*
 * Checks, for each overlay type, that dismiss hides the view as GONE and show makes it VISIBLE. It
 * also checks the card layout: the overlay's first child is a card holding an icon with a
 * drawable, then the type's title, then its description, read from the type's string resources.
 */
package io.trtc.tuikit.atomicx.elnetia.view.common

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionOverlayViewTest {
    @Test
    fun eachTypeShowsItsCardAndShowsAndDismisses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PermissionOverlayType.values().forEach { type ->
            val overlay = PermissionOverlayView(activity, type)
            // Setting the content view replaces the previous type's overlay, so each pass checks
            // only its own.
            activity.setContentView(overlay)
            overlay.dismiss()
            assertEquals(View.GONE, overlay.visibility)
            overlay.show()
            assertEquals(View.VISIBLE, overlay.visibility)

            // The assertions rely on this exact child order inside the card.
            val card = overlay.getChildAt(0) as ViewGroup
            val icon = card.getChildAt(0) as ImageView
            assertNotNull(icon.drawable)
            assertEquals(activity.getString(type.titleRes), (card.getChildAt(1) as TextView).text.toString())
            assertEquals(activity.getString(type.descriptionRes), (card.getChildAt(2) as TextView).text.toString())
        }
    }
}
