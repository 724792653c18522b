/*
 * Null guard that throws NullPointerException for null and otherwise returns the same value.
 */
package app.event;

final class Checks {

    private Checks() {
    }

    static <T> T require(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
