/*
 * Reads an integer system property by calling android.os.SystemProperties.getInt through
 * reflection. It returns the given default whenever the class or method can't be reached or the
 * call fails.
 */
package com.app.utility;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    /**
     * 读取 int system里面的全局参数
     * @param key key
     * @param def 默认值
     * @return 返回对应的值，如果没有找到返回def
     * @throws IllegalArgumentException
     */
    public static Integer getSystemInt(Context context, String key, int def)
            throws IllegalArgumentException {
        //通过反射java类得到SystemProperties所对应的java类
        Integer ret = def;
        try {
            // The class is loaded through the context's class loader. Passing the class object as
            // the receiver works because getInt is static.
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            ret = (Integer) getInt.invoke(systemProperties, key, def);
        } catch (IllegalArgumentException iAE) {
            // IllegalArgumentException, for example from invoke on an argument mismatch, is
            // rethrown to the caller; every other failure yields def.
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }
}
