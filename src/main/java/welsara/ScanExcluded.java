package welsara;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Marks the classes that the ClassScanner passes over.
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@interface ScanExcluded {
}
