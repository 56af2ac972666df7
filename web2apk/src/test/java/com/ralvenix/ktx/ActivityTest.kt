/*
 * Checks the overridePendingTransition extension, whose boolean flag chooses between the close and
 * the open transition.
 */
package com.ralvenix.ktx

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityTest {
    @Test fun theFlagChoosesTheCloseOrOpenTransition() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With the flag true, the pair is recorded as the close transition and no open transition
        // is set.
        activity.overridePendingTransition(true, android.R.anim.fade_in, android.R.anim.fade_out)
        val close = shadowOf(activity).getOverriddenActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE)!!
        assertEquals(android.R.anim.fade_in to android.R.anim.fade_out, close.enterAnim to close.exitAnim)
        assertNull(shadowOf(activity).getOverriddenActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN))
    }
}
