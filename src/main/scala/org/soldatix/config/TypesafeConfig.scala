/*
 * Adapts a Typesafe Config to the commons Config interface, wrapping the value found at a path and
 * returning the given default when the path is absent.
 */
package org.soldatix.config

import com.typesafe.config.ConfigValueType
import org.soldatix.commons.collection.Collections
import org.soldatix.commons.config.Config

class TypesafeConfig(cfg: com.typesafe.config.Config) extends Config {

  override def contains(name: String): Boolean = {
    cfg.hasPath(name)
  }

  override def getValue(name: String, defaults: Any): Any = {
    if (cfg.hasPath(name)) {
      // Object nodes yield the default, so getValue returns only leaf values, while get also
      // returns whole sections.
      if (cfg.getValue(name).valueType() == ConfigValueType.OBJECT) defaults else wrap(cfg.getAnyRef(name))
    } else {
      defaults
    }
  }

  override def get(name: String, defaults: Any): Any = {
    if (cfg.hasPath(name)) wrap(cfg.getAnyRef(name)) else defaults
  }

  override def keys(prefix: String): Iterable[String] = {
    val i = cfg.entrySet().iterator()
    val p = prefixOf(prefix)
    val ks = Collections.newBuffer[String]
    while (i.hasNext) {
      val e = i.next()
      if (e.getKey.startsWith(p)) ks.addOne(e.getKey)
    }
    ks
  }

  override def isResolved: Boolean = true

}
