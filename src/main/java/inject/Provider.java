/*
 * Hands out an object on each get call; callers cast the untyped result.
 */
package inject;

public interface Provider {
    Object get();
}
