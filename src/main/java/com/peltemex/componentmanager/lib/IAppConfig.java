package com.peltemex.componentmanager.lib;

/**
 * App-level details and update hooks that a module can expose to callers.
 */
public interface IAppConfig {

    /**
     * app版本名称
     *
     * @return 版本名称
     */
    String getVersionName();

    /**
     * app版本号
     *
     * @return 版本号
     */
    int getVersionCode();

    /**
     * app名称
     *
     * @return 名称
     */
    String getName();

    /**
     * app是否需要更新
     *
     * @return 是否需要更新
     */
    boolean isNeedUpdate();

    /**
     * 执行app更新
     *
     * @return 是否执行了更新操作
     */
    boolean update();
}
