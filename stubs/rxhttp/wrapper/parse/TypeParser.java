// Stand-in for RxHttp's TypeParser (rxhttp.wrapper.parse): a parser that knows the type(s) it produces.
package rxhttp.wrapper.parse;

import com.google.gson.internal.Primitives;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeParser<T> implements Parser<T> {
    protected final Type[] types;

    /** Takes T from the subclass' generic superclass, e.g. new MyParser&lt;User&gt;() {}. */
    protected TypeParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass() + " has no type argument; pass the type to the constructor");
        }
        types = ((ParameterizedType) superclass).getActualTypeArguments();
    }

    /** A primitive (Boolean::class.java, get&lt;Int&gt;) is taken as its box, as a type argument must be. */
    protected TypeParser(Type type) {
        types = new Type[]{type instanceof Class ? Primitives.wrap((Class<?>) type) : type};
    }
}
