package com.mirono

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import java.lang.reflect.Method
import org.luaj.LuaError
import org.luaj.LuaTable
import org.luaj.LuaValue
import org.luaj.lib.jse.CoerceJavaToLua
import org.luaj.lib.jse.CoerceLuaToJava

/**
 * Fails with an exception when the Lua value holds no View.
 */
private fun LuaValue.toView(): View = touserdata(View::class.java) as View

/**
 * Builds a View tree from a Lua layout table: `[1]` is the View class, each further integer entry
 * a child layout, each string key a property set through the view's setter; layout_width and
 * layout_height ("fill"/"match", "wrap" or pixels) make its layout params, and id stores the
 * view in env under that name.
 */
class LuaLayout(private val context: Context) {
    fun load(layout: LuaValue, env: LuaTable): LuaValue = load(layout, env, LuaValue.NIL)

    /** The parent, when given, gives the root its kind of layout params. */
    fun load(layout: LuaValue, env: LuaTable, parent: LuaValue): LuaValue {
        val table = layout.checktable()
        val viewClass = table[1].touserdata(Class::class.java) as Class<*>
        val view = viewClass.getConstructor(Context::class.java).newInstance(context) as View
        val luaView = CoerceJavaToLua.coerce(view)
        var width: Int? = null
        var height: Int? = null
        var key: LuaValue = LuaValue.NIL
        while (true) {
            val entry = table.next(key)
            key = entry.arg1()
            if (key.isnil()) break
            if (key.type() == LuaValue.TNUMBER) continue
            val value = entry.arg(2)
            when (val name = key.tojstring()) {
                "layout_width" -> width = dimension(value)
                "layout_height" -> height = dimension(value)
                "id" -> env[value.tojstring()] = luaView
                else -> setProperty(view, name, value)
            }
        }
        if (width != null || height != null) {
            val params = ViewGroup.LayoutParams(width ?: WRAP_CONTENT, height ?: WRAP_CONTENT)
            val group = if (parent.isnil()) null else parent.toView() as? ViewGroup
            view.layoutParams = group?.let { generateLayoutParams.invoke(it, params) as ViewGroup.LayoutParams } ?: params
        }
        for (i in 2..table.length()) {
            (view as ViewGroup).addView(load(table[i], env, luaView).toView())
        }
        return luaView
    }

    private fun dimension(value: LuaValue): Int = when (value.tojstring()) {
        "fill", "match" -> MATCH_PARENT
        "wrap" -> WRAP_CONTENT
        else -> value.checkint()
    }

    /** Calls set<Name> with the Lua value coerced to the type of the setter that takes it. */
    private fun setProperty(view: View, name: String, value: LuaValue) {
        val setter = "set" + name.replaceFirstChar { it.uppercaseChar() }
        val method = view.javaClass.methods.firstOrNull {
            it.name == setter && it.parameterTypes.size == 1 && fits(it.parameterTypes[0], value)
        } ?: throw LuaError("${view.javaClass.simpleName} has no $setter for $value")
        method.invoke(view, CoerceLuaToJava.coerce(value, method.parameterTypes[0]))
    }

    private fun fits(type: Class<*>, value: LuaValue): Boolean = when (value.type()) {
        LuaValue.TSTRING -> type.isAssignableFrom(String::class.java)
        LuaValue.TNUMBER -> type.isPrimitive && type != Boolean::class.javaPrimitiveType || Number::class.java.isAssignableFrom(type)
        LuaValue.TBOOLEAN -> type == Boolean::class.javaPrimitiveType || type == java.lang.Boolean::class.java
        LuaValue.TUSERDATA -> type.isInstance(value.touserdata())
        else -> !type.isPrimitive
    }

    private companion object {
        // protected in ViewGroup: the parent's kind of layout params from plain ones
        val generateLayoutParams: Method = ViewGroup::class.java
            .getDeclaredMethod("generateLayoutParams", ViewGroup.LayoutParams::class.java)
            .apply { isAccessible = true }
    }
}
