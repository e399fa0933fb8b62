// Part of the stand-in for the app's server (stubs/server): marks a method that serves a plain page;
// the value is the path ("/school/agreement.html"), or a prefix when it ends with "/".
package stubserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Page {
    String[] value();
}
