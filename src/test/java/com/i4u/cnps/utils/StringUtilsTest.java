/*
 * Checks word search, class-name abbreviation, accent repair and truncation in StringUtils against
 * expected outputs.
 */
package com.i4u.cnps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void rechercheDeMots() {
		// All four words of the second phrase occur in the first, which passes a 0.6 ratio.
		assertTrue(StringUtils.containsCountWordByRatio("ma phrase en anglais en longue", "ma phrase en longue", 0.6f));
		assertEquals(1, StringUtils.indexIgnoreCaseOf("ab", "aab"));
		// The search starts at index 1, so the match at 0 is skipped and the one at 4 is found.
		assertEquals(4, StringUtils.indexIgnoreCaseOf("AB", "abxaab", 1));
		assertFalse(StringUtils.containsIgnoreCase("abc", "xab"));
		assertFalse(StringUtils.containsCountWordByRatio("le chat", "chaton", 1f));
		assertEquals(Arrays.asList("a", "b", "c"), StringUtils.listMots("a  b c"));
	}

	@Test
	public void abreviationDeClasse() {
		assertEquals("BAR", StringUtils.getAbbreviationJavaClass("com.foo.bar"));
		assertEquals("PSP", StringUtils.getAbbreviationJavaClass("com.i4u.cnps.plugins.ProjectSessionPlugin"));
		assertEquals("NULL", StringUtils.getAbbreviationJavaClass(null));
	}

	@Test
	public void reparationDesAccents() {
		assertEquals("Caf\u00e9\nBar", StringUtils.convertStringAlphaNumerique("Caf\u00c3\u00a9\nBar"));
		assertEquals("Caf\u00e9Bar", StringUtils.convertStringAlphaNumerique("Caf\u00c3\u00a9\r\nBar", true));
		assertEquals("d\u00e9j\u00e0 \u00e9t\u00e9", StringUtils.convertStringAlphaNumerique("d\u00e9j\u00c3\u00a0\u00c2\u00a0\u00c3\u00a9t\u00c3\u00a9"));
	}

	@Test
	public void troncature() {
		assertEquals("abc...", StringUtils.substring("abcdef", 3));
		assertEquals("abc", StringUtils.substring("abc", 3));
		// Longer strings are cut and get "...", shorter ones stay unchanged, and null gives an
		// empty string.
		assertEquals("", StringUtils.substring(null, 3));
	}
}
