/*
 * Tests the base unit behaviour of the synth engine through Probe, a minimal RateUnit that logs
 * each render and fills its output with its rate. The tests cover the ticking order between
 * connected units, how disabling affects outputs, port lookup by name, nesting in circuits, timing
 * helpers, and attachment to a single Synth. A tick takes a time followed by a start and end index
 * into the port buffers, and the log shows which of those ticks actually rendered.
 */
package synth.units;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import synth.core.Synth;
import synth.ports.OutputPort;
import synth.ports.Parameter;
import synth.ports.TickPort;

/**
 * All Probes share one log list, so the order of entries across units shows which unit rendered
 * first.
 */
public class CircuitUnitTest {

    /** Logs its name on each render and writes its Rate into its output. */
    static class Probe extends RateUnit {
        final String name;
        final List<String> log;
        /**
         * Two values, matching the 0 to 2 block that every test renders.
         */
        final OutputPort output = new OutputPort("Output", 2);
        final TickPort input = new TickPort("Input");

        Probe(String name, List<String> log) {
            this.name = name;
            this.log = log;
            // Ports must be added to be found by getPort and to be followed when inputs are
            // ticked.
            addPort(output);
            addPort(input);
        }

        public void renderBlock(int start, int end) {
            log.add(name);
            // Fills only the [start, end) slice of the buffer, with the rate taken at render time.
            Arrays.fill(output.getValues(), start, end, rate.getValue());
        }
    }

    @Test
    public void rendersOncePerTimeAfterTickingWhatFeedsIt() {
        List<String> log = new ArrayList<>();
        Probe source = new Probe("source", log);
        Probe sink = new Probe("sink", log);
        sink.input.connect(source.output);
        // The first tick at time 1 renders source before sink, because the input is ticked first.
        // The repeated time 1 and the later time 0 render nothing.
        sink.tick(1, 0, 2);
        sink.tick(1, 0, 2);
        sink.tick(0, 0, 2);
        // At time 2 the source renders on its own, so the sink's tick at the same time renders
        // only the sink.
        source.tick(2, 0, 2);
        sink.tick(2, 0, 2);
        assertEquals(Arrays.asList("source", "sink", "source", "sink"), log);
    }

    @Test
    public void disablingClearsOutputsAndStopsRendering() {
        List<String> log = new ArrayList<>();
        Probe probe = new Probe("probe", log);
        probe.tick(1, 0, 2);
        // The rate starts at 1.0, so both output slots read 1.0.
        assertArrayEquals(new double[] {1.0, 1.0}, probe.output.getValues(), 0.0);
        probe.setEnabled(false);
        // Disabling zeroes the outputs at once, and the later tick at time 2 adds nothing to the
        // log.
        assertArrayEquals(new double[] {0.0, 0.0}, probe.output.getValues(), 0.0);
        probe.tick(2, 0, 2);
        assertEquals(Arrays.asList("probe"), log);
    }

    @Test
    public void portsAreFoundByNameInAnyCaseAndTheLastOfANameWins() {
        Probe probe = new Probe("probe", new ArrayList<>());
        // Lookup ignores case, so "rATE" finds the rate port.
        assertSame(probe.rate, probe.getPort("rATE"));
        Parameter gain = new Parameter("x", 0.5);
        // The given name "Gain" is used for lookup, not the parameter's own name "x".
        probe.addPortNamed(gain, "Gain");
        assertSame(gain, probe.getPort("gain"));
        Parameter rate = new Parameter("RATE", 3.0);
        probe.addPort(rate);
        // A later port named "RATE" replaces the built-in rate port for lookup.
        assertSame(rate, probe.getPort("Rate"));
    }

    @Test
    public void aUnitJoinsOneCircuitAndItsRootIsTheTopOne() {
        Circuit outer = new Circuit();
        Circuit inner = new Circuit();
        Probe probe = new Probe("probe", new ArrayList<>());
        outer.add(inner);
        inner.add(probe);
        assertSame(outer, probe.getCircuitRoot());
        assertSame(outer, outer.getCircuitRoot());
        // A unit already in a circuit cannot be added to a second one; clearing its circuit makes
        // the unit its own root.
        assertThrows(RuntimeException.class, () -> new Circuit().add(probe));
        probe.setCircuit(null);
        assertSame(probe, probe.getCircuitRoot());
    }

    @Test
    public void timeRatioAndWrapPhase() {
        Probe probe = new Probe("probe", new ArrayList<>());
        probe.setSynth(new Synth(44100, 64, 20));
        // At 44100 Hz, timeRatio(441) gives 100.0, and timeRatio(10) gives 1.0.
        assertEquals(100.0, probe.timeRatio(441), 1e-9);
        assertEquals(1.0, probe.timeRatio(10), 0.0);
        // Sums past ±1 wrap by 2: 0.9 + 0.2 = 1.1 becomes -0.9, and -1.1 becomes 0.9, while 0.3
        // stays within range and is unchanged.
        assertEquals(-0.9, probe.wrapPhase(0.9, 0.2), 1e-9);
        assertEquals(0.9, probe.wrapPhase(-0.9, -0.2), 1e-9);
        assertEquals(0.3, probe.wrapPhase(0.1, 0.2), 1e-9);
    }

    @Test
    public void oneEngineOnlyAndAddToSynthStartsTheUnit() {
        List<String> log = new ArrayList<>();
        Probe probe = new Probe("probe", log);
        // addToSynth throws before any synth is set. Setting the same synth again is accepted, but
        // a different synth throws.
        assertThrows(RuntimeException.class, probe::addToSynth);
        Synth synth = new Synth(8, 2, 1);
        probe.setSynth(synth);
        probe.setSynth(synth);
        assertThrows(RuntimeException.class, () -> probe.setSynth(new Synth(8, 2, 1)));
        probe.addToSynth();
        synth.tick();
        synth.tick();
        // Once added, the unit renders on every synth tick, so two ticks log it twice.
        assertEquals(Arrays.asList("probe", "probe"), log);
    }
}
