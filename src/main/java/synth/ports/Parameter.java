/*
 * A named port holding one double, set at construction and changed freely through setValue, with
 * no range check.
 */
package synth.ports;

/**
 * A named port holding one value.
 */
public class Parameter extends Port {

    private double value;

    public Parameter(String name, double value) {
        super(name);
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
