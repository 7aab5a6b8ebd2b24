/*
 * Extends HashMap so that each key maps to a HashSet of values. add, remove and sizeOf work on
 * single values, while plain get and put still see the sets themselves.
 */
package com.calreria.libs.collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class MultiHashMap extends HashMap {

    /**
     * 为指定key同组添加value.
     * 
     * @return 当value已存在或value为null时，返回false.
     */
    public boolean add(Object k, Object v) {
        if (v == null)
            return false;

        HashSet list = (HashSet) get(k);
        if (list == null) {
            list = new HashSet();
            put(k, list);
        }
        // HashSet.add returns false for a value already in the set, so a duplicate leaves the
        // group unchanged.
        return list.add(v);
    }

    /**
     * 从指定key同组移除value（value为null时移除整个分组）.
     * 
     * @return 移除成功时，返回true。
     */
    @Override
    public boolean remove(Object k, Object v) {
        if (v == null)
            return remove(k) != null;

        Collection list = (Collection) get(k);
        boolean ret = list != null && list.remove(v);
        // An emptied group is dropped, so a later sizeOf returns 0 and the key is absent. For
        // example, removing the last value "a" under key k also removes k.
        if (list != null && list.isEmpty()) {
            remove(k);
        }
        return ret;
    }

    /**
     * 获取指定key的同组数据量
     */
    public int sizeOf(Object k) {
        Collection list = (Collection) get(k);
        return list == null ? 0 : list.size();
    }

}
