// Stand-in for RxHttp's @Domain (rxhttp.wrapper.annotation): a named host; RxHttp gets setDomainTo<name>IfAbsent() for it.
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface Domain {
    String name();
}
