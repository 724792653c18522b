package synth.ports;

/**
 * An input fed by another unit's output; ticking it ticks that unit first, so its values are
 * current for the block about to be rendered.
 */
public class TickPort extends Port {

    private OutputPort source;

    public TickPort(String name) {
        super(name);
    }

    public void connect(OutputPort source) {
        this.source = source;
    }

    public void tick(long time, int start, int end) {
        // An unconnected port ticks nothing.
        if (source != null) {
            // The source's whole unit is ticked, with this time and range.
            source.getUnit().tick(time, start, end);
        }
    }
}
