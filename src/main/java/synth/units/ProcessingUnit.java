/*
 * Contract for units that process AudioBlocks and expose an output, a polyphony setting and their
 * CircuitUnit.
 */
package synth.units;

import synth.audio.AudioBlock;

public interface ProcessingUnit extends OutputProvider {
    void process(double from, double to, AudioBlock block);

    void setPolyphony(int voices);

    CircuitUnit getUnit();

    void attach(AudioBlock block);
}
