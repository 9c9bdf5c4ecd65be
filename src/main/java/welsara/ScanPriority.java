package welsara;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// The platform number a class is bound to: 0 for Bukkit, 1 for BungeeCord.
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@interface ScanPriority {
	int value();
}
