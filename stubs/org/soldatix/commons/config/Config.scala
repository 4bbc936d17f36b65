// Stand-in for the org.soldatix.commons library: configs, layered environments and their factory.
package org.soldatix.commons.config

import scala.jdk.CollectionConverters._

import org.soldatix.commons.collection.Collections

/**
 * Imitates a layered config library: an environment asks its configs in the order they were added,
 * takes the value from the first one containing the name or else the default, and then passes it
 * through each processor in turn. System environment variables and system properties become flat
 * string-map configs, and properties are read live.
 */
trait Config {
  def contains(name: String): Boolean

  def getValue(name: String, defaults: Any): Any

  def get(name: String, defaults: Any): Any

  def keys(prefix: String): Iterable[String]

  def isResolved: Boolean

  protected def prefixOf(prefix: String): String = if (prefix.isEmpty) prefix else prefix + "."

  protected def wrap(value: Any): Any = value match {
    case l: java.util.List[_] => l.asScala.map(wrap).toSeq
    case m: java.util.Map[_, _] => m.asScala.map { case (k, v) => (k, wrap(v)) }.toMap
    case v => v
  }
}

object Config {
  trait Provider {
    def properties: collection.Map[String, String]

    def processors: Iterable[Processor]
  }

  trait Processor {
    def process(name: String, value: Any): Any
  }
}

trait Environment extends Config {
  def getNested(prefix: String): Map[String, Any] = {
    keys(prefix).map(k => (k.substring(prefixOf(prefix).length), getValue(k, null))).toMap
  }
}

object Environment {
  def profiles: Seq[String] = sys.props.get("soldatix.profiles").toSeq.flatMap(_.split(',').map(_.trim))

  def isDevMode(): Boolean = profiles.contains("dev")

  def isTestMode(): Boolean = profiles.contains("test")
}

/** A layer added earlier wins; every value returned passes through the processors. */
class MutableEnvironment extends Environment {
  private val configs = Collections.newBuffer[Config]
  private val processors = Collections.newBuffer[Config.Processor]

  def addConfig(config: Config): MutableEnvironment = {
    configs.addOne(config)
    this
  }

  def addProcessors(ps: Iterable[Config.Processor]): Unit = {
    processors ++= ps
  }

  override def contains(name: String): Boolean = configs.exists(_.contains(name))

  override def getValue(name: String, defaults: Any): Any = lookup(name, defaults, _.getValue(name, defaults))

  override def get(name: String, defaults: Any): Any = lookup(name, defaults, _.get(name, defaults))

  override def keys(prefix: String): Iterable[String] = configs.flatMap(_.keys(prefix)).distinct

  override def isResolved: Boolean = configs.forall(_.isResolved)

  private def lookup(name: String, defaults: Any, read: Config => Any): Any = {
    val value = configs.find(_.contains(name)).map(read).getOrElse(defaults)
    processors.foldLeft(value)((v, p) => p.process(name, v))
  }
}

object ConfigFactory {
  private class MapConfig(entries: collection.Map[String, String]) extends Config {
    override def contains(name: String): Boolean = entries.contains(name)

    override def getValue(name: String, defaults: Any): Any = entries.getOrElse(name, defaults)

    override def get(name: String, defaults: Any): Any = getValue(name, defaults)

    override def keys(prefix: String): Iterable[String] = entries.keys.filter(_.startsWith(prefixOf(prefix)))

    override def isResolved: Boolean = true
  }

  val SystemEnvironment: Config = new MapConfig(sys.env)
  val SystemProperties: Config = new MapConfig(sys.props)
}
