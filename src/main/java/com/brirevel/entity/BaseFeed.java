package com.brirevel.entity;

import java.io.Serializable;

/**
 * An item of a feed (topic, job, status): its server id and its kind.
 */
public class BaseFeed implements Serializable {

	private static final long serialVersionUID = 3311986541224011931L;

	public long id;

	public int type;
}
