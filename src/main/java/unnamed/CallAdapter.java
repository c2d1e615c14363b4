/*
 * Lets call adapters implement getResponseType while Retrofit keeps calling responseType, which a
 * default method forwards. The nested Factory narrows get to return this interface and re-exposes
 * Retrofit's static type helpers, so subclasses never refer to Retrofit's own factory type.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Retrofit;

public interface CallAdapter<R, T> extends retrofit2.CallAdapter<R, T>
{
    abstract class Factory extends retrofit2.CallAdapter.Factory {
        /**
         * As with Retrofit factories, returning null means this factory does not handle the given
         * return type, so Retrofit goes on to the next factory.
         */
        public abstract @Nullable
        CallAdapter<?,?> get (Type type, Annotation[] annotations, Retrofit retrofit);

        /**
         * Both helpers delegate to Retrofit's own factory.
         */
        public static Class<?> getRawType (Type type) {
            return retrofit2.CallAdapter.Factory.getRawType(type);
        }

        public static Type getParameterUpperBound (int index, ParameterizedType type) {
            return retrofit2.CallAdapter.Factory.getParameterUpperBound(index, type);
        }
    }

    Type getResponseType();

    // Retrofit asks for the response type under this name
    @Override
    default Type responseType() {
        return getResponseType();
    }

    /**
     * Wraps Retrofit's call into the adapter's own result type T.
     */
    T adapt (Call<R> call);
}
