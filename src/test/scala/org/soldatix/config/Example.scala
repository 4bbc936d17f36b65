package org.soldatix.config

import scala.xml.XML

/** Example <config.xml> <key>...: prints each key's value from the environment AppConfig builds. */
object Example {
  def main(args: Array[String]): Unit = {
    val env = AppConfig.init(XML.loadFile(args(0)))
    args.tail foreach { key => println(s"$key = ${env.get(key, null)}") }
  }
}
