/*
 * Routes each intercepted proxy method call to Lua, where obj is either one function that handles
 * every method or a table of handlers keyed by method name. The handler receives a SuperCall
 * wrapper first, then the original arguments, so it can still run the overridden implementation.
 * When there is no handler, or the result is null after a LuaError is swallowed, the caller gets
 * false for booleans, a zero of the right type for primitive and numeric returns, and null
 * otherwise.
 */
package com.mirono

import dx.proxy.MethodInterceptor
import dx.proxy.MethodProxy
import org.luaj.LuaError
import org.luaj.LuaValue
import org.luaj.Varargs
import org.luaj.jcall
import org.luaj.lib.VarArgFunction
import org.luaj.lib.jse.CoerceJavaToLua
import org.luaj.lib.jse.CoerceLuaToJava

class LuaMethodInterceptor(private val obj: LuaValue) : MethodInterceptor {
    override fun intercept(
        target: Any?,
        args: Array<Any?>,
        methodProxy: MethodProxy
    ): Any? {
        val method = methodProxy.getOriginalMethod()
        val methodName = method.name
        
        // A function obj handles every method, while a table is looked up by name, so a call to
        // onClick uses obj["onClick"].
        val func: LuaValue = when {
            obj.isfunction() -> obj
            else -> obj[methodName]
        }
        
        val resultType = method.returnType

        // With no handler, primitive and numeric return types get false or a zero of their own type
        // instead of null.
        if (func.isnil()) {
            return when {
                resultType == Boolean::class.javaPrimitiveType || resultType == Boolean::class.javaObjectType -> false
                resultType.isPrimitive || Number::class.java.isAssignableFrom(resultType) -> zeroOf(resultType)
                else -> null
            }
        }

        // 构造参数列表：super调用包装器 + 原始参数
        val superCall = SuperCall(target, methodProxy)
        // Slot 0 holds superCall, so a method with two arguments gives the Lua handler three.
        val luaArgs = Array(args.size + 1) { index ->
            if (index == 0) superCall else args[index - 1]
        }

        // 调用Lua回调，void方法忽略返回值
        var result: Any? = null
        try {
            result = if (resultType == Void::class.java || resultType == Void.TYPE) {
                func.jcall(*luaArgs)
                null
            } else {
                func.jcall(*luaArgs)
            }
        } catch (e: LuaError) {
            // Lua错误被忽略，下面按返回类型给出默认值
        }

        return when {
            result == null && (resultType == Boolean::class.javaPrimitiveType || resultType == Boolean::class.javaObjectType) -> false
            result == null && (resultType.isPrimitive || Number::class.java.isAssignableFrom(resultType)) -> zeroOf(resultType)
            else -> result
        }
    }

    // The proxy unboxes the result to the method's return type, so the zero must be of that type.
    private fun zeroOf(type: Class<*>): Any = when (type.kotlin.javaPrimitiveType) {
        // javaPrimitiveType maps boxed classes as well, so java.lang.Long gives 0L; Integer and
        // any other type not listed fall through to an Int 0.
        Long::class.javaPrimitiveType -> 0L
        Float::class.javaPrimitiveType -> 0f
        Double::class.javaPrimitiveType -> 0.0
        Char::class.javaPrimitiveType -> '\u0000'
        Short::class.javaPrimitiveType -> 0.toShort()
        Byte::class.javaPrimitiveType -> 0.toByte()
        else -> 0
    }

    private class SuperCall(
        private val mObject: Any?,
        private val mMethodProxy: MethodProxy
    ) : VarArgFunction() {
        /**
         * Each Lua argument is coerced to the declared parameter type at the same position, so Lua
         * must not pass more arguments than the method has parameters. invokeSuper then runs the
         * non-intercepted implementation, and its result is coerced back to Lua.
         */
        override fun invoke(vargs: Varargs): Varargs {
            val n = vargs.narg()
            val args = arrayOfNulls<Any>(n)
            val argsType = mMethodProxy.argsType
            for (i in 0 until n) {
                args[i] = CoerceLuaToJava.coerce(vargs.arg(i + 1), argsType[i])
            }
            return CoerceJavaToLua.coerce(
                mMethodProxy.invokeSuper(mObject, args)
            )
        }

        override fun tostring(): LuaValue = valueOf(toString())

        override fun toString(): String {
            return "SuperCall{Object=$mObject, Method=$mMethodProxy}"
        }
    }
}
