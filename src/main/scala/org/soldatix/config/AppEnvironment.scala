/*
 * Assembles an Environment from system environment variables, system properties and a layered
 * Typesafe config. Named resources are stacked so earlier base names take precedence, and
 * key-value properties from config.xml providers come last as a fallback. Providers are named by
 * the class attribute of module elements under cdi, and their processors are registered on the
 * environment.
 */
package org.soldatix.config

import java.util.Properties

import com.typesafe.config.ConfigResolveOptions
import org.soldatix.commons.collection.Collections
import org.soldatix.commons.config.Config.{Processor, Provider}
import org.soldatix.commons.config.{ConfigFactory, Environment, MutableEnvironment, profile}
import org.soldatix.commons.lang.ClassLoaders.{get, load}
import org.soldatix.commons.lang.Strings.isNotBlank
import org.soldatix.commons.lang.reflect.Reflections.newInstance
import org.soldatix.commons.xml.{Document, Node}

object AppEnvironment {

  /**
   * build environment with config.xml
   */
  def build(config: Document): Environment = {
    val app = new AppEnvironment
    // Dev or test mode puts its own resource ahead of application, so its keys override the shared
    // ones.
    if (Environment.isDevMode()) {
      app.addBaseName("application-dev")
    } else if (Environment.isTestMode()) {
      app.addBaseName("application-test")
    }
    app.addBaseName("application")
    app.build(config)
  }
}

class AppEnvironment {
  private val profiles = Environment.profiles
  private val baseNames = Collections.newBuffer[String]
  private val properties = new Properties

  def addBaseName(baseName: String): Unit = {
    baseNames.addOne(baseName)
  }

  def addFallback(props: collection.Map[String, String]): Unit = {
    props foreach { case (k, v) => properties.put(k, v) }
  }

  def build(doc: Document): Environment = {
    val env = new MutableEnvironment
    env.addConfig(ConfigFactory.SystemEnvironment)
    env.addConfig(ConfigFactory.SystemProperties)

    //load config from config.xml
    val rs = loadConfigXml(doc)

    //override context param
    rs._1 foreach { case (k, v) => properties.put(k, v) }
    env.addProcessors(rs._2)

    // baseNames must hold at least one entry, since head is read. withFallback keeps earlier
    // values, so with application-dev then application, a key in both resolves to the dev value.
    var config = com.typesafe.config.ConfigFactory.parseResourcesAnySyntax(baseNames.head)
    baseNames.tail foreach { name =>
      config = config.withFallback(com.typesafe.config.ConfigFactory.parseResourcesAnySyntax(name))
    }
    // Properties come last, so config.xml and addFallback values only fill keys no resource
    // defines. resolve then substitutes references across all layers.
    config = config.withFallback(com.typesafe.config.ConfigFactory.parseProperties(properties))
    config = config.resolve(ConfigResolveOptions.defaults)
    env.addConfig(new TypesafeConfig(config))
  }

  /** Load context param and processors from config.xml
   */
  def loadConfigXml(config: Document): (collection.Map[String, String], Iterable[Processor]) = {
    val properties = Collections.newMap[String, String]
    val processors = Collections.newBuffer[Processor]

    (config \ "cdi") foreach { cdi =>
      //load providers
      parseXml(cdi) foreach { provider =>
        properties ++= provider.properties
        processors ++= provider.processors
      }
    }
    (properties, processors)
  }

  private def parseXml(cdi: Node): Seq[Provider] = {
    val providers = Collections.newBuffer[Provider]
    // Config modules
    (cdi \ "module") foreach { moduleElem =>
      val clazzName = (moduleElem \ "@class").text
      if (isNotBlank(clazzName)) providers ++= loadProvider(clazzName)
    }
    providers.toSeq
  }

  private def loadProvider(className: String): Option[Provider] = {
    var moduleClass = load(className)
    // fall back to the class of the companion object
    if (!classOf[Provider].isAssignableFrom(moduleClass)) {
      // A Scala object compiles to a class named with a trailing $, which is tried when the named
      // class is not a Provider.
      get(className + "$") foreach { clz => moduleClass = clz }
    }
    if (classOf[Provider].isAssignableFrom(moduleClass) &&
      matches(moduleClass)) {
      // A class with no public constructor is treated as a Scala object, and its singleton is read
      // from the static MODULE$ field.
      val provider = if (moduleClass.getConstructors.length > 0) {
        newInstance(moduleClass).asInstanceOf[Provider]
      } else {
        moduleClass.getDeclaredField("MODULE$").get(null).asInstanceOf[Provider]
      }
      Some(provider)
    } else {
      None
    }
  }

  /**
   * A module without a profile annotation matches whatever profiles are active.
   */
  private def matches(moduleClazz: Class[_]): Boolean = {
    val anno = moduleClazz.getAnnotation(classOf[profile])
    if (null == anno) {
      true
    } else {
      profiles.contains(anno.value())
    }
  }
}
