// Stand-in for the device's OpenGL ES 1.1 context (com.google.android.gles_jni.GLImpl behind
// javax.microedition.khronos.opengles.GL11). Under Robolectric no GL surface or context exists, so
// this object is handed to GameRenderer's surface callbacks instead: every call is answered,
// glGen* return fresh non-zero ids, everything else does nothing and returns the type's zero value.
// CONFIG is an EGLConfig to pass to onSurfaceCreated.
package device;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL11;

public final class StubGL implements InvocationHandler {
    public static final EGLConfig CONFIG = new EGLConfig() {
    };

    private int nextId = 1;

    private StubGL() {
    }

    /** A new GL11 (and so GL10) that answers every call. */
    public static GL11 create() {
        return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
                new StubGL());
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.startsWith("glGen")) {
            int n = (Integer) args[0];
            for (int i = 0; i < n; i++) {
                if (args[1] instanceof IntBuffer) {
                    IntBuffer ids = (IntBuffer) args[1];
                    ids.put(ids.position() + i, nextId++);
                } else {
                    ((int[]) args[1])[(Integer) args[2] + i] = nextId++;
                }
            }
        } else if (name.equals("equals")) {
            return proxy == args[0];
        } else if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        } else if (name.equals("toString")) {
            return "StubGL";
        }
        Class<?> type = method.getReturnType();
        // Queries get zero, false or null: glGetString gives null and glGetIntegerv writes
        // nothing, unlike a real context.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
