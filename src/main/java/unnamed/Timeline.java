/*
 * Gives access to a ValueCallback, a list of Lottie Keyframe objects and an isStatic flag;
 * implementations supply all three.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public interface Timeline<K, A> {
    ValueCallback<K, A> getValueCallback();

    List<Keyframe<K>> getKeyframes();

    boolean isStatic();
}
