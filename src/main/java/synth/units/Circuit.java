package synth.units;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit that holds other units; each held unit belongs to this circuit only.
 */
public class Circuit extends CircuitUnit {

    private final List<CircuitUnit> units = new ArrayList<>();

    public void add(CircuitUnit unit) {
        unit.setCircuit(this);
        units.add(unit);
    }

    public void renderBlock(int start, int end) {
    }
}
