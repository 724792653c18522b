/*
 * Adds to CircuitUnit a Config, set through setConfig for subclasses to read, and a public
 * Parameter field.
 */
package synth.units;

import synth.config.Config;
import synth.ports.Parameter;

public abstract class ParameterizedUnit extends CircuitUnit {

    // Config

    protected Config config;

    // Parameters

    public Parameter parameter;

    // Methods

    public void setConfig(Config config) {
        this.config = config;
    }
}
