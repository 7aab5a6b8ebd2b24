package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Known company and job names (GetNameList), for completion; kept in WeeklyCache.
 */
public class CompanyJobNameListEntity extends BaseResponse {

	private static final long serialVersionUID = 8781340871569734424L;

	public List mCompanyNameList = new ArrayList();

	public List mJobNameList = new ArrayList();
}
