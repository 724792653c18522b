package synth.units;

/**
 * Base of the library's concrete units.
 */
public abstract class Unit extends CircuitUnit {
}
