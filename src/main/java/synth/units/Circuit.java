package synth.units;

/**
 * A unit that holds other units; each held unit belongs to this circuit only (its getCircuitRoot
 * walks up through it).
 */
public class Circuit extends CircuitUnit {

    public void add(CircuitUnit unit) {
        // Only the unit's circuit is set; this class keeps no list of its units.
        unit.setCircuit(this);
    }

    /**
     * Renders nothing itself.
     */
    public void renderBlock(int start, int end) {
    }
}
