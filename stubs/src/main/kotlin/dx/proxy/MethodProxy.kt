// Stand-in for dx.proxy, a class-proxy library that no registry serves: the members that
// com.mirono.LuaMethodInterceptor uses, with invokeSuper calling the original method.
package dx.proxy

import java.lang.reflect.Method

interface MethodInterceptor {
    fun intercept(target: Any?, args: Array<Any?>, methodProxy: MethodProxy): Any?
}

class MethodProxy(private val originalMethod: Method) {
    val argsType: Array<Class<*>> get() = originalMethod.parameterTypes

    fun getOriginalMethod(): Method = originalMethod

    fun invokeSuper(obj: Any?, args: Array<Any?>): Any? = originalMethod.invoke(obj, *args)
}
