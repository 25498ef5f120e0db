// Stand-in for the indoor-map renderer (com.zalmevex.mapview): letter case and pinyin first letters (pinyin4j).
package com.zalmevex.mapview.util.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class WordUtil {
	public static String changeLetter(String text, boolean upper) {
		return upper ? text.toUpperCase() : text.toLowerCase();
	}

	/** Each Chinese character replaced by the first letter of its pinyin, e.g. "A区12号" gives "aq12h". */
	public static String getStringLetters(String text, boolean upper) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
		}
		return changeLetter(sb.toString(), upper);
	}
}
