/*
 * Cached list of jobs inside one topic, with the topic's title, rules, period and id; its cache
 * file name depends on the request argument.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.util.ArrayList;
import java.util.List;

/**
 * TopicJobEntity
 * 专题内的职位Entity
 */
public class TopicJobEntity extends BaseRespEx {


    private static final long serialVersionUID = 3224305985739155537L;

    // 职位列表
    public List jobList = new ArrayList();

    // 规则列表
    public String lRuleList;

    // 标题
    public String lTitle;

    // 期
    public int periodId;

    // 专题ID
    public int topicId;

    @Override
    protected String getCacheFileName(Object args) {
        // Builds a per-argument file name: args 12 gives tpj_12.ser, and a null args gives
        // tpj_null.ser.
        return String.format("tpj_%1$s.ser", args);
    }

    /**
     * 专题内职位
     */
    public static class TopicJob extends BaseFeed {

        private static final long serialVersionUID = -1759737958324265883L;

        // 公司名称
        public String companyName;

        // 职位奖励
        public String reward;

        // 需求数
        public String needCount;
    }
}
