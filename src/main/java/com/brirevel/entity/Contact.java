package com.brirevel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A person from the device's contact store (ContactLoader) or typed in by hand. Travels in Intent
 * extras. sortKey is the section letter of the contact list ("#", "A"-"Z").
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String desc;
	public String sortKey;
	/** Company, from the contact's organization. */
	public String origName;
	/** Job title, from the contact's organization. */
	public String title;
	public List<String> phoneNumbers = new ArrayList<String>();
	public List<String> emails = new ArrayList<String>();
	public List<String> ims = new ArrayList<String>();

	public String getFirstPhoneNumber() {
		return phoneNumbers.size() > 0 ? phoneNumbers.get(0) : "";
	}

	public String getEmail() {
		return emails.size() > 0 ? emails.get(0) : "";
	}

	public String getIm() {
		return ims.size() > 0 ? ims.get(0) : "";
	}
}
