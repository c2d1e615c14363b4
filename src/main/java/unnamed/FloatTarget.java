/*
 * Stores an int received through ValueReceiver in a float field.
 */
package unnamed;

public final class FloatTarget implements ValueReceiver {
    public float value;

    public FloatTarget() {
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }


}
