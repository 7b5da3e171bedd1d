package app.router;

import com.peltemex.annotationprocessor.annotation.UriKeyConverter;

import routing.UrlInterceptor;

public class UriResult {

    /**
     * 路由器名称
     */
    public final String module;

    /**
     * 类名
     */
    public final String className;

    /**
     * 方法名
     */
    public final String methodName;

    /**
     * 是否允许调用
     */
    public final boolean enabled;

    /**
     * 注解值
     */
    public final String key;

    /**
     * 拦截器
     */
    public final UrlInterceptor[] interceptors;

    /**
     * 替换用的 key 转换器
     */
    public final UriKeyConverter converter;

    /**
     * Lower-case scheme of the request this result was matched for (set by UriMatcher.match).
     */
    public String scheme = "";

    /**
     * Stores the arguments as given. The interceptor array is kept by reference, not copied.
     */
    public UriResult(String module, String classNameStr, String methodNameStr, boolean isEnable, String keyStr, UrlInterceptor[] mInterceptors, UriKeyConverter keyCheckerSub) {

        this.module = module;

        this.className = classNameStr;

        this.methodName = methodNameStr;

        this.enabled = isEnable;

        this.key = keyStr;

        this.interceptors = mInterceptors;

        this.converter = keyCheckerSub;

    }

}
