/*
 * Builds a tree of named groups from "child,parent" text pairs. configGroupSequence walks the
 * pairs in order, uses findByGroup to reuse a node that already has that name and creates the
 * missing ones, so each name gets one node in the flat list it returns. Parent links are kept both
 * ways: the constructor adds a new node to its parent's childSeqs, and the late-parent branch sets
 * superSeq and childSeqs by hand. The fields are public, so every holder of the list shares and
 * can change the same nodes.
 */
package com.welbera.ecm.server.bean;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GroupSequence {
	public String groupName;
	public GroupSequence superSeq;
	public List<GroupSequence> childSeqs = new ArrayList<GroupSequence>();

	private static final Logger log = Logger.getLogger(GroupSequence.class);

	public GroupSequence(String groupName, GroupSequence superSeq) {
		this.groupName = groupName;
		this.superSeq = superSeq;
		if (this.superSeq != null) {
			this.superSeq.childSeqs.add(this);
		}
	}

	public static List<GroupSequence> configGroupSequence(String modelCode,
			List<String> list) {
		List<GroupSequence> slist = new ArrayList<GroupSequence>();
		// Null and empty input both give an empty list, never null.
		if ((list == null) || (list.size() == 0)) {
			log.warn("list is null");
			return slist;
		}
		log.info("configGroupSequence");
		// each entry is "child,parent"
		for (String groupPair : list) {
			// A pair with no comma throws ArrayIndexOutOfBoundsException once index 1 is read;
			// extra commas after the second name are ignored.
			GroupSequence gs = findByGroup(slist, groupPair.split(",")[0]);
			if (gs == null) {
				GroupSequence parentGs = findByGroup(slist, groupPair
						.split(",")[1]);
				if (parentGs != null) {
					gs = new GroupSequence(groupPair.split(",")[0], parentGs);
					slist.add(gs);
				} else {
					parentGs = new GroupSequence(groupPair.split(",")[1], null);
					gs = new GroupSequence(groupPair.split(",")[0], parentGs);

					slist.add(gs);
					slist.add(parentGs);
				}
			} else if (gs.superSeq == null) {// 先作为父组加入的组，补上它的父组
				GroupSequence parentGs = findByGroup(slist, groupPair.split(",")[1]);
				if (parentGs == null) {
					parentGs = new GroupSequence(groupPair.split(",")[1], null);
					slist.add(parentGs);
				}
				gs.superSeq = parentGs;
				parentGs.childSeqs.add(gs);
			}
		}
		for (GroupSequence gs : slist) {
			log.info("begin reset,modelCode:" + modelCode + ",gname:"
					+ gs.groupName + " > "
					+ (gs.superSeq != null ? gs.superSeq.groupName : "NULL"));
		}
		return slist;
	}

	/**
	 * Linear scan comparing names exactly and case-sensitively; returns the first match, or null
	 * when no node has the name.
	 */
	private static GroupSequence findByGroup(List<GroupSequence> slist,
			String name) {
		for (GroupSequence gs : slist) {
			if (gs.groupName.equals(name)) {
				return gs;
			}
		}
		return null;
	}
}
