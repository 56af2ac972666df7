package com.mirono

import android.view.View
import org.luaj.LuaValue

/**
 * Fails with an exception when the Lua value holds no View.
 */
private fun LuaValue.toView(): View = touserdata(View::class.java) as View
