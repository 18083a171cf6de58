/*
 * Maps text to lower-case ASCII letters through one ICU transliterator that the private
 * constructor builds once. PinyinComparator calls getSelling on this shared instance to order
 * names that sort under the same letter.
 */
package com.drabetro.cloud.activities.listview;

import android.os.Build;

import java.util.Locale;

/**
 * Turns Chinese text into its pinyin, e.g. "天河区" into "tianhequ", for sorting and filtering by
 * letters. Before Android 10, which has no transliterator, the text comes back unchanged.
 */
public class CharacterParser {

    private static CharacterParser instance;
    /**
     * Held as Object so that the ICU type is named only in code that runs after the version check.
     */
    private Object transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        if (Build.VERSION.SDK_INT >= 29) {
            // Han script goes to Latin first, then Latin-ASCII strips the tone marks, leaving
            // plain letters.
            transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
    }

    /** The pinyin of text in lower case without spaces; other characters are kept. */
    public String getSelling(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < 29 || transliterator == null) {
            return text;
        }
        String latin = ((android.icu.text.Transliterator) transliterator).transliterate(text);
        // Removes the spaces between syllables, and Locale.US keeps lower-casing independent of
        // the device locale.
        return latin.replace(" ", "").toLowerCase(Locale.US);
    }
}
