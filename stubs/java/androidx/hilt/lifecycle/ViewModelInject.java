// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's ViewModelInject (removed from the served
// androidx.hilt releases). An annotation on a view-model constructor; the generated
// DaggerApplicationComponent builds the view model itself, so this only needs to exist.
package androidx.hilt.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.CONSTRUCTOR)
@Retention(RetentionPolicy.CLASS)
public @interface ViewModelInject {
}
