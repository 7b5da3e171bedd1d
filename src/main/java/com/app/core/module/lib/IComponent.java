/*
 * Contract for a component: an integer id, an init step and a hook run after connection.
 */
package com.app.core.module.lib;

public interface IComponent {

    //获取组件Id
    int getComponentId();

    void init();

    void afterConnected();


}
