// Stand-in for the org.soldatix.commons library: reflection helpers.
package org.soldatix.commons.lang.reflect

object Reflections {
  def newInstance(clazz: Class[_]): Any = clazz.getDeclaredConstructor().newInstance()
}
