/*
 * Cached topic results: a list of Topic items plus a notice to show when there are none, stored
 * under one fixed cache file name.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.util.ArrayList;
import java.util.List;

/**
 * TopicEntity
 * 专题结果
 */
public class TopicEntity extends BaseRespEx {

    private static final long serialVersionUID = 4100276921119623748L;

    // 无结果时的提示
    public String emptyNotice = "";

    // 专题列表
    public List topicList = new ArrayList();

    @Override
    protected String getCacheFileName(Object args) {
        // args is ignored, so all topic results share one cache file.
        return "topic.ser";
    }

    /**
     * 专题条目
     */
    public static class Topic extends BaseFeed {

        /**
         * Each Topic carries an id, six label strings, an int expiry and display strings for
         * cover, title, reward figures, need count and bottom bar.
         */
        private static final long serialVersionUID = -7816199801759219471L;

        // 专题 id
        public int topicId;

        // 标签列表
        public String label1, label2, label3, label4, label5, label6;

        // 到期时间
        public int expireTime;

        // 左上角显示内容
        public String lTopLeft;

        // 封面
        public String image;

        // 专题标题
        public String lTopicTitle;

        // 最小收益
        public String lMinReward;

        // 收益单位
        public String lTotalRewardUnit;

        // 总报酬
        public String lTotalReward;

        // 需求数
        public String lNeedCount;

        // 奖励说明
        public String lRewardNote;

        // 底部条标题
        public String lBottomTitle;

        // 底部条信息
        public String lBottomMsg;
    }
}
