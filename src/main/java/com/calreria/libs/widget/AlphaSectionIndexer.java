package com.calreria.libs.widget;

import android.widget.SectionIndexer;

/**
 * Sections of a list sorted by index letter. sectionCounts holds how many rows each letter has,
 * in the order of sections; the array is read on every call, so refilling it (and passing it to
 * setSectionCounts) moves the sections.
 */
public class AlphaSectionIndexer implements SectionIndexer {
	private final String[] sections;
	private int[] sectionCounts;

	public AlphaSectionIndexer(String[] sections, int[] sectionCounts) {
		this.sections = sections;
		this.sectionCounts = sectionCounts;
	}

	public void setSectionCounts(int[] sectionCounts) {
		this.sectionCounts = sectionCounts;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * The first row of the section, or -1 when the section is out of range or has no rows.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sectionCounts.length || sectionCounts[section] == 0) {
			return -1;
		}
		int position = 0;
		for (int i = 0; i < section; i++) {
			position += sectionCounts[i];
		}
		return position;
	}

	/**
	 * The section the row belongs to, or -1 for a row past the last section.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int end = 0;
		for (int i = 0; i < sectionCounts.length; i++) {
			end += sectionCounts[i];
			if (position < end) {
				return i;
			}
		}
		return -1;
	}
}
