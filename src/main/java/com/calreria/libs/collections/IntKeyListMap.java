/*
 * Keeps, for each int group id, a list of distinct non-null members in insertion order. It is
 * backed by a SparseArray of ArrayLists, each created on the first add to its group.
 */
package com.calreria.libs.collections;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 组成员容器类
 * 
 */
@SuppressWarnings("unchecked")
public final class IntKeyListMap {

    private SparseArray lists = new SparseArray();

    /**
     * 获取指定的分组成员列表
     * 
     * @param groupId
     *            分组ID
     */
    public final List getList(int groupId) {
        // Returns null for a group that was never added to.
        return (List) lists.get(groupId);
    }

    /**
     * 将成员添加进指定的分组（已存在时忽略）
     * 
     * @param groupId
     *            分组ID
     * @param member
     *            分组成员（为null时忽略）
     */
    public final void add(int groupId, Object member) {
        if (member == null)
            return;

        // The duplicate check is a linear contains, which uses equals, so an add costs time
        // proportional to the size of the group.
        List list = getList(groupId);
        if (list == null) {
            list = new ArrayList();
            lists.put(groupId, list);
        }
        if (!list.contains(member)) {
            list.add(member);
        }
    }

    /** 分组数量统计 */
    public final int size() {
        return lists.size();
    }
}
