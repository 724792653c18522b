package synth.config;

/**
 * A unit's optional configuration, supplied by the library's caller.
 */
public interface Config {
}
