package com.brirevel.entity;

/**
 * The full list of recommended people, cached apart from the first page.
 */
public class MyRecFriListEntity2 extends MyRecFriListEntity {

	private static final long serialVersionUID = 6102795283546130937L;

	@Override
	protected String getCacheFileName(Object args) {
		return "my_rec_friends_all";
	}
}
