/*
 * Small static helpers for null-tolerant checks on collections and for turning arrays into lists.
 */
package com.app.utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class CollectionUtils {

    /**
     * 判断一个集合是否为空
     */
    public static boolean isEmpty( Collection coll){
        return !(coll != null && coll.size()!=0);
    }


    /**
     * 将一个数组转换为一个ArrayList
     * @param s 数组
     * @param <T> 数组中元素的类型
     * @return 数组为null或为空时返回null
     */
    public static <T> ArrayList<T> toArrayList(T[] s){
        // Returns null, not an empty list, for a null or zero-length array, so callers must
        // null-check the result.
        if(s==null || s.length==0){
            return null;
        }
        ArrayList<T> list=new ArrayList<T>();
        Collections.addAll(list, s);
        return list;

    }
}
