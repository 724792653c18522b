package synth.engine;

import synth.units.CircuitUnit;

/**
 * What units need from the engine that runs them: its rates and a place to register and start.
 */
public interface SynthEngine {
    double getSampleRate();

    int getBufferSize();

    double getFrequencyThreshold();

    void registerUnit(CircuitUnit unit);

    void startUnit(CircuitUnit unit);
}
