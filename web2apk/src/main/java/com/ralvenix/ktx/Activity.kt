/*
 * On API 34 and above, the flag selects an open or close transition for
 * overrideActivityTransition; older versions call overridePendingTransition, which ignores the
 * flag.
 */
package com.ralvenix.ktx

import android.app.Activity
import android.os.Build
import androidx.annotation.AnimRes

fun Activity.overridePendingTransition(
    overrideTransitionClose: Boolean = false, @AnimRes enterAnim: Int, @AnimRes exitAnim: Int
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(
            if (overrideTransitionClose) Activity.OVERRIDE_TRANSITION_CLOSE
            else Activity.OVERRIDE_TRANSITION_OPEN, enterAnim, exitAnim
        )
    } else {
        overridePendingTransition(enterAnim, exitAnim)
    }
}
