// Stand-in for the org.soldatix.commons library: its XML types are scala-xml's.
package org.soldatix.commons

package object xml {
  type Document = scala.xml.Node
  type Node = scala.xml.Node
}
