/*
 * Groups topic summaries into five lists (ad, industry, company, high-salary and ordinary job
 * topics) and caches them under a name keyed by the request argument. TopicSummary.parseSummary
 * turns one JSON object into a summary, reading each field with a default and handing the nested
 * company object to CompanyListEntity.Company. TopicType lists the kinds of topic.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * TopicListEntity
 *  专题综合
 */
public class TopicListEntity extends BaseRespEx {

    private static final long serialVersionUID = -2258380403691920175L;

    // 广告专题
    public List adTopics = null;

    // 行业专题
    public List industryTopics = null;

    // 公司专题
    public List companyTopics = null;

    // 高薪专题
    public List specialJobTopics = null;

    // 普通职位专题
    public List normalJobTopics = null;

    @Override
    protected String getCacheFileName(Object args) {
        // String concatenation turns a null args into topic_list_null, and 5 into topic_list_5.
        return "topic_list_" + args;
    }

    /**
     * Replaces the null field initializers with empty lists, so a constructed entity can be filled
     * without null checks.
     */
    public TopicListEntity() {
        super();
        adTopics = new ArrayList();
        industryTopics = new ArrayList();
        companyTopics = new ArrayList();
        specialJobTopics = new ArrayList();
        normalJobTopics = new ArrayList();
    }

    /**
     * 专题类别
     */
    public static class TopicSummary extends BaseFeed {

        private static final long serialVersionUID = 5668635798386096807L;

        public String topicName;// 专题名称
        public String title;// 主题
        public String desc;// 描述
        public String award;// 职位奖励
        public String numCompanies;// 公司数
        public String numJobs;// 职位数
        public String numPeople;// 人数
        public String fgPic;// 图片
        public String bgColor;// 底色
        public String lowestSalary;// 最低薪水
        public String deal;// 优惠信息
        public String latestUpdate;// 最新更新
        public String updateTime;// 更新时间
        public String icon;// 图标
        public String url;// 链接地址
        public String companies;// 公司名
        public String shareContent;
        public String shareUrl;
        public String shareTitle;
        public String shareImageUrl;
        public CompanyListEntity.Company companyDetail;
        public String totalAward;// 奖励总额
        public long jobId= 0;
        public float imgRatio = 0.0f;

        /**
         * With a null object every string field stays null and numbers stay zero; with an object,
         * each missing string key becomes an empty string, missing id, type and jobId become 0,
         * and a missing imgRatio becomes 0.0f.
         */
        public static TopicSummary parseSummary(JSONObject jobj) {
            TopicSummary data = new TopicSummary();
            if (jobj != null) {
                // id and type are inherited fields, filled here alongside this class's own.
                data.id = jobj.optLong("id", 0);
                data.type = jobj.optInt("type", 0);
                data.topicName = jobj.optString("topicName", "");
                data.title = jobj.optString("title", "");
                data.desc = jobj.optString("desc", "");
                data.award = jobj.optString("award", "");
                data.numCompanies = jobj.optString("numCompanies", "");
                data.numJobs = jobj.optString("numJobs", "");
                data.numPeople = jobj.optString("numPeople", "");
                data.fgPic = jobj.optString("fgPic", "");
                data.bgColor = jobj.optString("bgColor", "");
                data.lowestSalary = jobj.optString("lowestSalary", "");
                data.deal = jobj.optString("deal", "");
                data.latestUpdate = jobj.optString("latestUpdate", "");
                data.updateTime = jobj.optString("updateTime", "");
                data.icon = jobj.optString("icon", "");
                data.url = jobj.optString("url", "");
                data.companies = jobj.optString("companies", "");
                data.jobId = jobj.optLong("jobId", 0);
                data.shareContent = jobj.optString("shareContent", "");
                data.shareUrl = jobj.optString("shareUrl", "");
                data.shareTitle = jobj.optString("shareTitle", "");
                data.shareImageUrl = jobj.optString("shareImageUrl", "");
                // optDouble also parses numeric strings; the double is narrowed to float, so for
                // example 1.7777777777 is stored as about 1.7777778.
                data.imgRatio = (float)jobj.optDouble("imgRatio", 0.0);
                // optJSONObject yields null when the key is absent or not an object, and that null
                // is passed on to the company parser.
                data.companyDetail = CompanyListEntity.Company.parseFromJson(jobj.optJSONObject("companyDetail"));
                data.totalAward = jobj.optString("totalAward", "");
            }
            return data;
        }
    }
    /**
     * Constant order fixes each ordinal, so inserting a constant shifts every later one.
     */
    public enum TopicType {
        ENUM_TOPIC_TYPE_COMPANY,
        ENUM_TOPIC_TYPE_JOB,
        ENUM_TOPIC_TYPE_EVENT,
        ENUM_TOPIC_TYPE_INTEREST,
        ENUM_TOPIC_TYPE_COMPANY_LIST,  //公司列表
        ENUM_TOPIC_TYPE_URL,
        ENUM_TOPIC_TYPE_JOB_LIST,//职位列表
        ENUM_TOPIC_TYPE_SUBSCRIBED, // 订阅主题
    }
}
