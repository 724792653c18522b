package media;

/**
 * The key that names one playable item: its link and its id, so two items sharing a link stay
 * apart.
 */
public class EmissionKeyBuilder {

    public static String build(String link, long id) {
        // The id comes first: build("x", 7) gives "7|x".
        return id + "|" + link;
    }
}
