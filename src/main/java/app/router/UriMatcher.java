/*
 * Resolves a routing request to a registered route entry, keyed first by module and then by a key
 * that a scheme-specific converter derives from the request text. A single lazily created instance
 * loads the converters and the route tables through ServiceLoader, and the tables feed entries
 * back through addRoute via the registry. findRoute checks scheme, converter, module and key in
 * turn, and may then follow the entry's own converter to a second key. match wraps findRoute and
 * records the request scheme on the entry it finds.
 */
package app.router;

import android.net.Uri;
import android.text.TextUtils;

import com.app.utility.CollectionUtils;
import com.peltemex.annotationprocessor.annotation.UriKeyConverter;
import com.peltemex.componentmanager.router.common.UriAnnotaionHandlerInit;
import com.peltemex.componentmanager.router.common.UriHandlerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger2;
import routing.WebRequest;

/**
 * 根据 {@link WebRequest} 里的路由, 查找对应的 {@link UriResult}
 */
public class UriMatcher {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built matcher
     * to other threads.
     */
    private static volatile UriMatcher instance;

    /**
     * Module name to key to entry; the outer map is concurrent, while each per-module map is a
     * plain HashMap.
     */
    private ConcurrentHashMap<String, HashMap<String, UriResult>> routes = new ConcurrentHashMap<>();

    /**
     * Trimmed lower-case scheme to the converter that turns a request string into a route key;
     * filled only in the constructor.
     */
    protected HashMap<String, UriKeyConverter> converters = new HashMap<>();

    private UriMatcher() {

        ServiceLoader<UriKeyConverter> serviceLoader = ServiceLoader.load(UriKeyConverter.class);

        Iterator<UriKeyConverter> it = serviceLoader.iterator();

        while (it.hasNext()) {

            UriKeyConverter converter = it.next();

            String[] schemes = converter.getSchemes();

            // A converter without schemes is skipped, so no lookup can ever reach it.
            if (schemes == null || schemes.length == 0) {
                continue;
            }

            for (String scheme : schemes) {

                if (TextUtils.isEmpty(scheme)) {
                    continue;
                }

                // Normalized the same way as request schemes in findRoute, so "App " and "app"
                // share one entry.
                scheme = scheme.trim().toLowerCase();

                if (converters.containsKey(scheme)) {
                    // Two converters claiming one scheme make construction fail, so getInstance
                    // throws instead of picking one of them.
                    throw new IllegalStateException("出现了重复的scheme配置.scheme:" + scheme);
                }

                converters.put(scheme, converter);
            }

        }

        // The generated route tables, in the order of their services file: the first to register a key wins.
        UriHandlerRegistry registry = new UriHandlerRegistry(this);

        for (UriAnnotaionHandlerInit table : ServiceLoader.load(UriAnnotaionHandlerInit.class)) {
            table.init(registry);
        }

    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static UriMatcher getInstance() {

        if (instance == null) {
            synchronized (UriMatcher.class) {
                if (instance == null) {
                    instance = new UriMatcher();
                }
            }
        }

        return instance;
    }

    /**
     * 添加路由
     *
     * @param uriResult 要添加的路由
     */
    public void addRoute(UriResult uriResult) {

        // A disabled entry, or one without a module or key, is dropped silently and never stored.
        if (!uriResult.enabled) {
            return;
        }

        String module = uriResult.module;

        if (TextUtils.isEmpty(module)) {
            return;
        }

        if (TextUtils.isEmpty(uriResult.key)) {
            return;
        }

        HashMap<String, UriResult> keyMap = routes.get(module);

        if (keyMap == null) {
            keyMap = new HashMap<>();
            routes.put(module, keyMap);
        }

        // The first entry for a module and key stays; later duplicates are only logged.
        if (keyMap.containsKey(uriResult.key)) {
            Logger2.info("addIndex", "已经存在 key:" + uriResult.key);
            return;
        }

        keyMap.put(uriResult.key, uriResult);

    }

    /**
     * {@link #findRoute} for callers that read the request's scheme from the result.
     */
    public UriResult match(WebRequest request) {

        UriResult uriResult = findRoute(request);

        if (uriResult != null) {
            // findRoute has already returned null for an empty scheme, so getScheme is non-null
            // here. The entry is the instance held in the map, or a fresh placeholder, so this
            // overwrites its scheme for every later caller.
            uriResult.scheme = Uri.parse(request.toString()).getScheme().trim().toLowerCase();
        }

        return uriResult;
    }

    /**
     * 查找路由
     *
     * @param request 来自 {@link WebRequest} 里的路由
     */
    public UriResult findRoute(WebRequest request) {

        if (routes == null || routes.isEmpty()) {
            Logger2.debug("uriRouter", "no subscribered method.");
            return null;
        }

        String scheme = Uri.parse(request.toString()).getScheme();

        if (TextUtils.isEmpty(scheme)) {
            Logger2.debug("uriRouter", request.toString() + ",is illegal");
            return null;
        }

        scheme = scheme.trim().toLowerCase();

        UriKeyConverter converter = converters.get(scheme);

        if (converter == null) {
            Logger2.debug("uriRouter", scheme + "  can not find match converter");
            return null;
        }

        String module = request.getModule();

        HashMap<String, UriResult> keyMap = routes.get(module);

        if (keyMap == null) {
            Logger2.debug("uriRouter", request.toString() + ",have no keyMap with module :" + module);
            return null;
        }

        String key = converter.getKey(request.toString());

        UriResult uriResult = keyMap.get(key);

        if (uriResult == null) {
            Logger2.debug("uriRouter", request.toString() + ",have no public methods with the HLRouterUri annotation");
            // A known module without the key yields a disabled placeholder with empty fields
            // instead of null; UriMethodHandler answers such an entry with 403.
            return new UriResult("", "", "", false, "", null, null);
        }

        // 如果有替换的converter
        UriKeyConverter subConverter = uriResult.converter;

        if (subConverter == null) {
            return uriResult;
        }

        // An entry with its own converter redirects: that converter must serve the request's
        // scheme, and its key selects the entry that is returned.
        String[] checkSchemes = subConverter.getSchemes();

        if (checkSchemes == null || checkSchemes.length == 0) {
            Logger2.debug("uriRouter", "schems of keyconvert is empty:" + subConverter.toString());
            return null;
        }

        ArrayList<String> schemeList = CollectionUtils.toArrayList(checkSchemes);

        if (!schemeList.contains(scheme)) {
            Logger2.debug("uriRouter", "subkeyconvert is wrong,schmes does not contain " + scheme);
            return null;
        }

        String subKey = subConverter.getKey(request.toString());

        // When the sub-converter maps to the same key, the result is null rather than the entry
        // already found.
        if (TextUtils.equals(key, subKey)) {
            return null;
        }

        uriResult = keyMap.get(subKey);

        if (uriResult == null) {
            Logger2.debug("uriRouter", request.toString() + ",have no public methods with the HLRouterUri annotation");
            return new UriResult("", "", "", false, "", null, null);
        }

        return uriResult;
    }

}
