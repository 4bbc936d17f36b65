// Stand-in for the org.soldatix.commons library: class loading and string helpers.
package org.soldatix.commons.lang

import scala.util.Try

object ClassLoaders {
  def load(name: String): Class[_] = Class.forName(name, true, Thread.currentThread.getContextClassLoader)

  def get(name: String): Option[Class[_]] = Try(load(name)).toOption
}

object Strings {
  def isNotBlank(s: String): Boolean = s != null && s.trim.nonEmpty
}
