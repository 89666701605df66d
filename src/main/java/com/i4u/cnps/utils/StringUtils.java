/*
 * String helpers for blank checks, case-insensitive substring search, word splitting, short
 * class-name tags, truncation and repair of mis-decoded accented text. containsCountWordByRatio
 * combines listMots and containsIgnoreCase to test what share of one sentence's words occur in
 * another. ApplicationUtils uses substring to shorten log messages and convertStringAlphaNumerique
 * to clean HTTP bodies.
 */
package com.i4u.cnps.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	/**
	 * Only ASCII A to Z count as capitals, so accented capitals are ignored by
	 * getAbbreviationJavaClass.
	 */
	private static String capitalLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	/**
	 * Only null and "" are blank; " " is not.
	 */
	public static boolean isBlank(String expr) {
		return expr == null || expr.equalsIgnoreCase("");
	}

	public static boolean isBlank(String expr, int minLength) {
		return expr == null || expr.length() < minLength;
	}

	/**
	 * Returns the index in phrase where expr first occurs, ignoring case, or -1. On a mismatch
	 * after a partial match, i jumps back to that match's start so the scan resumes one character
	 * later. Example: ("BC", "abcd") matches at i=1 and 2 and returns 1. An empty expr returns -1.
	 */
	public static int indexIgnoreCaseOf(String expr, String phrase) {

		int result = -1;

		int i = 0;
		int j = 0;
		while (i < phrase.length() && j < expr.length()) {
			String charActuInPhrase = phrase.substring(i, i + 1);
			String charActuInExpr = expr.substring(j, j + 1);

			if (charActuInExpr.equalsIgnoreCase(charActuInPhrase) == false) {
				if (result >= 0)
					i = result;
				j = result = -1;
			} else {
				if (result < 0) {
					result = i;
				}
			}

			i++;
			j++;
		}

		return j < expr.length() ? -1 : result;
	}

	/**
	 * Same search, but scanning of phrase starts at indexStart; the returned index still counts
	 * from the start of phrase.
	 */
	public static int indexIgnoreCaseOf(String expr, String phrase, int indexStart) {

		int result = -1;

		int i = indexStart;
		int j = 0;
		while (i < phrase.length() && j < expr.length()) {
			String charActuInPhrase = phrase.substring(i, i + 1);
			String charActuInExpr = expr.substring(j, j + 1);

			if (charActuInExpr.equalsIgnoreCase(charActuInPhrase) == false) {
				if (result >= 0)
					i = result;
				j = result = -1;
			} else {
				if (result < 0) {
					result = i;
				}
			}

			i++;
			j++;
		}

		return j < expr.length() ? -1 : result;
	}

	public static boolean containsIgnoreCase(String expr, String phrase) {
		return indexIgnoreCaseOf(expr, phrase) >= 0;
	}

	/**
	 * Splits on single spaces only and drops the empty pieces made by repeated spaces, e.g. "a  b
	 * " gives [a, b]; tabs and line breaks are not separators.
	 */
	public static List<String> listMots(String phrase) {
		List<String> listMots = new ArrayList<String>();

		if (phrase == null || phrase.equalsIgnoreCase("")) {
			return listMots;
		}

		while (phrase.contains(" ")) {
			String mot = phrase.substring(0, phrase.indexOf(" "));
			phrase = phrase.substring(phrase.indexOf(" ") + 1);

			if (mot.equalsIgnoreCase("") == false) {
				listMots.add(mot);
			}
		}

		if (phrase.equalsIgnoreCase("") == false) {
			listMots.add(phrase);
		}

		return listMots;
	}

	public static boolean containsStringInList(List<String> listMot, String expr) {

		for (String item : listMot) {
			if (item.equalsIgnoreCase(expr))
				return true;
		}

		return false;
	}

	/**
	 * Counts the words of sentenceResearched that occur as substrings of sentenceContaining and
	 * compares found/total with ratio; an empty or null search sentence returns false.
	 */
	public static boolean containsCountWordByRatio(String sentenceContaining, String sentenceResearched, float ratio) {

		int nbreMotTrouve = 0;

		List<String> listMotExpressionUser = listMots(sentenceResearched);

		if (listMotExpressionUser.isEmpty() == false) {

			for (String mot : listMotExpressionUser) {
				if (containsIgnoreCase(mot, sentenceContaining)) {
					nbreMotTrouve++;
				}
			}

			if ((float) nbreMotTrouve / listMotExpressionUser.size() >= ratio) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Keeps the simple class name after the last '.', then takes up to four capitals:
	 * "java.util.ArrayList" gives "AL", "HttpURLConnection" gives "HURL". A name without capitals
	 * gives its first four characters uppercased, e.g. "foo" gives "FOO", and null gives "NULL".
	 */
	public static String getAbbreviationJavaClass(String nameClasse) {
		
		String strResult = "";
		
		if (nameClasse != null) {
			
			if (nameClasse.contains(".")) {
				nameClasse = nameClasse.substring(nameClasse.lastIndexOf(".") + 1);
			}
			
			for (int i = 0; i < nameClasse.length(); i++) {
				char charI = nameClasse.charAt(i);
				
				if(capitalLetters.contains(charI + "")) {
					
					strResult += charI;
					
					if (strResult.length() >= 4) {
						break;
					}
				}
			}
			
			if (strResult.equalsIgnoreCase("")) {
				strResult = nameClasse.length() > 4 ? nameClasse.substring(0, 4).toUpperCase() : nameClasse.toUpperCase();
			} else if (strResult.length() > 4) {
				strResult = strResult.substring(0, 4);
			}
			
		} else {
			return "NULL";
		}
		
		return strResult;
	}
	
	public static String convertStringAlphaNumerique(String str) {
		return convertStringAlphaNumerique(str, false);
    }
	
	/**
	 * null becomes ""; a longer text keeps lenght characters plus "...", so the result can be
	 * lenght + 3 long.
	 */
	public static String substring(String texte, int lenght) {
		if (texte == null) {
			texte = "";
		} else
			if (texte.length() > lenght) {
				texte = texte.substring(0, lenght) + "...";
			}

		return texte;
	}

	public static String convertStringAlphaNumerique(String text, boolean enleverRetourChariot) {

		if (text == null) {
        	return null;
        }
        String result = text;

		// When a lead character (Â, Ã or Ä) is present and no correctly decoded accent is, the
		// whole text is treated as UTF-8 misread as windows-1252. It is re-decoded by taking its
		// windows-1252 bytes and reading them as UTF-8. Otherwise only the listed two-character
		// sequences are replaced, e.g. "Ã©" becomes "é".
		if (result.contains("\u00c2") || result.contains("\u00c3") || result.contains("\u00c4")) {

			if (result.contains("\u00e9") == false && result.contains("\u00e8") == false && result.contains("\u00e0") == false && result.contains("\u00f9") == false && result.contains("\u00ef") == false && result.contains("\u00ea") == false) {

				try {
					// If either charset were unsupported, the exception is ignored and the text
					// stays unchanged.
					byte[] ptext = result.getBytes("windows-1252");
					result = new String(ptext, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}

				result = result.replaceAll("\u00a0", " ");

			} else {

				result = result.replaceAll("\u00c3\u00a9", "\u00e9");
				result = result.replaceAll("\u00c3\u00a8", "\u00e8");
				result = result.replaceAll("\u00c3\u00aa", "\u00ea");
				result = result.replaceAll("\u00c3\u00b9", "\u00f9");
				result = result.replaceAll("\u00c2\u00b0", "\u00b0");
				result = result.replaceAll("\u00c3\u00a0", "\u00e0");
				result = result.replaceAll("\u00c3\u00a7", "\u00e7");
				result = result.replaceAll("\u00c2\u00ba", "\u00b0");
				result = result.replaceAll("\u00c2\u00a0", " ");
				// Non-breaking spaces become plain spaces in every branch.
				result = result.replaceAll("\u00a0", " ");
			}
		} else {
			result = result.replaceAll("\u00c3\u00a9", "\u00e9");
			result = result.replaceAll("\u00c3\u00a8", "\u00e8");
			result = result.replaceAll("\u00c3\u00aa", "\u00ea");
			result = result.replaceAll("\u00c3\u00b9", "\u00f9");
			result = result.replaceAll("\u00c2\u00b0", "\u00b0");
			result = result.replaceAll("\u00c3\u00a0", "\u00e0");
			result = result.replaceAll("\u00c3\u00a7", "\u00e7");
			result = result.replaceAll("\u00c2\u00ba", "\u00b0");
			result = result.replaceAll("\u00c2\u00a0", " ");
			result = result.replaceAll("\u00a0", " ");
		}

		if (enleverRetourChariot) {
			result = result.replaceAll("\r", "");
			result = result.replaceAll("\n", "");
		}

		// With the flag off, each remaining \r becomes \n, so "a\r\nb" ends as "a\n\nb".
		for (int i = 0; i < result.length(); i++) {
			if (result.charAt(i) == '\n' || result.charAt(i) == '\r') {
				result = result.substring(0, i) + (enleverRetourChariot ? " " : "\n") + result.substring(i + 1);
			}
		}

		return result;
	}
	
	public static void main(String[] args) {
		// Prints true: all four words of the second sentence occur in the first, and 4/4 = 1.0 is
		// at least 0.6.
		System.out.println(containsCountWordByRatio("ma phrase en anglais en longue", "ma phrase en longue", 0.6f));
	}
}
