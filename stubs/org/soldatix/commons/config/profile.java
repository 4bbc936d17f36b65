// Stand-in for the org.soldatix.commons library: marks a config module for one profile.
package org.soldatix.commons.config;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface profile {
  String value();
}
