/*
 * Invokes a static method through reflection, looked up by class name and method name. It tries
 * each static overload with that name and the right parameter count until one accepts the
 * arguments.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReflectUtils {
    /** Calls the static method of that name whose parameters take args; null when there is none. */
    public static Object invokeStatic(String className, String methodName, Object[] args) {
        try {
            for (Method m : Class.forName(className).getDeclaredMethods()) {
                // Overloads are matched only by name, static modifier and argument count. invoke
                // itself checks the argument types and throws IllegalArgumentException on a
                // mismatch, which moves the loop on to the next overload.
                if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(null, args);
                    } catch (IllegalArgumentException otherTypes) {
                        // an overload with other parameter types
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached when no overload accepts args, and also on any throwable: an unknown class, a
        // null args, or an exception inside the method wrapped by invoke. A null result therefore
        // cannot be told apart from a method that returned null.
        return null;
    }
}
