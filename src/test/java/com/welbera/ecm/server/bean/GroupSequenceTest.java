/*
 * Checks how configGroupSequence links child,parent pairs into GroupSequence nodes, and that null
 * or empty input gives an empty list.
 */
package com.welbera.ecm.server.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GroupSequenceTest {

	@Test
	public void buildsTreeFromChildParentPairs() {
		// Five names appear but only four nodes are expected. g2 already has parent g1 when the
		// pair g2,g9 arrives, and g9 gets no node. g1 ends with two children, g2 and g3.
		List<GroupSequence> seqs = GroupSequence.configGroupSequence("DOC",
				Arrays.asList("g2,g1", "g3,g1", "g4,g2", "g2,g9"));
		assertEquals(4, seqs.size());
		GroupSequence g1 = find(seqs, "g1");
		assertNull(g1.superSeq);
		assertEquals(2, g1.childSeqs.size());
		assertEquals("g2", find(seqs, "g4").superSeq.groupName);
		// 已存在的子组不再挂到新的父组下
		assertEquals("g1", find(seqs, "g2").superSeq.groupName);

		// 先作为父组出现的组，之后的配对给它补上父组
		seqs = GroupSequence.configGroupSequence("DOC", Arrays.asList("g4,g2", "g2,g1"));
		assertEquals(3, seqs.size());
		assertEquals("g1", find(seqs, "g2").superSeq.groupName);
		assertEquals(1, find(seqs, "g1").childSeqs.size());
	}

	@Test
	public void emptyOrNullListGivesEmptyResult() {
		assertTrue(GroupSequence.configGroupSequence("DOC", null).isEmpty());
		assertTrue(GroupSequence.configGroupSequence("DOC", Collections.<String>emptyList()).isEmpty());
	}

	/**
	 * Throws an AssertionError carrying the missing group name.
	 */
	private GroupSequence find(List<GroupSequence> seqs, String name) {
		for (GroupSequence gs : seqs) {
			if (gs.groupName.equals(name)) {
				return gs;
			}
		}
		throw new AssertionError(name);
	}
}
