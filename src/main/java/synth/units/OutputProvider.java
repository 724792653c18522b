/*
 * Gives access to a component's OutputPort through one method, whatever its concrete type.
 */
package synth.units;

import synth.ports.OutputPort;

public interface OutputProvider {
    OutputPort getOutput();
}
