package welsara;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Marks the classes that the ClassScanner creates.
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@interface ScanIncluded {
}
