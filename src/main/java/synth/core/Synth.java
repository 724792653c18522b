package synth.core;

import synth.engine.SynthEngine;
import synth.units.CircuitUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * The synthesis engine: holds the sample rate, buffer size and frequency threshold, and ticks the
 * units started on it over one buffer per call to tick().
 */
public class Synth implements SynthEngine {

    private final double sampleRate;
    private final int bufferSize;
    private final double frequencyThreshold;
    /**
     * A unit is held at most once, and started units are ticked in the order they were started.
     */
    private final List<CircuitUnit> started = new ArrayList<>();
    /**
     * Starts at 0, so the first tick() passes time 1.
     */
    private long time;

    public Synth(double sampleRate, int bufferSize, double frequencyThreshold) {
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        this.frequencyThreshold = frequencyThreshold;
    }

    public double getSampleRate() {
        return sampleRate;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public double getFrequencyThreshold() {
        return frequencyThreshold;
    }

    /** Hands the unit this engine. */
    public void registerUnit(CircuitUnit unit) {
        // Registering only sets the engine; the unit is not ticked until startUnit.
        unit.setSynth(this);
    }

    /** Registers the unit and ticks it from the next tick() on. */
    public void startUnit(CircuitUnit unit) {
        registerUnit(unit);
        // Starting a unit again sets its engine again but adds no second tick per buffer. contains
        // compares with equals.
        if (!started.contains(unit)) {
            started.add(unit);
        }
    }

    /** Advances the time by one and ticks every started unit over the whole buffer. */
    public void tick() {
        time++;
        for (CircuitUnit unit : started) {
            // The range is always the whole buffer, 0 to bufferSize.
            unit.tick(time, 0, bufferSize);
        }
    }
}
