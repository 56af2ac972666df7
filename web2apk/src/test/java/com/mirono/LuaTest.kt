/*
 * Runs Lua through luaj to test two bridges. The first is loadlayout, which turns nested Lua
 * tables into Android views. The second is LuaMethodInterceptor, which sends an intercepted Java
 * call to a Lua handler. The globals carry loadlayout and two view classes, and lua() compiles and
 * runs one chunk against them. The interceptor tests wrap a real method in MethodProxy and cover
 * table handlers, function handlers, calls through to the original method, and the default
 * returned when no handler answers.
 */
package com.mirono

import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import dx.proxy.MethodProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.luaj.LuaError
import org.luaj.LuaValue
import org.luaj.android.loadlayout
import org.luaj.lib.jse.CoerceJavaToLua
import org.luaj.lib.jse.JsePlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LuaTest {
    /**
     * loadlayout gets the app context and the same globals, so view ids can be stored as globals;
     * the coerced classes let Lua tables name view types.
     */
    private val globals = JsePlatform.standardGlobals().also {
        it["loadlayout"] = loadlayout(ApplicationProvider.getApplicationContext(), it)
        it["LinearLayout"] = CoerceJavaToLua.coerce(LinearLayout::class.java)
        it["TextView"] = CoerceJavaToLua.coerce(TextView::class.java)
    }
    /**
     * Compiles the chunk, runs it and returns its first value.
     */
    private fun lua(code: String): LuaValue = globals.load(code).call()

    @Test fun loadlayoutBuildsTheViewTree() {
        // The first array element is the class, keyed entries are attributes and nested tables are
        // children; orientation=1 equals VERTICAL and "fill" gives MATCH_PARENT.
        val root = lua("""return loadlayout{LinearLayout, orientation=1, {TextView, id="title", text="hi", layout_width="fill"}}""")
            .touserdata() as LinearLayout
        assertEquals(LinearLayout.VERTICAL, root.orientation)
        val title = root.getChildAt(0) as TextView
        assertEquals("hi", title.text.toString())
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, title.layoutParams.width)
        assertTrue(title.layoutParams is LinearLayout.LayoutParams)
        // The id "title" stores the same TextView instance as a global.
        assertSame(title, globals["title"].touserdata())
    }

    @Test fun loadlayoutArguments() {
        // A table passed as the second argument receives the ids instead of the globals.
        lua("ids = {}; loadlayout({TextView, id='t'}, ids)")
        assertTrue(lua("return ids.t").touserdata() is TextView)
        globals["parent"] = CoerceJavaToLua.coerce(FrameLayout(ApplicationProvider.getApplicationContext()))
        // A parent passed as the third argument makes the layout params the parent's type, here
        // FrameLayout.LayoutParams with height 20.
        val params = (lua("return loadlayout({TextView, layout_height=20}, {}, parent)").touserdata() as TextView).layoutParams
        assertTrue(params is FrameLayout.LayoutParams && params.height == 20)
        // A number in place of the ids table raises a LuaError; calling with no arguments returns
        // nil.
        val error = runCatching { lua("loadlayout({TextView}, 1)") }.exceptionOrNull()
        assertTrue(error is LuaError)
        assertTrue(lua("return loadlayout()").isnil())
    }

    @Test fun interceptorHandsTheCallToLua() {
        val method = StringBuilder::class.java.getMethod("append", String::class.java)
        val target = StringBuilder("a")
        // Each call intercepts StringBuilder.append("b") on a builder that starts as "a".
        fun call(handler: String) = LuaMethodInterceptor(lua(handler)).intercept(target, arrayOf("b"), MethodProxy(method))
        // a table handler, keyed by method name: the super-call wrapper, then the arguments
        assertEquals("x-b", call("return {append = function(super, s) return 'x-' .. s end}"))
        // a function handler whose wrapper reaches the original method
        assertSame(target, call("return function(super, s) return super(s .. 'c') end"))
        assertEquals("abc", target.toString())
        // no handler: false / 0 / null by return type
        val none = LuaMethodInterceptor(lua("return {}"))
        // With no handler, an object return type gives null, a boolean false and an int 0.
        assertNull(none.intercept(target, arrayOf("b"), MethodProxy(method)))
        assertEquals(false, none.intercept("", arrayOf(), MethodProxy(String::class.java.getMethod("isEmpty"))))
        assertEquals(0, none.intercept("", arrayOf(), MethodProxy(String::class.java.getMethod("length"))))
        // a zero of the method's own primitive type, with no handler or a nil result
        assertEquals(0L, none.intercept(5L, arrayOf(), MethodProxy(java.lang.Long::class.java.getMethod("longValue"))))
        val nil = LuaMethodInterceptor(lua("return function() end"))
        // A handler that returns nil also falls back to the return type's zero, here 0.0 for a
        // double.
        assertEquals(0.0, nil.intercept(5.0, arrayOf(), MethodProxy(java.lang.Double::class.java.getMethod("doubleValue"))))
    }
}
