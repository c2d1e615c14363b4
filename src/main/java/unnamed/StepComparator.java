/*
 * parseStepArray uses this comparator to sort parsed steps. Both arguments are cast to TaskStep,
 * so comparing any other element type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// orders task steps by ascending step value
public final class StepComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T left, T right) {
        // Equal step values compare as 0, so the stable sort in parseStepArray keeps their
        // original array order.
        return ComparisonsKt.compareValues(Integer.valueOf(((TaskStep) left).getStepValue()), Integer.valueOf(((TaskStep) right).getStepValue()));
    }
}
