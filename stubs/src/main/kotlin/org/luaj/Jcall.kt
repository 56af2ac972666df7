// Stand-in for the one member of the luaj fork (org.luaj.*) that luaj-jse lacks; the rest of
// org.luaj is luaj-jse itself, relocated by this module's shade.
package org.luaj

import org.luaj.lib.jse.CoerceJavaToLua
import org.luaj.lib.jse.CoerceLuaToJava

/** Calls with Java values coerced to Lua (Lua values pass as they are); the first result back in Java. */
fun LuaValue.jcall(vararg args: Any?): Any? {
    val luaArgs = args.map { it as? LuaValue ?: CoerceJavaToLua.coerce(it) }.toTypedArray()
    return CoerceLuaToJava.coerce(invoke(luaArgs).arg1(), Any::class.java)
}
