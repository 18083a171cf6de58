/*
 * Sorts by the sort letter first and falls back to each name's pinyin from the shared
 * CharacterParser. Before Android 10 that pinyin is the raw name, so ties compare the names as
 * they are.
 */
package com.drabetro.cloud.activities.listview;

import java.util.Comparator;

/**
 * Orders areas by their letter, A to Z with "#" last, and by pinyin within a letter.
 */
public class PinyinComparator implements Comparator<SectionItem> {

    @Override
    public int compare(SectionItem o1, SectionItem o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if (!l1.equals(l2)) {
            // '#' sorts before 'A' in compareTo, so this forces it after every letter.
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        CharacterParser parser = CharacterParser.getInstance();
        // Within one letter the order follows the converted names, for example by their
        // transliterated syllables.
        return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
    }
}
