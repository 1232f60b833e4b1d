/*
 * Maps one nearby group to a row of nearby_group, keyed uniquely by groupid, with the group's
 * name, head image, member counts, distance and extra text. It contains no lookup or save logic of
 * its own; besides the mapped fields it only provides a copy method and a readable string form.
 */
package com.jalritec.right.network.talk.db.module;

import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;

@Table("nearby_group")
public class NearbyGroup extends Model{
	@Column(value = "groupid", notNull = true, unique = true)
	public String groupId;
	
	@Column(value = "group_name", notNull = true)
	public String groupName;
	
	@Column(value = "groupheadurl")
	public String groupHeadUrl;

	@Column(value = "groupmembercount")
	public Integer groupMemberCount;

	@Column(value = "maxmembercount")
	public Integer maxMemberCount;

	@Column(value = "group_distance")
	public String groupDistance;
	
	@Column(value = "group_extra")
	public String groupExtra;

	/**
	 * Returns null instead of throwing if super.clone raises CloneNotSupportedException.
	 */
	@Override
	public NearbyGroup clone() {
		NearbyGroup group = null;
		try {
			group = (NearbyGroup) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return group;
	}
	
	@Override
	public String toString() {
		return "NearbyGroup{" +
				"groupId='" + groupId + '\'' +
				", groupName='" + groupName + '\'' +
				", groupheadurl=" + groupHeadUrl +
				", groupMemberCount=" + groupMemberCount +
				", maxMemberCount=" + maxMemberCount +
				", groupDistance=" + groupDistance +
				", groupExtra=" + groupExtra +
				'}';
	}
}
