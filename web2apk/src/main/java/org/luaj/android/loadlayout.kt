/*
 * Exposes layout loading to Lua as a callable that builds a new LuaLayout on the stored context
 * each call and picks a load overload by argument count; other counts return nil.
 */
package org.luaj.android

import android.content.Context
import com.mirono.LuaLayout
import org.luaj.Globals
import org.luaj.LuaValue
import org.luaj.Varargs
import org.luaj.lib.VarArgFunction

class loadlayout(var mContext: Context?, val globals: Globals) : VarArgFunction() {

    override fun invoke(args: Varargs): Varargs {
        // Throws if the context is null, before any layout is built.
        mContext = mContext!!
        when (args.narg()) {
            1 -> {
                val r: LuaLayout = LuaLayout(mContext!!)
                return r.load(args.arg1(), globals)
            }

            2 -> {
                val r: LuaLayout = LuaLayout(mContext!!)
                // checktable raises a Lua error when the second argument is not a table.
                return r.load(args.arg1(), args.arg(2).checktable())
            }

            3 -> {
                val r: LuaLayout = LuaLayout(mContext!!)
                return r.load(args.arg1(), args.arg(2).checktable(), args.arg(3))
            }

            else -> return NIL
        }
    }


}
