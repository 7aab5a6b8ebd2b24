/*
 * Holds the user's bonus account figures with a list of AccountLog entries, cached as one file
 * under a fixed name whatever args holds.
 */
package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's bonus account and its log (GetMyAccount).
 */
public class MyAccountEntity extends BaseRespEx {

	private static final long serialVersionUID = -1960474310657416207L;

	public long mUid;
	public String mName;
	public String mLevel;
	public String mTotalScore;
	public int mAvalibleScore;
	public int mCoupon;
	public String mCouponExpire;
	public String sums;
	public String avaibleScoreStr;
	/** AccountLog items. */
	public List mList = new ArrayList();

	@Override
	protected String getCacheFileName(Object args) {
		return "my_account";
	}

	/**
	 * One log line: when it happened and its message text. It must be Serializable for the entity
	 * holding it in mList to be serialized.
	 */
	public static class AccountLog implements Serializable {

		private static final long serialVersionUID = 5207152826014453212L;

		public String logTime;
		public String msg;
	}
}
