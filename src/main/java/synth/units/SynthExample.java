package synth.units;

import java.util.Arrays;

import synth.core.Synth;
import synth.ports.OutputPort;

/**
 * Ticks a small sawtooth unit on a Synth over a few blocks and prints each block of its output.
 */
public final class SynthExample {

    /** A sawtooth in [-1, 1) at Rate cycles per second. */
    static final class Saw extends RateUnit {
        /**
         * Size 4 matches the Synth's buffer size of 4, since each tick renders indices 0 to 4.
         */
        final OutputPort output = new OutputPort("Output", 4);
        double phase;

        Saw() {
            addPort(output);
        }

        public void renderBlock(int start, int end) {
            for (int i = start; i < end; i++) {
                output.getValues()[i] = phase;
                phase = wrapPhase(phase, 2.0 / timeRatio(rate.getValue()));
            }
        }
    }

    public static void main(String[] args) {
        // Sample rate 8, buffer size 4, frequency threshold 0.5.
        Synth synth = new Synth(8, 4, 0.5);
        Saw saw = new Saw();
        saw.setSynth(synth);
        saw.addToSynth();
        for (int block = 1; block <= 4; block++) {
            // The rate is changed between ticks, so blocks 3 and 4 render at rate 2.0.
            if (block == 3) {
                saw.rate.setValue(2.0);
                System.out.println("Rate set to 2.0");
            }
            synth.tick();
            // This prints the port's own array, which the next tick overwrites.
            System.out.println("block " + block + ": " + Arrays.toString(saw.output.getValues()));
        }
    }
}
