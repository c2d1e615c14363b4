package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

public interface CallAdapter<R, T>
{
    abstract class Factory {
        /**
         * Returns null when this factory cannot adapt the given return type.
         */
        public abstract @Nullable
        CallAdapter<?,?> get (Type type, Annotation[] annotations, Retrofit retrofit);

        /**
         * Both helpers delegate to RetrofitUtils.
         */
        public static Class<?> getRawType (Type type) {
            return RetrofitUtils.getRawType(type);
        }

        public static Type getParameterUpperBound (int index, ParameterizedType type) {
            return RetrofitUtils.getParameterUpperBound(index, type);
        }
    }

    Type getResponseType();

    T adapt (Call<R> call);
}
