/*
 * Describes an app: its name, version code and name, whether an update is needed, and running it.
 */
package com.app.core.module.lib;

public interface IAppConfig {

    //获取AppName
    String getName();

    //版本号
    int getVersionCode();
    String getVersionName();

    //是否需要升级
    boolean isNeedUpdate();

    //执行升级
    boolean update();

}
