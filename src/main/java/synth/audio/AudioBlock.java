package synth.audio;

/**
 * A block of audio that a ProcessingUnit attaches to and processes; supplied by the library's caller.
 */
public interface AudioBlock {
}
