// Part of the stand-in for the app's server (stubs/server): marks a method that answers
// index.php?s=/App/<Controller>/<action>; the value is "Controller/action" (matched without case).
package stubserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Route {
    String[] value();
}
