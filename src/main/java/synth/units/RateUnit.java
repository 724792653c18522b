/*
 * Base for units with a "Rate" parameter, created at 1.0 and registered as a port.
 */
package synth.units;

import synth.ports.Parameter;

public abstract class RateUnit extends Unit {

    // Parameters

    public Parameter rate;

    public RateUnit() {
        this.addPort(rate = new Parameter("Rate", 1.0));
    }
}
