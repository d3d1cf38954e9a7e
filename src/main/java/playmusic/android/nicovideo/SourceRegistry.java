package playmusic.android.nicovideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered video sources, looked up by a video's global id ("<source id>:<video id>") or by
 * source id.
 */
public class SourceRegistry {

    /**
     * YouTube global ids are the bare video id, with no source prefix.
     */
    private static final String UNPREFIXED_SOURCE_ID = "youtube";

    /**
     * One registry for the whole process; every caller sees the same registered sources.
     */
    private static final SourceRegistry instance = new SourceRegistry();

    private final List<VideoSource> sources = new ArrayList<VideoSource>();

    public static SourceRegistry getInstance() {
        return instance;
    }

    /**
     * Takes the place of a source registered before under the same id.
     */
    public void register(VideoSource source) {
        // remove(null) changes nothing, so a source with a new id is simply appended.
        sources.remove(findSourceById(source.getId()));
        sources.add(source);
    }

    /**
     * Null when no registered source has this id.
     */
    public VideoSource findSourceById(String id) {
        for (VideoSource source : sources) {
            if (source.getId().equals(id)) {
                return source;
            }
        }
        return null;
    }

    public VideoSource findSource(String globalId) {
        int colon = globalId.indexOf(':');
        // Everything before the first colon is the source id: "nicovideo:abc" finds nicovideo, a
        // bare "abc" finds youtube. globalId must not be null.
        return findSourceById(colon < 0 ? UNPREFIXED_SOURCE_ID : globalId.substring(0, colon));
    }
}
