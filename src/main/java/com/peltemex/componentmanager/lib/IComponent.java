package com.peltemex.componentmanager.lib;

/**
 * Component (组件) 接口
 *
 */
public interface IComponent {

    /**
     * the id of current component
     * <p>
     * 当前组件的id
     *
     */
    int getComponentId();

    /**
     * Called first when the component is loaded.
     * <p>
     * 组件最先调用的方法，组件被加载时调用；
     */
    void init();

    /**
     * 组件连接后调用；
     */
    void afterConnected();

}
