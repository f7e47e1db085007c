/*
 * Holds a named group with a list of named items that starts out empty.
 */
package com.bridavan.jju_abookn;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity {
    public String Name;
	public List<GroupItemEntity> GroupItemCollection = new ArrayList<GroupItemEntity>();
	/**
	 * Non-static inner class, so creating an item needs an existing GroupEntity instance.
	 */
	public class GroupItemEntity
	{
		public String Name;
	}
}
