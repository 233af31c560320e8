/*
 * Checks that constructing Language rewrites its static strings: 1 gives English, 2 and 3 give
 * strings unlike English and unlike each other, and an unknown number keeps the last strings.
 */
package org.me.weatheralarm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

public class LanguageTest {

    @Test
    public void eachLanguageSetsItsStringsAndAnUnknownOneKeepsThem() {
        // The strings are static, so each construction overwrites what the previous one set.
        new Language(2);
        String slovenian = Language.errorConnection;
        new Language(3);
        String german = Language.errorConnection;
        new Language(1);
        assertEquals("Error, No internet connection! Check your phone settings!", Language.errorConnection);
        assertEquals("Distance:", Language.distance);
        assertEquals(3, new HashSet<>(List.of(slovenian, german, Language.errorConnection)).size());

        // 9 is stored as the language, but the English strings from the previous call stay.
        new Language(9);
        assertEquals(9, Language.language);
        assertEquals("Error, No internet connection! Check your phone settings!", Language.errorConnection);
        assertEquals("Light rain", Language.danger1);
    }
}
