package playmusic.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import playmusic.android.entity.NameId;
import playmusic.android.entity.Track;

/**
 * Chart and artist-index requests, checked on parsed results and the HTTP status.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartRequestsTest {

    /**
     * The call serves as both listener and error listener; its result stays null on error.
     */
    private static List<Track> chart(RankUrlBuilderSetup setup) throws Exception {
        VolleyCall<List<Track>> call = new VolleyCall<List<Track>>();
        RankUrlBuilder builder = setup.apply(call);
        call.run(builder.build());
        return call.result;
    }

    /**
     * Lets each test build its request in a lambda against the call.
     */
    private interface RankUrlBuilderSetup {
        RankUrlBuilder apply(VolleyCall<List<Track>> call);
    }

    private static String titles(List<Track> tracks) {
        List<String> titles = new ArrayList<String>();
        for (Track t : tracks) {
            titles.add(t.rank + " " + t.title);
        }
        return titles.toString();
    }

    @Test
    public void chartsByCountryGenreAndYear() throws Exception {
        List<Track> jp = chart(c -> new RankUrlBuilder(RankUrlBuilder.RANK_TYPE, c, c).setCountryCode("jp"));
        assertEquals("[1 Dandelion Song, 2 Hanabi Night, 3 Paper Lanterns, 4 Orange Bicycle, 5 Spring Rain Dance, "
                + "6 Lantern Light]", titles(jp));
        assertEquals("Tanpopo", jp.get(0).artist);
        assertEquals("http://thumbs.example/track/Dandelion+Song.png", jp.get(0).imageUrl);

        // Genre 27 keeps three of the six JP tracks and numbers them again from 1: Spring Rain
        // Dance goes from 5 to 3.
        List<Track> genre = chart(c -> new RankUrlBuilder(RankUrlBuilder.RANK_TYPE, c, c).setCountryCode("jp").setGenre(27));
        assertEquals("[1 Dandelion Song, 2 Hanabi Night, 3 Spring Rain Dance]", titles(genre));

        // The year chart takes a year and no country.
        List<Track> year = chart(c -> new RankUrlBuilder(RankUrlBuilder.RANK_YEAR_TYPE, c, c).setYear(2012));
        assertEquals("[1 Spring Rain Dance, 2 Glass Birds, 3 Low Tide]", titles(year));
    }

    @Test
    public void unknownCountryIsAnError() throws Exception {
        VolleyCall<List<Track>> call = new VolleyCall<List<Track>>();
        call.run(new RankUrlBuilder(RankUrlBuilder.RANK_TYPE, call, call).setCountryCode("zz").build());
        assertNull(call.result);
        // An unknown country leaves no result and records the 404.
        assertEquals(404, call.status());
    }

    @Test
    public void artistIndexWithoutCharsetIsUtf8() throws Exception {
        VolleyCall<List<NameId>> call = new VolleyCall<List<NameId>>();
        // The body has no charset and must be read as UTF-8. Each entry is code:label, the code
        // being the label's first character.
        call.run(new InitialListRequest("http://music-api.example/artist/?lang=ja&japanese_only=1", call, call));
        List<String> entries = new ArrayList<String>();
        for (NameId n : call.result) {
            entries.add(n.code + ":" + n.label);
        }
        assertEquals("[\u3042:\u3042\u304a\u3044\u304b\u305c, \u305f:\u305f\u3093\u307d\u307d, "
                + "\u307b:\u307b\u3057\u305e\u3089]", entries.toString());

        VolleyCall<List<NameId>> all = new VolleyCall<List<NameId>>();
        all.run(new InitialListRequest("http://music-api.example/artist/?lang=en&japanese_only=0", all, all));
        // All eight artists; a name that starts with a digit gets the code "#".
        assertEquals(8, all.result.size());
        assertEquals("#:8th Avenue", all.result.get(0).code + ":" + all.result.get(0).label);
    }
}
