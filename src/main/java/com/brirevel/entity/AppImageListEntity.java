package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The background pictures offered (AppImageList): thumbnail URLs.
 */
public class AppImageListEntity extends BaseRespEx {

	private static final long serialVersionUID = 3018567047209961540L;

	/** Thumbnail URLs (String). */
	public List list = new ArrayList();

	@Override
	protected String getCacheFileName(Object args) {
		return "app_images";
	}

	/**
	 * The full-size picture of a thumbnail, a JPEG: e.g. a.png -> a.big.jpg (BackgroupListAdapter
	 * knows a finished download by that ending).
	 */
	public static String getBigImageUri(String uri) {
		int dot = uri.lastIndexOf('.');
		return (dot > uri.lastIndexOf('/') ? uri.substring(0, dot) : uri) + ".big.jpg";
	}
}
