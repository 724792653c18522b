package synth.ports;

import synth.units.CircuitUnit;

/**
 * A named connection point of the unit that owns it.
 */
public class Port {

    private String name;
    private CircuitUnit unit;

    public Port(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CircuitUnit getUnit() {
        return unit;
    }

    /**
     * Null until set. TickPort.tick calls getUnit on its source, so an output fed to a TickPort
     * needs its unit set.
     */
    public void setUnit(CircuitUnit unit) {
        this.unit = unit;
    }
}
