/*
 * Abstract base for a statistics event: it collects the common report fields at construction and
 * writes them into a JSONObject. The constructor records the context, the time in seconds, the
 * session id, the app key, the install channel and the version. When k.a(reportedInfo) is true,
 * the reportedInfo values replace the defaults where k.c accepts them. It also refreshes the
 * static j from StatConfig.getMid whenever the current value fails Util.isMidValid, falling back
 * to "0". b(JSONObject) writes the shared keys and then lets the subclass's a(JSONObject) add its
 * own, and e() runs b on a fresh object and returns its text.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.mid.util.Util;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.ak;
import com.tencent.stat.common.a;
import com.tencent.stat.common.k;
import com.tencent.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
  /**
   * Shared by every instance and subclass; a value accepted by Util.isMidValid is kept for later
   * events.
   */
  protected static String j = null;

  protected Context k_2;

  protected String b = null;

  protected a e = null;

  protected String g = null;

  protected String h = null;

  protected String i = null;

  protected long c;

  protected int d;

  private StatSpecifyReportedInfo a = null;

  protected int f_2;

  e(Context context, int sessionId, StatSpecifyReportedInfo reportedInfo) {
    this.k_2 = context;
    // Seconds, not milliseconds: 12345 ms becomes 12; written as "ts".
    this.c = (System.currentTimeMillis() / 1000L);
    this.d = sessionId;
    this.h = StatConfig.getInstallChannel(context);
    this.i = k.j(context);
    // Without accepted reportedInfo only the app key is taken from configuration, and the channel
    // and version keep the defaults set above.
    if (!k.a(reportedInfo)) {
      this.b = StatConfig.getAppKey(context);
    } else {
      this.a = reportedInfo;
      if (k.c(reportedInfo.getAppKey()))
        this.b = reportedInfo.getAppKey();
      else
        this.b = StatConfig.getAppKey(context);
      if (k.c(reportedInfo.getInstallChannel()))
        this.h = reportedInfo.getInstallChannel();
      if (k.c(reportedInfo.getVersion()))
        this.i = reportedInfo.getVersion();
    }
    this.g = StatConfig.getCustomUserId(context);
    this.e = ak.a(context).b(context);
    this.f_2 = k.s(context);
    // getMid is called only when the current j fails isMidValid, and the assignment happens inside
    // the condition; if k.c rejects the new value, j becomes "0".
    if ((!Util.isMidValid(j)) && (!k.c(j = StatConfig.getMid(context))))
      j = "0";
  }

  public abstract boolean a(JSONObject json)
    throws JSONException;

  public abstract f a();

  public Context d() {
    return this.k_2;
  }

  public StatSpecifyReportedInfo c() {
    return this.a;
  }

  public long b() {
    return this.c;
  }

  /**
   * Any Throwable, including one from the subclass's a(json), is swallowed and gives false; keys
   * written before the failure stay in json.
   */
  public boolean b(JSONObject json) {
    boolean result = false;
    try {
      q.a(json, "ky", this.b);
      json.put("et", a().a());
      if (this.e != null) {
        json.put("ui", this.e.b());
        q.a(json, "mc", this.e.c());
        json.put("ut", this.e.d());
      }
      q.a(json, "cui", this.g);
      // Version "av" and channel "ch" are left out for SESSION_ENV events.
      if (a() != f.SESSION_ENV) {
        q.a(json, "av", this.i);
        q.a(json, "ch", this.h);
      }
      q.a(json, "mid", j);
      json.put("idx", this.f_2);
      json.put("si", this.d);
      json.put("ts", this.c);
      // "ia" is added only when e exists, e.d() is 0 and k.x returns 1.
      if ((this.e != null) && (this.e.d() == 0) && (k.x(this.k_2) == 1))
        json.put("ia", 1);
      result = a(json);
    }
    catch (Throwable ignored) {
    }
    return result;
  }

  /**
   * The result of b is ignored, so partial JSON text is returned even when b fails; "" is returned
   * only if an exception escapes here.
   */
  public String e() {
    String result = "";
    try {
      JSONObject json = new JSONObject();
      b(json);
      result = json.toString();
    } catch (Throwable ignored) {
    }
    return result;
  }
}
