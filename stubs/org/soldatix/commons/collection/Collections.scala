// Stand-in for the org.soldatix.commons library: collection factories.
package org.soldatix.commons.collection

import scala.collection.mutable

object Collections {
  def newBuffer[T]: mutable.Buffer[T] = new mutable.ArrayBuffer[T]

  def newMap[K, V]: mutable.Map[K, V] = new mutable.LinkedHashMap[K, V]
}
