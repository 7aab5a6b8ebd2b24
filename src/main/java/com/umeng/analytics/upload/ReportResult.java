package com.umeng.analytics.upload;

import u.aly.JsonResponse;

/**
 * 
 * 数据发送结果　
 * 
 * 
 */
public class ReportResult extends JsonResponse {

}
