package synth.ports;

import java.util.Arrays;

/**
 * Holds the block of values its unit renders; reset() clears them to zero.
 */
public class OutputPort extends Port {

    private final double[] values;

    public OutputPort(String name, int size) {
        super(name);
        // The size is fixed here. getValues returns this array itself, so a unit's writes land
        // straight in the port.
        this.values = new double[size];
    }

    public double[] getValues() {
        return values;
    }

    public void reset() {
        Arrays.fill(values, 0.0);
    }
}
