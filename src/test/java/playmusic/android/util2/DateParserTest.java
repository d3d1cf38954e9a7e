package playmusic.android.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.ParseException;

public class DateParserTest {

    @Test
    public void readsOffsetsAndFractions() throws Exception {
        // All the same instant, 2014-01-02T03:04:05.500Z
        assertEquals(1388631845500L, DateParser.parse("2014-01-02T03:04:05.5Z").getTime());
        // 12:04 at +09:00 and 22:04 the day before at -0500 are both 03:04 UTC. Digits past the
        // millisecond (.500123) are dropped.
        assertEquals(1388631845500L, DateParser.parse("2014-01-02T12:04:05.500+09:00").getTime());
        assertEquals(1388631845500L, DateParser.parse("2014-01-01T22:04:05.500123-0500").getTime());
    }

    @Test(expected = ParseException.class)
    public void rejectsOtherText() throws Exception {
        // A date with no time or offset is rejected.
        DateParser.parse("2014-01-02");
    }
}
