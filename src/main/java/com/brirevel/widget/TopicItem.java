/*
 * Plain holder for one topic's display fields, all defaulting to empty or zero, tied to the
 * HomeTabFragment passed at construction.
 */
package com.brirevel.widget;

public final class TopicItem {

    public String title = "";// 标题
    public long topicId = 0;// 话题id
    public int topicType = 0;// 类型
    public String summary = "";// 概述
    public long expireTime = 0;// 到期时间
    public String url = "";// 链接
    final HomeTabFragment fragment;

    public TopicItem(HomeTabFragment fragment) {
        this.fragment = fragment;
    }
}
