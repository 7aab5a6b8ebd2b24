/*
 * Declares an empty callback interface with no methods.
 */
package com.umeng.analytics.upload;

public interface ReportCallback {

}
