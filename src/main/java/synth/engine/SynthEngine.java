package synth.engine;

/**
 * The engine that runs units, as CircuitUnit.getSynthEngine hands it out.
 */
public interface SynthEngine {
}
