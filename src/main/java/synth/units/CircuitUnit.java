/*
 * Base for units of a synthesis graph: each unit holds named ports, may sit inside a parent
 * Circuit, and is bound to one Synth. tick runs a unit at most once per time value, first ticking
 * its TickPorts in the order they were added and then calling renderBlock on the same sample
 * range. The parent chain leads to a root that propagateFromRoot registers with the synth.
 */
package synth.units;

import synth.core.Synth;
import synth.engine.SynthEngine;
import synth.ports.OutputPort;
import synth.ports.Port;
import synth.ports.TickPort;

import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class CircuitUnit {

    private static int instanceCount = 0;

    // Global synthesis engine and unit id

    protected Synth synth;
    private final int index;

    // Connections

    private Circuit circuit;
    private final LinkedHashMap ports = new LinkedHashMap();

    // State

    private boolean enabled = true;

    // Time of last tick

    private long lastTime;

    // Constructor

    public CircuitUnit() {
        this.index = instanceCount++;
    }

    public CircuitUnit getUnit() {
        return this;
    }

    // Unit methods

    public void addPort(Port port) {
        port.setUnit(this);
        // Names are stored lower-case, so getPort is case-insensitive; adding a port whose name
        // matches an existing one replaces it.
        ports.put(port.getName().toLowerCase(), port);
    }

    public void addPortNamed(Port port, String name) {
        port.setName(name);
        addPort(port);
    }

    protected void propagateFromRoot() {
        synth.registerUnit(getCircuitRoot());
    }

    protected double timeRatio(double frq) {
        // Below the synth's threshold the ratio is 1; otherwise it is samples per cycle, e.g.
        // 44100 / 441 = 100.
        if (frq < this.synth.getFrequencyThreshold()) {
            return 1.0;
        } else {
            return getSampleRate() / frq;
        }
    }

    public void resetOutputs() {
        Iterator ports = this.ports.values().iterator();
        while (ports.hasNext()) {
            Port port = (Port) ports.next();
            if (port instanceof OutputPort) {
                ((OutputPort) port).reset();
            }
        }
    }

    // Accessors

    public Circuit getCircuit() {
        return circuit;
    }

    public double getSampleRate() {
        return synth.getSampleRate();
    }

    public int getBufferSize() {
        return synth.getBufferSize();
    }

    public Port getPort(String name) {
        return (Port) ports.get(name.toLowerCase());
    }

    public Synth getSynth() {
        return synth;
    }

    public SynthEngine getSynthEngine() {
        return synth;
    }

    public CircuitUnit getCircuitRoot() {
        CircuitUnit root = this;
        while (root.circuit != null) {
            root = root.circuit;
        }
        return root;
    }

    // Phase

    protected double wrapPhase(double phase, double freq) {
        // A single shift by 2 keeps the phase in [-1, 1) when freq lies within (-2, 2): 0.9 plus
        // 0.2 gives 1.1, which wraps to -0.9.
        phase += freq;
        if (phase >= 1.0) {
            phase -= 2.0;
        }
        else if (phase < -1.0) {
            phase += 2.0;
        }
        return phase;
    }

    // Runtime

    public boolean isEnabled() {
        return enabled;
    }

    public void tick(long time, int start, int end) {
        // A time not greater than the last one is skipped, so a unit reached along several paths
        // renders once per tick; lastTime starts at 0, so time 0 is never processed.
        if (enabled && time > this.lastTime) {
            this.lastTime = time;
            Iterator ports = this.ports.values().iterator();
            while (ports.hasNext()) {
                Port port = (Port) ports.next();
                if (port instanceof TickPort) {
                    ((TickPort) port).tick(time, start, end);
                }
            }
            renderBlock(start, end);
        }
    }

    public abstract void renderBlock(int start, int end);

    // Mutators

    public void setCircuit(Circuit circuit) {
        // Moving a unit between circuits needs a call with null first; setting the same circuit
        // twice also throws.
        if (this.circuit != null && circuit != null) {
            throw new RuntimeException("Unit is already in a circuit.");
        }
        this.circuit = circuit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            resetOutputs();
        }
    }

    public void setSynth(Synth engine) {
        // Setting the same engine again is allowed; a different one throws.
        if (this.synth != null && this.synth != engine) {
            throw new RuntimeException("Unit synthesisEngine already set.");
        }
        this.synth = engine;
    }

    public void addToSynth() {
        if (getSynth() == null) {
            throw new RuntimeException("This " + getClass().getName() + " was not add()ed to a Synthesizer.");
        }
        getSynth().startUnit(this);
    }
}
